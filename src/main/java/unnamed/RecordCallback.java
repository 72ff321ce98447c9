package unnamed;

/**
 * Events of a VoiceRecorder; each is spelled one of two ways and the recorder calls both.
 * A finished recording gets its duration code (1, 2: failed or too short) and its file.
 */
public abstract class RecordCallback {
    public void onRecordStart() {
    }

    public void onRecordFinish(int time, String path) {
    }

    public void onRecordFinished(int errorCode, String path) {
    }

    public void onRecordTimeout() {
    }

    public void onMaxDurationReached() {
    }

    public void onPlayStart() {
    }

    public void onPlayComplete() {
    }
}
