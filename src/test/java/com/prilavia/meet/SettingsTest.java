/*
 * Drives the settings screen and the password change against the fake server, checking toasts,
 * dialogs, started intents and server state. openSettings reaches settings through home's left
 * menu and waits for the listener state to load, which the tests take as the sign that the screen
 * is ready. The update check is tested with a newer version, with none, with an equal one, and
 * with an equal one carrying a suffix. Feedback and log-out are checked through the server's
 * stored feedback, the stored user id and the broadcasts sent. The password tests check the
 * client's format and match rules before any request, and the server's old-password check after
 * it, by logging in afterwards.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.activity.ChangePassswordActivity;
import com.prilavia.meet.activity.EditUserActivity;
import com.prilavia.meet.activity.FeedBackActivity;
import com.prilavia.meet.activity.SettingActivity;
import com.prilavia.meet.activity.SettingListenerActivity;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (update check, feedback, log out) and changing the password, from home's left menu. */
public class SettingsTest extends MeTestBase {

    /** Home's left menu opens the settings. */
    private SettingActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The bottom row of the left menu opens the settings screen.
        home.findViewById(R.id.ll_bottom).performClick();
        SettingActivity settings = start(SettingActivity.class, nextStarted());
        // The listener state reading 关闭 is taken as the sign that the user's info has loaded.
        idleUntil(() -> text(settings, R.id.tv_listenerstate).equals("关闭"));
        return settings;
    }

    @Test
    public void settings() {
        Accounts.User me = login("13800000001", "Amy");
        // A version named 1.0.1 is newer than the installed 1.0 shown below, so the check offers
        // the update together with its text.
        server.me.upgrade.put("version_name", "1.0.1");
        server.me.upgrade.put("url", "http://example.test/meet.apk");
        server.me.upgrade.put("text", "修复问题");
        SettingActivity settings = openSettings();
        assertEquals("1.0", text(settings, R.id.tv_version_number));
        settings.findViewById(R.id.ll_edit_info).performClick();
        assertEquals(EditUserActivity.class.getName(), nextStarted().getComponent().getClassName());

        settings.findViewById(R.id.ll_check_update).performClick();
        // The hint dialog joins the status line and the server's text with a newline.
        idleUntil(() -> hint().equals("当前不是最新版本\n修复问题"));
        // Confirming hands the apk's URL to the system as an ACTION_VIEW intent.
        tapInDialog(R.id.tv_confirm);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://example.test/meet.apk", download.getDataString());

        settings.findViewById(R.id.ll_feedback).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, nextStarted());
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText(" 很好用 ");
        feedback.findViewById(R.id.rl_right).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("谢谢您的反馈意见!", ShadowToast.getTextOfLatestToast());
        // The feedback is stored trimmed and tagged with the logged-in user's id.
        assertEquals("很好用", server.me.feedbacks.get(0).content);
        assertEquals(me.userId, server.me.feedbacks.get(0).userId);

        settings.findViewById(R.id.ll_quit_login).performClick();
        // Log-out asks first, and only confirming signs the user out.
        tapInDialog(R.id.tv_confirm);
        idleUntil(settings::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Log-out resets the stored user id to 0.
        assertEquals(0, PreManager.instance(app).getUserId());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Log-out also sends broadcasts with the actions communityData and communityInvoke.
        assertTrue(sent.stream().anyMatch(i -> "communityData".equals(i.getAction())));
        assertTrue(sent.stream().anyMatch(i -> "communityInvoke".equals(i.getAction())));
    }

    @Test
    public void settingsOpenedWhileTheMenuHeadLoads() {
        login("13800000001", "Amy");
        // a slow network: the user's info comes 2 s after it is asked for; home comes back to the front
        server.holds.put("/user/getUserInfo", 2000L);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and resuming right after setup brings home back to the front while the held
        // reply is still pending.
        HomeActivity home = controller.pause().resume().get();
        // Checked without idling, so the menu head already shows the name before the held reply
        // could arrive.
        assertEquals("Amy", text(home.findViewById(R.id.fl_menu).findViewById(R.id.tv_name)));
        home.findViewById(R.id.ll_bottom).performClick();
        SettingActivity settings = start(SettingActivity.class, nextStarted());
        // The settings screen's own load still completes despite the held reply.
        idleUntil(() -> text(settings, R.id.tv_listenerstate).equals("关闭"));
        // The listener switch in settings opens SettingListenerActivity.
        settings.findViewById(R.id.iv_listener).performClick();
        assertEquals(SettingListenerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateCheckWithNothingNewer() {
        login("13800000001", "Amy");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_check_update).performClick();
        // With nothing in server.me.upgrade, the check gives a toast rather than a dialog.
        idleUntil(() -> "暂无版本信息".equals(ShadowToast.getTextOfLatestToast()));
        // An equal version name is reported as already the latest.
        server.me.upgrade.put("version_name", "1.0");
        settings.findViewById(R.id.ll_check_update).performClick();
        idleUntil(() -> hint().equals("当前已是最新版本"));
        // A name with a suffix is read by its numbers.
        server.me.upgrade.put("version_name", "1.0-release");
        settings.findViewById(R.id.ll_check_update).performClick();
        idleUntil(() -> hint().equals("当前已是最新版本"));
    }

    @Test
    public void changePassword() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        openSettings().findViewById(R.id.ll_change_password).performClick();
        ChangePassswordActivity change = start(ChangePassswordActivity.class, nextStarted());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("secret");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) change.findViewById(R.id.et_again_password)).setText("newpass1");
        // The right-hand top button submits the change.
        change.findViewById(R.id.rl_right).performClick();
        idleUntil(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Afterwards only the new password logs in.
        assertEquals(BackendServer.FAILED, call(me, "/user/login", "mobile", "13800000001", "password", "secret"));
        assertEquals(BackendServer.SUCCESS, call(me, "/user/login", "mobile", "13800000001", "password", "newpass1"));
    }

    @Test
    public void changePasswordChecksWhatIsTyped() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        ChangePassswordActivity change = start(ChangePassswordActivity.class, new Intent(app, ChangePassswordActivity.class));
        EditText old = (EditText) change.findViewById(R.id.et_old_password), typed = (EditText) change.findViewById(R.id.et_new_password),
                again = (EditText) change.findViewById(R.id.et_again_password);
        // A 3-character password fails the 6-16 rule before anything else is checked, even though
        // the old password is still empty.
        typed.setText("abc");
        change.findViewById(R.id.rl_right).performClick();
        assertEquals("密码为6-16位字母/数字", ShadowToast.getTextOfLatestToast());
        typed.setText("newpass1");
        again.setText("newpass2");
        old.setText("secret");
        change.findViewById(R.id.rl_right).performClick();
        // The mismatch is caught on the client without a request, so no idling is needed.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        old.setText("wrong1");
        again.setText("newpass1");
        change.findViewById(R.id.rl_right).performClick();
        // A wrong old password is only found by the server, so the toast comes asynchronously.
        idleUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The failed change leaves the old password working.
        assertEquals(BackendServer.SUCCESS, call(me, "/user/login", "mobile", "13800000001", "password", "secret"));
    }

    /** The text of the hint dialog shown last, or "". */
    private static String hint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two cases end in "": no dialog shown yet, or a latest dialog that has no tv_hint view.
        View hint = dialog == null ? null : dialog.findViewById(R.id.tv_hint);
        return hint == null ? "" : text(hint);
    }
}
