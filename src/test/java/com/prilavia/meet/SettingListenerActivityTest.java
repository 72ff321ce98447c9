/*
 * Drives the flow of becoming a listener, and the listener card's checks, against the fake
 * server's confide store. The first test opens the settings from home's confide tab and turns
 * listener mode on. It then fills in a photo, two tags, a recorded voice introduction and a price,
 * and saves. Finally it checks the stored card and that the rebuilt confide tab shows one card.
 * The second test starts the settings directly for a user already marked as a listener and checks
 * the four-tag limit, and that saving without a photo stores nothing.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.prilavia.meet.activity.ConfidesActivity;
import com.prilavia.meet.activity.SettingListenerActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Confide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A user becomes a listener (photo, tags, a voice introduction, a price standard) and is then listed on the confide tab. */
public class SettingListenerActivityTest extends ChatTestBase {

    @Test
    public void becomeAListener() throws IOException {
        Accounts.User me = signIn("13800000001", "小明");
        // Tags and rules are seeded before home starts, so the settings screen loads them from the
        // server.
        server.confide.tags.add(Map.of("id", "1", "tag", "失恋"));
        server.confide.tags.add(Map.of("id", "2", "tag", "孤独"));
        // The rule's id "3" is what the saved card records as priceId; 10元/30分钟 is the text the
        // screen shows.
        server.confide.rules.add(new Confide.Rule("3", "30", "10元/30分钟"));
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.tv_tab_confide).performClick();
        ConfidesActivity confides = confides(home);
        // No listener exists yet; the test waits for the tab to finish loading, seen as its error
        // panel, before using its top-left button.
        idleUntil(() -> confides.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
        confides.findViewById(R.id.rl_left).performClick();
        SettingListenerActivity settings = start(SettingListenerActivity.class, nextStarted());
        GridView tags = (GridView) settings.findViewById(R.id.settingListener_gw_lable);
        // The grid's adapter is set only once the tags arrive, so both null and the count are
        // checked.
        idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);

        settings.findViewById(R.id.iv_listener).performClick();
        // Turning listener mode on marks the account with listener "1" and reveals the setup
        // section.
        idleUntil(() -> settings.findViewById(R.id.setlistener_ll_set).getVisibility() == View.VISIBLE);
        assertEquals("1", me.listener);
        choosePhoto(settings);
        pick(tags, 0);
        pick(tags, 1);
        // Pressing and holding the talk button records a voice introduction; the completed-voice
        // row appearing shows that it was kept.
        hold(settings.findViewById(R.id.touchspeaking), 5);
        idleUntil(() -> settings.findViewById(R.id.ll_competvoice).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.ll_selectprice).performClick();
        // The price dialog offers only the seeded rule, so confirming selects it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("10元/30分钟", text(settings.findViewById(R.id.tv_pricedescribe)));

        settings.findViewById(R.id.setlistener_ll_save).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cards are kept by user id.
        Confide.Listener card = server.confide.listeners.get(me.userId);
        // Tags are stored by name, in the order they were picked.
        assertEquals(Arrays.asList("失恋", "孤独"), card.tag);
        assertEquals("3", card.priceId);
        // The uploaded voice is AMR. Its bytes are read as ISO-8859-1 so that each byte becomes
        // one character, and the #!AMR header can be matched as text.
        assertTrue(new String(download(card.voice), "ISO-8859-1").startsWith("#!AMR"));
        assertTrue(download(card.img).length > 0);

        // Back on home, the confide tab is built anew and lists the new listener.
        settings.findViewById(R.id.rl_left).performClick();
        // Idling the main looper lets home handle the settings screen closing before the tab is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        // confides(home) is called again because the tab's activity is built anew and the earlier
        // instance is stale.
        ViewPager cards = (ViewPager) confides(home).findViewById(R.id.viewpager);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("个人主页", text(cards.getChildAt(0).findViewById(R.id.confide_tv_liaotian)));
    }

    @Test
    public void cardNeedsAPhotoAndAtMostFourTags() throws IOException {
        Accounts.User me = signIn("13800000001", "小明");
        // Set directly on the account, so this test does not need to turn listener mode on.
        me.listener = "1";
        for (String tag : new String[] {"失恋", "孤独", "婚姻", "职场", "家庭"}) {
            server.confide.tags.add(Map.of("id", tag, "tag", tag));
        }
        SettingListenerActivity settings = start(SettingListenerActivity.class, new Intent(app, SettingListenerActivity.class));
        GridView tags = (GridView) settings.findViewById(R.id.settingListener_gw_lable);
        idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            // The fifth pick is refused with a toast, which leaves four tags selected.
            pick(tags, i);
        }
        assertEquals("亲，最多选择四个标签哦！", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.setlistener_ll_save).performClick();
        idleUntil(() -> "您还没有选择照片！".equals(ShadowToast.getTextOfLatestToast()));
        // Saving without a photo is refused, and no card is stored.
        assertNull(server.confide.listeners.get(me.userId));

        choosePhoto(settings);
        settings.findViewById(R.id.setlistener_ll_save).performClick();
        idleUntil(() -> server.confide.listeners.containsKey(me.userId));
        // Only the first four picks were kept; the fifth never joined the selection.
        assertEquals(Arrays.asList("失恋", "孤独", "婚姻", "职场"), server.confide.listeners.get(me.userId).tag);
    }

    private static ConfidesActivity confides(HomeActivity home) {
        // Home hosts its tabs in a LocalActivityManager kept in its private field manager; the
        // confide tab's activity is fetched from it by reflection under the id confide.
        return (ConfidesActivity) ((LocalActivityManager) ReflectionHelpers.getField(home, "manager")).getActivity("confide");
    }

    /** Picks a picture from the gallery, which the crop screen hands back as it is. */
    private void choosePhoto(SettingListenerActivity settings) throws IOException {
        // The picture's bytes come from an app drawable resource and are written to the app's
        // files directory so that a file Uri can point at them.
        File picture = new File(app.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(BackendServer.readAll(app.getResources().openRawResource(R.drawable.icon_wel_bg)));
        }
        settings.findViewById(R.id.settingListener_image).performClick();
        tapInDialog("从相册选择");
        // The first request started for a result is the album pick; it is answered with the file's
        // Uri.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The crop request is answered by sending back its own imagePath extra under the key
        // saveBitmap.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("saveBitmap", crop.getStringExtra("imagePath")));
    }

    private static void pick(GridView grid, int position) {
        // performItemClick needs the item view, so it is built from the adapter; the position also
        // serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
