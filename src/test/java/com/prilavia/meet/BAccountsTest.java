/*
 * Covers the second set of account screens: guide, landing, phone log-in, two-step registering
 * with an avatar crop, WeChat entry, and the two-screen password reset, all run against the test's
 * BackendServer. Screens are opened with MeTestBase's start and followed from one to the next
 * through nextStarted, with idleUntil wherever a server answer has to arrive first. A WeChat
 * sign-in is played by building the intent WXEntryActivity receives. The server's bAccounts maps
 * codes to openids and openids to users. Captchas are read from server.accounts.captchas under
 * purpose-and-mobile keys: 1 for registering, 2 for a reset.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prilavia.meet.activity.CropActivity;
import com.prilavia.meet.activity.FindPasswordAcitivity;
import com.prilavia.meet.activity.GuideActivity;
import com.prilavia.meet.activity.LandingActivity;
import com.prilavia.meet.activity.LoginPhoneActivity;
import com.prilavia.meet.activity.ResiterDetailActivity;
import com.prilavia.meet.activity.ResiterPhoneDetailActivity;
import com.prilavia.meet.activity.RestPasswordActivity;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other generation's guide, landing, log-in, registering, WeChat log-in and password reset. */
public class BAccountsTest extends MeTestBase {

    @Test
    public void guideLeadsToLandingAndItsAccountScreens() {
        GuideActivity guide = start(GuideActivity.class, new Intent(app, GuideActivity.class));
        // The guide has four pages; its confirm button starts the landing screen.
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp_view)).getAdapter().getCount());
        guide.findViewById(R.id.tv_confirm).performClick();
        Intent landingIntent = nextStarted();
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());
        LandingActivity landing = start(LandingActivity.class, landingIntent);
        // Each landing button only starts its screen; nothing is sent to the server here.
        landing.findViewById(R.id.btn_login_phone).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        landing.findViewById(R.id.btn_register).performClick();
        assertEquals(ResiterPhoneDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logInByPhone() {
        Accounts.User amy = server.accounts.addUser("13800000001", "secret", "Amy");
        LoginPhoneActivity login = logIn("13800000001", "secret");
        // Success shows first in the stored user id; the screen then starts Home and finishes.
        idleUntil(() -> PreManager.instance(app).getUserId() == amy.userId);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Amy", com.prilavia.meet.db.DBAdapter.instance(app).getUserInfo(amy.userId).nickname);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        server.accounts.addUser("13800000001", "secret", "Amy");
        logIn("13800000001", "secrets");
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused log-in starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void registerAndCompleteTheProfile() throws Exception {
        // The phone arrives as an extra, so only the password is typed.
        ResiterPhoneDetailActivity phone = start(ResiterPhoneDetailActivity.class,
                new Intent(app, ResiterPhoneDetailActivity.class).putExtra("phone", "13900000002"));
        ((EditText) phone.findViewById(R.id.et_register_password)).setText("secret");
        phone.findViewById(R.id.btn_register_next).performClick();
        // This step makes the account and hands its id to the detail screen in the userId extra,
        // which the test uses to reach the server's record.
        idleUntil(phone::isFinishing);
        Intent detailIntent = nextStarted();
        ResiterDetailActivity detail = start(ResiterDetailActivity.class, detailIntent);
        // The server keys its users by id, so this is the record that the later asserts follow.
        Accounts.User user = server.accounts.users.get(detailIntent.getLongExtra("userId", 0));

        // The avatar: picked in the gallery, cropped, uploaded.
        detail.findViewById(R.id.iv_register_new_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing the second entry, at index 1, opens the gallery; its answer is a file Uri fed
        // back through receiveResult.
        Intent pick = nextStarted();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(300, 200))));
        Intent cropIntent = nextStarted();
        // A picked picture goes to CropActivity first.
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = start(CropActivity.class, cropIntent);
        crop.findViewById(R.id.rl_right).performClick();
        idleUntil(crop::isFinishing);
        // The crop screen's result code and intent are handed back to the detail screen the same
        // way.
        shadowOf(detail).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The screen takes the avatar as uploaded once its answer arrives, after the server has stored it.
        idleUntil(() -> user.avatarUrl != null && app.getString(R.string.nregister_upload_sucess).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) detail.findViewById(R.id.et_register_datailed_name)).setText("Bea");
        // This row's click leads to gender "0" on the server, as asserted below.
        detail.findViewById(R.id.ll_regsiter_w).performClick();
        detail.findViewById(R.id.rl_register_layout_age).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen takes the birthday (a message to its handler) before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.et_register_detail_phone)).setText("13900000002");
        // This screen's captcha request uses purpose 1 as well.
        detail.findViewById(R.id.btn_register_captch).performClick();
        idleUntil(() -> server.accounts.captchas.containsKey("1:13900000002"));

        // A wrong captcha is refused; the right one makes the account.
        ((EditText) detail.findViewById(R.id.et_register_detail_code)).setText("wrong");
        detail.findViewById(R.id.btn_register_detail_finish).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt leaves the account at status "1".
        assertEquals("1", user.status);
        ((EditText) detail.findViewById(R.id.et_register_detail_code)).setText(server.accounts.captchas.get("1:13900000002").code);
        detail.findViewById(R.id.btn_register_detail_finish).performClick();
        idleUntil(() -> "2".equals(user.status));
        assertEquals("Bea", user.nickname);
        assertEquals("0", user.gender);
        assertEquals("1995-05-06", user.birthday);
        // A one-slot array lets the lambda keep the intent it polled, since nextStarted removes
        // it.
        Intent[] home = {null};
        idleUntil(() -> (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(user.userId, PreManager.instance(app).getUserId());
        // The detail screen must unregister its own receivers once destroyed.
        assertDestroyedWithoutReceiver(detail);
    }

    @Test
    public void weixinLogInOfABoundAccount() {
        Accounts.User amy = server.accounts.addUser("13800000001", "secret", "Amy");
        // A binding maps "wx:" plus the openid to a user id; the code-to-openid map answers
        // WXEntryActivity's code exchange.
        server.bAccounts.bindings.put("wx:openid-amy", amy.userId);
        server.bAccounts.weixinCodes.put("code-1", "openid-amy");
        // The entry screen exchanges the code, finds the binding and logs in as Amy.
        WXEntryActivity entry = start(WXEntryActivity.class, weixinAnswer("code-1"));
        idleUntil(entry::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(amy.userId, PreManager.instance(app).getUserId());
    }

    @Test
    public void unboundWeixinIdentityGoesOnToRegistering() {
        // This code's openid has no binding.
        server.bAccounts.weixinCodes.put("code-2", "openid-new");
        WXEntryActivity entry = start(WXEntryActivity.class, weixinAnswer("code-2"));
        idleUntil(entry::isFinishing);
        Intent register = nextStarted();
        assertEquals(ResiterDetailActivity.class.getName(), register.getComponent().getClassName());
        // Registering starts with user id 0 and source "wx", since no account exists yet.
        assertEquals(0, register.getLongExtra("userId", -1));
        assertEquals("wx", register.getStringExtra("source"));
        // The detail screen must start from these extras without failing.
        start(ResiterDetailActivity.class, register);
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        Accounts.User amy = server.accounts.addUser("13800000001", "secret", "Amy");
        LoginPhoneActivity login = start(LoginPhoneActivity.class, new Intent(app, LoginPhoneActivity.class));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        // The typed phone is passed on to the find screen, which uses it for the captcha key
        // below.
        login.findViewById(R.id.tv_login_forget_paswd).performClick();
        FindPasswordAcitivity find = start(FindPasswordAcitivity.class, nextStarted());
        find.findViewById(R.id.btn_verific_getcod).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.accounts.captchas.containsKey("2:13800000001"));
        ((EditText) find.findViewById(R.id.et_verific_code)).setText(server.accounts.captchas.get("2:13800000001").code);
        find.findViewById(R.id.btn_verific_next).performClick();
        // peek leaves the intent in place for nextStarted to take on the next line.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        RestPasswordActivity reset = start(RestPasswordActivity.class, nextStarted());
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("newsecret");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("newsecret");
        reset.findViewById(R.id.btn_reset_finish).performClick();
        idleUntil(reset::isFinishing);
        // Finishing the reset also closes the find screen and starts phone log-in.
        assertTrue(find.isFinishing());
        assertDestroyedWithoutReceiver(find);
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn("13800000001", "newsecret");
        idleUntil(() -> PreManager.instance(app).getUserId() == amy.userId);
    }

    @Test
    public void wrongCaptchaKeepsTheResetClosed() {
        server.accounts.addUser("13800000001", "secret", "Amy");
        FindPasswordAcitivity find = start(FindPasswordAcitivity.class,
                new Intent(app, FindPasswordAcitivity.class).putExtra("phone", "13800000001"));
        ((EditText) find.findViewById(R.id.et_verific_code)).setText("123456");
        find.findViewById(R.id.btn_verific_next).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    /**
     * Opens a fresh log-in screen, fills it and taps log-in, leaving the wait to the caller.
     */
    private LoginPhoneActivity logIn(String phone, String password) {
        LoginPhoneActivity login = start(LoginPhoneActivity.class, new Intent(app, LoginPhoneActivity.class));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The intent the WeChat app starts the app's WXEntryActivity with after a sign-in. */
    private Intent weixinAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is a successful sign-in.
        resp.errCode = 0;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response as the extras WXEntryActivity reads its code from.
        resp.toBundle(extras);
        return new Intent(app, WXEntryActivity.class).putExtras(extras);
    }
}
