/*
 * Checks that one HomeActivity, kept alive through its ActivityController, follows log-in and
 * log-out without being rebuilt. Users are added straight to the test server's accounts. logIn
 * fills in the real login screen, waits for it to finish and returns the intent it started. Each
 * test then delivers that intent to the same home with newIntent. After each change the test reads
 * the name label in the side menu, and it expects the community list under the first tab to reload
 * for the user now logged in. The second test checks the flags that bring the running home forward
 * instead of stacking another one.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavia.meet.activity.Community1Activity;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.SettingActivity;
import com.prilavia.meet.fragments.CommunityFragmentNew;
import com.prilavia.meet.server.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home across log-ins: one home, its lists and its menu head follow the user logged in. */
public class HomeTest extends MeTestBase {

    /** Logs in on the login screen; answers the intent that brings home back. */
    private Intent logIn(String mobile, String password) {
        // Built from an empty intent, as if the login screen were opened directly.
        Login1Activity login = start(Login1Activity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        // Waiting for the screen to finish, rather than asserting at once, lets the log-in round
        // trip complete before the started intent is read.
        idleUntil(login::isFinishing);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * The lookup is scoped to fl_menu, so the label read is the one in the side menu, not some
     * other tv_name in home.
     */
    private static String menuName(HomeActivity home) {
        return text(home.findViewById(R.id.fl_menu).findViewById(R.id.tv_name));
    }

    @Test
    public void logOutThenLogInAsAnotherUserInOneRun() {
        server.accounts.addUser("13800000001", "secret1", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret2", "Bob");
        // One post by Bob, so the community list count reaching 1 after his log-in shows that the
        // list was reloaded.
        server.community.newTalk(bob.userId, "post", "0", 1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Nobody is logged in yet, so the menu shows its logged-out label. The same label is
        // expected again after log-out.
        assertEquals("登录/注册", menuName(home));

        // newIntent is followed by pause and resume, so home's resume-time refresh runs as it
        // would when the system brings it forward. The name is then awaited rather than asserted.
        controller.newIntent(logIn("13800000001", "secret1")).pause().resume();
        idleUntil(() -> menuName(home).equals("Amy"));

        home.findViewById(R.id.fl_menu).findViewById(R.id.ll_bottom).performClick();
        SettingActivity settings = start(SettingActivity.class, nextStarted());
        settings.findViewById(R.id.ll_quit_login).performClick();
        tapInDialog(R.id.tv_confirm);
        idleUntil(settings::isFinishing);
        // Returning from settings brings no new intent, only a pause and resume. The logged-out
        // label must already show with no waiting.
        controller.pause().resume();
        assertEquals("登录/注册", menuName(home));

        // The second log-in reloads the lists of the community screen home built anew at log-out.
        controller.newIntent(logIn("13800000002", "secret2")).pause().resume();
        idleUntil(() -> menuName(home).equals("Bob"));
        View tab = ((ViewGroup) home.findViewById(R.id.fl_content)).getChildAt(0);
        // The community screen is an Activity hosted inside the tab, so its instance is reached
        // through the context of its pager view.
        ListView list = CommunityTest.list((Community1Activity) tab.findViewById(R.id.pager).getContext(), CommunityFragmentNew.class);
        idleUntil(() -> list.getCount() == 1);
    }

    @Test
    public void reachingHomeAgainBringsBackTheOneHome() {
        server.accounts.addUser("13800000001", "secret1", "Amy");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent again = logIn("13800000001", "secret1");
        // Both flags are needed: with CLEAR_TOP alone, a standard activity is finished and
        // recreated, while SINGLE_TOP lets the running home take the intent.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the two flags ignores any other flags the login screen set and requires
        // both of these.
        assertEquals(flags, again.getFlags() & flags);
        controller.newIntent(again);
        // The controller's activity now holds the new intent itself, so the running home received
        // it.
        assertSame(again, controller.get().getIntent());
        // A single child in the content frame shows that receiving the intent did not add a second
        // tab screen.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_content)).getChildCount());
    }
}
