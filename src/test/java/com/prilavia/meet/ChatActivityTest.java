/*
 * Robolectric tests of the IM chat screen, with Peer from ChatTestBase standing in for the other
 * user: say sends to the signed-in user, and next returns the peer's next received message as a
 * map. Each test signs in, opens a chat with openChat, acts on views and checks both the peer's
 * messages and server areas (confide, orders, me). Special messages carry userData joined by "##"
 * with a prefix and an order code, and tapping their rows takes, thanks or pays. The order helper
 * seeds those orders straight into the server.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.activity.ChatHongbaoActivity;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.PaymentActivity;
import com.prilavia.meet.activity.RedEnvelopeRecordActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Confide;
import com.prilavia.meet.server.Orders;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Two users chat through the IM relay: text both ways, a recorded voice note and a picture. */
public class ChatActivityTest extends ChatTestBase {

    @Test
    public void chatTextVoiceAndPicture() throws Exception {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        assertEquals("小红", text(chat.findViewById(R.id.tv_title)));

        // The third argument is the userData; empty means a plain text message.
        her.say(me, "你好", "");
        idleUntil(() -> shows(chat, "你好"));

        ((EditText) chat.findViewById(R.id.et_text)).setText("在的");
        chat.findViewById(R.id.tv_send).performClick();
        // The sent text reaches the peer with the sender's user id as a string in from.
        Map<String, Object> text = her.next("msg");
        assertEquals("在的", text.get("text"));
        assertEquals(String.valueOf(me.userId), text.get("from"));
        // The first message to someone is reported to the server once.
        idleUntil(() -> server.confide.paidChats.size() == 1);

        // Hold to talk for three seconds: the voice note reaches her with its recording.
        hold(microphone(chat, "按住说话"), 3);
        Map<String, Object> voice = her.next("msg");
        assertEquals("VOICE", voice.get("type"));
        assertEquals("3", voice.get("duration"));
        // The uploaded recording starts with the AMR header. Decoding as ISO-8859-1 maps each byte
        // to one character, so the prefix compares byte for byte.
        assertTrue(new String(download((String) voice.get("remoteUrl")), "ISO-8859-1").startsWith("#!AMR"));

        // A picture from the gallery.
        File picture = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Copies a bundled drawable into app storage so the picked Uri points to a real file.
            out.write(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_wel_bg)));
        }
        chat.findViewById(R.id.iv_chat_picture).performClick();
        // The picture button starts an activity for result; the test answers it as a gallery
        // would, with the file's Uri.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Map<String, Object> image = her.next("msg");
        assertEquals("IMAGE", image.get("type"));
        assertTrue(download((String) image.get("remoteUrl")).length > 0);
        // Four rows: the received text, the sent text, the voice note and the picture.
        assertEquals(4, rows(chat).size());

        // Leaving the chat records the conversation.
        chatScreen.pause();
        idleUntil(() -> server.confide.conversations.size() == 1);
        assertEquals(her.user.userId, server.confide.conversations.get(0)[1]);
    }

    @Test
    public void changedVoiceIsSentMarked() {
        signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // The change-voice page is used here; the note is held for four seconds.
        hold(microphone(chat, "按住录音，松开选择变声"), 4);
        idleUntil(() -> chat.findViewById(R.id.rl_bottom_select_voice).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.iv_change_2).performClick();
        // Sending is tapped only after isChangeVoice clears, once the voice change is done.
        idleUntil(() -> !chat.isChangeVoice);
        chat.findViewById(R.id.tv_change_send).performClick();
        Map<String, Object> voice = her.next("msg");
        // userData "c" marks a changed voice, and its row, found by its 4" duration label, shows
        // the change icon.
        assertEquals("c", voice.get("userData"));
        assertEquals("4", voice.get("duration"));
        assertEquals(View.VISIBLE, row(chat, "4\"").findViewById(R.id.iv_chat_change).getVisibility());
    }

    @Test
    public void loginElsewhereSignsOut() {
        Accounts.User me = signIn("13800000001", "小明");
        // The peer logs in to IM as the same user id, which the app treats as a login elsewhere.
        // It clears the stored user id, shows a toast, opens the login screen and marks IM as
        // logged out.
        new Peer("13800000002", "小红").call("/im/login", "userid", String.valueOf(me.userId));
        idleUntil(() -> PreManager.instance(app).getUserId() == 0);
        assertEquals("账号在异地登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(Login1Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(IMManager.isLogin);
    }

    @Test
    public void blockedUserIsNeitherHeardNorCalled() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // The title's right button opens a menu dialog; its block entry blocks the peer locally
        // and on the server.
        chat.findViewById(R.id.rl_right2).performClick();
        tapInDialog("拉黑");
        idleUntil(() -> shows(chat, "您已经将小红拉黑") && server.me.blacklists.getOrDefault(me.userId, Map.of()).containsKey(her.user.userId));

        her.say(me, "在吗", "");
        // Calling a blocked user is refused with a toast before any call screen opens.
        chat.findViewById(R.id.iv_chat_phone).performClick();
        assertEquals("已经将该用户拉黑,若拨打电话请先解除拉黑", ShadowToast.getTextOfLatestToast());
        // Her call closes at once, without ringing.
        her.signal(me, "call-1", "invite");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(start(ChatCallActivity.class, nextStarted()).isFinishing());

        chat.findViewById(R.id.rl_right2).performClick();
        tapInDialog("举报");
        idleUntil(() -> server.confide.reports.size() == 1);
        chat.findViewById(R.id.rl_right2).performClick();
        // Unblocking empties the server blacklist, so later messages show again.
        tapInDialog("取消拉黑");
        idleUntil(() -> server.me.blacklists.get(me.userId).isEmpty());
        her.say(me, "还在吗", "");
        idleUntil(() -> shows(chat, "还在吗"));
        // What she said while blocked never arrived.
        assertEquals(Arrays.asList("您已经将小红拉黑", "您已取消对小红的拉黑", "还在吗"), rows(chat));
    }

    @Test
    public void failedSendIsResentFromItsRow() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // The IM service forgets the connection: the message fails and its row offers a resend.
        server.confide.dropConnection(me.userId);
        ((EditText) chat.findViewById(R.id.et_text)).setText("还在吗");
        chat.findViewById(R.id.tv_send).performClick();
        // The status icon becomes visible when a send fails; tapping it resends, and it hides once
        // delivered.
        idleUntil(() -> row(chat, "还在吗").findViewById(R.id.msg_status).getVisibility() == View.VISIBLE);
        row(chat, "还在吗").findViewById(R.id.msg_status).performClick();
        assertEquals("还在吗", her.next("msg").get("text"));
        idleUntil(() -> row(chat, "还在吗").findViewById(R.id.msg_status).getVisibility() == View.GONE);
    }

    @Test
    public void redPacketIsTakenOnceAndListed() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // A red-packet order from the peer to the user, announced by a message whose userData is
        // "hongbao##" plus the order code.
        Orders.Order packet = order(her.user, me, Orders.Order.RED_PACKET, "8.8");
        her.say(me, "恭喜发财，大吉大利", "hongbao##" + packet.orderCode);
        idleUntil(() -> shows(chat, "恭喜发财"));
        // The first tap takes the packet: the peer gets a thank-you text, the order status becomes
        // 1, and the packet screen opens.
        row(chat, "恭喜发财").findViewById(R.id.rl_chatcontent).performClick();
        assertEquals("[红包] 我已领取红包,非常感谢!", her.next("msg").get("text"));
        assertEquals(1, packet.status);
        ChatHongbaoActivity opened = start(ChatHongbaoActivity.class, nextStarted());
        assertEquals("￥ 8.8 元", text(opened.findViewById(R.id.tv_money)));
        assertEquals("来自小红", text(opened.findViewById(R.id.tv_name)));

        opened.findViewById(R.id.tv_red_record).performClick();
        RedEnvelopeRecordActivity records = start(RedEnvelopeRecordActivity.class, nextStarted());
        ListView list = (ListView) records.findViewById(R.id.lv_red_record);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        String record = text(list.getAdapter().getView(0, null, list));
        // A record row reads as the sender, a space, then the amount and its coin equivalent.
        assertTrue(record, record.startsWith("小红 ") && record.endsWith(" +8.8元 合8.8密聊币"));

        // Opened again, the packet is only shown.
        row(chat, "恭喜发财").findViewById(R.id.rl_chatcontent).performClick();
        // On later taps the packet screen opens, with no second thank-you.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChatHongbaoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tipIsTakenWhenOpened() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // Order type 2 is used for the tip; its userData is "dashang##" plus the code and the note
        // shown in the row.
        Orders.Order tip = order(her.user, me, 2, "5");
        her.say(me, "打赏了你", "dashang##" + tip.orderCode + "##谢谢倾听");
        idleUntil(() -> shows(chat, "谢谢倾听"));
        row(chat, "谢谢倾听").findViewById(R.id.rl_chatcontent).performClick();
        Map<String, Object> thanks = her.next("msg");
        assertEquals("小明 已领取打赏金额 5元", thanks.get("text"));
        // The reply's userData is "lingshang##" plus the order code and amount, and the order
        // status becomes 1.
        assertEquals("lingshang##" + tip.orderCode + "##5", thanks.get("userData"));
        assertEquals(1, tip.status);
    }

    @Test
    public void paymentRequestOpensThePayment() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        // She asks me to pay for her time: the order's payer is me.
        Orders.Order asked = order(me, her.user, 1, "30");
        her.say(me, "30", "shoukuan##" + asked.orderCode + "##情感倾诉");
        idleUntil(() -> shows(chat, "情感倾诉"));
        row(chat, "情感倾诉").findViewById(R.id.rl_chatcontent).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping the request opens PaymentActivity and sets the order's status to 2.
        assertEquals(2, asked.status);
    }

    @Test
    public void paidChatCountsDownThenAsksForRating() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // I paid her for a chat whose time ends a minute from now.
        Orders.Order paid = order(me, her.user, Orders.Order.PAYMENT, "30");
        // Back-dating paidAt by PAID_CHAT_LENGTH minus 60000 ms leaves one minute of chat time.
        paid.paidAt = System.currentTimeMillis() - Confide.PAID_CHAT_LENGTH + 60000;
        // The chat is opened from home, so closing it finishes it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        ChatActivity chat = openChat(her.user);
        TextView time = chat.findViewById(R.id.tv_chat_time);
        // The regex accepts a remaining time of 0 or 1 minute plus seconds, excluding zero, since
        // the countdown may have ticked.
        idleUntil(() -> text(time).matches("剩余时间 [01]分\\d+秒") && !text(time).equals("剩余时间 0分0秒"));
        // Advancing the main looper by a minute runs the countdown to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("剩余时间 0分0秒", text(time));

        // The back button offers to rate, and choosing that opens the rating dialog.
        chat.findViewById(R.id.rl_left).performClick();
        tapInDialog("评价");
        shadowOf(Looper.getMainLooper()).idle();
        // Four of five stars: a touch at 78% of the bar's width.
        View stars = ShadowDialog.getLatestDialog().findViewById(R.id.flexibleRatingBar);
        // x is the left padding plus 78% of the content width, e.g. padding 0 and width 500 gives
        // 390, which falls in the fourth of five stars.
        float x = stars.getPaddingLeft() + 0.78f * (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight());
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        tapInDialog("确定");
        idleUntil(() -> server.confide.stars.size() == 1);
        // The server records the rating as rater id, rated id and the star value as text.
        assertArrayEquals(new String[] {String.valueOf(me.userId), String.valueOf(her.user.userId), "4.0"}, server.confide.stars.get(0));
        assertTrue(chat.isFinishing());
    }

    /** The hold-to-talk button of a recording page (talk, or change the voice), shown by the voice button. */
    private static View microphone(ChatActivity chat, String hint) {
        // The voice button shows the recording pager. After idling, the page whose hint matches is
        // found, and its iv_image is the hold-to-talk button.
        chat.findViewById(R.id.iv_chat_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((View) find(chat.findViewById(R.id.vp_chat_recording), hint).getParent()).findViewById(R.id.iv_image);
    }

    /** An order as the orders area keeps it, paid by one user to another. */
    private Orders.Order order(Accounts.User payer, Accounts.User receiver, int type, String price) {
        // Codes are "O" plus one more than the current count, so an empty map gives "O1". Orders
        // are stored by code, which lets the chat's requests find them.
        Orders.Order o = new Orders.Order();
        o.orderCode = "O" + (server.orders.orders.size() + 1);
        o.payerId = payer.userId;
        o.receiverId = receiver.userId;
        o.ordertype = type;
        o.orderPrice = price;
        server.orders.orders.put(o.orderCode, o);
        return o;
    }
}
