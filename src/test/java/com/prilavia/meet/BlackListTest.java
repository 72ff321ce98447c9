/*
 * Robolectric tests of the blacklist screen against the test server from MeTestBase. Users are
 * blocked through the /blacklist/set call with lock 1, the screen lists them, and a long press
 * followed by the dialog's confirm unblocks one on the server and in the list.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.activity.BlackListActivity;
import com.prilavia.meet.server.Accounts;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The blacklist: who one has blocked, and unblocking by a long press. */
public class BlackListTest extends MeTestBase {

    @Test
    public void blacklist() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Accounts.User carol = server.accounts.addUser("13800000003", "secret", "Carol");
        carol.gender = "0";
        // Blocking is done directly through the server call, so the screen only has to load the
        // list.
        call(me, "/blacklist/set", "userId", bob.userId + "", "lock", "1");
        call(me, "/blacklist/set", "userId", carol.userId + "", "lock", "1");

        BlackListActivity blacklist = start(BlackListActivity.class, new Intent(app, BlackListActivity.class));
        ListView list = (ListView) blacklist.findViewById(R.id.lv_black_list);
        // The list fills asynchronously, so the test waits for both blocked users.
        idleUntil(() -> list.getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", text(first.findViewById(R.id.tv_name)));
        // Each row's time begins with today's date in the yyyy-MM-dd form that LocalDate prints.
        assertTrue(text(first.findViewById(R.id.tv_time)).startsWith(LocalDate.now().toString()));
        // Long-pressing the first row opens a confirm dialog. Confirming removes that user on the
        // server, drops the row and shows the success toast.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        tapInDialog(R.id.tv_confirm);
        idleUntil(() -> list.getCount() == 1);
        assertEquals("删除黑名单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Carol", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)));
        // The server's blacklist for the user keeps only the remaining entry.
        assertEquals(1, server.me.blacklists.get(me.userId).size());
    }

    @Test
    public void unblockingWhoIsNoLongerBlockedShowsWhy() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        call(me, "/blacklist/set", "userId", bob.userId + "", "lock", "1");
        BlackListActivity blacklist = start(BlackListActivity.class, new Intent(app, BlackListActivity.class));
        ListView list = (ListView) blacklist.findViewById(R.id.lv_black_list);
        idleUntil(() -> list.getCount() == 1);
        // Unblocked meanwhile from a chat: the row stays and the reason shows.
        call(me, "/blacklist/set", "userId", bob.userId + "", "lock", "0");
        // The server refuses the removal, so the screen shows the not-in-blacklist toast and keeps
        // the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tapInDialog(R.id.tv_confirm);
        idleUntil(() -> "该用户不在黑名单中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getCount());
    }
}
