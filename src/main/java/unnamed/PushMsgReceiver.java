package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.activity.RecommendMsgActivity;

/**
 * The system-message screen's broadcast: a conversation changed, so the newer pushes are added.
 */
public class PushMsgReceiver extends BroadcastReceiver {
    private final RecommendMsgActivity activity;

    public PushMsgReceiver(RecommendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadNewPushes();
    }
}
