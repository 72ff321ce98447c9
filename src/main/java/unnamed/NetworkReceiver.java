package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.chat.TaldelorService;

/** The chat service's connectivity receiver: when the network is back, the chat session logs in again. */
public class NetworkReceiver extends BroadcastReceiver {

    public NetworkReceiver(TaldelorService service, Object unused) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CommonUtil.isNetworkAvailable(context)) {
            ChatBroadcast.sendKeepAlive(context);
        }
    }
}
