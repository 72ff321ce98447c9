package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.media.MediaEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a voice clip (at most maxMillis) into the voice folder and plays the last one back
 * through the chat SDK's stream player, telling its RecordCallback. The microphone is the chat
 * SDK's, which records silence here (no device). A clip of under three seconds finishes with its
 * length in seconds (1 or 2), which the screens treat as too short.
 */
public class VoiceRecorder implements TaldelorStreamPlayListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordCallback callback = new RecordCallback() {
    };
    private long startTime;
    private boolean recording;
    private String path;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            callback.onRecordTimeout();
            callback.onMaxDurationReached();
        }
    };

    public VoiceRecorder(Context context) {
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void startRecord(int maxMillis) {
        clearRecord();
        recording = true;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(timeout, maxMillis);
        callback.onRecordStart();
    }

    public void startRecording(int maxMillis) {
        startRecord(maxMillis);
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(timeout);
        long millis = SystemClock.uptimeMillis() - startTime;
        path = CommonUtil.getVoiceDir() + System.currentTimeMillis() + ".amr";
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(MediaEngine.silence(millis));
        } catch (IOException e) {
            path = null;
        }
        int seconds = (int) Math.max(1, millis / 1000);
        int code = seconds < 3 ? seconds : 0;
        callback.onRecordFinish(code, path);
        callback.onRecordFinished(code, path);
    }

    public void stopRecording() {
        stopRecord();
    }

    /** The clip to play next, such as one kept from before. */
    public void setPath(String path) {
        this.path = path;
    }

    public void play() {
        if (path == null) {
            return;
        }
        try {
            CallManager.getInstance().getPlayer().startPlayStream(new FileInputStream(path), this);
        } catch (FileNotFoundException e) {
            callback.onPlayComplete();
        }
    }

    public void startPlaying() {
        play();
    }

    public void stopPlay() {
        CallManager.getInstance().getPlayer().stopPlayStream();
    }

    public void stopPlaying() {
        stopPlay();
    }

    /** Drops the last clip and its file. */
    public void clearRecord() {
        if (path != null) {
            new File(path).delete();
            path = null;
        }
    }

    public void clear() {
        clearRecord();
    }

    @Override
    public void onPlayStart() {
        callback.onPlayStart();
    }

    @Override
    public void onPlaying(float progress) {
    }

    @Override
    public void onPlayStop() {
        callback.onPlayComplete();
    }
}
