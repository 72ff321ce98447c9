package com.prilavia.meet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.nineoldandroids.animation.ValueAnimator;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.utils.NetHelper;
import com.prilavia.meet.server.BackendServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: the backend stand-in with the app's API setting pointing at it, a fresh HttpManager per test, and a wait for answers that arrive from a background thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer server;

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer().start();
        System.setProperty("meet.api", server.url());
        // The app's singletons outlive a test's application: each test starts them anew (HttpManager
        // skips a request still in flight, PreManager, UserPrefs and DBAdapter hold the old application's stores).
        for (String[] single : new String[][] {{"com.prilavia.meet.manager.HttpManager", "instance"}, {"com.prilavia.meet.manager.PreManager", "preManager"},
                {"com.prilavia.meet.db.DBAdapter", "instance"}, {"com.prilavia.meet.im.IMManager", "instance"}, {"com.prilavia.meet.im.ConversationCache", "instance"},
                {"unnamed.UserPrefs", "instance"}}) {
            Field instance = Class.forName(single[0]).getDeclaredField(single[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ormlite's process-wide helper holds the earlier test's database, and per-user caches are
        // files that the next test would read again.
        OrmLiteSqliteOpenHelper helper = ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper");
        if (helper != null) {
            helper.close();
        }
        OpenHelperManager.setHelper(null);
        delete(new File(AppConstants.APP_DIR_ROOT_FILE));
        // The chat SDK ignores a second init and keeps one session and call engine per process, and
        // the chat's session holder outlives a test: each test starts them anew.
        ReflectionHelpers.setStaticField(com.taldelor.api.Taldelor.class, "instance", ReflectionHelpers.callConstructor(com.taldelor.api.Taldelor.class));
        ReflectionHelpers.setStaticField(com.taldelor.libp2p.PeerConnectionClient.class, "instance", null);
        ReflectionHelpers.setStaticField(unnamed.CallManager.class, "instance", null);
        unnamed.CallManager.getInstance().init(app);
        // The device has its storage card in: voice notes, pictures and caches are kept there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // It is one card from test to test, as on a device: the one AppConstants read its paths from
        // once (FileProvider, too, keeps the root it first reads).
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.APP_DIR_ROOT).getParentFile().toPath());
        registerRawMedia();
        hostEmbeddedActivities();
    }

    /** Robolectric's ActivityThread has no system context, which activities started inside home (LocalActivityManager) need. */
    static void hostEmbeddedActivities() {
        Object thread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // Calls still on their way fail now; their answers reach the app of this test, not the next one's.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // an answer to a screen the test has left behind
            }
        }
        // The test's windows close with it: a thread it leaves running (a captcha countdown) still
        // changes their views, and a relayout would otherwise run while the next test sets up.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // nineoldandroids keeps its running animations per thread, and the main thread outlives the
        // test: one the test leaves would end in a later test (the cards' radar then never stops).
        ValueAnimator.clearAllAnimations();
    }

    /** Robolectric's media player plays only sources it is told of: the app's own raw sounds and videos. */
    static void registerRawMedia() {
        for (Field raw : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.prilavia.meet/" + raw.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(1000, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view under root showing this text. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the word on the dialog shown last as a finger would: it must be on screen, and the tap goes to the word or the clickable view around it. */
    protected static void tapInDialog(String word) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word);
        assertTrue(word, view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Runs the main looper 100 ms at a time (real and fake time) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user with a complete profile, logged in as the app keeps a session: the cookie, the user id, the mobile. */
    protected Accounts.User loginAs(String mobile, String nickname) {
        Accounts.User user = server.accounts.addUser(mobile, "secret", nickname);
        switchTo(user);
        PreManager.instance(app).setMobile(mobile);
        return user;
    }

    /** The app's session becomes the given user's, as a log-in leaves it. */
    protected void switchTo(Accounts.User user) {
        BasicCookieStore cookies = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie(BackendServer.COOKIE, server.accounts.openSession(user));
        cookie.setDomain("127.0.0.1");
        cookies.addCookie(cookie);
        NetHelper.saveCookies(app, cookies);
        PreManager.instance(app).setUserId(user.userId);
    }

    /** Calls the server over HTTP with the session, the way another phone would (form post); answers the reply's body. */
    protected String callAs(String session, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Cookie", BackendServer.COOKIE + "=" + session);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The reply's code for a call made with the session. */
    protected long codeAs(String session, String path, String... form) {
        return JsonParser.parseString(callAs(session, path, form)).getAsJsonObject().get("code").getAsLong();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Destroys the screen, as closing it does; none of its own receivers may stay registered. */
    protected void assertDestroyedWithoutReceiver(android.app.Activity screen) {
        new android.app.Instrumentation().callActivityOnDestroy(screen);
        String own = screen.getClass().getName() + "$";
        for (org.robolectric.shadows.ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(own, registered.broadcastReceiver.getClass().getName().startsWith(own));
        }
    }
}
