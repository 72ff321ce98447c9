package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelor.api.TaldelorStreamPlayListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Voice clips of the meet screens: the "recording" hint shown while the record button is held,
 * the "too short" hint, and playing a meet's voice clip (fetched once into the voice folder)
 * through the chat SDK's stream player (CallManager.getPlayer()).
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private PopupWindow recording;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void showRecording(Context context, View anchor) {
        hideRecording();
        TextView text = new TextView(context);
        text.setText("正在录音…");
        text.setPadding(40, 40, 40, 40);
        recording = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recording.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showRecordingView(Context context, View anchor) {
        showRecording(context, anchor);
    }

    public void hideRecording() {
        if (recording != null) {
            recording.dismiss();
            recording = null;
        }
    }

    public void dismiss() {
        hideRecording();
    }

    public void showRecordFailed(Context context) {
        CommonUtil.showToast(context, "录音时间太短");
    }

    /** Plays the clip at voiceUrl; the listener hears its start and stop. */
    public void play(Context context, String voiceUrl, final TaldelorStreamPlayListener listener) {
        if (CommonUtil.isEmpty(voiceUrl)) {
            return;
        }
        final String path = CommonUtil.getVoiceDir() + CipherUtils.toFileName(voiceUrl);
        if (new File(path).exists()) {
            playFile(path, listener);
            return;
        }
        new FileDownloader().download(voiceUrl, path, new FileCallback<File>() {
            @Override
            public void onSuccess(File data, org.apache.http.client.CookieStore cookieStore) {
                playFile(path, listener);
            }

            @Override
            public void onFailure(Throwable error, int code, String message) {
                CommonUtil.showToast(null, "网络有点慢哦");
            }
        });
    }

    void playFile(String path, TaldelorStreamPlayListener listener) {
        try {
            CallManager.getInstance().getPlayer().startPlayStream(new FileInputStream(path), listener);
        } catch (FileNotFoundException e) {
            CommonUtil.showToast(null, "播放失败");
        }
    }
}
