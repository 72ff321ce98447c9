/*
 * Drives the first set of account screens through Robolectric against the test's BackendServer. It
 * then checks both sides: the app's stored state (PreManager, DBAdapter, the chat SDK's login id,
 * the cookie store) and the server's records in server.accounts. Robolectric records a started
 * activity without running it, so each test builds the next screen by hand from the intent read
 * through nextStarted. Server answers come back on the main looper, so every step that waits on
 * the network goes through idleUntil before asserting. Captchas are read straight out of the
 * server's map, keyed by a purpose digit and the mobile joined by a colon.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.RegisterActivity2;
import com.prilavia.meet.activity.RegisterOneActivity;
import com.prilavia.meet.activity.RetrievePasswordActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.sql.ConversationSqlManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.utils.NetHelper;
import com.yuntongxun.ecsdk.ECDevice;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log-in, registering, password retrieval and log out, through the account screens and the backend stand-in. */
public class AccountsTest extends AppTestBase {

    /**
     * Replaces the field's whole text; the id must name an EditText in that activity's layout or
     * the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills both fields and taps log-in without waiting, so each caller picks its own end:
     * isFinishing for a success, the toast for a refusal.
     */
    private Login1Activity logIn(String mobile, String password) {
        // setup runs create, start and resume, so the views can be clicked at once.
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.ll_login).performClick();
        return login;
    }

    @Test
    public void logIn() throws Exception {
        Accounts.User user = server.accounts.addUser("13800000001", "secret1", "小明");
        Accounts.User friend = server.accounts.addUser("13800000009", "secret9", "小美");
        // The server records one conversation between the two ids; the asserts below expect log-in
        // to bring that partner's profile and a local session along.
        server.confide.conversations.add(new long[] {user.userId, friend.userId});
        Login1Activity login = logIn("13800000001", "secret1");
        // The Home intent is read only after the log-in screen has finished, so the whole sign-in
        // sequence has run.
        idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(user.userId, PreManager.instance(app).getUserId());
        assertEquals("小明", DBAdapter.instance(app).getUserInfo(user.userId).nickname);
        // The people chatted with before are cached with a conversation each.
        assertEquals("小美", DBAdapter.instance(app).getUserInfo(friend.userId).nickname);
        assertTrue(ConversationSqlManager.querySessionIdForBySessionId(String.valueOf(friend.userId)) > 0);
        // The chat SDK is logged in under the user id written in decimal.
        assertEquals(String.valueOf(user.userId), ECDevice.getLoginUserId());
        // The cookie the app kept is a live session: sent from outside on an authenticated path,
        // it gets SUCCESS back.
        assertEquals(BackendServer.SUCCESS, codeAs(NetHelper.getCookieStore(app).getCookies().get(0).getValue(), "/note/answerhistorylist"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheUserOnLogin() {
        server.accounts.addUser("13800000001", "secret1", "小明");
        Login1Activity login = logIn("13800000001", "wrong");
        // A refusal only shows a toast; the screen stays and no user id is saved, 0 meaning nobody
        // is logged in.
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(0, PreManager.instance(app).getUserId());

        // Empty fields are caught on the device: the toast is asserted right after the click, with
        // no idling, because no request is made.
        type(login, R.id.et_phone, "");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void register() {
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        // The register link starts RegisterOneActivity, which the test builds from that intent.
        login.findViewById(R.id.tv_register).performClick();
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class, nextStarted()).setup().get();
        type(one, R.id.et_phone_number, "13800000002");
        // Asking for a code makes the server store a captcha under "1:" plus the mobile, 1 being
        // the registering purpose in these tests.
        one.findViewById(R.id.tv_identifying_code).performClick();
        idleUntil(() -> server.accounts.captchas.containsKey("1:13800000002"));
        // The code is read back from the server, in place of the text message a phone would get.
        type(one, R.id.et_captchas, server.accounts.captchas.get("1:13800000002").code);
        type(one, R.id.et_password, "secret2");
        one.findViewById(R.id.tv_next_step).performClick();
        idleUntil(one::isFinishing);
        // After step one the server holds exactly this one user, so the first value is the new
        // account.
        Accounts.User user = server.accounts.users.values().iterator().next();
        assertEquals(user.userId, PreManager.instance(app).getUserId());
        // Status "1" marks an account whose profile is not yet complete; step two raises it to
        // "2".
        assertEquals("1", user.status);

        // The next step asks gender and birthday; the profile is then complete.
        RegisterActivity2 two = Robolectric.buildActivity(RegisterActivity2.class, nextStarted()).setup().get();
        // Female, the gender sent unless another is picked, is the one shown chosen.
        assertEquals(R.drawable.icon_sex_woman_p, shadowOf(((ImageView) two.findViewById(R.id.iv_girl)).getDrawable()).getCreatedFromResId());
        // The male icon starts unpicked; the click on the male row below switches the gender that
        // is sent to "1".
        assertEquals(R.drawable.icon_sex_man_n, shadowOf(((ImageView) two.findViewById(R.id.iv_boy)).getDrawable()).getCreatedFromResId());
        two.findViewById(R.id.ll_register_boy).performClick();
        two.findViewById(R.id.tv_enter).performClick();
        idleUntil(() -> "2".equals(user.status));
        assertEquals("1", user.gender);
        // A birthday in yyyy-MM-dd form is sent even though none was picked.
        assertTrue(user.birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        idleUntil(two::isFinishing);
        // Both registering screens must unregister their own receivers once destroyed.
        assertDestroyedWithoutReceiver(one);
        assertDestroyedWithoutReceiver(two);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The log-in screen left behind registering is finished too.
        assertTrue(login.isFinishing());
    }

    @Test
    public void retrievePassword() {
        server.accounts.addUser("13800000003", "oldpass", "小红");
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, nextStarted()).setup().get();
        type(retrieve, R.id.et_phone_number, "13800000003");
        retrieve.findViewById(R.id.tv_identifying_code).performClick();
        // Password retrieval keys its captcha with purpose 2.
        idleUntil(() -> server.accounts.captchas.containsKey("2:13800000003"));
        type(retrieve, R.id.et_captchas, server.accounts.captchas.get("2:13800000003").code);
        type(retrieve, R.id.et_password, "newpass");
        retrieve.findViewById(R.id.tv_finish).performClick();
        idleUntil(retrieve::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password is refused after the change and the new one logs in.
        Login1Activity old = logIn("13800000003", "oldpass");
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Login1Activity fresh = logIn("13800000003", "newpass");
        idleUntil(fresh::isFinishing);
    }

    @Test
    public void logOutEndsTheSessionOnBothSides() throws Exception {
        // loginAs plants the session directly, with no log-in screen.
        loginAs("13800000004", "小刚");
        // Leaving the profile step logs out, as the settings screen does.
        RegisterActivity2 two = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        // The profile step's left title button logs out.
        two.findViewById(R.id.rl_left).performClick();
        // The session is read after the tap but before idling, while the cookie is still stored,
        // so it can be tried against the server afterwards.
        String session = NetHelper.getCookieStore(app).getCookies().get(0).getValue();
        idleUntil(two::isFinishing);
        assertEquals(0, PreManager.instance(app).getUserId());
        assertEquals("", PreManager.instance(app).getCookie());
        // The server has dropped the session: a call with it answers NO_LOGIN.
        assertEquals(BackendServer.NO_LOGIN, codeAs(session, "/user/logout"));
    }

    @Test
    public void captchaRules() {
        server.accounts.addUser("13800000005", "secret", "已注册");
        // The screen starts from an empty number extra rather than from the log-in screen.
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class, new Intent().putExtra("number", "")).setup().get();
        // A registered number gets no captcha.
        type(one, R.id.et_phone_number, "13800000005");
        one.findViewById(R.id.tv_identifying_code).performClick();
        // An already registered mobile is refused before any captcha is stored.
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong captcha, then an expired one, register nobody.
        type(one, R.id.et_phone_number, "13800000006");
        type(one, R.id.et_password, "secret6");
        // A captcha planted directly and valid for another 60 seconds, so only the typed code is
        // wrong.
        server.accounts.captchas.put("1:13800000006", new Accounts.Captcha("123456", System.currentTimeMillis() + 60000));
        type(one, R.id.et_captchas, "654321");
        one.findViewById(R.id.tv_next_step).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The same code with an expiry one millisecond past gives the expired toast instead.
        server.accounts.captchas.put("1:13800000006", new Accounts.Captcha("123456", System.currentTimeMillis() - 1));
        type(one, R.id.et_captchas, "123456");
        one.findViewById(R.id.tv_next_step).performClick();
        idleUntil(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Only the user added at the start exists.
        assertEquals(1, server.accounts.users.size());
        assertFalse(one.isFinishing());
    }

    @Test
    public void aCallWithoutSessionOrByABannedUserOpensLogin() {
        // No session exists yet, so the profile step's submit reaches the server without a cookie,
        // and the app answers by starting the log-in screen.
        RegisterActivity2 two = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        two.findViewById(R.id.tv_enter).performClick();
        // Each poll takes one started intent; earlier ones are dropped until the log-in one turns
        // up.
        idleUntil(() -> {
            Intent next = nextStarted();
            return next != null && Login1Activity.class.getName().equals(next.getComponent().getClassName());
        });

        Accounts.User banned = loginAs("13800000007", "封停");
        // Status "3" is set on the server's record after log-in, and the next call then ends the
        // session on the device: user id 0 and an empty cookie.
        banned.status = "3";
        two.findViewById(R.id.tv_enter).performClick();
        idleUntil(() -> PreManager.instance(app).getUserId() == 0);
        assertEquals("", PreManager.instance(app).getCookie());
    }
}
