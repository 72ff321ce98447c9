/*
 * Exercises meets and invitations end to end against the in-process test server, changing which
 * user the app acts as between steps. Screens are built with Robolectric from the intents the app
 * starts; nextStarted, started and resultTo play the system's part by launching the next screen
 * and carrying results back. The dialog helpers tap the latest dialog or action sheet and then
 * idle the main looper, while idleUntil waits for server replies to land. Assertions read both the
 * views and the server's own maps, so each step is checked on the app's side and the server's.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilavia.meet.activity.AddressBookActivity;
import com.prilavia.meet.activity.AddressBookDetailActivity;
import com.prilavia.meet.activity.AddressBookGroupsActivity;
import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.activity.InviteFriendActivity;
import com.prilavia.meet.activity.IssueEatActivity;
import com.prilavia.meet.activity.IssuePlayActivity;
import com.prilavia.meet.activity.MeetInviteActivity;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.BContacts;
import com.prilavia.meet.activity.MeetDetailsActivity;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BMeets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** Meets: publishing, following, joining, comments, quitting and disbanding; invitations from the address book and friends. */
@RunWith(RobolectricTestRunner.class)
public class MeetsTest extends AppTestBase {

    /**
     * Presses the positive button of whichever dialog was shown last, so it must follow directly
     * the action that opened an AlertDialog. Idling the main looper afterwards runs the work the
     * click posted before the test goes on.
     */
    private static void positive() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks row index of the latest action sheet. */
    private static void pick(int index) {
        // The sheet must be an AlertDialog list. index counts from 0 in the sheet's row order, so
        // pick(1) taps the second row.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        // An event carrying only the action, at point (0,0) with down time 0. It is dispatched to
        // the view as a real press or release would be.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    /**
     * Opens the details screen the way the app does, through MeetDetailsActivity.start given only
     * a meet id, and returns it once both the meet and its comments have loaded.
     */
    private MeetDetailsActivity details(long meetId) {
        MeetInfo info = new MeetInfo();
        info.meetId = meetId;
        MeetDetailsActivity.start(app, info, 0);
        // The intent start produced is captured rather than run, so the screen is built from
        // exactly what start put in it.
        Intent intent = nextStarted();
        ActivityController<MeetDetailsActivity> screen = Robolectric.buildActivity(MeetDetailsActivity.class, intent);
        // the meet, then its comments (the answer replaces the empty list)
        Object none = ReflectionHelpers.getField(screen.get(), "comments");
        MeetDetailsActivity a = screen.setup().get();
        // ll_content becoming visible means the meet has arrived. The comments field changing
        // means the second request has answered too.
        idleUntil(() -> a.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
                && ReflectionHelpers.getField(a, "comments") != none);
        return a;
    }

    /** Counts the times the comments list is told its rows changed. */
    private static int[] countLoads(MeetDetailsActivity a) {
        // A one-element array, so the anonymous observer can raise a count that the caller reads
        // through the returned reference.
        int[] loads = {0};
        ((ListView) a.findViewById(R.id.lv_comments)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        return loads;
    }

    private void click(MeetDetailsActivity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void meetsPublishedJoinedCommentedAndDisbanded() {
        // Ann is logged in and publishes through the real IssueEatActivity, so the meet she owns
        // has type 0, as asserted below.
        Accounts.User owner = loginAs("13800000001", "Ann");
        IssueEatActivity issue = Robolectric.buildActivity(IssueEatActivity.class,
                new Intent(app, IssueEatActivity.class)).setup().get();
        ((EditText) issue.findViewById(R.id.et_issue_title)).setText("Hotpot");
        ((EditText) issue.findViewById(R.id.et_issue_location)).setText("West Lake");
        issue.findViewById(R.id.tv_issue_date).performClick();
        // The date dialog is confirmed as it opened, keeping its preset date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        touch(issue.findViewById(R.id.iv_record), MotionEvent.ACTION_DOWN);
        // The record button stays pressed while the looper advances five seconds and is then
        // released, so the publish carries a voice intro, which the voicePath assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        touch(issue.findViewById(R.id.iv_record), MotionEvent.ACTION_UP);
        issue.findViewById(R.id.tv_issue).performClick();
        idleUntil(issue::isFinishing);
        Intent started = nextStarted();
        assertEquals(MeetDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The server holds only this meet, so the first value is it.
        BMeets.Meet meet = server.bMeets.meets.values().iterator().next();
        assertEquals("Hotpot", meet.title);
        assertEquals(0, meet.meetType);
        assertNotNull(meet.voicePath);
        // Publishing also creates a chat group keyed by the meet id; disbanding removes it at the
        // end.
        assertTrue(server.taldelor.groups.containsKey(meet.meetId));

        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        switchTo(bob);
        MeetDetailsActivity a = details(meet.meetId);
        // Bob is not a member yet, so the join button shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_join).getVisibility());
        click(a, R.id.tv_attention);
        idleUntil(() -> meet.followers.contains(bob.userId));
        ListView comments = a.findViewById(R.id.lv_comments);
        // Counting starts before the join, so only the reloads the join causes are seen.
        int[] reloads = countLoads(a);
        click(a, R.id.tv_join);
        // joining reloads the meet, then its comments
        idleUntil(() -> a.findViewById(R.id.tv_join).getVisibility() == View.GONE && reloads[0] > 0);
        assertTrue(server.taldelor.groups.get(meet.meetId).members.contains(bob.userId));
        ((EditText) a.findViewById(R.id.et_comment)).setText("Count me in");
        click(a, R.id.tv_send);
        // The adapter count includes the header row, so 2 means Bob's comment is listed.
        idleUntil(() -> comments.getAdapter().getCount() == 2);
        // a reply to the comment (row 1: the header is row 0)
        comments.performItemClick(null, 1, 0);
        ((EditText) a.findViewById(R.id.et_comment)).setText("Me too");
        click(a, R.id.tv_send);
        idleUntil(() -> meet.comments.size() == 2);
        // The reply is stored as the second comment, with reply_uid set to the author replied to,
        // here Bob himself.
        assertEquals(bob.userId, meet.comments.get(1).get("reply_uid"));
        // a member's sheet: quit
        click(a, R.id.iv_title_right2);
        // Row 1 of a member's sheet is quit, and positive confirms it in the dialog that follows.
        pick(1);
        positive();
        idleUntil(() -> !meet.members.contains(bob.userId));
        // Quitting the meet also drops Bob from the chat group made at publish.
        assertFalse(server.taldelor.groups.get(meet.meetId).members.contains(bob.userId));

        switchTo(owner);
        MeetDetailsActivity mine = details(meet.meetId);
        // The owner gets no join button.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_join).getVisibility());
        // the voice intro plays: the icon animates until the clip ends
        click(mine, R.id.iv_play);
        // The lookup is null-checked inside the wait; playback is judged by the icon's drawable
        // becoming an AnimationDrawable.
        idleUntil(() -> mine.findViewById(R.id.iv_play) != null && ((android.widget.ImageView) mine.findViewById(R.id.iv_play)).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        click(mine, R.id.tv_report);
        // The owner's single report raises the server's reportNum from 0 to 1.
        idleUntil(() -> meet.reportNum == 1);
        // the owner's sheet: disband with the chat group
        click(mine, R.id.iv_title_right2);
        // On the owner's sheet, disband is row 2; edit is row 0, as the next test uses.
        pick(2);
        positive();
        idleUntil(mine::isFinishing);
        assertEquals(1, meet.isDismiss);
        assertFalse(server.taldelor.groups.containsKey(meet.meetId));
        // The finished screen's result carries isDelete true for whichever screen opened the
        // details.
        assertTrue(shadowOf(mine).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    public void aPlayMeetEditedWithTheCountClearedIsUpdatedNotPublishedAgain() {
        Accounts.User owner = loginAs("13800000001", "Ann");
        // A two-second silent clip is stored on the server as the voice file, so the meet starts
        // out with a voice intro to keep.
        String voice = server.store(com.taldelor.api.media.MediaEngine.silence(2000), "amr");
        // Published straight over HTTP as a play meet (meetType 1) with meetNum 5. Code 0 is the
        // server accepting it.
        assertEquals(0, codeAs(server.accounts.openSession(owner), "/b/meet/publish", "meetType", "1", "title", "Hike", "address", "Hill", "meetNum", "5", "meetTime", "0", "voicePath", voice));
        BMeets.Meet meet = server.bMeets.meets.values().iterator().next();
        MeetDetailsActivity a = details(meet.meetId);
        // the owner's sheet: edit
        click(a, R.id.iv_title_right2);
        // Row 0 of the owner's sheet is edit, which starts IssuePlayActivity for this meet.
        pick(0);
        IssuePlayActivity edit = Robolectric.buildActivity(IssuePlayActivity.class, nextStarted()).setup().get();
        // the kept voice intro plays to its end
        idleUntil(() -> edit.voicePath != null);
        touch(edit.findViewById(R.id.iv_record), MotionEvent.ACTION_DOWN);
        // The play icon is checked right after the press and then awaited until it hides. The clip
        // lasts two seconds, so the wait is short.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_play).getVisibility());
        idleUntil(() -> edit.findViewById(R.id.iv_play).getVisibility() == View.GONE);
        ((EditText) edit.findViewById(R.id.et_issue_title)).setText("Hike up");
        ((EditText) edit.findViewById(R.id.et_issue_number)).setText("");
        edit.findViewById(R.id.tv_issue).performClick();
        idleUntil(edit::isFinishing);
        // Still one meet on the server, and the same object now carries the new title, so the edit
        // changed it rather than publishing a second meet.
        assertEquals(1, server.bMeets.meets.size());
        assertEquals("Hike up", meet.title);
    }

    @Test
    public void aVisitorMayOnlyShareAndNotDisband() {
        Accounts.User owner = loginAs("13800000001", "Ann");
        String ownerSession = server.accounts.openSession(owner);
        // No meetNum this time, unlike the play meet above.
        assertEquals(0, codeAs(ownerSession, "/b/meet/publish", "meetType", "1", "title", "Hike", "address", "Hill", "meetTime", "0"));
        BMeets.Meet meet = server.bMeets.meets.values().iterator().next();
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        switchTo(bob);
        MeetDetailsActivity a = details(meet.meetId);
        click(a, R.id.iv_title_right2);
        // A visitor's sheet has a single row, so edit, quit and disband are not offered.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        // The first pick chooses share on the sheet. The second taps a row of the share choices it
        // opens.
        pick(0);
        pick(0);
        // The expected outcome is the share-failed toast from the app's own string resource.
        idleUntil(() -> a.getString(R.string.share_failed_msg).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Bob calling dismiss directly is refused with code 1, and the meet stays live with
        // isDismiss 0.
        assertEquals(1, codeAs(server.accounts.openSession(bob), "/b/meet/dismiss", "meetId", String.valueOf(meet.meetId)));
        assertEquals(0, meet.isDismiss);
    }

    /** The phone's address book: what the contacts provider answers (name, number). */
    private static void phoneBook(final String... nameAndNumber) {
        // Registered under the contacts authority, so the app's contacts queries reach this
        // provider. Every query gets the same rows, whatever its uri, projection or selection.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Arguments come in name-then-number pairs, so their count must be even.
                for (int i = 0; i < nameAndNumber.length; i += 2) {
                    rows.addRow(new Object[] {nameAndNumber[i], nameAndNumber[i + 1]});
                }
                return rows;
            }

            // The app only reads contacts here, so these methods return null or 0 and change
            // nothing.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The screen the activity started next, as the host starts it. */
    private <T extends Activity> T started(Class<T> type) {
        // The class is checked before building, so a wrong screen fails with a clear message here
        // rather than in a cast.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The result the screen set goes back to the one that started it. */
    private static void resultTo(Activity from, Activity screen) {
        // The screen's own intent is used as the request to match; receiveResult looks up the
        // request code the caller started it with. Idling then runs the caller's result handling.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void like(long who, long whom) {
        // A user's set is made on their first like; a LinkedHashSet keeps likes in the order added
        // and ignores repeats.
        server.bEncounter.likes.computeIfAbsent(who, k -> new LinkedHashSet<>()).add(whom);
    }

    private long publish(Accounts.User owner) {
        codeAs(server.accounts.openSession(owner), "/b/meet/publish", "meetType", "0", "title", "Hotpot", "address", "West Lake", "meetTime", "0");
        // The first key is this meet only while it is the sole meet on the server, which holds in
        // each test that calls this.
        return server.bMeets.meets.keySet().iterator().next();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void contactsSyncedGroupedAndInvitedToAMeet() {
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // Bob's number has spaces here, while the book the server keeps lists it without them.
        phoneBook("Bob", "138 0000 0002", "Carol", "13900000003");
        Accounts.User ann = loginAs("13800000001", "Ann");
        like(ann.userId, bob.userId);
        // Likes in both directions, so Bob later shows in Ann's likes picker.
        like(bob.userId, ann.userId);
        long meetId = publish(ann);
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(app, InviteFriendActivity.class).putExtra("meetId", String.valueOf(meetId))).setup().get();
        // The wait for the meet to load makes the address-book click below act on a loaded screen.
        idleUntil(() -> ReflectionHelpers.getField(invite, "meetInfo") != null);
        // the address book is not added yet
        invite.findViewById(R.id.ll_address).performClick();
        // With the address book not yet set up, the click only shows a toast, and no screen
        // starts.
        idleUntil(() -> "您还没有开启通讯录哦".equals(toast()));
        assertEquals(null, nextStarted());

        // the address book: the phone's contacts go to the server
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, new Intent(app, AddressBookActivity.class)).setup().get();
        ListView all = book.findViewById(R.id.listView);
        // Two rows, one per contact, and the server marks Ann's book authorized once the upload
        // lands.
        idleUntil(() -> all.getAdapter().getCount() == 2 && server.bContacts.authorized.contains(ann.userId));
        BContacts.Book kept = server.bContacts.books.get(ann.userId);
        // The kept contacts follow the upload order, and Bob's number has lost its spaces.
        assertEquals(Arrays.asList("13800000002", "13900000003"), Arrays.asList(kept.contacts.values().stream().map(e -> e.mobile).toArray()));
        // a group is made
        book.findViewById(R.id.tv_group).performClick();
        ((View) ReflectionHelpers.getField(book, "addGroupButton")).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("Friends");
        // Confirms the name dialog, after which the group is created on the server.
        positive();
        idleUntil(() -> kept.groups.containsValue("Friends"));
        // the group tab lists it from the answer, and the loading closes
        ExpandableListView byGroup = book.findViewById(R.id.expendlist);
        // Two groups once Friends is listed next to the one shown before.
        idleUntil(() -> byGroup.getExpandableListAdapter().getGroupCount() == 2);
        // The latest dialog at this point is the loading one, which must have closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second key of the server's group map when it has exactly two. Otherwise -1 is used,
        // so the later wait cannot match by accident.
        int friendsGroup = kept.groups.size() == 2 ? new ArrayList<>(kept.groups.keySet()).get(1) : -1;
        // Bob is moved into it from his details
        all.getAdapter().getView(0, null, all).performClick();
        AddressBookDetailActivity detail = started(AddressBookDetailActivity.class);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Bob has an account, so his button text differs from the one Carol, who has none, gets in
        // the next test.
        assertEquals("邀请上线", ((TextView) detail.findViewById(R.id.btn)).getText().toString());
        detail.findViewById(R.id.rl_group_item).performClick();
        AddressBookGroupsActivity groups = started(AddressBookGroupsActivity.class);
        ListView groupList = groups.findViewById(R.id.lv_group);
        idleUntil(() -> groupList.getAdapter().getCount() == 2);
        // Row 1 of the group list is Friends, and the button confirms the choice.
        groupList.getAdapter().getView(1, null, groupList).performClick();
        groups.findViewById(R.id.btn).performClick();
        // The group picker's result goes to the details screen, which sends the move to the
        // server.
        resultTo(detail, groups);
        idleUntil(() -> kept.contacts.get(BContacts.id("13800000002")).groupId == friendsGroup);
        assertEquals("Friends", ((TextView) detail.findViewById(R.id.tv_group)).getText().toString());
        // Leaving the details returns a result to the book, whose group tab then holds one child
        // under Friends, group 1.
        detail.findViewById(R.id.ll_title_left).performClick();
        resultTo(book, detail);
        assertEquals(1, byGroup.getExpandableListAdapter().getChildrenCount(1));

        // the invitation: a contact from the address book, a friend who likes Ann back
        invite.findViewById(R.id.ll_address).performClick();
        // The address book is set up now, so the click starts screens; the test waits for the
        // first.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        MeetInviteActivity meetInvite = started(MeetInviteActivity.class);
        // Two screens start in turn: the invite page, which at once opens the address-book picker.
        AddressBookActivity picker = started(AddressBookActivity.class);
        ExpandableListView pick = picker.findViewById(R.id.expendlist);
        idleUntil(() -> pick.getExpandableListAdapter().getGroupCount() == 1);
        // The first contact of the picker's only group is chosen, then the title button returns
        // the pick.
        pick.getExpandableListAdapter().getChildView(0, 0, true, null, pick).performClick();
        picker.findViewById(R.id.ll_title_right).performClick();
        resultTo(meetInvite, picker);
        // Two children in the address flow after the pick.
        assertEquals(2, ((ViewGroup) meetInvite.findViewById(R.id.fl_address)).getChildCount());
        ViewGroup likesFlow = meetInvite.findViewById(R.id.fl_likes);
        likesFlow.getChildAt(0).performClick();
        FriendsActivity friends = started(FriendsActivity.class);
        idleUntil(() -> friends.myLikeList.size() == 1);
        // The fragment is fetched through the activity's own getFragment with the int key 6001.
        Fragment myLikes = ReflectionHelpers.callInstanceMethod(friends, "getFragment", ReflectionHelpers.ClassParameter.from(int.class, 6001));
        ListView rows = ((PullToRefreshListView) myLikes.getView().findViewById(R.id.friend_content)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the row count
        // is read from the wrapped adapter.
        idleUntil(() -> rows.getAdapter() != null && ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).performClick();
        friends.findViewById(R.id.ll_title_right).performClick();
        resultTo(meetInvite, friends);
        // The likes flow also grows to two children after Bob is picked.
        assertEquals(2, likesFlow.getChildCount());
        meetInvite.findViewById(R.id.ll_phone).performClick();
        // Both ways, phone and SMS, are chosen before sending.
        meetInvite.findViewById(R.id.ll_sms).performClick();
        meetInvite.findViewById(R.id.tv_invite_send).performClick();
        idleUntil(meetInvite::isFinishing);
        assertEquals("邀请成功", toast());
        // The server records one invitation: Ann as sender, Bob by user id and by mobile, and
        // inviteType 2 with both ways chosen.
        java.util.Map<String, Object> sent = server.bMeets.meets.get(meetId).invites.get(0);
        assertEquals(ann.userId, sent.get("from"));
        assertEquals(Arrays.asList(bob.userId), sent.get("userIds"));
        assertEquals(Arrays.asList("13800000002"), sent.get("mobiles"));
        assertEquals(2, sent.get("inviteType"));
    }

    @Test
    public void aContactIsInvitedToTheAppOrLikedAsTheServerKnowsThem() {
        Accounts.User dave = server.accounts.addUser("13800000004", "secret", "Dave");
        // Dave logs in to the chat service over HTTP, which the server then counts as online.
        callAs(server.accounts.openSession(dave), "/taldelor/login", "username", String.valueOf(dave.userId));
        phoneBook("Dave", "13800000004", "Carol", "13900000003");
        Accounts.User ann = loginAs("13800000001", "Ann");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, new Intent(app, AddressBookActivity.class)).setup().get();
        ListView all = book.findViewById(R.id.listView);
        idleUntil(() -> all.getAdapter().getCount() == 2);
        // Carol has no account: an SMS asks her to open one
        all.getAdapter().getView(0, null, all).performClick();
        AddressBookDetailActivity carol = started(AddressBookDetailActivity.class);
        assertEquals("邀请开通", ((TextView) carol.findViewById(R.id.btn)).getText().toString());
        carol.findViewById(R.id.btn).performClick();
        idleUntil(() -> "邀请短信已发送".equals(toast()));
        assertEquals("13900000003", server.bContacts.smsInvites.get(0).get("mobile"));
        // The SMS invite is recorded with type 1.
        assertEquals(1, server.bContacts.smsInvites.get(0).get("type"));
        // Dave is online and not liked yet: a like
        all.getAdapter().getView(1, null, all).performClick();
        AddressBookDetailActivity daveDetail = started(AddressBookDetailActivity.class);
        assertEquals("添加喜欢", ((TextView) daveDetail.findViewById(R.id.btn)).getText().toString());
        daveDetail.findViewById(R.id.btn).performClick();
        // The like button hides once the like has been stored.
        idleUntil(() -> daveDetail.findViewById(R.id.btn).getVisibility() == View.GONE);
        assertTrue(server.bEncounter.likes.get(ann.userId).contains(dave.userId));
    }

    @Test
    public void anInvitationNeedsAWayAndSomeoneAndALiveMeet() {
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Accounts.User ann = loginAs("13800000001", "Ann");
        long meetId = publish(ann);
        MeetInviteActivity invite = Robolectric.buildActivity(MeetInviteActivity.class, new Intent(app, MeetInviteActivity.class)
                .putExtra("meetId", String.valueOf(meetId)).putExtra("activityFlag", 1)).setup().get();
        Intent picker = nextStarted();
        assertEquals(FriendsActivity.class.getName(), picker.getComponent().getClassName());
        // Sending is checked against each missing piece in turn: no way chosen, then nobody
        // chosen, then the agreement unticked.
        invite.findViewById(R.id.tv_invite_send).performClick();
        assertEquals("请选择邀请方式", toast());
        invite.findViewById(R.id.ll_phone).performClick();
        invite.findViewById(R.id.tv_invite_send).performClick();
        assertEquals("请选择邀请人", toast());
        UserInfo friend = new UserInfo();
        friend.id = bob.userId;
        // The friends picker's result is a list under data, holding one UserInfo whose id is
        // Bob's.
        shadowOf(invite).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(friend))));
        // The agreement box starts ticked, so this tap unticks it for the check below, and the
        // next tap ticks it again.
        invite.findViewById(R.id.iv_check).performClick();
        invite.findViewById(R.id.tv_invite_send).performClick();
        assertEquals("协议未勾选，不能发出邀请", toast());
        invite.findViewById(R.id.iv_check).performClick();
        // the meet is gone by the time the invitation is sent
        server.bMeets.meets.get(meetId).isDismiss = 1;
        invite.findViewById(R.id.tv_invite_send).performClick();
        idleUntil(() -> "活动不存在".equals(toast()));
        // The failed send keeps the page open and records no invitation.
        assertFalse(invite.isFinishing());
        assertTrue(server.bMeets.meets.get(meetId).invites.isEmpty());
        // a picker left without a choice closes the page
        ((ViewGroup) invite.findViewById(R.id.fl_likes)).getChildAt(1).performClick();
        shadowOf(invite).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertTrue(invite.isFinishing());
    }
}
