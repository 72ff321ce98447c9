package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.Community1Activity;
import com.prilavia.meet.activity.CommunityBigPicActivity;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.TopicListActivity;
import com.prilavia.meet.activity.TopicVoteActivity;
import com.prilavia.meet.fragments.CommunityFragmentNew;
import com.prilavia.meet.fragments.VoteFragment;
import com.prilavia.meet.server.Community;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Post a topic or a vote; home's community lists it at once. */
public class TopicVoteActivityTest extends AppTestBase {

    @Before
    public void clearCache() {
        CommunityTest.clearCache();
    }

    @Test
    public void postTopicOrVote() {
        // The test logs in first, since `loggedOutPostGoesToLogin` shows that a post without a
        // login opens the login screen and sends nothing.
        loginAs("13800000001", "Amy");
        Map<String, Object> tab = new HashMap<>();
        tab.put("id", "2");
        tab.put("tabname", "情感求助");
        server.accounts.talktabs.add(tab);
        // The community screen is built before posting, so its newest list already exists when the
        // post goes out; the wait further down watches this same list.
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        ListView list = CommunityTest.list(community, CommunityFragmentNew.class);

        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        post.findViewById(R.id.tv_topic_select).performClick();
        Intent pick = nextStarted();
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, pick).setup().get();
        // The test taps the second topic of the list; the assertion below shows it is the tab
        // added above.
        topics.findViewById(R.id.tv_topic_two).performClick();
        // `receiveResult` hands the topic list's result back to the posting screen, as the system
        // would once the chooser finishes.
        shadowOf(post).receiveResult(pick, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("#情感求助#", ((TextView) post.findViewById(R.id.tv_topic_select)).getText().toString());
        ((EditText) post.findViewById(R.id.et_describe)).setText("  今天有点难过  ");
        // The anonymous switch is why the stored talk has `anonymous` "1" and the list row shows
        // 匿名用户 instead of Amy.
        post.findViewById(R.id.ll_anonymous).performClick();
        post.findViewById(R.id.iv_send).performClick();
        // Send is asynchronous; the screen finishes only after the post has been answered, so the
        // talk can be read safely afterwards.
        idleUntil(post::isFinishing);

        // This test posts exactly one talk, so the first value of the map is that talk.
        Community.Talk talk = server.community.talks.values().iterator().next();
        // The text was typed with spaces around it; it is stored trimmed.
        assertEquals("今天有点难过", talk.content);
        assertEquals("1", talk.anonymous);
        assertEquals(2, talk.categoryid);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The sendSucess broadcast makes the community's newest list load again.
        idleUntil(() -> list.getCount() == 1);
        assertEquals("匿名用户", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("#情感求助#", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tags)).getText().toString());
    }
    @Test
    public void emptyTextOrTooFewOptionsAreNotSent() {
        loginAs("13800000001", "Amy");
        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        ((EditText) post.findViewById(R.id.et_describe)).setText("   ");
        // Text made only of spaces counts as empty: a toast appears and nothing is sent.
        post.findViewById(R.id.iv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // `rl_vote` switches the form to the vote fragment, whose own `et_describe` and option
        // fields are used from here on.
        post.findViewById(R.id.rl_vote).performClick();
        View vote = CommunityTest.fragment(post, VoteFragment.class).getView();
        ((EditText) vote.findViewById(R.id.et_describe)).setText("去哪");
        ((EditText) vote.findViewById(R.id.ed_two)).setText("看海");
        // Only one option (`ed_two`) is filled, so send is refused with the "at least 2" toast.
        post.findViewById(R.id.iv_send).performClick();
        assertEquals("答案不得少于2个哦", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.community.talks.isEmpty());
        assertFalse(post.isFinishing());
    }

    @Test
    public void voteTakesTwoToFourOptionsSkippingBlankOnes() {
        loginAs("13800000001", "Amy");
        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        post.findViewById(R.id.rl_vote).performClick();
        View vote = CommunityTest.fragment(post, VoteFragment.class).getView();
        // The add button is tapped three times: the fourth option row ends up visible and the
        // latest toast is the limit message, so the form stops at four options.
        for (int i = 0; i < 3; i++) {
            vote.findViewById(R.id.ll_option_add).performClick();
        }
        assertEquals(View.VISIBLE, vote.findViewById(R.id.ll_option_four).getVisibility());
        assertEquals("选项多于四个会让人抓狂的", ShadowToast.getTextOfLatestToast());
        ((EditText) vote.findViewById(R.id.et_describe)).setText("去哪");
        ((EditText) vote.findViewById(R.id.ed_one)).setText("看山");
        ((EditText) vote.findViewById(R.id.ed_three)).setText("看海");
        ((EditText) vote.findViewById(R.id.ed_four)).setText("  ");
        // Options one and three are filled, two is left empty and four holds only spaces; the two
        // blank ones are skipped, so 看山 and 看海 become votes 0 and 1 in that order.
        post.findViewById(R.id.iv_send).performClick();
        idleUntil(post::isFinishing);
        Community.Talk talk = server.community.talks.values().iterator().next();
        // A vote is stored with `istalk` 0.
        assertEquals(0, talk.istalk);
        assertEquals("看山", talk.votes.get(0).question);
        assertEquals("看海", talk.votes.get(1).question);
        assertEquals(2, talk.votes.size());
    }

    @Test
    public void photoGoesUpWithTheTopicAndOpensLarge() throws Exception {
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        // External storage is marked as mounted before the picture button is tapped, so the choice
        // runs with storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        post.findViewById(R.id.iv_pic).performClick();
        tapInDialog("从相册选择");
        // A picture picked from the gallery.
        Intent gallery = nextStarted();
        // A real image file is copied from the `icon_share` resource into the app's files dir, so
        // the gallery result points at a file that can be read and uploaded.
        File picture = new File(app.getFilesDir(), "picked.png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.icon_share)) {
            Files.copy(in, picture.toPath());
        }
        // The gallery's answer is simulated as `RESULT_OK` with the file's `Uri` as data.
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) post.findViewById(R.id.et_describe)).setText("晒晒");
        post.findViewById(R.id.iv_send).performClick();
        idleUntil(post::isFinishing);
        Community.Talk talk = server.community.talks.values().iterator().next();
        assertTrue(talk.photoUrl.startsWith(server.url() + "/files/"));

        // The list is fetched after posting; its count reaching 1 shows the new talk was loaded.
        ListView list = CommunityTest.list(community, CommunityFragmentNew.class);
        idleUntil(() -> list.getCount() == 1);
        // Tapping the row starts the detail screen, which is built from the intent that the tap
        // started.
        list.getChildAt(0).performClick();
        CommunityDetail1Activity detail = Robolectric.buildActivity(CommunityDetail1Activity.class, nextStarted()).setup().get();
        detail.findViewById(R.id.iv_image).performClick();
        Intent large = nextStarted();
        // The large-picture screen receives the same URL in its `imageurl` extra.
        assertEquals(talk.photoUrl, large.getStringExtra("imageurl"));
        // The big-picture screen is only set up: the check is that it opens with that intent.
        Robolectric.buildActivity(CommunityBigPicActivity.class, large).setup();
    }

    @Test
    public void loggedOutPostGoesToLogin() {
        // No login happens here.
        TopicVoteActivity post = Robolectric.buildActivity(TopicVoteActivity.class, new Intent(app, TopicVoteActivity.class)).setup().get();
        ((EditText) post.findViewById(R.id.et_describe)).setText("你好");
        post.findViewById(R.id.iv_send).performClick();
        // The login screen is started only after the looper has run, so the test waits until a
        // started activity shows up.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Login1Activity.class.getName(), nextStarted().getComponent().getClassName());
        // Nothing is posted and the screen stays open, so the text is kept for after login.
        assertTrue(server.community.talks.isEmpty());
        assertFalse(post.isFinishing());
    }
}
