package com.prilavia.meet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.im.VoiceUtils;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two users meet over the IM relay: the app's user, logged in to the IM as Login1Activity does it,
 * and a second user the test plays over HTTP (Peer). The IM SDK, the chat database and the chat
 * helpers are process-wide, so each test starts them clean.
 */
public abstract class ChatTestBase extends AppTestBase {

    @Before
    public void resetChat() {
        ECDevice.logout(null);
        IMManager.release();
        IMManager.isLogin = false;
        // The SDK binds to the application it is initialised with; each test has a new one.
        ReflectionHelpers.setStaticField(ECDevice.class, "initialized", false);
        for (String[] single : new String[][] {{"com.prilavia.meet.im.VoiceUtils", "instance"}, {"com.prilavia.meet.im.utils.MediaPlayTools", "instance"},
                {"com.prilavia.meet.views.ConfidFilterPupPopwindow", "single"}}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), single[0]), single[1], null);
        }
        // A ringtone for incoming calls.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void logoutChat() {
        ECDevice.logout(null);
    }


    /** A user logged in to the server and, as Login1Activity then does, with the profile kept and logged in to the IM. */
    protected Accounts.User signIn(String mobile, String nickname) {
        Accounts.User me = loginAs(mobile, nickname);
        DBAdapter.instance(app).insertUserInfo(new Gson().fromJson(new Gson().toJson(me), UserInfo.class));
        // Login1Activity hands the IM its own screen as context.
        IMManager.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        idleUntil(() -> IMManager.isLogin);
        return me;
    }

    /** The chat screen opened last. */
    protected ActivityController<ChatActivity> chatScreen;

    /** The chat with a user, opened with the intent the confide screens build (id and nickname only). */
    protected ChatActivity openChat(Accounts.User with) {
        UserInfo toUser = new UserInfo();
        toUser.userId = with.userId;
        toUser.nickname = with.nickname;
        chatScreen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("toUser", toUser)).setup();
        ChatActivity chat = chatScreen.get();
        idleUntil(() -> chat.toUser.avatarUrl != null || chat.toUser.userName != null);
        return chat;
    }

    /** The texts of the chat's rows, as the list draws them. */
    protected static List<String> rows(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.lv_list);
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    protected static boolean shows(ChatActivity chat, String text) {
        return row(chat, text) != null;
    }

    /** The chat's row showing this text, drawn anew (or null). */
    protected static View row(ChatActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.lv_list);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The visible texts under a view, joined. */
    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        }
        return sb.toString();
    }

    /** Holds a microphone button (a chat recording page, the listener's voice) for some seconds. */
    protected static void hold(View mic, int seconds) {
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recording starts on the recorder's own thread.
        shadowOf((Looper) ReflectionHelpers.getField(VoiceUtils.getInstance(), "mChattingLooper")).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The second user, played by the test: logged in to the IM relay over HTTP. */
    /** Calls the server as the user, from another device of theirs; answers the reply's envelope. */
    protected Map<String, Object> call(Accounts.User user, String path, String... form) {
        return new Gson().fromJson(callAs(server.accounts.openSession(user), path, form), Map.class);
    }

    protected class Peer {
        final Accounts.User user;
        final String token;
        private final List<Map<String, Object>> events = new ArrayList<>();

        Peer(String mobile, String nickname) {
            user = server.accounts.addUser(mobile, "secret", nickname);
            token = (String) ((Map<?, ?>) call("/im/login", "userid", String.valueOf(user.userId)).get("result")).get("token");
        }

        void say(Accounts.User to, String text, String userData) {
            call("/im/send", "token", token, "to", String.valueOf(to.userId), "msgId", UUID.randomUUID().toString(), "type", "TXT", "text", text, "userData", userData);
        }

        void signal(Accounts.User to, String callId, String state) {
            call("/im/call", "token", token, "to", String.valueOf(to.userId), "callId", callId, "state", state);
        }

        /** The next event of this kind ("msg", "call") that reaches this user, waiting for it while the app runs. */
        Map<String, Object> next(String kind) {
            return next(e -> kind.equals(e.get("kind")));
        }

        Map<String, Object> next(Predicate<Map<String, Object>> wanted) {
            idleUntil(() -> {
                events.addAll((List<Map<String, Object>>) call("/im/poll", "token", token).get("result"));
                return events.stream().anyMatch(wanted);
            });
            Map<String, Object> event = events.stream().filter(wanted).findFirst().get();
            events.remove(event);
            return event;
        }

        /** Calls the server as this user (the relay, or the app's API with its session). */
        Map<String, Object> call(String path, String... form) {
            return ChatTestBase.this.call(user, path, form);
        }
    }

    /** The bytes the server serves at this address. */
    protected static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return BackendServer.readAll(in);
        }
    }
}
