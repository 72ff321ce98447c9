/*
 * Drives the splash activity under Robolectric against the fake server and checks which screen it
 * starts next, and when, by reading started intents in order with nextStarted(). The PreManager
 * flag set before each build picks the first-start path, which leads to the guide, or the later
 * path, which leads to home. Adverts are put into server.accounts.banners through advert() and
 * reach the splash from /banner/get. A picture advert shows the skip button and opens its page
 * when tapped, while a video advert that cannot play falls through to home. Each nextStarted()
 * call takes one start, so a later assertNull means nothing else was started.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilavia.meet.activity.GuidanceActivity;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.TalktabInfo;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.server.BackendServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash, with no advert to show. */
@SuppressWarnings("unchecked")
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void splashJumpsOnTime() {
        // First start: the welcome picture, no skip button, and the guide after 3 s.
        PreManager.instance(app).setIsHuide(false);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcom_wel_text).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.welcome_tv_jump).getVisibility());
        // Idling 2900 ms and then 200 ms more brackets the 3 s delay: nothing is started at 2.9 s
        // and the guide is started at 3.1 s, so a shorter or a longer delay fails one of the two
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuidanceActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The splash finishes itself on the jump as well as starting the next screen.
        assertTrue(first.isFinishing());

        // Later starts with no advert stored: no skip button, home after 2 s.
        PreManager.instance(app).setIsHuide(true);
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> later.findViewById(R.id.welcome_tv_jump).getVisibility() == View.GONE);
        idleUntil(() -> later.isFinishing());
        // The guide intent was already taken above, so the next start here is the one this second
        // splash made.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The advert request refused: home after 2 s too.
        server.route("/banner/get", c -> {
            // With /banner/get replaced by a failing route, the splash gets an error instead of an
            // empty list and must still reach home.
            throw new BackendServer.Reply(BackendServer.FAILED, "失败");
        });
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> refused.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAtOnce() throws Exception {
        PreManager.instance(app).setIsHuide(true);
        // The drawable's bytes are stored on the fake server, and the URL it hands back becomes
        // the advert's picture; type "0" is the picture kind, as against "1" for video in the test
        // below.
        server.accounts.banners.add(advert("0", server.store(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_wel_bg)), "png")));
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View jump = skipped.findViewById(R.id.welcome_tv_jump);
        // The skip button is checked only after the advert has replaced the video view, which is
        // when it shows.
        idleUntil(() -> skipped.findViewById(R.id.video_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        // The button is disabled after the first tap, so a second tap cannot start home twice.
        assertFalse(jump.isEnabled());

        // Skipped while the advert's picture still loads: when it shows, home is not opened again.
        ImageLoader.getInstance().clearMemoryCache();
        // The memory cache is cleared so the picture loaded by the splash above is not reused at
        // once, and the loader is paused so the skip below happens before the picture arrives.
        ImageLoader.getInstance().pause();
        WelcomeActivity early = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> early.findViewById(R.id.video_view).getVisibility() == View.GONE);
        early.findViewById(R.id.welcome_tv_jump).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        ImageLoader.getInstance().resume();
        idleUntil(() -> ((ImageView) early.findViewById(R.id.welcom_adimage)).getDrawable() != null);
        // This waits 3.1 s after the picture shows, longer than the 3 s wait in the first test, so
        // a jump timed from the picture's arrival would already have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(nextStarted());
    }

    @Test
    public void advertFromTheServerOpensItsPageAndConfigIsKept() throws Exception {
        PreManager.instance(app).setIsHuide(true);
        // The splash must save the config's qingtingfm_url into PreManager, and store the talk
        // tabs as TalktabInfo objects under Utils.getData("talktab").
        server.accounts.config.put("qingtingfm_url", "http://fm.example/anchor");
        Map<String, Object> tab = new HashMap<>();
        tab.put("id", "7");
        tab.put("tabname", "情感");
        server.accounts.talktabs.add(tab);
        server.accounts.banners.add(advert("0", server.store(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_wel_bg)), "png")));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Config and advert come from different requests, so the wait covers both before the tabs
        // are checked and the picture is tapped.
        idleUntil(() -> "http://fm.example/anchor".equals(PreManager.instance(app).getQingtingFM())
                && welcome.findViewById(R.id.video_view).getVisibility() == View.GONE);
        idleUntil(() -> Utils.getData("talktab") != null);
        assertEquals("情感", ((List<TalktabInfo>) Utils.getData("talktab")).get(0).tabname);

        // A tap on a picture advert opens home with the advert's page above it.
        welcome.findViewById(R.id.welcom_adimage).performClick();
        // The first start taken is the web page and the second is home; the page's url extra is
        // the advert's jump_url, not its picture url.
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("http://page.example/advert", page.getStringExtra("url"));
        assertTrue(welcome.isFinishing());

        // A video advert that cannot be played moves on to home.
        server.accounts.banners.clear();
        // The video URL cannot be played in the test environment, so the splash has to give up on
        // it and open home.
        server.accounts.banners.add(advert("1", "http://video.example/advert.mp4"));
        WelcomeActivity video = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(video::isFinishing);
        // For a video advert the picture view stays hidden even though the splash has moved on.
        assertEquals(View.GONE, video.findViewById(R.id.welcom_adimage).getVisibility());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * "postion" "0" is compared by the banner route with the postion the splash asks for, so a
     * banner in any other slot is never returned. url holds the picture or video, and jump_url the
     * page opened on a tap.
     */
    private static Map<String, Object> advert(String type, String url) {
        Map<String, Object> advert = new HashMap<>();
        advert.put("bannerId", "1");
        advert.put("postion", "0");
        advert.put("type", type);
        advert.put("url", url);
        advert.put("title", "活动");
        advert.put("jump_url", "http://page.example/advert");
        return advert;
    }

    @Test
    public void backDoesNotLeaveTheSplash() {
        PreManager.instance(app).setIsHuide(false);
        // No idling happens here, so the 3 s jump to the guide has not fired, and the activity not
        // finishing can only be due to the back key being ignored.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
