/*
 * print is the single path for log messages. Every level goes to logcat. Under the class lock, a
 * message at or above config.level is appended to meet.log after a size check that may rotate the
 * file. track appends tab-separated lines to statistics.txt under the same lock. init must run
 * first: it stores the config and writes a start line, and an IOException there reaches the
 * caller, while later write failures are only reported to logcat.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log and statistics. Messages go to logcat, and those at or above the configured level
 * to meet.log under the log root (a new file once it reaches the maximum size; the previous one is
 * kept as meet.log.1). Events are appended to statistics.txt in LogConfig.TMP_LOG_PATH, which
 * LogReceiver archives and uploads. Before init nothing is written to files.
 */
public final class Analytics {
    private static LogConfig config;
    private static Context context;

    private Analytics() {
    }

    /**
     * A second call replaces the config. The start line skips the rotation check, so it is
     * appended even when meet.log is already over the size limit.
     */
    public static synchronized void init(LogConfig logConfig) throws IOException {
        config = logConfig;
        write(new File(config.rootDir, "meet.log"), stamp() + " start " + config.deviceInfo);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void log(String tag, String msg) {
        print(LogLevel.I, tag, msg, null);
    }

    /**
     * Formatting uses Locale.US, so numbers keep ASCII digits and a dot as decimal separator
     * whatever the device locale.
     */
    public static void log(String tag, String format, Object... args) {
        print(LogLevel.I, tag, String.format(Locale.US, format, args), null);
    }

    public static void debug(String tag, String msg) {
        print(LogLevel.D, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        print(LogLevel.I, tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        print(LogLevel.E, tag, msg, null);
    }

    public static void warn(String tag, Throwable e, String msg) {
        print(LogLevel.W, tag, msg, e);
    }

    public static void error(String tag, Throwable e, String msg) {
        print(LogLevel.E, tag, msg, e);
    }

    /**
     * Records a statistics event of the given type.
     */
    public static void track(int type, String event, String value) {
        // The lock on Analytics.class is also taken by init and print, so concurrent callers'
        // lines do not interleave and config cannot change during a write.
        synchronized (Analytics.class) {
            if (config == null) {
                return;
            }
            try {
                // The line holds the stamp, type, event and value separated by tabs, and a null
                // value becomes an empty field: track(3, "open", null) writes the stamp, then 3,
                // then open, then an empty field. The file lives in TMP_LOG_PATH, not in rootDir.
                write(new File(LogConfig.TMP_LOG_PATH, "statistics.txt"),
                        stamp() + "\t" + type + "\t" + event + "\t" + (value == null ? "" : value));
            } catch (IOException e) {
                Log.w("Analytics", "statistics not written", e);
            }
        }
    }

    public static void trackEvent(int type, String event, String value) {
        track(type, event, value);
    }

    public static void onEvent(int type, String event, String value) {
        track(type, event, value);
    }

    public static void log(int type, String event, String value) {
        track(type, event, value);
    }

    private static void print(LogLevel level, String tag, String msg, Throwable e) {
        // Android's priorities run from Log.VERBOSE (2) up to Log.ERROR (6), so adding the ordinal
        // maps a level onto logcat. An ordinal of 2 gives Log.INFO (4), which holds only if
        // LogLevel declares its constants in logcat order starting from verbose.
        Log.println(Log.VERBOSE + level.ordinal(), tag, msg + (e == null ? "" : "\n" + Log.getStackTraceString(e)));
        synchronized (Analytics.class) {
            // The threshold compares ordinals, so a constant declared later counts as more severe.
            // Before init, config is null and logcat alone receives the message.
            if (config == null || level.ordinal() < config.level.ordinal()) {
                return;
            }
            File file = new File(config.rootDir, "meet.log");
            // Rotation happens before the write: a full meet.log replaces meet.log.1, and the
            // write below starts a new meet.log. With maxFileSize 0, even a missing file, whose
            // length is 0, rotates, so meet.log keeps just the latest line and meet.log.1 the one
            // before.
            if (file.length() >= config.maxFileSize) {
                File old = new File(config.rootDir, "meet.log.1");
                old.delete();
                file.renameTo(old);
            }
            StringWriter trace = new StringWriter();
            if (e != null) {
                e.printStackTrace(new PrintWriter(trace));
            }
            try {
                // A line reads stamp, space, level, slash, tag, colon and message, for example
                // "<stamp> W/Net: timeout", with the stack trace on the following lines when e is
                // given.
                write(file, stamp() + " " + level + "/" + tag + ": " + msg + (e == null ? "" : "\n" + trace));
            } catch (IOException io) {
                Log.w("Analytics", "log not written", io);
            }
        }
    }

    private static String stamp() {
        // A new SimpleDateFormat is built on each call, with millisecond precision, so stamp keeps
        // no shared formatter state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static void write(File file, String line) throws IOException {
        // Append mode creates a missing file but not its directory. The finally block closes the
        // writer even when the write throws, and that IOException still propagates to the caller.
        FileWriter writer = new FileWriter(file, true);
        try {
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }
}
