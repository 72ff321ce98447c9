/*
 * Process-wide singleton for push-to-talk recording and stream playback. Recording only keeps a
 * start time: startRecord needs start() to have been called and refuses a second recording, and
 * stopRecord turns the elapsed time into a duration that silence converts into data. Playback
 * reads the whole stream and derives its length from the frame headers with duration. It then
 * drives a self-rescheduling tick on the caller's handler. The playing field decides which tick is
 * current, so stopPlay or a new play retires the old one.
 */
package com.taldelor.api.media;

import android.os.SystemClock;

import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.absl.AbsBundle;
import com.taldelor.api.absl.AbsContext;
import com.taldelor.api.absl.AbsHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 媒体引擎（进程内唯一）：对讲录音和语音流播放。这里没有麦克风和扬声器：录音得到静音的 AMR-NB 数据
 * （每 20 毫秒一帧），播放按 AMR 帧数计时并报告进度，不出声。
 */
public class MediaEngine {
    private static final MediaEngine instance = new MediaEngine();
    /** AMR-NB 各帧类型的数据长度（不含帧头） */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final long PROGRESS_MILLIS = 100;

    private AbsContext context;
    private AbsBundle config;
    private boolean started;
    /**
     * -1 means not recording; otherwise it holds the SystemClock.elapsedRealtime value at start.
     */
    private long recordStart = -1;
    private Runnable playing;
    private TaldelorStreamPlayListener player;

    public static MediaEngine getInstance() {
        return instance;
    }

    public void setContext(AbsContext context) {
        this.context = context;
    }

    public void setConfig(AbsBundle config) {
        this.config = config;
    }

    public synchronized void start() {
        started = true;
    }

    /** 开始录音；已在录音时返回 false */
    public synchronized boolean startRecord() {
        // Returns false before start() or while a recording is running.
        if (!started || recordStart >= 0) return false;
        recordStart = SystemClock.elapsedRealtime();
        return true;
    }

    /** 结束录音，返回时长（毫秒）；没有在录音时返回 -1 */
    public synchronized long stopRecord() {
        if (recordStart < 0) return -1;
        // Example: started at 1000 and stopped at 3500 gives 2500.
        long duration = SystemClock.elapsedRealtime() - recordStart;
        recordStart = -1;
        return duration;
    }

    /** 这段时长的静音 AMR-NB 数据："#!AMR\n" 加每 20 毫秒一个 12.2 kbit/s 的全零帧 */
    public static byte[] silence(long millis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = {'#', '!', 'A', 'M', 'R', '\n'};
        out.write(header, 0, header.length);
        // Each frame is a 32-byte buffer of which only the first byte is set.
        byte[] frame = new byte[32];
        frame[0] = 0x3C;
        // Counts whole 20 ms steps only: silence(50) gives 2 frames, 6 + 2 × 32 = 70 bytes.
        // Anything under 20, or negative, gives the 6-byte header alone.
        for (long i = millis / 20; i > 0; i--) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** AMR-NB 数据的时长（毫秒）：帧数乘 20 */
    static long duration(byte[] amr) {
        int frames = 0;
        // Walks from offset 6, past the header. Each step skips one header byte plus the table
        // length for bits 3 to 6 of that byte, and the mask keeps the index in 0..15 even for
        // negative bytes. A final frame cut short still counts.
        for (int i = 6; i < amr.length; frames++) {
            i += 1 + FRAME_BYTES[(amr[i] >> 3) & 0x0F];
        }
        // Data of 6 bytes or less gives 0.
        return amr.length > 6 ? frames * 20L : 0;
    }

    /**
     * 在 handler 的线程上报告开始、进度和结束；正在播放的先结束。流在调用线程上读完。
     */
    public void play(InputStream stream, final TaldelorStreamPlayListener listener, final AbsHandler handler) {
        // Stops the current playback first, so the old listener gets onPlayStop before this one
        // starts.
        stopPlay(handler);
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns 0 or -1. An IOException yields no data, so total is 0 and
            // the first tick stops at once.
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            data = new byte[0];
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // Example: a 1000 ms stream reports onPlaying at 0, 0.1, … 0.9, 100 ms apart, and then
        // onPlayStop.
        final long total = duration(data);
        final long[] elapsed = {0};
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (MediaEngine.this) {
                    // A tick retired by stopPlay or by a newer play returns here. This also stops
                    // the first tick queued with post, which JavaHandler's removeCallbacks cannot
                    // remove.
                    if (playing != this) return;
                    if (elapsed[0] >= total) playing = null;
                }
                if (elapsed[0] >= total) {
                    listener.onPlayStop();
                    return;
                }
                listener.onPlaying((float) elapsed[0] / total);
                elapsed[0] += PROGRESS_MILLIS;
                // The same Runnable is rescheduled each time so removeCallbacks in stopPlay can
                // find it.
                handler.postDelayed(this, PROGRESS_MILLIS);
            }
        };
        // Set before posting so the first tick finds itself current.
        synchronized (this) {
            playing = tick;
            player = listener;
        }
        // Posted before the first tick, so on an in-order handler such as JavaHandler onPlayStart
        // comes before any onPlaying or onPlayStop of this stream.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayStart();
            }
        });
        handler.post(tick);
    }

    /** 结束正在播放的流，报告结束 */
    public void stopPlay(AbsHandler handler) {
        final TaldelorStreamPlayListener listener;
        synchronized (this) {
            if (playing == null) return;
            // onPlayStop goes to the listener of the stopped stream; nothing is reported when
            // nothing is playing.
            handler.removeCallbacks(playing);
            playing = null;
            listener = player;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayStop();
            }
        });
    }
}
