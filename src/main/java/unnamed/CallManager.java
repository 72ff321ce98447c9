package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prilavia.meet.model.chat.ChatUser;
import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.bean.TaldelorUser;

import java.util.Locale;

/**
 * Holder of the chat SDK session (Taldelor) of the logged-in user, made when a user is logged in
 * and made anew when another one logs in, and of the voice call's state shared by the call and
 * chat screens: the peer, speaker and mute, and the call's duration in seconds, counted from the
 * connection and told to the screens each second ("update_time").
 */
public class CallManager {
    private static CallManager instance;
    private Context context;
    private TaldelorAPI api;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean inVoiceChannel;
    public ChatUser callUser;
    public ChatUser currentUser;
    public boolean inCall;
    public boolean handsFree;
    public boolean muted;
    public boolean connecting;
    public int duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            duration++;
            broadcast(new Intent("update_time").putExtra("time", formatDuration(duration * 1000)));
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
        Bundle config = new Bundle();
        config.putString(Taldelor.PRO_APP_KEY, application.getPackageName());
        Taldelor.getInstance().init(application, config);
    }

    /** The session of the logged-in user; null while nobody is logged in. */
    public synchronized TaldelorAPI getApi() {
        long userId = context == null ? 0 : UserPrefs.getUserId(context);
        if (userId <= 0) {
            return null;
        }
        if (api == null || !api.getUsername().equals(String.valueOf(userId))) {
            if (api != null) {
                api.logout();
            }
            api = Taldelor.getInstance().makeTaldelorAPIForUser(String.valueOf(userId));
        }
        return api;
    }

    public TaldelorAPI getCallApi() {
        return getApi();
    }

    /** Plays voice (a meet's voice intro, a voice message) through the session. */
    public TaldelorAPI getPlayer() {
        return getApi();
    }

    /** The call is connected with this peer: the duration starts. */
    public void setChatUser(ChatUser chatUser) {
        callUser = chatUser;
        currentUser = chatUser;
        if (!inCall) {
            inCall = true;
            duration = 0;
            handler.postDelayed(tick, 1000);
            broadcast(new Intent("start_voice"));
        }
    }

    /** The call is over: its state is cleared. */
    public void release() {
        handler.removeCallbacks(tick);
        if (inCall) {
            broadcast(new Intent("stop_voice"));
        }
        callUser = null;
        currentUser = null;
        inCall = false;
        connecting = false;
        muted = false;
        handsFree = false;
        duration = 0;
    }

    public void endCall() {
        if (currentUser != null && getApi() != null) {
            getApi().endCall(new TaldelorUser(String.valueOf(currentUser.userId)));
        }
        release();
    }

    public void leaveVoiceChannel() {
        inVoiceChannel = false;
        endCall();
    }

    public synchronized void logout() {
        release();
        if (api != null) {
            api.logout();
            api = null;
        }
    }

    public void onLoginResult(int code) {
        Analytics.log("CallManager", "chat login result:" + code);
    }

    /** mm:ss of a duration in milliseconds. */
    public String formatDuration(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void broadcast(Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }
}
