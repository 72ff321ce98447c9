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

import com.prilavia.meet.activity.IssueEatActivity;
import com.prilavia.meet.activity.MeetDetailsActivity;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BMeets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Meets (B18): publishing, following, joining, comments, quitting and disbanding. */
@RunWith(RobolectricTestRunner.class)
public class MeetsTest extends AppTestBase {

    private static void positive() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks row index of the latest action sheet. */
    private static void pick(int index) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    private MeetDetailsActivity details(long meetId) {
        MeetInfo info = new MeetInfo();
        info.meetId = meetId;
        MeetDetailsActivity.start(app, info, 0);
        Intent intent = nextStarted();
        MeetDetailsActivity a = Robolectric.buildActivity(MeetDetailsActivity.class, intent).setup().get();
        // the meet, then its comments
        idleUntil(() -> a.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
                && ReflectionHelpers.getField(a, "comments") != null);
        return a;
    }

    /** Counts the times the comments list is told its rows changed. */
    private static int[] countLoads(MeetDetailsActivity a) {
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
        Accounts.User owner = loginAs("13800000001", "Ann");
        IssueEatActivity issue = Robolectric.buildActivity(IssueEatActivity.class,
                new Intent(app, IssueEatActivity.class)).setup().get();
        ((EditText) issue.findViewById(R.id.et_issue_title)).setText("Hotpot");
        ((EditText) issue.findViewById(R.id.et_issue_location)).setText("West Lake");
        issue.findViewById(R.id.tv_issue_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        touch(issue.findViewById(R.id.iv_record), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        touch(issue.findViewById(R.id.iv_record), MotionEvent.ACTION_UP);
        issue.findViewById(R.id.tv_issue).performClick();
        idleUntil(issue::isFinishing);
        Intent started = nextStarted();
        assertEquals(MeetDetailsActivity.class.getName(), started.getComponent().getClassName());
        BMeets.Meet meet = server.bMeets.meets.values().iterator().next();
        assertEquals("Hotpot", meet.title);
        assertEquals(0, meet.meetType);
        assertNotNull(meet.voicePath);
        assertTrue(server.taldelor.groups.containsKey(meet.meetId));

        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        switchTo(bob);
        MeetDetailsActivity a = details(meet.meetId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_join).getVisibility());
        click(a, R.id.tv_attention);
        idleUntil(() -> meet.followers.contains(bob.userId));
        ListView comments = a.findViewById(R.id.lv_comments);
        int[] reloads = countLoads(a);
        click(a, R.id.tv_join);
        // joining reloads the meet, then its comments
        idleUntil(() -> a.findViewById(R.id.tv_join).getVisibility() == View.GONE && reloads[0] > 0);
        assertTrue(server.taldelor.groups.get(meet.meetId).members.contains(bob.userId));
        ((EditText) a.findViewById(R.id.et_comment)).setText("Count me in");
        click(a, R.id.tv_send);
        idleUntil(() -> comments.getAdapter().getCount() == 2);
        // a reply to the comment (row 1: the header is row 0)
        comments.performItemClick(null, 1, 0);
        ((EditText) a.findViewById(R.id.et_comment)).setText("Me too");
        click(a, R.id.tv_send);
        idleUntil(() -> meet.comments.size() == 2);
        assertEquals(bob.userId, meet.comments.get(1).get("reply_uid"));
        // a member's sheet: quit
        click(a, R.id.iv_title_right2);
        pick(1);
        positive();
        idleUntil(() -> !meet.members.contains(bob.userId));
        assertFalse(server.taldelor.groups.get(meet.meetId).members.contains(bob.userId));

        switchTo(owner);
        MeetDetailsActivity mine = details(meet.meetId);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_join).getVisibility());
        // the voice intro plays: the icon animates until the clip ends
        click(mine, R.id.iv_play);
        idleUntil(() -> mine.findViewById(R.id.iv_play) != null && ((android.widget.ImageView) mine.findViewById(R.id.iv_play)).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        click(mine, R.id.tv_report);
        idleUntil(() -> meet.reportNum == 1);
        // the owner's sheet: disband with the chat group
        click(mine, R.id.iv_title_right2);
        pick(2);
        positive();
        idleUntil(mine::isFinishing);
        assertEquals(1, meet.isDismiss);
        assertFalse(server.taldelor.groups.containsKey(meet.meetId));
        assertTrue(shadowOf(mine).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    public void aVisitorMayOnlyShareAndNotDisband() {
        Accounts.User owner = loginAs("13800000001", "Ann");
        String ownerSession = server.accounts.openSession(owner);
        assertEquals(0, codeAs(ownerSession, "/b/meet/publish", "meetType", "1", "title", "Hike", "address", "Hill", "meetTime", "0"));
        BMeets.Meet meet = server.bMeets.meets.values().iterator().next();
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        switchTo(bob);
        MeetDetailsActivity a = details(meet.meetId);
        click(a, R.id.iv_title_right2);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        pick(0);
        pick(0);
        idleUntil(() -> a.getString(R.string.share_failed_msg).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, codeAs(server.accounts.openSession(bob), "/b/meet/dismiss", "meetId", String.valueOf(meet.meetId)));
        assertEquals(0, meet.isDismiss);
    }
}
