/*
 * Exercises the post detail screen against the test server's community store. A post is made
 * either through the vote composer or directly with server.community, then opened by its talkId.
 * Results are checked both in the views and in server state: ballots, comments, agrees, reports
 * and deleted flags. Before each test, CommunityTest's cache is cleared and Bob is added as the
 * other author. The helper open waits until the content is shown and the loading bar is gone. The
 * helper comment taps the comment button and fills the edit dialog that opens.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.Community1Activity;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.TopicVoteActivity;
import com.prilavia.meet.fragments.CommunityFragmentNew;
import com.prilavia.meet.fragments.VoteFragment;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Community;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's detail: vote, comment, like, share, report, delete. */
public class CommunityDetail1ActivityTest extends AppTestBase {
    /**
     * Bob is the author whose posts and comments Amy sees as someone else's.
     */
    private Accounts.User bob;

    @Before
    public void bob() {
        CommunityTest.clearCache();
        bob = server.accounts.addUser("13800000002", "secret", "Bob");
    }

    @Test
    public void postDetail() {
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        // The community list is built first, so the post sent below shows up in it once it
        // reloads.
        ListView list = CommunityTest.list(community, CommunityFragmentNew.class);
        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        // The vote tab must be chosen before its fragment's fields exist.
        post.findViewById(R.id.rl_vote).performClick();
        View vote = CommunityTest.fragment(post, VoteFragment.class).getView();
        ((EditText) vote.findViewById(R.id.et_describe)).setText("周末去哪");
        ((EditText) vote.findViewById(R.id.ed_one)).setText("看山");
        ((EditText) vote.findViewById(R.id.ed_two)).setText("看海");
        post.findViewById(R.id.iv_send).performClick();
        // Sending posts asynchronously, so the test waits until the list holds the new post.
        idleUntil(() -> list.getCount() == 1);

        list.getChildAt(0).findViewById(R.id.tv_content).performClick();
        // The intent is kept so that the detail's result can be handed back to the list at the
        // end.
        Intent open = nextStarted();
        CommunityDetail1Activity detail = Robolectric.buildActivity(CommunityDetail1Activity.class, open).setup().get();
        Community.Talk talk = server.community.talks.values().iterator().next();
        // With one ballot, the second option gets every vote, so it shows 100%.
        detail.findViewById(R.id.view_vote_2).performClick();
        idleUntil(() -> text(detail, R.id.tv_vote_2).equals("看海 100%"));
        // The ballot stores the chosen option's voteId, which is the second entry of talk.votes.
        assertEquals(Integer.valueOf(talk.votes.get(1).voteId), talk.ballots.values().iterator().next());

        comment(detail, "看海吧");
        // The bottom counter only updates after the server has stored the comment, so both
        // conditions are awaited together.
        idleUntil(() -> server.community.comments.size() == 1 && text(detail, R.id.tv_bottom_common_vote).equals("1"));
        ListView comments = (ListView) detail.findViewById(R.id.lv_list);
        // The list has one row more than it has comments, so a single comment gives 2; the
        // ten-per-page test's count of 11 agrees.
        assertEquals(2, comments.getCount());
        // populateItems lays out the rows so that getChildAt returns them.
        shadowOf(comments).populateItems();
        comments.getChildAt(1).findViewById(R.id.ll_common_god).performClick();
        idleUntil(() -> server.community.comments.values().iterator().next().agrees.size() == 1);

        // Sharing ends in what the share service answers: here, that WeChat is not installed.
        detail.findViewById(R.id.ll_bottom_share_vote).performClick();
        // The latest dialog is the share sheet that the share button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Back in the list, the post shows what was done in its detail.
        detail.findViewById(R.id.iv_bottom_back).performClick();
        // Robolectric does not deliver results between activities, so the detail's result code and
        // intent are passed to the list by hand.
        shadowOf(community).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> CommunityTest.text(list.getChildAt(0), R.id.tv_vote_2).equals("看海 100%"));
        assertEquals("1", CommunityTest.text(list.getChildAt(0), R.id.tv_bottom_common_vote));
    }

    @Test
    public void emptyCommentIsNotSent() {
        Community.Talk talk = server.community.newTalk(bob.userId, "你好", "0", 1);
        loginAs("13800000001", "Amy");
        CommunityDetail1Activity detail = open(talk);
        // Input that is only spaces counts as empty: a toast appears, the dialog stays open and
        // nothing reaches the server.
        comment(detail, "   ");
        assertEquals("评论内容不可以为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.community.comments.isEmpty());
    }

    @Test
    public void commentsAreRepliedToAndDeleted() {
        Community.Talk talk = server.community.newTalk(bob.userId, "你好", "0", 1);
        Community.Comment bobs = server.community.newComment(talk, bob.userId, "沙发", "0", 0);
        loginAs("13800000001", "Amy");
        CommunityDetail1Activity detail = open(talk);
        ListView comments = (ListView) detail.findViewById(R.id.lv_list);
        // Two rows are expected: the extra row plus Bob's comment.
        idleUntil(() -> comments.getCount() == 2);

        // A tap on someone else's comment offers a reply to them.
        shadowOf(comments).populateItems();
        comments.getChildAt(1).performClick();
        // tv_3 in the popup offers a reply on someone else's comment and a delete on one's own, as
        // the two uses below show.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        assertEquals("回复Bob", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).getHint().toString());
        send("同意");
        idleUntil(() -> comments.getCount() == 3);
        Community.Comment reply = server.community.commentsOf(talk, false).get(0);
        // replyTo links the new comment to Bob's.
        assertEquals(bobs.id, reply.replyTo);
        shadowOf(comments).populateItems();
        // The reply is shown in row 1, above Bob's comment.
        assertEquals("回复Bob : 同意", CommunityTest.text(comments.getChildAt(1), R.id.tv_common_content));
        // The comment counter counts the reply as well, so it reads 2.
        assertEquals("2", text(detail, R.id.tv_bottom_common));

        // A tap on one's own comment offers to delete it.
        comments.getChildAt(1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        idleUntil(() -> reply.deleted && comments.getCount() == 2);
        assertEquals("1", text(detail, R.id.tv_bottom_common));
    }

    @Test
    public void commentsLoadTenAPage() {
        Community.Talk talk = server.community.newTalk(bob.userId, "你好", "0", 1);
        // Twelve comments need two pages: the first shows 10 plus the extra row (11), and the
        // pull-up adds the last 2 (13).
        for (int i = 1; i <= 12; i++) {
            server.community.newComment(talk, bob.userId, "评论" + i, "0", 0);
        }
        loginAs("13800000001", "Amy");
        CommunityDetail1Activity detail = open(talk);
        ListView comments = (ListView) detail.findViewById(R.id.lv_list);
        idleUntil(() -> comments.getCount() == 11);
        CommunityTest.pullUpAtTheEnd(comments);
        idleUntil(() -> comments.getCount() == 13);
        // Index 11 is the twelfth comment, yet it holds the first one created, so comments are
        // listed newest first.
        assertEquals("评论1", detail.newCommentInfo.get(11).content);
    }

    @Test
    public void aPostIsLikedOncePerUser() {
        Community.Talk talk = server.community.newTalk(bob.userId, "你好", "0", 1);
        loginAs("13800000001", "Amy");
        CommunityDetail1Activity detail = open(talk);
        detail.findViewById(R.id.iv_bottom_like).performClick();
        idleUntil(() -> text(detail, R.id.tv_like_number).equals("1个人已赞"));
        assertEquals(1, talk.agrees.size());
        // The like list under the post shows who liked it.
        idleUntil(() -> detail.findViewById(R.id.civ_avatar_like1).getVisibility() == View.VISIBLE);

        // A second like is refused with a toast, and the count stays at one.
        detail.findViewById(R.id.iv_bottom_like).performClick();
        idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1个人已赞", text(detail, R.id.tv_like_number));
    }

    @Test
    public void theMenuFollowsTheViewersRole() {
        Community.Talk bobs = server.community.newTalk(bob.userId, "Bob的话题", "0", 1);
        Accounts.User amy = loginAs("13800000001", "Amy");
        Community.Talk amys = server.community.newTalk(amy.userId, "Amy的话题", "0", 1);

        // Someone else's post can be reported.
        CommunityDetail1Activity detail = open(bobs);
        // On someone else's post, the menu offers report reasons.
        detail.findViewById(R.id.iv_heat).performClick();
        tapInDialog("淫秽色情");
        idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report stores "2" as the id of the reason tapped.
        assertEquals("2", server.community.reports.get(0).reportid);

        // One's own post can be deleted, and the list is told so.
        CommunityDetail1Activity own = open(amys);
        own.findViewById(R.id.iv_heat).performClick();
        tapInDialog("删除");
        idleUntil(own::isFinishing);
        assertTrue(amys.deleted);
        // The DELETE result code is how the list learns that the post is gone.
        assertEquals(CommunityDetail1Activity.DELETE, shadowOf(own).getResultCode());

        // A manager deletes anyone's post, giving a reason.
        loginAs("13800000003", "Carol").ismanager = 1;
        CommunityDetail1Activity managed = open(bobs);
        managed.findViewById(R.id.iv_heat).performClick();
        tapInDialog("删除(您目前是管理员权限)");
        tapInDialog("敏感信息");
        // The chosen reason is only sent once it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idleUntil(managed::isFinishing);
        assertEquals("敏感信息", bobs.deleteReason);

        // A deleted post opened by its id says so and closes.
        Intent byId = new Intent(app, CommunityDetail1Activity.class).putExtra("talkId", String.valueOf(bobs.talkId));
        // Bob's post was deleted by the manager just above, so opening it by id must show a toast
        // and close.
        CommunityDetail1Activity gone = Robolectric.buildActivity(CommunityDetail1Activity.class, byId).setup().get();
        idleUntil(gone::isFinishing);
        assertEquals("话题不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the post as the list does, then waits for its comments. */
    private CommunityDetail1Activity open(Community.Talk talk) {
        Intent intent = new Intent(app, CommunityDetail1Activity.class).putExtra("talkId", String.valueOf(talk.talkId));
        CommunityDetail1Activity detail = Robolectric.buildActivity(CommunityDetail1Activity.class, intent).setup().get();
        // A hidden loading bar means the first page of comments has arrived, so callers can count
        // rows straight away.
        idleUntil(() -> text(detail, R.id.tv_content).equals(talk.content) && detail.findViewById(R.id.pb_new).getVisibility() == View.GONE);
        return detail;
    }

    private static void comment(CommunityDetail1Activity detail, String content) {
        detail.findViewById(R.id.iv_bottom_comment).performClick();
        send(content);
    }

    private static void send(String content) {
        // send fills whichever dialog opened last, so it must follow the tap that opened the edit
        // dialog, whether the comment button or the reply popup.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText(content);
        edit.findViewById(R.id.tv_send).performClick();
    }

    private static String text(CommunityDetail1Activity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
