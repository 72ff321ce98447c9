/*
 * Drives the community screens against the test backend held in server. Each test seeds users and
 * talks through server.accounts and server.community, logs a viewer in and builds HomeActivity or
 * Community1Activity. It then reads the fragments' lists and views to check both what the app
 * fetched and what it sent back. The static helpers at the bottom find a fragment of a given class
 * in the activity's support fragment manager, its lv_list, and the CommunityAdapter behind that
 * list. They also find the failure and loading children of the fragment's loading layout. The
 * @Before method empties the cache directory and recreates bob before every test.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.Community1Activity;
import com.prilavia.meet.activity.VideoViewPlayingActivity;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.common.CommunityAdapter;
import com.prilavia.meet.fragments.CommunityFragmentHot;
import com.prilavia.meet.fragments.CommunityFragmentNew;
import com.prilavia.meet.fragments.CommunityFragmentRecommend;
import com.prilavia.meet.fragments.CommunityFragmentVideo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Community;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Browse the community that home hosts, newest first, ten posts a page. */
public class CommunityTest extends AppTestBase {
    /**
     * Poster of the seeded talks, made anew for each test by bob(). It is made again after the
     * server restart in failedListOffersRetryAndPullReloads, because a new server starts with no
     * users.
     */
    private Accounts.User bob;

    @Before
    public void bob() {
        // Runs before any activity is built, so a list stored by an earlier test cannot be shown
        // in place of the server's answer.
        clearCache();
        // Bob gets 13800000002; the viewer logs in later as 13800000001, so the posts are always
        // someone else's.
        bob = server.accounts.addUser("13800000002", "secret", "Bob");
    }

    @Test
    public void browseCommunityPosts() throws Exception {
        // Twelve posts at ten a page make two pages: the first load shows 10 rows, and the pull-up
        // fetches the other 2. Posted as 1..12 and listed newest first, post 12 is row 0 and post
        // 1 ends at index 11.
        for (int i = 1; i <= 12; i++) {
            server.community.newTalk(bob.userId, "post " + i, "0", 1);
        }
        // The test keeps this map and later reads "clicks" from it, so the close report must land
        // in this same object.
        Map<String, Object> banner = new HashMap<>();
        banner.put("bannerId", "7");
        banner.put("postion", "1");
        // The banner image is the app's own share icon, stored on the server as a png; the banner
        // carries the stored url.
        banner.put("url", server.store(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_share)), "png"));
        server.accounts.banners.add(banner);
        loginAs("13800000001", "Amy");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The community tab is the first child of fl_content. Its pager's context is the
        // Community1Activity that hosts the fragments, which is how the test reaches them from
        // inside HomeActivity.
        View tab = ((ViewGroup) home.findViewById(R.id.fl_content)).getChildAt(0);
        Community1Activity community = (Community1Activity) tab.findViewById(R.id.pager).getContext();
        ListView list = list(community, CommunityFragmentNew.class);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("post 12", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("Bob", text(list.getChildAt(0), R.id.tv_name));

        pullUpAtTheEnd(list);
        idleUntil(() -> list.getCount() == 12);
        // Reads the adapter's data rather than row views, so the check does not depend on which
        // rows are laid out.
        assertEquals("post 1", adapter(list).communityListInfos.get(11).content);

        // The banner shows above the tabs; closing it is reported to the server.
        View advert = community.findViewById(R.id.rl_advert);
        assertEquals(View.VISIBLE, advert.getVisibility());
        community.findViewById(R.id.iv_delete).performClick();
        // Checked straight after the click with no idling: hiding the banner is immediate. Only
        // the report to the server is waited for below.
        assertEquals(View.GONE, advert.getVisibility());
        idleUntil(() -> Integer.valueOf(1).equals(banner.get("clicks")));
    }

    @Test
    public void eachTabListsItsOwnPosts() {
        // Three talks, one per filter: category 2 for the Recommend tab, one agree for Hot, and
        // the video made by video() for the Video tab. The New tab therefore lists all three.
        Community.Talk help = server.community.newTalk(bob.userId, "求助", "0", 1);
        help.categoryid = 2;
        Community.Talk liked = server.community.newTalk(bob.userId, "点赞的", "0", 1);
        liked.agrees.put(bob.userId, 1L);
        Community.Talk video = video("视频");
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        ListView newest = list(community, CommunityFragmentNew.class);
        idleUntil(() -> newest.getCount() == 3);
        assertEquals(liked.content, only(list(community, CommunityFragmentHot.class)));
        assertEquals(video.content, only(list(community, CommunityFragmentVideo.class)));
        // Recommend has a page per tab (the default six without stored tabs); tab 2 lists category 2.
        for (Fragment child : fragment(community, CommunityFragmentRecommend.class).getChildFragmentManager().getFragments()) {
            ListView tab = (ListView) child.getView().findViewById(R.id.lv_list);
            // A page counts as done only when its row count matches and its loading view is
            // hidden. Otherwise an empty page that is still loading would pass as an empty result.
            idleUntil(() -> tab.getCount() == ("2".equals(child.getArguments().getString("activityType")) ? 1 : 0) && !isLoading(child));
        }
    }

    @Test
    public void videoPlaysAndCountsAView() {
        video("视频");
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        ListView videos = list(community, CommunityFragmentVideo.class);
        idleUntil(() -> videos.getCount() == 1);
        // "0人看过" comes from the playCount "0" that video() stores.
        assertEquals("0人看过", text(videos.getChildAt(0), R.id.tv_play_look));
        videos.getChildAt(0).findViewById(R.id.rl_image).performClick();
        Intent play = nextStarted();
        assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.example/1.mp4", play.getStringExtra("url"));
        // The row's count goes from 0 to 1 after the tap, so starting playback also reports a view
        // to the server.
        idleUntil(() -> text(videos.getChildAt(0), R.id.tv_play_look).equals("1人看过"));
        // The player stand-in plays nothing and reports an error, which closes the player.
        VideoViewPlayingActivity player = Robolectric.buildActivity(VideoViewPlayingActivity.class, play).setup().get();
        idleUntil(player::isFinishing);
    }

    @Test
    public void failedListOffersRetryAndPullReloads() throws Exception {
        // With the server stopped, the first load of the New tab fails and the failure panel
        // becomes visible.
        server.stop();
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        Fragment newest = fragment(community, CommunityFragmentNew.class);
        idleUntil(() -> failed(newest) != null);
        // The backend is back: a tap on the failure panel asks again.
        server = new BackendServer().start();
        // The new server has its own url and no accounts, so the property, Bob, the first talk and
        // the login are all set up again before retrying.
        System.setProperty("meet.api", server.url());
        bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Community.Talk first = server.community.newTalk(bob.userId, "第一条", "0", 1);
        loginAs("13800000001", "Amy");
        failed(newest).performClick();
        ListView list = list(community, CommunityFragmentNew.class);
        // Waits for the row and for the failure panel to be hidden, so the retry both loaded the
        // data and cleared the error state.
        idleUntil(() -> list.getCount() == 1 && failed(newest) == null);

        // Pull to refresh asks for the first page again: new posts come in, deleted ones go.
        server.community.newTalk(bob.userId, "第二条", "0", 1);
        // Marks the first talk deleted on the server, so the next first-page fetch no longer
        // returns it.
        first.deleted = true;
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // Calls the refresh listener stored in the layout's mListener field directly, as a
        // completed swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        idleUntil(() -> adapter(list).communityListInfos.get(0).content.equals("第二条"));
        // One row after the refresh: the new post replaced the old page rather than being added to
        // it, and the deleted one is gone.
        assertEquals(1, list.getCount());
    }

    @Test
    public void rowsLikeCommentAndVoteInPlace() {
        Community.Talk topic = server.community.newTalk(bob.userId, "话题", "0", 1);
        // Made after the topic, so the poll is newest and sits at row 0, with the topic at row 1.
        Community.Talk poll = server.community.newTalk(bob.userId, "投票", "0", 0);
        server.community.addVote(poll, "是");
        server.community.addVote(poll, "否");
        loginAs("13800000001", "Amy");
        Community1Activity community = Robolectric.buildActivity(Community1Activity.class).setup().get();
        ListView list = list(community, CommunityFragmentNew.class);
        idleUntil(() -> list.getCount() == 2);
        list.getChildAt(0).findViewById(R.id.view_vote_1).performClick();
        // One ballot out of one makes the first option 100%, shown in the row without reloading
        // the list.
        idleUntil(() -> text(list.getChildAt(0), R.id.tv_vote_1).equals("是 100%"));
        assertEquals(1, poll.ballots.size());

        list.getChildAt(1).findViewById(R.id.ll_bottom_like).performClick();
        idleUntil(() -> text(list.getChildAt(1), R.id.tv_like).equals("1"));
        assertEquals(1, topic.agrees.size());
        // With no comments yet, the comment button writes one in place.
        list.getChildAt(1).findViewById(R.id.ll_bottom_common).performClick();
        // The comment button opens a dialog in place; the latest dialog is that editor.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("好");
        edit.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> text(list.getChildAt(1), R.id.tv_bottom_common).equals("1"));
        assertEquals("好", server.community.commentsOf(topic, false).get(0).content);
    }

    /**
     * Builds a talk that the Video tab lists and the player opens. videoUrl is the url the tap
     * hands to the player, and playCount "0" is the row's starting view count.
     */
    private Community.Talk video(String content) {
        Community.Talk video = server.community.newTalk(bob.userId, content, "0", 2);
        video.talkMedia = new HashMap<>();
        video.talkMedia.put("videoUrl", "http://video.example/1.mp4");
        video.talkMedia.put("videoImageUrl", "http://video.example/1.jpg");
        video.talkMedia.put("playTime", "00:30");
        video.talkMedia.put("playCount", "0");
        return video;
    }

    /** The content of the one post the list holds. */
    private static String only(ListView list) {
        // Waits until the list holds exactly one row, so a list that has not loaded yet is never
        // read.
        idleUntil(() -> list.getCount() == 1);
        return adapter(list).communityListInfos.get(0).content;
    }

    /** The failure panel the fragment's loading layout shows, or null. */
    private static View failed(Fragment fragment) {
        ViewGroup loading = (ViewGroup) fragment.getView().findViewById(R.id.loading_layout);
        // Takes the error panel to be the last child of loading_layout; isLoading takes the
        // loading view to be the one before it.
        View error = loading.getChildAt(loading.getChildCount() - 1);
        return error.getVisibility() == View.VISIBLE ? error : null;
    }

    private static boolean isLoading(Fragment fragment) {
        ViewGroup loading = (ViewGroup) fragment.getView().findViewById(R.id.loading_layout);
        return loading.getChildAt(loading.getChildCount() - 2).getVisibility() == View.VISIBLE;
    }

    /** Scrolls the list to its end and pulls up there, which loads the next page. */
    static void pullUpAtTheEnd(ListView list) {
        // Selects the last row and idles the main looper so the list has scrolled to its end
        // before the gesture.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        // A down at y 300 and an up at y 100, 100 ms later, on the list's parent make a 200-pixel
        // upward pull.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    static CommunityAdapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // the CommunityAdapter is unwrapped in that case.
        return (CommunityAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The app keeps the lists it showed last in files; each test starts without them. */
    static void clearCache() {
        File[] files = new File(AppConstants.APP_DIR_ROOT_FILE).listFiles();
        // listFiles gives null when the directory does not exist; the loop then deletes nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** The list of the community fragment of that class, once the pager has made it. */
    static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        return (ListView) fragment(activity, type).getView().findViewById(R.id.lv_list);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the class; the AssertionError names the class when the
        // pager has not added one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
