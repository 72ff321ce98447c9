/*
 * Drives ReportActivity against the fake server and checks the stored Me.Report records. The first
 * test picks a reason, gets a trimmed description from the describe screen through a
 * hand-delivered result, and submits. The second shows that reporting with no reason stores type
 * "4" with an empty description. It also shows that a report on an unknown user id is refused,
 * keeps the screen open and stores nothing.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prilavia.meet.activity.ReportActivity;
import com.prilavia.meet.activity.ReportDescribeActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Me;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Report a user, with a reason and a description. */
public class ReportTest extends MeTestBase {

    @Test
    public void reportAUser() {
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // ReportActivity takes the target's id as the String extra userId.
        ReportActivity report = start(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("userId", bob.userId + ""));
        // The insult reason is stored as type "2", as checked below.
        report.findViewById(R.id.ll_insult).performClick();
        report.findViewById(R.id.ll_report_describe).performClick();
        Intent describeIntent = nextStarted();
        ReportDescribeActivity describe = start(ReportDescribeActivity.class, describeIntent);
        ((EditText) describe.findViewById(R.id.et_describe)).setText(" 骂人 ");
        // For " 骂人 " the counter shows 2, not 4, so the surrounding spaces are not counted; the
        // limit shown is 140.
        assertEquals("2/140", text(describe, R.id.tv_sizi));
        describe.findViewById(R.id.rl_right).performClick();
        shadowOf(report).receiveResult(describeIntent, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        assertEquals("骂人", text(report, R.id.tv_describe));

        report.findViewById(R.id.tv_report).performClick();
        // A successful report finishes the screen and shows the toast 举报成功.
        idleUntil(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Me.Report stored = server.me.reports.get(0);
        assertEquals(me.userId, stored.userId);
        assertEquals(bob.userId, stored.targetId);
        assertEquals("2", stored.type);
        assertEquals("骂人", stored.description);
    }

    @Test
    public void noReasonMeansOtherAndAFailedReportStaysOpen() {
        login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        ReportActivity report = start(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("userId", bob.userId + ""));
        report.findViewById(R.id.tv_report).performClick();
        idleUntil(report::isFinishing);
        assertEquals("4", server.me.reports.get(0).type);
        assertEquals("", server.me.reports.get(0).description);

        // Id 99 matches no account here, since only the two users above were added.
        ReportActivity unknown = start(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("userId", "99"));
        unknown.findViewById(R.id.tv_report).performClick();
        // The failure arrives asynchronously as a toast, so the test waits for the toast rather
        // than for the screen to finish.
        idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        // Still one report: the failed one added nothing to server.me.reports.
        assertEquals(1, server.me.reports.size());
    }
}
