/*
 * Robolectric tests drive the settings and profile screens against the in-process test server from
 * AppTestBase, asserting both what the screen shows and what the server or local database stored.
 * Most tests start with loggedIn, which also seeds a local UserInfo row. They then build screens
 * with start, click views, and wait with idleUntil until a toast, a finished activity or a server
 * map shows the effect. A screen that launches another is checked in two steps: nextStarted takes
 * the launched intent and start builds it. Choices made in picker dialogs go through pick.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilavia.meet.activity.AccountSettingActivity;
import com.prilavia.meet.activity.AvoidActivity;
import com.prilavia.meet.activity.ModifyNickNameActivity;
import com.prilavia.meet.activity.ModifyPasswordActivity;
import com.prilavia.meet.activity.MyIntegralActivity;
import com.prilavia.meet.activity.RebindPhoneActivity;
import com.prilavia.meet.activity.ShareActivity;
import com.prilavia.meet.activity.SystemSetingActivity;
import com.prilavia.meet.activity.UserInfoActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.DynamicEntity;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other generation's settings and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class BSettingsTest extends AppTestBase {

    /**
     * Runs the activity through its full setup and returns it. A null intent becomes an explicit
     * one for the class. A given intent is retargeted with setClass, so an intent captured from
     * nextStarted, or built with only extras, opens the intended class.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent.setClass(app, type)).setup().get();
    }

    /** The user as the local database keeps it after a log-in. */
    private Accounts.User loggedIn() {
        // loginAs only creates the session; screens that read the local database also need the
        // UserInfo row inserted below.
        Accounts.User user = loginAs("13800000001", "小明");
        UserInfo info = new UserInfo();
        info.userId = user.userId;
        info.username = user.nickname;
        info.gender = "1";
        // The row copies the account's id and nickname so local reads agree with the server
        // account.
        DBAdapter.instance(app).insertUserInfo(info);
        return user;
    }

    /**
     * Casting to TextView lets the same helper fill EditText fields, since EditText extends
     * TextView.
     */
    private void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void nicknameFromAccountSettings() {
        Accounts.User user = loggedIn();
        // The nickname extra is what the editor's field later shows, as asserted after the click.
        Intent intent = new Intent().putExtra("nickName", "小明").putExtra("phoneNum", "13800000001");
        AccountSettingActivity settings = start(AccountSettingActivity.class, intent);
        // The name row launches the nickname editor; nextStarted hands over its intent for start
        // to build.
        settings.findViewById(R.id.rlName).performClick();
        ModifyNickNameActivity modify = start(ModifyNickNameActivity.class, nextStarted());
        assertEquals("小明", ((EditText) modify.findViewById(R.id.et_name)).getText().toString());
        // Whitespace-only input counts as empty and is refused with a toast.
        setText(modify, R.id.et_name, "  ");
        modify.findViewById(R.id.tv_title_right2).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed, so " 小红 " is saved as "小红" on the server account and
        // returned in the result extra myName.
        setText(modify, R.id.et_name, " 小红 ");
        modify.findViewById(R.id.tv_title_right2).performClick();
        // The save is asynchronous, so the test waits until the editor finishes before checking
        // the account.
        idleUntil(modify::isFinishing);
        assertEquals("小红", user.nickname);
        assertEquals("小红", shadowOf(modify).getResultIntent().getStringExtra("myName"));
    }

    @Test
    public void rebindPhoneThenLogInWithIt() {
        Accounts.User user = loggedIn();
        // A second account holds another number; it is used at the end to check that a taken
        // number gets no code.
        server.accounts.addUser("13900000009", "x", "别人");
        RebindPhoneActivity rebind = start(RebindPhoneActivity.class, new Intent().putExtra("phoneNum", "13800000001"));
        setText(rebind, R.id.et_register_detail_phone, "13900000002");
        rebind.findViewById(R.id.btn_register_captch).performClick();
        // Captchas are keyed by the prefix shown plus the phone; the test waits until the server
        // issued one for the new number.
        idleUntil(() -> server.accounts.captchas.containsKey("1:13900000002"));
        // Prefixing the issued code with a character makes it wrong, so the screen must answer
        // with the wrong-code toast.
        setText(rebind, R.id.et_register_detail_code, "x" + server.accounts.captchas.get("1:13900000002").code);
        rebind.findViewById(R.id.btn_register_detail_finish).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        setText(rebind, R.id.et_register_detail_code, server.accounts.captchas.get("1:13900000002").code);
        rebind.findViewById(R.id.btn_register_detail_finish).performClick();
        // With the correct code the new number logs in with result code 0, while the old number
        // now gets 1, so the phone was moved rather than added.
        idleUntil(() -> codeAs("", "/b/user/login", "mobile", "13900000002", "password", "secret") == 0);
        assertEquals(1, codeAs("", "/b/user/login", "mobile", "13800000001", "password", "secret"));
        // A phone that another account holds is refused a code.
        setText(rebind, R.id.et_register_detail_phone, "13900000009");
        // Requesting a code for a number another account holds shows the already-registered toast,
        // and the server stores no captcha for it.
        rebind.findViewById(R.id.btn_register_captch).performClick();
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.accounts.captchas.containsKey("1:13900000009"));
    }

    @Test
    public void passwordFromSystemSettings() {
        loggedIn();
        SystemSetingActivity settings = start(SystemSetingActivity.class, null);
        settings.findViewById(R.id.rl_system_password).performClick();
        // The settings row may start the editor only after the main looper runs, hence the wait
        // before nextStarted.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, nextStarted());
        // A wrong old password is refused with a toast, and the new password must not log in yet
        // (result 1).
        setText(modify, R.id.et_pastPwd, "wrong");
        setText(modify, R.id.et_newPwd, "newsecret");
        modify.findViewById(R.id.ll_title_right).performClick();
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, codeAs("", "/b/user/login", "mobile", "13800000001", "password", "newsecret"));
        // With the correct old password the change completes, the editor finishes, and the new
        // password logs in (result 0).
        setText(modify, R.id.et_pastPwd, "secret");
        modify.findViewById(R.id.ll_title_right).performClick();
        idleUntil(modify::isFinishing);
        assertEquals(0, codeAs("", "/b/user/login", "mobile", "13800000001", "password", "newsecret"));
    }

    @Test
    public void noticeSwitchKeptOnServer() {
        Accounts.User user = loggedIn();
        SystemSetingActivity settings = start(SystemSetingActivity.class, null);
        // Opening shows and sends the stored state (on); a tap turns it off, kept on leaving.
        idleUntil(() -> Boolean.TRUE.equals(server.bProfile.notices.get(user.userId)));
        // The switch's state is read from the drawable resource its background was created from,
        // on before the tap and off after it.
        assertEquals(R.drawable.avoid_switch_on, shadowOf(settings.findViewById(R.id.cb_system_switch).getBackground()).getCreatedFromResId());
        settings.findViewById(R.id.rl_system_notice).performClick();
        idleUntil(() -> Boolean.FALSE.equals(server.bProfile.notices.get(user.userId)));
        assertEquals(R.drawable.avoid_switch_off, shadowOf(settings.findViewById(R.id.cb_system_switch).getBackground()).getCreatedFromResId());
        // Finishing the screen also stores the off state locally, read back through UserPrefs.
        settings.finish();
        assertFalse(unnamed.UserPrefs.getInstance(app).isNoticeOn());
    }

    @Test
    public void profileFieldSaved() {
        Accounts.User user = loggedIn();
        UserInfoActivity profile = start(UserInfoActivity.class, null);
        // The school row opens an AlertDialog whose text field has the platform id
        // android.R.id.edit.
        profile.findViewById(R.id.rl_school).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("北京大学");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler update the screen before the
        // save is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        profile.findViewById(R.id.ll_title_right).performClick();
        // The save sends the school field to the server. After the success toast, the local
        // UserInfo row holds the same value.
        idleUntil(() -> "北京大学".equals(server.bProfile.profiles.get(user.userId).get("school")));
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北京大学", DBAdapter.instance(app).getUserInfo(user.userId).school);
        // Nothing edited since: the server answers that nothing changed.
        profile.findViewById(R.id.ll_title_right).performClick();
        idleUntil(() -> "无任何修改".equals(ShadowToast.getTextOfLatestToast()));
        assertDestroyedWithoutReceiver(profile);
    }

    @Test
    public void profileWithNoRowKept() {
        // Unlike loggedIn, no local UserInfo row is inserted, so the screen depends on the
        // server's profile alone.
        loginAs("13800000001", "小明");
        // An entry in server.holds keeps the profile answer back until it is removed, so the taps
        // below happen before any data arrives.
        server.holds.put("/b/user/info", 1000L);
        UserInfoActivity profile = start(UserInfoActivity.class, null);
        // A tap before any profile came opens nothing; the server's then fills the screen and can be edited.
        profile.findViewById(R.id.rl_jjcode).performClick();
        profile.findViewById(R.id.rl_school).performClick();
        // No dialog exists yet: rows tapped before the profile came open nothing.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        server.holds.remove("/b/user/info");
        // Once the hold is removed, the server's profile fills the name field, and the school row
        // then opens its dialog.
        idleUntil(() -> "小明".equals(((TextView) profile.findViewById(R.id.tv_name)).getText().toString()));
        profile.findViewById(R.id.rl_school).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void citySaved() {
        Accounts.User user = loggedIn();
        // Home, opened after the log-in, fills the city table on its first start.
        Robolectric.buildActivity(com.prilavia.meet.HomeActivity.class).setup();
        UserInfoActivity profile = start(UserInfoActivity.class, null);
        profile.findViewById(R.id.rl_city).performClick();
        // pick(0) leaves the first picker at its first entry. The city shown and the city_code the
        // server stores are what that entry maps to in the table Home filled.
        pick(0);
        assertEquals("北京 北京", ((TextView) profile.findViewById(R.id.tv_city)).getText().toString());
        profile.findViewById(R.id.ll_title_right).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("110100", server.bProfile.profiles.get(user.userId).get("city_code"));
    }

    @Test
    public void pointsOfTheUser() {
        Accounts.User user = loggedIn();
        // award adds points dated now; the next line appends an older entry as a [time in ms,
        // points] pair dated three days back.
        server.bProfile.award(user.userId, 5);
        server.bProfile.points.get(user.userId).add(new long[] {System.currentTimeMillis() - 3L * 24 * 3600 * 1000, 20});
        MyIntegralActivity points = start(MyIntegralActivity.class, null);
        // The total counts both entries, 5 + 20 = 25, while today's figure counts only the 5 from
        // the award.
        idleUntil(() -> "25".equals(((TextView) points.findViewById(R.id.tv_total_integral)).getText().toString()));
        assertEquals("5", ((TextView) points.findViewById(R.id.tv_today_intergral)).getText().toString());
        assertEquals("小明", ((TextView) points.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Sets the NumberPicker children of the latest dialog's content row, in order, to the given
     * values, so pick(2, 5) sets the first to 2 and the second to 5. Then it confirms and idles
     * the looper so the screen handles the choice. There must be no more values than pickers.
     */
    private void pick(int... rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout row = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) row.getChildAt(i)).setValue(rows[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void avoidSettingsSavedAndReadBack() {
        Accounts.User user = loggedIn();
        AvoidActivity avoid = start(AvoidActivity.class, null);
        // Lets the screen's initial load settle before the rows are tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        avoid.findViewById(R.id.ll_age).performClick();
        // A first value above the second is refused with the min/max hint toast, and the range is
        // not kept.
        pick(5, 2);
        assertEquals(getString(R.string.max_min_age_hint), ShadowToast.getTextOfLatestToast());
        avoid.findViewById(R.id.ll_age).performClick();
        // Indices 2 and 5 form a valid range; reopened later it reads back as starting with 20-28.
        pick(2, 5);
        avoid.findViewById(R.id.ll_distance).performClick();
        pick(3);
        // Leaving the screen sends the settings; the server keeps them as an array compared in its
        // toString form.
        avoid.finish();
        idleUntil(() -> server.bProfile.avoid.containsKey(user.userId));
        assertEquals("[1, 20, 28, 0, 5]", java.util.Arrays.toString(server.bProfile.avoid.get(user.userId)));
        AvoidActivity again = start(AvoidActivity.class, null);
        // Reopening reads the saved settings back, and distance index 3 shows as 5km.
        idleUntil(() -> "5km".equals(((TextView) again.findViewById(R.id.tv_distance)).getText().toString()));
        assertTrue(((TextView) again.findViewById(R.id.tv_age)).getText().toString().startsWith("20-28"));
    }

    /**
     * Shorthand for resource strings in assertions.
     */
    private String getString(int id) {
        return app.getString(id);
    }

    @Test
    public void shareReportsTheServiceAnswer() {
        loggedIn();
        DynamicEntity feed = new DynamicEntity();
        feed.feed_text = "今天天气很好";
        feed.share_url = "http://share.example/1";
        ShareActivity share = start(ShareActivity.class, new Intent().putExtra("ptype", 2).putExtra("dynamicEntity", feed));
        // The content field is prefilled so it ends with the feed text directly followed by its
        // share URL.
        assertTrue(((TextView) share.findViewById(R.id.et_content)).getText().toString().endsWith("今天天气很好http://share.example/1"));
        // Sharing fails in the test environment, so the failure toast shows and the screen stays
        // open.
        share.findViewById(R.id.btn_share).performClick();
        assertEquals(getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void tagsChosenAndShown() {
        Accounts.User user = loggedIn();
        // Six tags with ids 1 to 6 are put in one category of the server catalogue; the editor
        // shows one grid per category.
        java.util.List<java.util.Map<String, Object>> sports = new java.util.ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            java.util.Map<String, Object> tag = new java.util.HashMap<>();
            tag.put("id", i);
            tag.put("title", "运动" + i);
            sports.add(tag);
        }
        server.bProfile.tagCatalogue.put("运动", sports);
        com.prilavia.meet.activity.EditTagActivity edit = start(com.prilavia.meet.activity.EditTagActivity.class, null);
        // getGridViews is a static accessor on the editor; the grid exists only after the
        // catalogue has loaded.
        idleUntil(() -> !com.prilavia.meet.activity.EditTagActivity.getGridViews(edit).isEmpty());
        android.widget.GridView grid = com.prilavia.meet.activity.EditTagActivity.getGridViews(edit).get(0);
        // Tapping positions 0 to 3 selects ids 1 to 4. Four is below the minimum of five, so
        // saving shows the minimum toast.
        for (int i = 0; i < 4; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        edit.findViewById(R.id.ll_title_right).performClick();
        assertEquals("请您至少选择5个标签！", ShadowToast.getTextOfLatestToast());
        // Position 5 adds id 6, making five, so the save succeeds and the server keeps [1, 2, 3,
        // 4, 6].
        grid.getAdapter().getView(5, null, grid).performClick();
        edit.findViewById(R.id.ll_title_right).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("[1, 2, 3, 4, 6]", server.bProfile.tags.get(user.userId).toString());
        com.prilavia.meet.activity.TagActivity tags = start(com.prilavia.meet.activity.TagActivity.class,
                new Intent().putExtra("user_id", String.valueOf(user.userId)));
        // TagActivity loads the saved tags for the given user id; the fourth slot shows the fourth
        // chosen tag's title.
        idleUntil(() -> ((ViewGroup) tags.findViewById(R.id.base)).getChildCount() == 1);
        assertEquals("运动4", ((TextView) tags.findViewById(R.id.tv_tag4)).getText().toString());
    }

    @Test
    public void favouritesWithTheirLimit() {
        Accounts.User user = loggedIn();
        com.prilavia.meet.activity.UserLikeActivity like = start(com.prilavia.meet.activity.UserLikeActivity.class,
                new Intent().putExtra("type", 0));
        android.widget.GridView grid = (android.widget.GridView) like.findViewById(R.id.gv_item);
        // Finishing with nothing chosen shows the limit toast and keeps the screen open.
        like.findViewById(R.id.btn_finish).performClick();
        assertEquals(getString(R.string.like_limit_list), ShadowToast.getTextOfLatestToast());
        // Four taps against a limit of three: the fourth is refused with a toast, so three items
        // stay chosen.
        for (int i = 0; i < 4; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
        like.findViewById(R.id.btn_finish).performClick();
        idleUntil(like::isFinishing);
        String[] items = app.getResources().getStringArray(R.array.music_items);
        // The server stores the music choice comma-joined, here three items, one of them the third
        // entry of the resource array.
        assertEquals(3, server.bProfile.profiles.get(user.userId).get("music").split(",").length);
        assertTrue(server.bProfile.profiles.get(user.userId).get("music").contains(items[2]));
        assertEquals(Activity.RESULT_OK, shadowOf(like).getResultCode());
        // Zodiac signs: two rows tapped, the choice kept for the card filter and returned.
        com.prilavia.meet.activity.ConstellationActivity signs = start(com.prilavia.meet.activity.ConstellationActivity.class, null);
        // Two sign rows are tapped; finishing stores the choice in UserPrefs and returns it as the
        // CONSTELLATION result extra.
        signs.findViewById(R.id.rl_card_prior_aries).performClick();
        signs.findViewById(R.id.rl_card_prior_leo).performClick();
        signs.finish();
        assertEquals("1,5", unnamed.UserPrefs.getInstance(app).getConstellation(user.userId));
        assertEquals("1,5", shadowOf(signs).getResultIntent().getStringExtra("CONSTELLATION"));
    }

    @Test
    public void commonFeaturesOfTwoUsersThenEditTags() {
        Accounts.User user = loggedIn();
        Accounts.User other = server.accounts.addUser("13900000009", "x", "小红");
        java.util.List<java.util.Map<String, Object>> sports = new java.util.ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            sports.add(new java.util.HashMap<>(java.util.Map.of("id", i, "title", "运动" + i)));
        }
        server.bProfile.tagCatalogue.put("运动", sports);
        // The two users share tag 2, one music item and the same city code, so three features are
        // in common.
        server.bProfile.tags.put(user.userId, new java.util.LinkedHashSet<>(java.util.List.of(1, 2)));
        server.bProfile.tags.put(other.userId, new java.util.LinkedHashSet<>(java.util.List.of(2, 3)));
        server.bProfile.profiles.put(user.userId, new java.util.HashMap<>(java.util.Map.of("music", "摇滚,爵士", "city_code", "110100")));
        server.bProfile.profiles.put(other.userId, new java.util.HashMap<>(java.util.Map.of("music", "爵士,民谣", "city_code", "110100")));
        com.prilavia.meet.model.CardInformation card = new com.prilavia.meet.model.CardInformation();
        card.uid = other.userId;
        card.username = other.nickname;
        com.prilavia.meet.activity.CommonFeaturesActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), card);
        com.prilavia.meet.activity.CommonFeaturesActivity common = start(com.prilavia.meet.activity.CommonFeaturesActivity.class, nextStarted());
        // tv_number shows the count of common features once the comparison arrives.
        idleUntil(() -> "3".equals(((TextView) common.findViewById(R.id.tv_number)).getText().toString()));
        android.widget.GridView grid = (android.widget.GridView) common.findViewById(R.id.gvCommon);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append('|');
        }
        // The grid lists the common music first, then the tag title, then the city name as
        // CommonUtil resolves it.
        assertEquals("爵士|运动2|" + unnamed.CommonUtil.getCityName(110100, app) + "|", shown.toString());
        assertEquals("小红", ((TextView) common.findViewById(R.id.tv_name2)).getText().toString());
        // The user-info link opens the tag editor, which preselects the user's own tags [1, 2].
        common.findViewById(R.id.tv_userinfo).performClick();
        Intent toEdit = nextStarted();
        assertEquals(com.prilavia.meet.activity.EditTagActivity.class.getName(), toEdit.getComponent().getClassName());
        com.prilavia.meet.activity.EditTagActivity edit = start(com.prilavia.meet.activity.EditTagActivity.class, toEdit);
        idleUntil(() -> !com.prilavia.meet.activity.EditTagActivity.getGridViews(edit).isEmpty());
        assertEquals("[1, 2]", com.prilavia.meet.activity.EditTagActivity.getSelectedIds(edit).toString());
    }
}
