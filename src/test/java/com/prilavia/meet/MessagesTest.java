/*
 * Tests the message centre against the in-process backend held in `server`. Each test seeds users,
 * posts and notices there, starts a message screen, waits with idleUntil until the list has
 * loaded, then checks rows, taps and the notice records the server keeps. Rows are read by calling
 * the adapter's getView directly rather than through layout. Screens that a tap would open are
 * checked through the intents returned by nextStarted.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.ManagerActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.activity.SettingActivity;
import com.prilavia.meet.activity.SystemMessageActivity;
import com.prilavia.meet.activity.TopicMessageActivity;
import com.prilavia.meet.fragments.CommentFragment;
import com.prilavia.meet.fragments.PraiseFragment;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Me;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The message centre: comments and likes on one's posts, and system notices. */
public class MessagesTest extends MeTestBase {

    @Test
    public void messageCentre() throws Exception {
        // Amy is the signed-in user and owns the post, so the two comments and Bob's like all
        // become notices addressed to her.
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Accounts.User carol = server.accounts.addUser("13800000003", "secret", "Carol");
        // The server returns a numeric talkId; appending "" turns it into the string form that the
        // request fields and intent extras compare against.
        String talkId = server.community.newTalk(me.userId, "今天好累", "0", 1).talkId + "";
        assertEquals(BackendServer.SUCCESS, call(bob, "/talk/comment", "talkId", talkId, "content", "抱抱", "replyId", "", "anonymous", "0"));
        assertEquals(BackendServer.SUCCESS, call(bob, "/talk/agree", "id", talkId, "type", "1"));
        // Carol's comment is sent with anonymous "1" and comes after Bob's, so it should be the
        // first row in the list.
        assertEquals(BackendServer.SUCCESS, call(carol, "/talk/comment", "talkId", talkId, "content", "早点睡", "replyId", "", "anonymous", "1"));

        TopicMessageActivity messages = start(TopicMessageActivity.class, new Intent(app, TopicMessageActivity.class));
        ListView comments = list(messages, CommentFragment.class, R.id.lv_comment);
        // The fragment loads asynchronously, so the test waits for both comment notices before
        // reading rows; the like is not counted in this list.
        idleUntil(() -> comments.getCount() == 2);
        // Newest first; the anonymous one keeps its sender hidden.
        View anonymous = comments.getAdapter().getView(0, null, comments), bobs = comments.getAdapter().getView(1, null, comments);
        assertEquals("匿名用户", text(anonymous.findViewById(R.id.tv_name)));
        assertEquals("早点睡", text(anonymous.findViewById(R.id.tv_content)));
        assertEquals("今天好累", text(anonymous.findViewById(R.id.tv_topic_content)));
        // Tapping the anonymous sender's avatar must not open anyone's profile; the first profile
        // intent found afterwards is expected to be Bob's.
        anonymous.findViewById(R.id.civ_avatar).performClick();
        bobs.findViewById(R.id.civ_avatar).performClick();
        Intent profile = nextStarted();
        assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.userId + "", profile.getStringExtra("userid"));
        // A row click carries the post's talkId to the detail screen; position and id are both 1,
        // matching Bob's row.
        comments.performItemClick(bobs, 1, 1);
        Intent detail = nextStarted();
        assertEquals(CommunityDetail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(talkId, detail.getStringExtra("talkId"));

        // The unread like shows a badge on the praise tab until the tab is opened.
        idleUntil(() -> messages.findViewById(R.id.iv_praise_count).getVisibility() == View.VISIBLE);
        // Opening the praise tab is what clears the badge, so the badge check comes right after
        // the tap and before the list is read.
        messages.findViewById(R.id.rl_praise).performClick();
        ListView praises = list(messages, PraiseFragment.class, R.id.lv_praise);
        assertEquals(View.GONE, messages.findViewById(R.id.iv_praise_count).getVisibility());
        // Waits until the single like is listed and the server has marked every notice open, which
        // shows the tab reported them as viewed.
        idleUntil(() -> praises.getCount() == 1 && server.me.notices.stream().allMatch(n -> n.open));
        assertEquals("Bob", text(praises.getAdapter().getView(0, null, praises).findViewById(R.id.tv_name)));

        // A long press deletes a notice.
        comments.getOnItemLongClickListener().onItemLongClick(comments, bobs, 1, 1);
        tapInDialog(R.id.tv_confirm);
        idleUntil(() -> comments.getCount() == 1);
        assertEquals(2, server.me.notices.size());
        assertTrue(server.me.notices.stream().allMatch(n -> n.seen));
    }

    @Test
    public void noNoticesForOnesOwnDoingsOrDeletedPosts() throws Exception {
        // Only notices from someone else on a post that still exists should show, and the comment
        // list should end up empty.
        Accounts.User me = login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        String mine = server.community.newTalk(me.userId, "今天好累", "0", 1).talkId + "";
        String gone = server.community.newTalk(me.userId, "删掉的", "0", 1).talkId + "";
        call(me, "/talk/comment", "talkId", mine, "content", "自己评论", "replyId", "", "anonymous", "0");
        call(me, "/talk/agree", "id", mine, "type", "1");
        call(bob, "/talk/comment", "talkId", gone, "content", "抱抱", "replyId", "", "anonymous", "0");
        call(me, "/talk/deltalk", "talkid", gone);
        // Amy's own comment and like create no notice, so the single notice left is Bob's comment
        // on the post she then deleted; it stays on the server but must not be listed.
        assertEquals(1, server.me.notices.size());

        TopicMessageActivity messages = start(TopicMessageActivity.class, new Intent(app, TopicMessageActivity.class));
        View comments = fragment(messages, CommentFragment.class).getView();
        idleUntil(() -> comments.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) comments.findViewById(R.id.lv_comment)).getCount());
        // No like from anyone else exists, so the praise badge stays hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.iv_praise_count).getVisibility());
    }

    @Test
    public void systemNoticesOpenWhatTheyAreAbout() {
        Accounts.User me = login("13800000001", "Amy");
        long talkId = server.community.newTalk(me.userId, "今天好累", "0", 1).talkId;
        // The three system notices are created oldest first, so the list shows them in reverse:
        // the removal notice at 0, the type "5" notice at 1, the notice about the post at 2.
        Me.Notice hot = server.me.systemNotice(me.userId, "1", talkId, "你的话题上了热门");
        server.me.systemNotice(me.userId, "5", 0, "请完善倾诉设置");
        Me.Notice removed = server.me.systemNotice(me.userId, "2", 0, "你的评论因违规被删除");

        SystemMessageActivity system = start(SystemMessageActivity.class, new Intent(app, SystemMessageActivity.class));
        ListView list = (ListView) system.findViewById(R.id.lv_system);
        idleUntil(() -> list.getCount() == 3);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("你的评论因违规被删除", text(newest.findViewById(R.id.tv_content)));
        // The unread marker shows on a notice until it has been opened.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_system_count).getVisibility());

        // A notice that is only text has no detail; one about a post opens the post; "5" opens settings.
        list.performItemClick(newest, 0, 0);
        ManagerActivity textOnly = start(ManagerActivity.class, nextStarted());
        assertEquals("你的评论因违规被删除", text(textOnly, R.id.tv_content));
        assertEquals(View.GONE, textOnly.findViewById(R.id.iv_view_detail).getVisibility());
        // Re-reading row 0 after the detail screen opened shows the unread marker gone.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_system_count).getVisibility());
        // Position 2 is the notice about Amy's post; the view argument is null because only the
        // position and id matter to this click.
        list.performItemClick(null, 2, 2);
        ManagerActivity post = start(ManagerActivity.class, nextStarted());
        post.findViewById(R.id.iv_view_detail).performClick();
        Intent detail = nextStarted();
        assertEquals(CommunityDetail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(talkId + "", detail.getStringExtra("talkId"));
        list.performItemClick(null, 1, 1);
        start(ManagerActivity.class, nextStarted()).findViewById(R.id.iv_view_detail).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening a notice marks it read on the server, which may happen after the screen has
        // started, hence the wait.
        idleUntil(() -> removed.read && hot.read);

        // Long-pressing position 0 deletes the newest notice, the one already opened, leaving two
        // rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tapInDialog(R.id.tv_confirm);
        idleUntil(() -> list.getCount() == 2);
        assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!server.me.notices.contains(removed));
    }

    /**
     * Looks up the given fragment type inside the message screen and returns its list view by id;
     * the cast assumes that view is a ListView.
     */
    static ListView list(TopicMessageActivity activity, Class<? extends Fragment> type, int id) {
        return (ListView) fragment(activity, type).getView().findViewById(id);
    }
}
