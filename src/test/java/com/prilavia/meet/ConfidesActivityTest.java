/*
 * Tests the confide screens, where a user finds a listener, through ChatTestBase. The tests seed
 * listener cards, pricing rules and tags into server.confide. They then drive HomeActivity's
 * confide tab or ConfidesActivity, and ChatActivity opened with a listener. One test follows one
 * card from the pager through voice playback and the chat start to the buytime dialog. Another
 * reopens the filter popup several times and reads which names the list keeps, and the last covers
 * a free rule and a listener with no rule.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.prilavia.meet.activity.ConfidesActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Confide;
import com.prilavia.meet.views.ConfidFilterPupPopwindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** On home's confide tab a user finds a listener, hears her, opens a chat with her and is offered her time packages. */
public class ConfidesActivityTest extends ChatTestBase {

    @Test
    public void findAListenerAndBuyTime() {
        signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        her.user.gender = "0";
        her.user.age = "24";
        // Rule "1" with three products: 30 minutes for 10, 60 for 18 and 120 for 30. The "1"
        // passed to addListener below matches its first argument, and these products make up the
        // dialog text checked later.
        server.confide.rules.add(new Confide.Rule("1", "30", "10元/30分钟").prodct("30", "10", "30分钟").prodct("60", "18", "60分钟").prodct("120", "30", "2小时"));
        Confide.Listener card = server.confide.addListener(her.user, "1", "失恋", "孤独");
        card.voice = server.store(new byte[] {'#', '!', 'A', 'M', 'R', '\n'}, "amr");
        // ShadowMediaPlayer needs media info registered for a data source before it can play it.
        // This registers 2000 ms of duration with no preparation delay for the stored voice url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(card.voice), new ShadowMediaPlayer.MediaInfo(2000, 0));

        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.tv_tab_confide).performClick();
        // HomeActivity hosts the confide tab as an activity inside the LocalActivityManager in its
        // private manager field, under the id "confide".
        ConfidesActivity confides = (ConfidesActivity) ((LocalActivityManager) ReflectionHelpers.getField(home, "manager")).getActivity("confide");
        ViewPager cards = (ViewPager) confides.findViewById(R.id.viewpager);
        idleUntil(() -> cards.getChildCount() == 1);
        View shown = cards.getChildAt(0);
        // Gender "0" shows as 女 and the age follows it, each followed by a space.
        assertEquals("小红，女 ，24 ", text(shown.findViewById(R.id.confide_name)));
        // Whitespace between the tag views is collapsed, so only the order of the tags is
        // compared.
        assertEquals("失恋 孤独", text(shown.findViewById(R.id.ll_tags)).replaceAll("\\s+", " ").trim());
        shown.findViewById(R.id.confide_sound).performClick();
        assertTrue(confides.isplaying);

        shown.findViewById(R.id.confide_ll_liaotian).performClick();
        Intent started = nextStarted();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(her.user.userId, ((UserInfo) started.getSerializableExtra("toUser")).userId);
        ChatActivity chat = openChat(her.user);
        // rl_right in the chat title opens the time offer as a dialog fragment tagged "buytime".
        chat.findViewById(R.id.rl_right).performClick();
        idleUntil(() -> chat.getFragmentManager().findFragmentByTag("buytime") != null);
        View offer = ((DialogFragment) chat.getFragmentManager().findFragmentByTag("buytime")).getView();
        assertEquals("购买倾诉时间 30分钟/10密聊币 60分钟/18密聊币 2小时/30密聊币 收费标准：10元/30分钟 立即购买", text(offer.findViewById(R.id.fl_buytimecontent)));
        offer.findViewById(R.id.tv_buytimelable3).performClick();
        offer.findViewById(R.id.ll_bytimesubmit).performClick();
        // After a time option and submit are tapped, the dialog fragment is gone from the manager.
        idleUntil(() -> chat.getFragmentManager().findFragmentByTag("buytime") == null);
    }

    @Test
    public void filterNarrowsTheListeners() {
        signIn("13800000001", "小明");
        for (String[] tag : new String[][] {{"1", "失恋"}, {"2", "孤独"}}) {
            // Two tags, ids "1" and "2"; the tag grid then shows three cells, one more than the
            // tags.
            server.confide.tags.add(Map.of("id", tag[0], "tag", tag[1]));
        }
        listener("13800000002", "小红", "0", 0, "失恋");
        listener("13800000003", "小刚", "1", 0, "孤独");
        // Same gender and tag as the others in some cases; isSystem 2 is what lets the object
        // filter below separate this listener.
        listener("13800000004", "王老师", "0", 2, "孤独");
        ConfidesActivity confides = start(ConfidesActivity.class, new Intent(app, ConfidesActivity.class));
        ListView list = (ListView) confides.findViewById(R.id.lv_confidelist);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        confides.findViewById(R.id.rl_right).performClick();
        assertEquals("筛选", text(confides.findViewById(R.id.tv_left_title_text)));

        // Women who listen to loneliness: the counsellor only.
        View filter = filter(confides);
        GridView tags = (GridView) filter.findViewById(R.id.sg_tags);
        idleUntil(() -> tags.getAdapter().getCount() == 3);
        // Trace: gender cell 2 and tag cell 2 keep only listeners with gender "0" and 孤独. 小红 has
        // the wrong tag and 小刚 the wrong gender, which leaves 王老师.
        pick((GridView) filter.findViewById(R.id.sg_gender), 2);
        pick(tags, 2);
        filter.findViewById(R.id.tv_confirm).performClick();
        idleUntil(() -> names(list).equals(Arrays.asList("王老师")));

        // ...among those helping each other: nobody.
        filter = filter(confides);
        // The gender and tag choices stay from the last opening; adding object cell 1 excludes the
        // isSystem 2 listener too, so nothing is left.
        pick((GridView) filter.findViewById(R.id.sg_object), 1);
        filter.findViewById(R.id.tv_confirm).performClick();
        // An empty filter result is shown with ll_net_error rather than an empty list.
        idleUntil(() -> confides.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);

        filter(confides).findViewById(R.id.tv_resetting).performClick();
        idleUntil(() -> names(list).equals(Arrays.asList("小红", "小刚", "王老师")));
    }

    private void listener(String mobile, String nickname, String gender, int isSystem, String tag) {
        Accounts.User u = server.accounts.addUser(mobile, "secret", nickname);
        u.gender = gender;
        u.isSystem = isSystem;
        // The null rule argument gives a listener with no pricing.
        server.confide.addListener(u, null, tag);
    }

    /** Opens the filter (the title's left button in list mode) and returns its panel. */
    private static View filter(ConfidesActivity confides) {
        confides.findViewById(R.id.rl_left).performClick();
        // Reads the popup's private pupContentView, the panel that holds the grids and buttons.
        return ReflectionHelpers.getField(ConfidFilterPupPopwindow.getInstance(confides), "pupContentView");
    }

    private static void pick(GridView grid, int position) {
        // performItemClick needs a view, so one is built from the adapter, as the grid would; the
        // position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so names are read whether or not the row
            // is laid out on screen.
            names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.item_confide_name)));
        }
        return names;
    }

    @Test
    public void freeListenerChatsAtOnceAndOneWithoutPricesSaysSo() {
        signIn("13800000001", "小明");
        Accounts.User free = server.accounts.addUser("13800000002", "secret", "小红");
        // Rule "0" prices every product at 0; the "0" given to addListener below ties this
        // listener to it.
        server.confide.rules.add(new Confide.Rule("0", "0", "免费").prodct("30", "0", "30分钟").prodct("60", "0", "60分钟").prodct("120", "0", "2小时"));
        server.confide.addListener(free, "0", "失恋");
        ChatActivity chat = openChat(free);
        chat.findViewById(R.id.rl_right).performClick();
        idleUntil(() -> "该用户免费！".equals(ShadowToast.getTextOfLatestToast()));
        // A free listener skips the dialog: the toast shows and the chat is started again instead.
        assertEquals(ChatActivity.class.getName(), nextStarted().getComponent().getClassName());

        Accounts.User unpriced = server.accounts.addUser("13800000003", "secret", "小刚");
        server.confide.addListener(unpriced, null, "失恋");
        ChatActivity other = openChat(unpriced);
        other.findViewById(R.id.rl_right).performClick();
        idleUntil(() -> "Ta还没有设置收费标准".equals(ShadowToast.getTextOfLatestToast()));
        // A listener with no rule gets only the toast, and no buytime dialog is added.
        assertEquals(null, other.getFragmentManager().findFragmentByTag("buytime"));
    }
}
