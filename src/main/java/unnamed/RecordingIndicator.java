/*
 * Keeps one shared popup that shows the push-to-talk hint over a chat. prepare inflates a fresh
 * popup after dismissing any earlier one. show places it in the centre of the anchor's window, and
 * dismiss or showTooShort take it down and drop it. After that, show does nothing until prepare is
 * called again.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;

/** The "recording" window shown over the chat while push-to-talk records, and the hint when a recording is too short. */
public class RecordingIndicator {
    private static RecordingIndicator instance;
    private PopupWindow window;

    public static synchronized RecordingIndicator getInstance() {
        if (instance == null) {
            instance = new RecordingIndicator();
        }
        return instance;
    }

    public void prepare(Context context) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_voice, null);
        ((TextView) view.findViewById(R.id.tv_voice)).setText(R.string.up_to_send);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(Context context, View anchor) {
        // An anchor with no window token is not attached to a window yet, and showing a popup on
        // it would fail, so the call is skipped.
        if (window != null && anchor.getWindowToken() != null) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            // Nulled so that isShowing reports false and a later show without a new prepare does
            // nothing.
            window = null;
        }
    }

    public void showTooShort(Context context) {
        dismiss();
        Toast.makeText(context, R.string.voice_too_short, Toast.LENGTH_SHORT).show();
    }
}
