package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.prilavia.meet.activity.GuidanceActivity;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.BackendServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job A1: the splash, with no advert to show. */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void splashJumpsOnTime() {
        // First start: the welcome picture, no skip button, and the guide after 3 s.
        PreManager.instance(app).setIsHuide(false);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcom_wel_text).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.welcome_tv_jump).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuidanceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Later starts with no advert stored: no skip button, home after 2 s.
        PreManager.instance(app).setIsHuide(true);
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> later.findViewById(R.id.welcome_tv_jump).getVisibility() == View.GONE);
        idleUntil(() -> later.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAtOnce() throws Exception {
        PreManager.instance(app).setIsHuide(true);
        Map<String, Object> advert = new HashMap<>();
        advert.put("bannerId", "1");
        advert.put("postion", "0");
        advert.put("type", "0");
        advert.put("url", server.store(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_wel_bg)), "png"));
        server.accounts.banners.add(advert);
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View jump = skipped.findViewById(R.id.welcome_tv_jump);
        idleUntil(() -> skipped.findViewById(R.id.video_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        assertFalse(jump.isEnabled());
    }

    @Test
    public void backDoesNotLeaveTheSplash() {
        PreManager.instance(app).setIsHuide(false);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
