package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilavia.meet.activity.ChatActivity;
import com.prilavia.meet.activity.ChatBigActivity;
import com.prilavia.meet.activity.ChatRecordActivity;
import com.prilavia.meet.activity.ChatSendActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.activity.RecommendMsgActivity;
import com.prilavia.meet.activity.VoiceActivity;
import com.prilavia.meet.chat.TaldelorService;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.NormalPush;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

import unnamed.Analytics;
import unnamed.CallManager;
import unnamed.ChatUtil;
import unnamed.LogConfig;
import unnamed.StartupHelper;
import unnamed.UserPrefs;

/** The second generation's chat, voice call, push and usage log against the backend stand-in. */
public class ChatBTest extends AppTestBase {

    /** The statistics the app collected are handed to the log archive at start and uploaded; the server keeps them. */
    @Test
    public void usageLogUpload() {
        Accounts.User user = loginAs("13800000001", "A");
        UserPrefs.getInstance(app).setUserId(user.userId);
        Analytics.track(1, "Chat_Detail_Send", "1");
        StartupHelper.getInstance(app).start();
        idleUntil(() -> server.bChat.logs.size() == 1);
        Map<String, String> log = server.bChat.logs.get(0);
        assertEquals(String.valueOf(user.userId), log.get("userId"));
        assertTrue(log.get("text").contains("Chat_Detail_Send"));
        // The uploaded file is gone, the collected statistics are emptied: nothing is sent twice.
        idleUntil(() -> new File(LogConfig.LOG_DATA_PATH).list().length == 0);
        assertEquals(0, new File(LogConfig.TMP_LOG_PATH, "statistics.txt").length());
    }

    /** The app's user, logged in, with the chat service started as the app starts it and its session on line. */
    private Accounts.User startChat(String mobile, String nickname) {
        Accounts.User user = loginAs(mobile, nickname);
        UserInfo info = new UserInfo();
        info.userId = user.userId;
        info.nickname = nickname;
        DBAdapter.instance(app).insertUserInfo(info);
        StartupHelper.getInstance(app).start();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null && !TaldelorService.class.getName().equals(started.getComponent().getClassName())) {
        }
        Robolectric.buildService(TaldelorService.class, started).create().startCommand(0, 1);
        idleUntil(() -> CallManager.getInstance().getApi().isOnline());
        return user;
    }

    /** The other user's phone: its chat session on the relay (token). */
    private String phone(Accounts.User user) {
        String body = callAs(server.accounts.openSession(user), "/taldelor/login", "username", String.valueOf(user.userId));
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("token").getAsString();
    }

    private List<Map<String, Object>> relayed(long from) {
        return server.taldelor.messages.stream().filter(m -> String.valueOf(from).equals(m.get("from"))).toList();
    }

    /** A writes to B from the chat screen, B answers, A's open chat shows both; an empty message is not sent. */
    @Test
    public void chatBothWays() throws Exception {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = startChat("13800000001", "A");
        String tokenB = phone(b);
        // The chat guide's tips, kept for B more than a day ago, give way to those the server has now.
        b.slogan = "新的";
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getCacheDir(), ChatUtil.getUserSession(app, b.userId) + "_chat_guide")))) {
            out.writeObject(new ArrayList<>(List.of("旧的")));
        }
        Intent intent = new Intent(app, ChatActivity.class).putExtra("target_id", b.userId).putExtra("user_name", "B").putExtra("chat_type", 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idleUntil(() -> "新的".equals(((TextView) chat.findViewById(R.id.tv_guide_content)).getText().toString()));
        ListView list = chat.findViewById(R.id.lvChat);

        ((EditText) chat.findViewById(R.id.etMsg)).setText("  你好  ");
        chat.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> relayed(a.userId).size() == 1);
        assertEquals("你好", relayed(a.userId).get(0).get("text"));
        String session = ChatUtil.getUserSession(app, b.userId);
        idleUntil(() -> DBAdapter.instance(app).getChatMsgList(app, session).get(0).sendStatus == ChatMsg.STATUS_SUCCESS);

        JsonObject got = JsonParser.parseString(callAs(server.accounts.openSession(b), "/taldelor/poll", "token", tokenB)).getAsJsonObject();
        assertEquals("你好", got.getAsJsonArray("result").get(0).getAsJsonObject().get("text").getAsString());
        callAs(server.accounts.openSession(b), "/taldelor/send", "token", tokenB, "to", String.valueOf(a.userId), "toType", "user",
                "msgId", "b1", "type", "text", "text", "你也好");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("你也好", ((ChatMsg) list.getAdapter().getItem(1)).text);

        // Blanks only: nothing is sent or kept.
        ((EditText) chat.findViewById(R.id.etMsg)).setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, relayed(a.userId).size());
        assertEquals(2, DBAdapter.instance(app).getChatMsgList(app, session).size());

        // No advert came for this chat: the keyboard opening and closing leaves the bubble hidden.
        View layout = chat.findViewById(R.id.rl_chat);
        layout.layout(0, 0, 480, 800);
        layout.layout(0, 0, 480, 400);
        layout.layout(0, 0, 480, 800);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, chat.findViewById(R.id.ll_pao).getVisibility());

        // A message, as the chat SDK makes it, can be written out whole.
        new ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(new com.taldelor.api.bean.TaldelorTextMessage("m1", 0,
                new com.taldelor.api.bean.TaldelorUser(String.valueOf(b.userId)), new com.taldelor.api.bean.TaldelorUser(String.valueOf(a.userId))));

        // Destroyed without finishing, the screen lets go of the chat SDK too.
        assertDestroyedWithoutReceiver(chat);
        assertFalse(((List<?>) ReflectionHelpers.getField(CallManager.getInstance().getApi(), "chatListeners")).contains(chat));
    }

    /** No tips kept and none to be had: the guide's switch opens nothing. */
    @Test
    public void guideWithoutTips() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        startChat("13800000001", "A");
        server.route("/b/chat/guide", c -> {
            throw new BackendServer.Reply(BackendServer.FAILED, "失败");
        });
        ChatActivity chat = chatWithMoreOpen(b);
        chat.findViewById(R.id.ibtn_switch).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.llGuideMenu).getVisibility());
    }

    /** A's chat with B as its callers open it, the more panel shown. */
    private ChatActivity chatWithMoreOpen(Accounts.User b) {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("target_id", b.userId).putExtra("user_name", "B").putExtra("chat_type", 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.btn_more).performClick();
        ViewGroup more = chat.findViewById(R.id.ll_more);
        idleUntil(() -> more.getVisibility() == View.VISIBLE);
        return chat;
    }

    /** A picks a picture from the gallery through the more panel's 图片 and sends it to B; shown big, it carries the time it was sent. */
    @Test
    public void pictureFromGallery() throws Exception {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = startChat("13800000001", "A");
        long before = System.currentTimeMillis() / 1000 * 1000;
        ChatActivity chat = chatWithMoreOpen(b);
        ViewGroup more = chat.findViewById(R.id.ll_more);
        assertEquals("图片", ((TextView) more.getChildAt(0)).getText().toString());
        more.getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatSendActivity send = Robolectric.buildActivity(ChatSendActivity.class, preview).setup().get();
        send.findViewById(R.id.ll_title_right).performClick();
        shadowOf(chat).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        idleUntil(() -> relayed(a.userId).size() == 1);
        assertEquals("image", relayed(a.userId).get(0).get("type"));

        ListView list = chat.findViewById(R.id.lvChat);
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
        Intent bigPicture = shadowOf(chat).getNextStartedActivity();
        Robolectric.buildActivity(ChatBigActivity.class, bigPicture).setup().recreate();
        ChatBigActivity big = Robolectric.buildActivity(ChatBigActivity.class, bigPicture).setup().get();
        String shown = ((TextView) big.findViewById(R.id.tv_big_time)).getText().toString();
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + shown).getTime();
        assertTrue(shown, time >= before && time <= System.currentTimeMillis());
    }

    /** A takes a photo through the more panel's 拍照; the camera writes it to the content address it is handed, and it reaches B. */
    @Test
    public void photoFromCamera() throws Exception {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = startChat("13800000001", "A");
        ChatActivity chat = chatWithMoreOpen(b);
        ViewGroup more = chat.findViewById(R.id.ll_more);
        assertEquals("拍照", ((TextView) more.getChildAt(1)).getText().toString());
        more.getChildAt(1).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil(() -> relayed(a.userId).size() == 1);
        assertEquals("image", relayed(a.userId).get(0).get("type"));
    }

    /** A call to a user who is off line ends at once; the chat keeps what happened and the call state is free. */
    @Test
    public void callToUserOffline() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        startChat("13800000001", "A");
        Intent intent = new Intent(app, VoiceActivity.class).putExtra("chatUser", ChatUtil.toChatUser(app, userInfo(b))).putExtra("type", 0);
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        String session = ChatUtil.getSession(app, b.userId);
        idleUntil(voice::isFinishing);
        assertEquals("[电话红] 对方不在线", DBAdapter.instance(app).getChatMsgList(app, session).get(0).text);
        assertNull(CallManager.getInstance().callUser);
        assertFalse(CallManager.getInstance().inCall);
        assertDestroyedWithoutReceiver(voice);
        assertFalse(((java.util.Collection<?>) ReflectionHelpers.getField(CallManager.getInstance().getCallApi(), "callListeners")).contains(voice));
    }

    private static UserInfo userInfo(Accounts.User user) {
        UserInfo info = new UserInfo();
        info.userId = user.userId;
        info.nickname = user.nickname;
        return info;
    }

    /** The call signals (kind p2p) that reached the other user's phone since its last poll: their types. */
    private List<Integer> signals(Accounts.User user, String token) {
        JsonArray events = JsonParser.parseString(callAs(server.accounts.openSession(user), "/taldelor/poll", "token", token)).getAsJsonObject()
                .getAsJsonArray("result");
        List<Integer> types = new ArrayList<>();
        events.forEach(e -> {
            if ("p2p".equals(e.getAsJsonObject().get("kind").getAsString())) {
                types.add(e.getAsJsonObject().get("type").getAsInt());
            }
        });
        return types;
    }

    /** The other user's phone sends a call signal (0 offer, 1 answer, 2 or 3 hang up, 4 ICE candidate) with its data. */
    private void signal(Accounts.User user, String token, Accounts.User to, int type, String data) {
        callAs(server.accounts.openSession(user), "/taldelor/p2p", "token", token, "to", String.valueOf(to.userId), "type", String.valueOf(type),
                "body", data == null ? "{}" : "{\"Data\":" + data + ",\"HasVideo\":false}");
    }

    private static final String CANDIDATE = "{\"id\":\"audio\",\"label\":0,\"candidate\":\"candidate:1 1 udp 1 127.0.0.1 5000 typ host\"}";

    private void waitForSignal(Accounts.User user, String token, int type) {
        List<Integer> seen = new ArrayList<>();
        idleUntil(() -> {
            seen.addAll(signals(user, token));
            return seen.contains(type);
        });
    }

    /** A calls B from the call screen, B answers on its phone; A mutes, turns the speaker off, talks two seconds and hangs up. */
    @Test
    public void voiceCall() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = startChat("13800000001", "A");
        String tokenB = phone(b);
        Intent intent = new Intent(app, VoiceActivity.class).putExtra("chatUser", ChatUtil.toChatUser(app, userInfo(b))).putExtra("type", 0);
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        waitForSignal(b, tokenB, 0);
        signal(b, tokenB, a, 1, "\"v=0 answer\"");
        signal(b, tokenB, a, 4, CANDIDATE);
        idleUntil(() -> CallManager.getInstance().inCall);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_time).getVisibility());

        voice.findViewById(R.id.iv_mute).performClick();
        assertTrue(CallManager.getInstance().muted);
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        voice.findViewById(R.id.iv_hf).performClick();
        assertEquals(CallManager.getInstance().handsFree, audio.isSpeakerphoneOn());
        voice.findViewById(R.id.iv_hf).performClick();
        assertEquals(CallManager.getInstance().handsFree, audio.isSpeakerphoneOn());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals("00:02", ((TextView) voice.findViewById(R.id.tv_time)).getText().toString());

        voice.findViewById(R.id.iv_dialing_hang_up).performClick();
        assertTrue(voice.isFinishing());
        waitForSignal(b, tokenB, 3);
        assertEquals("[电话绿] 通话时长 00:02", DBAdapter.instance(app).getLastChatMsg(ChatUtil.getSession(app, b.userId)).text);
        assertFalse(CallManager.getInstance().inCall);
    }

    /** A call's other branches: B refuses A's call; then B rings A (the service opens the ringing screen) and hangs up before A answers. */
    @Test
    public void callRefusedAndEnded() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = startChat("13800000001", "A");
        String tokenB = phone(b);
        String session = ChatUtil.getSession(app, b.userId);
        Intent intent = new Intent(app, VoiceActivity.class).putExtra("chatUser", ChatUtil.toChatUser(app, userInfo(b))).putExtra("type", 0);
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        waitForSignal(b, tokenB, 0);
        signal(b, tokenB, a, 2, null);
        idleUntil(voice::isFinishing);
        assertEquals("[电话绿] 对方已取消", DBAdapter.instance(app).getLastChatMsg(session).text);
        assertFalse(CallManager.getInstance().inCall);

        while (nextStarted() != null) {
        }
        // A rings only for someone A has a conversation with.
        DBAdapter.instance(app).insertChatUser(app, ChatUtil.toChatUser(app, userInfo(b)));
        signal(b, tokenB, a, 0, "\"v=0 offer\"");
        Intent[] ringing = new Intent[1];
        idleUntil(() -> (ringing[0] = nextStarted()) != null);
        assertEquals(VoiceActivity.class.getName(), ringing[0].getComponent().getClassName());
        VoiceActivity ring = Robolectric.buildActivity(VoiceActivity.class, ringing[0]).setup().get();
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ll_receive).getVisibility());
        signal(b, tokenB, a, 3, null);
        idleUntil(ring::isFinishing);
        assertEquals("[电话绿] 对方已挂断", DBAdapter.instance(app).getLastChatMsg(session).text);
    }

    private static ListView rows(ChatRecordActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_chat_record)).getRefreshableView();
    }

    /** The adapter's row at the position (the list's first row is the loading header). */
    private static void tap(ListView list, int position, boolean longPress) {
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position + 1, 0);
        } else {
            list.performItemClick(null, position + 1, 0);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The conversations: the server lists whom A talked with; a tap opens the chat, a delete clears it on the server for good. */
    @Test
    public void conversations() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        Accounts.User a = loginAs("13800000001", "A");
        String tokenB = phone(b);
        callAs(server.accounts.openSession(b), "/taldelor/send", "token", tokenB, "to", String.valueOf(a.userId), "toType", "user",
                "msgId", "b1", "type", "text", "text", "在吗");
        ActivityController<ChatRecordActivity> opened = Robolectric.buildActivity(ChatRecordActivity.class, new Intent(app, ChatRecordActivity.class)).setup();
        ChatRecordActivity screen = opened.get();
        ListView list = rows(screen);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("B", ((ChatUser) list.getAdapter().getItem(1)).userName);

        tap(list, 0, false);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.userId, chat.getLongExtra("target_id", 0));

        // The delete, while the server still answers, takes B's conversation, though D's came in above it meanwhile.
        server.holds.put("/b/chat/clear", 3000L);
        tap(list, 0, true);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Accounts.User d = server.accounts.addUser("13800000004", "secret", "D");
        ChatMsg fromD = new ChatMsg();
        fromD.session = ChatUtil.getSession(app, d.userId);
        fromD.messageId = "d1";
        fromD.currentUserId = fromD.targetUserId = a.userId;
        fromD.senderUserId = d.userId;
        fromD.text = "嗨";
        fromD.createTime = System.currentTimeMillis();
        DBAdapter.instance(app).insertChatMsg(app, fromD);
        DBAdapter.instance(app).insertChatUser(app, ChatUtil.toChatUser(app, userInfo(d)));
        unnamed.ChatBroadcast.notifyChatUpdated(app, fromD.session);
        idleUntil(() -> list.getAdapter().getCount() == 4);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("D", ((ChatUser) list.getAdapter().getItem(1)).userName);
        server.holds.remove("/b/chat/clear");
        assertTrue(server.bChat.cleared.get(a.userId).containsKey(ChatUtil.getSession(app, b.userId)));
        assertTrue(JsonParser.parseString(callAs(server.accounts.openSession(a), "/b/chat/list")).getAsJsonObject().getAsJsonArray("result").isEmpty());

        // On resume the screen asks for the user behind a one-to-one conversation it has no row for, not for a group.
        Accounts.User c = server.accounts.addUser("13800000003", "secret", "C");
        ChatMsg fromC = new ChatMsg();
        fromC.session = ChatUtil.getSession(app, c.userId);
        fromC.messageId = "c1";
        fromC.currentUserId = fromC.targetUserId = unnamed.UserPrefs.getInstance(app).getUserId();
        fromC.senderUserId = c.userId;
        fromC.text = "你好";
        DBAdapter.instance(app).insertChatMsg(app, fromC);
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (String path : new String[] {"/b/user/info", "/b/group/info"}) {
            BackendServer.Handler served = server.handler("POST", path);
            server.route(path, call -> {
                asked.add(path + " " + call.get(path.contains("user") ? "userId" : "groupId"));
                return served.handle(call);
            });
        }
        opened.pause().resume();
        idleUntil(() -> asked.contains("/b/user/info " + c.userId));
        assertTrue(asked.toString(), asked.stream().noneMatch(p -> p.startsWith("/b/group/info")));
    }

    /** The push service's broadcast of a push message. */
    private void push(String json) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Push: a chat push becomes B's unread message in the open conversation list, a like goes to the system messages; each is notified. */
    @Test
    public void pushMessages() {
        Accounts.User b = server.accounts.addUser("13800000002", "secret", "B");
        loginAs("13800000001", "A");
        ChatRecordActivity screen = Robolectric.buildActivity(ChatRecordActivity.class, new Intent(app, ChatRecordActivity.class)).setup().get();
        ListView list = rows(screen);
        NotificationManager notices = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        push("{\"id\":7,\"pushType\":8,\"title\":\"B\",\"msg\":\"来聊聊\",\"sendTime\":1000,\"userInfo\":{\"userId\":" + b.userId + ",\"userName\":\"B\"}}");
        ChatUser chat = (ChatUser) list.getAdapter().getItem(1);
        assertEquals("来聊聊", chat.chatMsg.text);
        assertEquals(1, chat.unreadCount);
        assertEquals(2, shadowOf(notices).size());

        push("{\"pushType\":1,\"title\":\"赞\",\"msg\":\"C赞了你\",\"sendTime\":2000,\"extra\":{\"meetId\":3},\"userInfo\":{\"userId\":9,\"userName\":\"C\"}}");
        chat = (ChatUser) list.getAdapter().getItem(1);
        assertEquals(ChatUtil.SYSTEM_USER_ID, chat.userId);
        assertEquals("C赞了你", chat.chatMsg.text);
        Notification like = shadowOf(notices).getAllNotifications().stream()
                .filter(n -> "C赞了你".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals(OtherActivity.class.getName(), shadowOf(like.contentIntent).getSavedIntent().getComponent().getClassName());

        // The system messages list the like; a tap opens the liker's profile.
        tap(list, 0, false);
        RecommendMsgActivity system = Robolectric.buildActivity(RecommendMsgActivity.class, nextStarted()).setup().get();
        ListView pushes = ((PullToRefreshListView) system.findViewById(R.id.lv_chat_record)).getRefreshableView();
        idleUntil(() -> pushes.getAdapter().getCount() == 3);
        assertEquals("{\"meetId\":3}", ((NormalPush) pushes.getAdapter().getItem(1)).extra);
        pushes.performItemClick(null, 1, 0);
        Intent profile = nextStarted();
        assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9", profile.getStringExtra("userid"));
    }
}
