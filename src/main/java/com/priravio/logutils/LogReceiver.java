/*
 * A broadcast receiver that, on one specific action, moves the temporary statistics log into a log
 * file named by day and user. If the network allows uploads, it then sends the pending log files
 * one at a time, deleting each after it succeeds. The receiver keeps the context in a field
 * because the upload chain needs it in later callbacks.
 */
package com.priravio.logutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.LogConfig;
import unnamed.LogUploadRequest;
import unnamed.LogUploader;
import unnamed.NetworkUtil;
import unnamed.UploadCallback;

public class LogReceiver extends BroadcastReceiver {

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Broadcasts with any other action are ignored.
        if ("com.amaker.app.action.MEET_ACTION".equals(intent.getAction())) {
            String tmpFilePath = LogConfig.TMP_LOG_PATH + "statistics.txt";
            File tempFile = new File(tmpFilePath);
            // A missing or unreadable temp file ends handling, and an empty one is skipped below.
            if (!tempFile.canRead() || !tempFile.exists()) {
                return;
            }
            if (tempFile.length() > 0) {
                Analytics.logInfo("logReceiver", "copy file to tempFile");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                System.out.println("------------->"+sharedPreferences.getLong("last_login_userid", 0));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // The name is today's date as yyyy-MM-dd, an underscore, the last stored login
                // user id (0 if none), then ".log". The output is opened in append mode, so a
                // second copy for the same day and user is added to the earlier file.
                File logFile = new File(LogConfig.LOG_DATA_PATH, dateFormat.format(new Date()) + "_" + sharedPreferences.getLong("last_login_userid", 0) + ".log");
                try {
                    // If the copy throws, the upload is skipped. Because clearFile runs only after
                    // a full copy, the temp file keeps its data for the next broadcast.
                    copyFile(tempFile, logFile);
                    if (NetworkUtil.isUploadAllowed(context)) {
                        uploadPendingLogs();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将tmpFile信息存入文件，然后清空tmpFile
     */
    private void copyFile(File tempFile, File logFile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(tempFile));
            output = new BufferedOutputStream(new FileOutputStream(logFile, true));
            // A 5 * 1024 = 5120-byte buffer. Only the count actually read is written, so a
            // 12,000-byte file goes out as 5120, 5120 and 1760 bytes.
            int bufferSize = 1024 * 5;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
            // The temp file is emptied only after the copy succeeded. This happens before the
            // streams are closed.
            clearFile(tempFile);
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    private void clearFile(File tempFile) throws IOException {
        // FileWriter opened without append truncates the file to zero length; writing an empty
        // string leaves it empty.
        FileWriter writer = new FileWriter(tempFile);
        writer.write("");
        writer.close();
    }

    /**
     * 上传日志
     */
    final void uploadPendingLogs() {
        File logFileDir = new File(LogConfig.LOG_DATA_PATH);
        // With no log directory there is nothing to upload.
        if (!logFileDir.exists()) {
            return;
        }
        final File[] files = logFileDir.listFiles();
        if (files.length > 0) {
            // Only the first listed file is sent per call. The listing order comes from listFiles
            // and is not sorted here.
            final LogUploadRequest reqParam = new LogUploadRequest(context, files[0]);
            final LogUploader uploader = LogUploader.getInstance();
            // 异步上传，成功后删除该文件并继续上传下一个
            uploader.upload(reqParam, new UploadCallback() {
                @Override
                public void onSuccess(String msg) {
                    Analytics.logInfo("LogReceiver", "上传完毕:" + msg);
                    // The same file that was uploaded is taken again from the captured array and
                    // deleted.
                    final File file = files[0];
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // Re-lists the directory and sends the next file, so the chain goes on until
                    // the directory is empty or an upload fails.
                    uploadPendingLogs();

                }

                @Override
                public void onFailure(String msg) {
                    // On failure the chain stops and the file stays in place for a later
                    // broadcast.
                    Analytics.logError("LogReceiver", "上传失败:" + msg);
                }


            });
        }
    }
}
