/*
 * Tests how a user's profile page is reached and what it shows. Profiles are opened from a post's
 * detail screen by tapping the author's avatar, or directly with a userid extra. Another user's
 * page lists only their non-anonymous posts, while one's own id leads to one's own page, which
 * lists every post and pages through them. The last test bans a user as a manager and checks who
 * can still open that profile, switching the server-side manager flag between steps.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.MyActivity1;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.activity.SettingActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Me;
import com.prilavia.meet.views.RefreshLayout;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Another user's profile, opened from a post; one's own id opens one's own page. */
public class OtherUserTest extends MeTestBase {

    @Test
    public void viewAnotherUser() {
        login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        bob.slogan = "爱爬山";
        // The birthday is set exactly thirty years back, so the age text is expected to read 30.
        bob.birthday = LocalDate.now().minusYears(30).toString();
        // This post is created with "1" in place of "0"; it is left out of Bob's list, so the
        // count below is the header plus one post.
        server.community.newTalk(bob.userId, "秘密", "1", 1);
        long talkId = server.community.newTalk(bob.userId, "周末爬山", "0", 1).talkId;

        CommunityDetail1Activity detail = start(CommunityDetail1Activity.class, new Intent(app, CommunityDetail1Activity.class).putExtra("talkId", talkId + ""));
        idleUntil(() -> text(detail, R.id.tv_name).equals("Bob"));
        detail.findViewById(R.id.civ_avatar).performClick();
        OtherActivity other = start(OtherActivity.class, nextStarted());
        ListView posts = (ListView) other.findViewById(R.id.lv_other);
        // The header and Bob's one post under his name: the anonymous one is not his to show.
        idleUntil(() -> posts.getAdapter().getCount() == 2);
        assertEquals("Bob", text(other, R.id.tv_name));
        assertEquals("Bob , 男 , 30岁", text(other, R.id.tv_more));
        assertEquals("简介：爱爬山", text(other, R.id.tv_slogan));
        other.findViewById(R.id.ll_myheader_chat).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the other user as a serialized UserInfo extra, so comparing the userId
        // shows it was built for Bob.
        assertEquals(bob.userId, ((UserInfo) chat.getSerializableExtra("toUser")).userId);
    }

    @Test
    public void ownIdOpensOwnPageWithAllOwnPosts() {
        Accounts.User me = login("13800000001", "Amy");
        server.community.newTalk(me.userId, "秘密", "1", 1);
        // Holds the id of the last post created, so the detail screen opens the newest of Amy's
        // ten posts.
        long talkId = 0;
        for (int i = 1; i <= 10; i++) {
            talkId = server.community.newTalk(me.userId, "post " + i, "0", 1).talkId;
        }
        CommunityDetail1Activity detail = start(CommunityDetail1Activity.class, new Intent(app, CommunityDetail1Activity.class).putExtra("talkId", talkId + ""));
        idleUntil(() -> text(detail, R.id.tv_name).equals("Amy"));
        detail.findViewById(R.id.civ_avatar).performClick();
        Intent own = nextStarted();
        assertEquals(MyActivity1.class.getName(), own.getComponent().getClassName());
        MyActivity1 page = start(MyActivity1.class, own);
        ListView posts = (ListView) page.findViewById(R.id.lv_other);
        // The first page holds the header plus ten posts, 11 items, and leaves out the post
        // created with "1".
        idleUntil(() -> posts.getAdapter().getCount() == 11);
        // the header comes with the user's own answer, which may arrive after the posts
        idleUntil(() -> "我的收益  0 元".equals(text(page, R.id.ll_myheader_CNY)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_bottom_back).getVisibility());
        // The next page holds the eleventh post, the anonymous one: one's own page shows it too.
        ((RefreshLayout.OnLoadListener) ReflectionHelpers.getField(page.findViewById(R.id.swipe_layout), "onLoadListener")).onLoad();
        idleUntil(() -> posts.getAdapter().getCount() == 12);
        page.findViewById(R.id.rl_right).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertDestroyedWithoutReceiver(page);
    }

    @Test
    public void bannedUserShowsToManagersOnly() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // Both the server-side flag and the local preference are set, so the page loads as for a
        // manager and shows the manager options.
        me.ismanager = 1;
        PreManager.instance(app).setIsManager(1);
        Intent open = new Intent(app, OtherActivity.class).putExtra("userid", bob.userId + "");
        OtherActivity other = start(OtherActivity.class, open);
        idleUntil(() -> text(other, R.id.tv_name).equals("Bob"));
        other.findViewById(R.id.rl_right).performClick();
        tapInDialog("垃圾广告");
        idleUntil(() -> "封禁成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", bob.status);
        Me.Report ban = server.me.reports.get(0);
        assertEquals("ban", ban.type);
        assertEquals("垃圾广告", ban.description);
        // Once banned, Bob's own requests are refused with the NO_SEAL result.
        assertEquals(BackendServer.NO_SEAL, call(bob, "/feedback", "content", "hi"));

        // Anyone else finds the profile closed; a manager sees it and may lift the ban.
        me.ismanager = 0;
        OtherActivity closed = start(OtherActivity.class, open);
        idleUntil(closed::isFinishing);
        assertEquals("用户已被封禁", ShadowToast.getTextOfLatestToast());
        me.ismanager = 1;
        OtherActivity again = start(OtherActivity.class, open);
        idleUntil(() -> text(again, R.id.tv_name).equals("Bob"));
        again.findViewById(R.id.rl_right).performClick();
        // A manager reopening the banned profile gets a menu with the option to lift the ban,
        // which sets Bob's status to "2".
        tapInDialog("取消封号");
        idleUntil(() -> "封禁取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", bob.status);
    }
}
