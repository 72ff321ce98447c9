/*
 * Drives the voice-call screen through outgoing and incoming calls whose signalling runs over the
 * test server's IM relay. Each test signs the app's user in to the IM and creates a Peer, which
 * the test plays over HTTP. Clicks and intents on the app side make "call" and "msg" events that
 * the Peer polls with next. The Peer's signal calls (invite, answer, refuse, release) change the
 * screen's title and hint and finish it. The Peer must read the callId from the app's invite
 * before it signals back about that call.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.server.Accounts;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** A voice call between two users, its signalling carried by the IM relay (no audio). */
public class ChatCallActivityTest extends ChatTestBase {

    @Test
    public void voiceCallFromChat() {
        // signIn returns only once the IM login has completed, so relay events from the Peer can
        // reach the app.
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        ChatActivity chat = openChat(her.user);
        chat.findViewById(R.id.iv_chat_phone).performClick();
        // The option tapped in the dialog starts ChatCallActivity. nextStarted takes that intent
        // off the queue, so the test must build the screen itself.
        tapInDialog("见见电话");
        Intent started = nextStarted();
        assertEquals(ChatCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChatCallActivity> screen = Robolectric.buildActivity(ChatCallActivity.class, started).setup();
        ChatCallActivity call = screen.get();
        assertEquals("等待接听", title(call));

        // She hears it ring, and answers.
        Map<String, Object> invite = her.next("call");
        // The callId in her invite ties every later signal to this call.
        assertEquals("invite", invite.get("state"));
        her.signal(me, (String) invite.get("callId"), "answer");
        // Her answer arrives asynchronously through the relay, so the test idles until the title
        // changes rather than asserting at once.
        idleUntil(() -> "通话中".equals(title(call)));

        // She hangs up: the call ends, and the caller leaves a note of its length in the chat.
        her.signal(me, (String) invite.get("callId"), "release");
        Map<String, Object> note = her.next("msg");
        // Only the prefix is checked because the duration that follows it varies.
        assertTrue(((String) note.get("text")).startsWith("[电话灰] 通话时长"));
        idleUntil(call::isFinishing);
        // Robolectric does not tear the screen down when it finishes. The test takes it down by
        // hand, then polls the chat, which is still open, until its list draws the duration note.
        screen.pause().stop().destroy();
        idleUntil(() -> shows(chat, "通话时长"));
    }

    @Test
    public void incomingCallRingsAndIsAnswered() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // The callId here is the test's own choice. Her invite alone makes the app start the call
        // screen, so the test waits for a started activity.
        her.signal(me, "call-1", "invite");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ChatCallActivity> screen = Robolectric.buildActivity(ChatCallActivity.class, nextStarted()).setup();
        ChatCallActivity call = screen.get();
        assertEquals("见见来电", title(call));
        // Before anything is tapped, the ringing app reports alerting back to the caller.
        assertEquals("alerting", her.next("call").get("state"));
        // The caller's name line fills in later, so the test waits for it.
        idleUntil(() -> "小红 , 男".equals(text(call.findViewById(R.id.tv_name))));

        // Each tap sends its signal at once, so next can read it straight after the click.
        call.findViewById(R.id.iv_start2).performClick();
        assertEquals("answer", her.next("call").get("state"));
        assertEquals("通话中", title(call));
        call.findViewById(R.id.iv_end3).performClick();
        assertEquals("release", her.next("call").get("state"));

        // The ringing woke the screen over the lock; closing gives both back.
        screen.pause().stop().destroy();
        // Destroying the screen must release the wake lock and re-enable the keyguard that ringing
        // had taken.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void refusedAndUnreachableCallsEnd() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // She refuses my call: I am told, and she finds a note in our chat.
        ChatCallActivity call = start(ChatCallActivity.class, callIntent(her.user));
        // next("call") here returns the invite that opening the call screen sent to her.
        her.signal(me, (String) her.next("call").get("callId"), "refuse");
        idleUntil(() -> "对方拒绝您的呼叫请求".equals(text(call.findViewById(R.id.tv_hint))));
        assertEquals("[电话灰] 对方已拒绝", her.next("msg").get("text"));
        idleUntil(call::isFinishing);

        // I refuse hers.
        her.signal(me, "call-2", "invite");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatCallActivity ringing = start(ChatCallActivity.class, nextStarted());
        ringing.findViewById(R.id.iv_end2).performClick();
        // The app sends alerting before refuse, so a plain next("call") would return the alerting
        // event; the predicate skips to the refusal.
        assertEquals("refuse", her.next(e -> "refuse".equals(e.get("state"))).get("state"));
        assertTrue(ringing.isFinishing());
        // Refused before its ringtone was due: none starts afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No accessor exposes the player, so the private field is read by reflection; null means
        // no ringtone player was ever made.
        assertNull(ReflectionHelpers.getField(ringing, "mMediaPlayer"));

        // Someone not connected to the IM cannot be reached.
        Accounts.User away = server.accounts.addUser("13800000003", "secret", "小刚");
        ChatCallActivity unreachable = start(ChatCallActivity.class, callIntent(away));
        idleUntil(() -> "对方不在线".equals(text(unreachable.findViewById(R.id.tv_hint))));
    }

    @Test
    public void paidTimeRunningOutEndsTheCall() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // The call screen is built straight from the intent, skipping the chat's dialog.
        ChatCallActivity call = start(ChatCallActivity.class, callIntent(her.user));
        her.signal(me, (String) her.next("call").get("callId"), "answer");
        idleUntil(() -> "通话中".equals(title(call)));

        // The time bought from someone else running out leaves this call on.
        app.sendBroadcast(new Intent("time_end").putExtra("user_id", "99999"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.isFinishing());
        app.sendBroadcast(new Intent("time_end").putExtra("user_id", String.valueOf(her.user.userId)));
        assertEquals("release", her.next(e -> "release".equals(e.get("state"))).get("state"));
        // With her id, the app signals release and finishes in the same step.
        assertTrue(call.isFinishing());
    }

    /** The intent ChatCallActivity.invoke builds for a call to this user. */
    private Intent callIntent(Accounts.User to) {
        return new Intent(app, ChatCallActivity.class).putExtra("type", 1).putExtra("isCall", true).putExtra("user_id", String.valueOf(to.userId));
    }

    /**
     * The title shows each call state that the tests wait for.
     */
    private static String title(ChatCallActivity call) {
        return ((TextView) call.findViewById(R.id.tv_title)).getText().toString();
    }
}
