/*
 * Exercises card matching, friends lists, accost pages, user search, nearby users, the encounter
 * broadcast and paid services with Robolectric, against the `server` object from AppTestBase.
 * Before each test the UserPrefs singleton is cleared by reflection and the user "我" is logged in
 * and kept in `me`. Tests seed other users and their likes, passes, positions and coins through
 * server.accounts, server.bEncounter, server.bProfile and direct endpoint calls (callAs, codeAs),
 * then drive activities built with Robolectric.buildActivity. They follow started intents with
 * nextStarted() and check both the activities' lists and the server's maps. Small helpers make
 * users and sessions, find list views, read a row's name, find the top card and drag it.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.AccostAccostActivity;
import com.prilavia.meet.activity.CardPriorActivity;
import com.prilavia.meet.activity.ConstellationActivity;
import com.prilavia.meet.activity.CardRecordActivity;
import com.prilavia.meet.activity.ChatActivity;
import com.prilavia.meet.activity.EncounterActivity;
import com.prilavia.meet.activity.EncounterMapActivity;
import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.activity.MyServiceActivity;
import com.prilavia.meet.activity.NearbyActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.activity.SearchActivity;
import com.prilavia.meet.activity.MissPersonActivity;
import com.prilavia.meet.activity.UserCardActivity;
import com.prilavia.meet.activity.UserCompleteActivity;
import com.prilavia.meet.fragment.CardFragment;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.server.Accounts;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cards, nearby, friends and likes, the accost list, user search, the encounter broadcast and paid services. */
public class EncounterTest extends AppTestBase {
    /**
     * The logged-in user, set afresh before each test.
     */
    private Accounts.User me;

    @Before
    public void logIn() throws Exception {
        // The static `instance` of UserPrefs is cleared by reflection so preferences held by the
        // previous test's object are not carried over.
        Field instance = Class.forName("unnamed.UserPrefs").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        me = loginAs("13800000001", "我");
    }

    /**
     * Adds a server user with the password "secret".
     */
    private Accounts.User other(String mobile, String name) {
        return server.accounts.addUser(mobile, "secret", name);
    }

    /**
     * Opens a server session for `user` and returns the token that callAs and codeAs send.
     */
    private String session(Accounts.User user) {
        return server.accounts.openSession(user);
    }

    /**
     * Accepts either a ListView with that id or a container that holds one under
     * android.R.id.list; any other view fails with a cast error.
     */
    private static ListView list(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
    }

    @Test
    public void friendsListsShowWhoLikedWhomAndRemoveChangesTheServer() {
        Accounts.User mutual = other("13800000002", "互相");
        Accounts.User mine = other("13800000003", "我喜欢");
        Accounts.User fan = other("13800000004", "喜欢我");
        // Code 0 means the choice was accepted.
        assertEquals(0, codeAs(session(mutual), "/b/card/choice", "target", "" + me.userId, "like", "1"));
        assertEquals(0, codeAs(session(fan), "/b/card/choice", "target", "" + me.userId, "like", "1"));
        // After these likes: my likes are two (mutual and mine), the mutual list is one (mutual),
        // and the likes of me are two (mutual and fan).
        callAs(session(me), "/b/card/choice", "target", "" + mutual.userId, "like", "1");
        callAs(session(me), "/b/card/choice", "target", "" + mine.userId, "like", "1");

        FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class).putExtra("isInvit", false)).setup().get();
        idleUntil(() -> a.myLikeList.size() == 2);
        a.findViewById(R.id.tv_action_relike).performClick();
        idleUntil(() -> a.relikeList.size() == 1);
        assertEquals(mutual.userId, a.relikeList.get(0).id);
        a.findViewById(R.id.tv_action_likeme).performClick();
        idleUntil(() -> a.likeMeList.size() == 2);

        // A row opens the profile; removing the mutual friend takes back my like on the server.
        View relike = a.getSupportFragmentManager().getFragments().get(0).getView();
        // The first fragment is the mutual-friends tab that was just opened.
        ListView rows = list(relike, R.id.friend_content);
        // The single friend sits at list position 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(OtherActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A long press opens a dialog whose item 0 removes the friend, sending my like's
        // withdrawal to the server.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> !server.bEncounter.likes.get(me.userId).contains(mutual.userId));
        assertTrue(a.relikeList.isEmpty());

        // Once nobody likes me any more, the kept fan goes when the first page comes back empty.
        callAs(session(fan), "/b/card/choice", "target", "" + me.userId, "like", "0");
        // With both likes of me withdrawn, the server's first page of likes is empty.
        callAs(session(mutual), "/b/card/choice", "target", "" + me.userId, "like", "0");
        FriendsActivity again = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class).putExtra("isInvit", false)).setup().get();
        again.findViewById(R.id.tv_action_likeme).performClick();
        // The list cached in the database under 5 is emptied too, not only the one on screen.
        idleUntil(() -> again.likeMeList.isEmpty() && DBAdapter.instance(app).getFriendList(app, 5).isEmpty());
    }

    @Test
    public void accostListOpensEachPageInTheWebView() {
        Accounts.User bold = other("13800000005", "搭讪者");
        // One accost from `bold`, so the list holds exactly one row.
        server.bEncounter.accost(bold.userId, me.userId, "你好");
        AccostAccostActivity a = Robolectric.buildActivity(AccostAccostActivity.class).setup().get();
        idleUntil(() -> list(a.getWindow().getDecorView(), R.id.lv_accost).getAdapter() != null
                && list(a.getWindow().getDecorView(), R.id.lv_accost).getAdapter().getCount() == 1);
        ListView rows = list(a.getWindow().getDecorView(), R.id.lv_accost);
        // A row opens its page in WebViewActivity under the fixed title "搭讪秘籍详情".
        rows.performItemClick(null, 0, 0);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("搭讪秘籍详情", web.getStringExtra("title"));
    }

    @Test
    public void searchFindsUsersAndOpensTheirProfile() {
        Accounts.User found = other("13800000006", "小明");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = a.findViewById(R.id.et_search);
        query.setText("没有这个人");
        // The keyboard's send action is what starts the search; no button is pressed.
        query.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // An unknown name gives a toast rather than an empty list.
        idleUntil(() -> "没有该用户,请从新搜索".equals(ShadowToast.getTextOfLatestToast()));

        query.setText("小明");
        query.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView rows = a.findViewById(R.id.content);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent profile = nextStarted();
        assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the user id as a string under "userid".
        assertEquals(String.valueOf(found.userId), profile.getStringExtra("userid"));
    }

    @Test
    public void aRowOpensThatUsersProfileAndOnesOwnIdOpensOnesOwn() {
        // My own profile must already be in the local store for the profile screens.
        storeMe();
        // The slogan is set on the server user, so it reaches the profile only through the
        // server's answer.
        other("13800000016", "小红").slogan = "爱看书";
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = a.findViewById(R.id.et_search);
        query.setText("小红");
        query.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView rows = a.findViewById(R.id.content);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        OtherActivity profile = Robolectric.buildActivity(OtherActivity.class, nextStarted()).setup().get();
        // The name appears only after the profile loads from the server.
        idleUntil(() -> "小红".contentEquals(((TextView) profile.findViewById(R.id.tv_name)).getText()));
        assertEquals("简介：爱看书", ((TextView) profile.findViewById(R.id.tv_slogan)).getText().toString());
        // Opening another user's profile leaves my stored username as it was.
        assertEquals("我", DBAdapter.instance(app).getUserInfo(me.userId).username);

        // Step 2 of completing one's own profile; its button opens my own profile page.
        UserCompleteActivity complete = Robolectric.buildActivity(UserCompleteActivity.class,
                new Intent(app, UserCompleteActivity.class).putExtra("STEP", 2)).setup().get();
        complete.findViewById(R.id.btn_complete).performClick();
        Intent own = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), own.getComponent().getClassName());
        // My own page is keyed "userId", unlike "userid" for other users.
        assertEquals(String.valueOf(me.userId), own.getStringExtra("userId"));
    }

    @Test
    public void broadcastSendsThePhotoAtThePickedPositionUntilTheFreeOnesAreUsed() throws Exception {
        // Three bytes stand in for the photo; only the file's path is passed on.
        File photo = new File(app.getCacheDir(), "b.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Two broadcasts are already used: the first send below is accepted and the next refused,
        // so one is left.
        server.bEncounter.broadcastsUsed.put(me.userId, 2);
        Intent start = new Intent(app, EncounterMapActivity.class).putExtra("picturePath", photo.getPath());
        EncounterMapActivity a = Robolectric.buildActivity(EncounterMapActivity.class, start).setup().get();
        // A long press on the map picks the position that the broadcast sends.
        a.findViewById(R.id.bmapView).performLongClick();
        a.findViewById(R.id.btn_send).performClick();
        idleUntil(a::isFinishing);
        assertEquals(1, server.bEncounter.broadcasts.size());
        // The sent latitude is compared with a tolerance of 1e-6.
        assertEquals(40.001696, (Double) server.bEncounter.broadcasts.get(0).get("latitude"), 1e-6);

        // Same intent again, without a long press; the send is refused with a toast, the screen
        // stays open and no second broadcast is stored.
        EncounterMapActivity again = Robolectric.buildActivity(EncounterMapActivity.class, start).setup().get();
        again.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> "广播次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, server.bEncounter.broadcasts.size());
    }

    @Test
    public void myServicesOpenTheirPaymentPageAndStayUnpaid() {
        com.prilavia.meet.model.UserInfo info = new com.prilavia.meet.model.UserInfo();
        info.userId = me.userId;
        info.username = "我";
        com.prilavia.meet.db.DBAdapter.instance(app).insertUserInfo(info);
        MyServiceActivity a = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        // The service info loads asynchronously; clicking before it arrives could open nothing.
        idleUntil(() -> shadowServiceLoaded(a));
        a.findViewById(R.id.tv_encounter).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.url() + "/b/service/pay"));
        // The small icon of the unpaid service stays GONE.
        assertEquals(View.GONE, a.findViewById(R.id.iv_encounter_small).getVisibility());
    }

    private static boolean shadowServiceLoaded(MyServiceActivity a) {
        // Reads the private `serviceInfo` field; a reflection failure becomes an AssertionError so
        // the test fails instead of polling forever.
        try {
            Field f = MyServiceActivity.class.getDeclaredField("serviceInfo");
            f.setAccessible(true);
            return f.get(a) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
    /** My own profile in the phone's store, as a log-in leaves it (the card screens read it). */
    private void storeMe() {
        com.prilavia.meet.model.UserInfo info = new com.prilavia.meet.model.UserInfo();
        info.userId = me.userId;
        info.username = "我";
        DBAdapter.instance(app).insertUserInfo(info);
    }

    /** The card on top of the stack, once there is one. */
    private static unnamed.CardView topCard(EncounterActivity a) {
        ViewGroup stack = a.findViewById(R.id.fl_card_pater);
        // The last child is drawn on top; with no children getChildAt(-1) gives null, which the
        // instanceof turns into a null result.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        return top instanceof unnamed.CardView ? (unnamed.CardView) top : null;
    }

    /**
     * Sends DOWN at x 300 and then MOVE and UP at 300 + dx, all at y 300 and one timestamp; each
     * event is recycled after dispatch. With dx 300 the card ends at x 600, a drag to the right.
     */
    private static void drag(View card, float dx) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? 300 : 300 + dx, 300, 0);
            card.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void cardsArePassedAndLikedOnTheStackAndAMutualLikeIsAMatch() throws Exception {
        storeMe();
        Accounts.User passed = other("13800000007", "路人");
        Accounts.User fan = other("13800000008", "心动");
        // The fan already likes me, so liking back makes a match.
        callAs(session(fan), "/b/card/choice", "target", "" + me.userId, "like", "1");
        EncounterActivity a = Robolectric.buildActivity(EncounterActivity.class).setup().get();
        // The first card is 路人; its first child's content description holds the name.
        idleUntil(() -> topCard(a) != null && "路人".contentEquals(topCard(a).getChildAt(0).getContentDescription()));

        // The first card is passed from its big page, which then shows the next card.
        CardFragment cards = (CardFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The big page is opened on the card currently on top of the stack.
        UserCardActivity big = Robolectric.buildActivity(UserCardActivity.class,
                new Intent(app, UserCardActivity.class).putExtra("CARDINFORMATION", cards.currentCard())).setup().get();
        // Another installed app's broadcasts of the card actions neither choose for the user nor close the page.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // A context of another installed package, so its broadcasts carry that package's identity.
        Context other = app.createPackageContext("com.example.other", 0);
        other.sendBroadcast(new Intent("cardUpdate").putExtra("ISYESNO", true));
        other.sendBroadcast(new Intent("userCardFinish"));
        // Delivers the broadcasts; neither a like nor a close may follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.bEncounter.likes.getOrDefault(me.userId, java.util.Set.of()).isEmpty());
        assertFalse(big.isFinishing());
        // Made again by the system, as after a turn, the page makes its photo pages again.
        Robolectric.buildActivity(UserCardActivity.class, big.getIntent()).setup().recreate().destroy();
        // Passing from the big page records the pass on the server.
        big.findViewById(R.id.btn_out).performClick();
        idleUntil(() -> server.bEncounter.passes.get(me.userId) != null && server.bEncounter.passes.get(me.userId).contains(passed.userId));
        // The big page moves on to the next card, 心动, as does the stack underneath.
        idleUntil(() -> ((TextView) big.findViewById(R.id.tv_more)).getText().toString().startsWith("心动"));
        idleUntil(() -> "心动".contentEquals(topCard(a).getChildAt(0).getContentDescription()));
        // A rightward drag of 300 likes the fan back, and the match dialog is titled "配对成功".
        drag(topCard(a), 300);
        idleUntil(() -> server.bEncounter.likes.get(me.userId) != null && server.bEncounter.likes.get(me.userId).contains(fan.userId));
        assertEquals("配对成功", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The records list the like, then the pass.
        CardRecordActivity records = Robolectric.buildActivity(CardRecordActivity.class,
                new Intent(app, CardRecordActivity.class)).setup().get();
        // The records open on likes: one row, 心动; the pass tab then shows one row, 路人.
        ListView recorded = records.findViewById(R.id.lv_card_record_list);
        assertEquals("心动", rowName(recorded));
        records.findViewById(R.id.tv_pass).performClick();
        assertEquals("路人", rowName(recorded));

        // The missed people are the passed ones; seeing them costs 2 coins on the server.
        server.bProfile.award(me.userId, 2);
        a.findViewById(R.id.iv_miss).performClick();
        // The positive button confirms spending the coins.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] miss = new Intent[1];
        // The one-element array lets the lambda keep the intent; other started intents are taken
        // and skipped until MissPersonActivity's arrives.
        idleUntil(() -> (miss[0] = nextStarted()) != null && miss[0].getComponent().getClassName().equals(MissPersonActivity.class.getName()));
        MissPersonActivity missed = Robolectric.buildActivity(MissPersonActivity.class, miss[0]).setup().get();
        // Polling the balance waits until the server has charged the coins.
        idleUntil(() -> callAs(session(me), "/b/integral").contains("\"total\":0"));
        assertEquals("路人", rowName(missed.findViewById(R.id.lv_miss_list)));
    }

    @Test
    public void theCardFilterKeepsAnAgeRangeThatDoesNotRunBackwards() {
        Intent start = new Intent(app, CardPriorActivity.class);
        CardPriorActivity prior = Robolectric.buildActivity(CardPriorActivity.class, start).setup().get();
        prior.findViewById(R.id.rl_card_prior_age).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) org.robolectric.Shadows.shadowOf(dialog).getView();
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(4);
        ((android.widget.NumberPicker) wheels.getChildAt(1)).setValue(2);
        // Wheel values 4 and 2 put the maximum below the minimum: the toast appears, and the
        // maximum is raised to the minimum, shown as "25-25岁".
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "25-25岁".contentEquals(((TextView) prior.findViewById(R.id.tv_card_prior_age)).getText()));
        assertEquals("最大年龄不能小于最小年龄", ShadowToast.getTextOfLatestToast());
        // the zodiac row opens the zodiac screen, whose answer goes back with the filter
        prior.findViewById(R.id.rl_card_prior_constellation).performClick();
        Intent signs = org.robolectric.Shadows.shadowOf(prior).getNextStartedActivityForResult().intent;
        assertEquals(ConstellationActivity.class.getName(), signs.getComponent().getClassName());
        // Result code 0 with "1,5": the zodiac choice is still taken and sent back with the
        // filter.
        org.robolectric.Shadows.shadowOf(prior).receiveResult(signs, 0, new Intent().putExtra("CONSTELLATION", "1,5"));
        // Finishing builds the result, carrying the raised maximum of 4 under "PRIORAGETWO".
        prior.finish();
        assertEquals(4, org.robolectric.Shadows.shadowOf(prior).getResultIntent().getIntExtra("PRIORAGETWO", 0));
        assertEquals("1,5", org.robolectric.Shadows.shadowOf(prior).getResultIntent().getStringExtra("CONSTELLATION"));
        // A new screen from the same intent shows "25-25岁" again, so the corrected range was
        // saved.
        CardPriorActivity again = Robolectric.buildActivity(CardPriorActivity.class, start).setup().get();
        assertEquals("25-25岁", ((TextView) again.findViewById(R.id.tv_card_prior_age)).getText().toString());
    }

    private static String rowName(ListView rows) {
        // Fails unless the list has exactly one row, then returns that row's name.
        assertEquals(1, rows.getAdapter().getCount());
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_row_name)).getText().toString();
    }

    @Test
    public void nearbyListsUsersNearestFirstAndARowOpensTheChat() {
        Accounts.User far = other("13800000010", "远处");
        Accounts.User near = other("13800000011", "近处");
        // A third user with no position must not be listed, leaving two.
        other("13800000012", "没位置");
        server.bEncounter.positions.put(far.userId, new double[] {40.1, 116.5});
        server.bEncounter.positions.put(near.userId, new double[] {40.002, 116.486});
        NearbyActivity a = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        idleUntil(() -> NearbyActivity.getCardList(a).size() == 2);
        // The nearer user is card 0.
        assertEquals(near.userId, ((CardInformation) NearbyActivity.getCardList(a).get(0)).uid);
        ListView rows = list(a.getWindow().getDecorView(), R.id.pull_list);
        // List position 1 opens the nearer user, card 0; list positions run one ahead of card
        // indexes.
        rows.performItemClick(null, 1, 1);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A loose check: the user's id appears somewhere in the chat intent's extras.
        assertTrue(chat.getExtras().toString().contains(String.valueOf(near.userId)));
    }

    @Test
    public void aChoiceIsAMatchOnlyWhenTheOtherAlreadyLikesAndAPassTakesTheLikeBack() {
        Accounts.User other = other("13800000013", "对方");
        // Status "1" when the other has not liked back yet, "2" when the like completes a match.
        assertTrue(callAs(session(me), "/b/card/choice", "target", "" + other.userId, "like", "1").contains("\"status\":\"1\""));
        assertTrue(callAs(session(other), "/b/card/choice", "target", "" + me.userId, "like", "1").contains("\"status\":\"2\""));
        callAs(session(me), "/b/card/choice", "target", "" + other.userId, "like", "0");
        assertFalse(callAs(session(me), "/b/friend/relike", "page", "1").contains("对方"));
        assertTrue(callAs(session(me), "/b/friend/likeme", "page", "1").contains("对方"));
        // the card list keeps to the ages the filter asks for
        other("13800000014", "年轻").age = "20";
        other("13800000015", "年长").age = "30";
        String cards = callAs(session(me), "/b/card/list", "age_min", "18", "age_max", "25");
        assertTrue(cards.contains("年轻"));
        assertFalse(cards.contains("年长"));
    }
}
