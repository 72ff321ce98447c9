/*
 * Drives publishing, listing, viewing, liking, collecting, reporting and deleting skills against
 * the fake server's skill store, switching users with loginAs. The first test publishes through
 * the real screens, starting from an empty my-skills page. It then reads the stored Skills.Skill,
 * the owner's list, another user's detail page and that user's collection. The second test submits
 * an incomplete form repeatedly to show the order in which fields are checked, ending with the
 * server's price check. The last two tests seed a skill over the API with publishAs, under id 1.
 * They check that like and collect toggle, the collection long press, the report menu, and that
 * only the owner has no chat bar and can delete.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.MapSelectActivity;
import com.prilavia.meet.activity.MyCollectionActivity;
import com.prilavia.meet.activity.MySkillActivity;
import com.prilavia.meet.activity.PublishSkillActivity;
import com.prilavia.meet.activity.ReportActivity;
import com.prilavia.meet.activity.SkillClassifyActivity;
import com.prilavia.meet.activity.SkillDetailActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Skills;
import com.prilavia.meet.views.pull.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Skills published, listed, opened, liked and collected. */
public class SkillsTest extends SkillsTestBase {

    @Test
    public void skillPublishedIsListedLikedAndCollected() {
        loginAs("13800000001", "Ann");
        // With no skill yet, my skills offer to publish one, through the category chooser.
        MySkillActivity mine = Robolectric.buildActivity(MySkillActivity.class).setup().get();
        // With no skill the list shows its empty panel, whose button opens the category chooser
        // and closes this screen.
        idleUntil(() -> mine.findViewById(R.id.ll_no_skill).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.tv_reload).performClick();
        assertTrue(mine.isFinishing());
        // The intent returned opens the publish form for the cleaning category, shown as 家政.
        Intent publishIntent = pickCategory(nextStarted());
        PublishSkillActivity publish = Robolectric.buildActivity(PublishSkillActivity.class, publishIntent).setup().get();
        assertEquals("家政", ((TextView) publish.findViewById(R.id.tv_skill)).getText().toString());

        ((AdapterView<?>) publish.findViewById(R.id.gv_specialty)).performItemClick(null, 1, 1);
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 0, 0);
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 2, 2);
        ((EditText) publish.findViewById(R.id.et_price)).setText("50");
        publish.findViewById(R.id.tv_serve).performClick();
        // This serve mode is stored as serviceType "1".
        tapInDialog("对方到我这里");
        // The place: the map opens where the user is, the user pans it and long-presses.
        placeAndDescribe(publish, 39.9, 116.4, "  上门保洁，三小时起  ");
        publish.findViewById(R.id.tv_send).performClick();
        idleUntil(publish::isFinishing);

        // The store held no skill before, so its first value is the one just published.
        Skills.Skill skill = server.skills.skills.values().iterator().next();
        assertEquals(cleaning.category_id, skill.type);
        assertEquals(String.valueOf(cooking.category_id), skill.greats);
        assertEquals("50", skill.price);
        assertEquals("1", skill.serviceType);
        assertEquals("1,3", skill.serviceDays);
        // With no address typed, the address is the long-pressed point written with six decimals,
        // as in 39.900000.
        assertEquals("39.900000,116.400000", skill.address);
        assertEquals(39.9, skill.latitude, 1e-9);
        assertEquals(116.4, skill.longitude, 1e-9);
        // The description is stored trimmed.
        assertEquals("上门保洁，三小时起", skill.description);

        // My skills list it, waiting for review, and open it.
        MySkillActivity listed = Robolectric.buildActivity(MySkillActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) listed.findViewById(R.id.lv_my_skill)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Rows show the category name, the price as 50元/次 and, for a new skill, the review state
        // 审核中.
        assertEquals("家政", rowText(list, 0, R.id.tv_my_skill));
        assertEquals("50元/次", rowText(list, 0, R.id.tv_price));
        assertEquals("审核中", rowText(list, 0, R.id.tv_status));
        list.performItemClick(null, 0, 0);
        // The detail intent is kept and reopened below under another user.
        Intent detailIntent = nextStarted();
        assertEquals(SkillDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Another user opens it, likes it and collects it.
        loginAs("13800000002", "Bob");
        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, detailIntent).setup().get();
        TextView likes = (TextView) detail.findViewById(R.id.tv_good_number);
        idleUntil(() -> "0".equals(likes.getText().toString()));
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The cooking specialty shows as 做饭, and the price is formatted with spaces as 50 元 / 次.
        assertEquals("做饭", ((TextView) detail.findViewById(R.id.tv_skill_master)).getText().toString());
        assertEquals("50 元 / 次", ((TextView) detail.findViewById(R.id.tv_skill_money)).getText().toString());
        assertEquals("我到对方那里", ((TextView) detail.findViewById(R.id.tv_skill_mode)).getText().toString());
        assertEquals("未知地区 13.5km", ((TextView) detail.findViewById(R.id.tv_more)).getText().toString());
        // The bottom bar is visible to a viewer who is not the owner; the owner gets INVISIBLE in
        // the last test.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_skill_bottom).getVisibility());
        detail.findViewById(R.id.ll_like).performClick();
        // The like count goes from 0 to 1 once the server accepts the like.
        idleUntil(() -> "1".equals(likes.getText().toString()));
        TextView follow = (TextView) detail.findViewById(R.id.tv_skill_follow);
        assertEquals("添加收藏", follow.getText().toString());
        detail.findViewById(R.id.ll_skill_follow).performClick();
        // The label changes to 取消收藏 once the skill is collected.
        idleUntil(() -> "取消收藏".equals(follow.getText().toString()));

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView collected = ((PullToRefreshListView) collection.findViewById(R.id.lv_my_collection)).getRefreshableView();
        idleUntil(() -> collected.getAdapter().getCount() == 1);
        assertEquals("家政", rowText(collected, 0, R.id.tv_type));
        assertEquals("上门保洁，三小时起", rowText(collected, 0, R.id.tv_description));
        assertEquals("1", rowText(collected, 0, R.id.tv_hint));
    }

    @Test
    public void publishSkillChecksEachFieldInTurn() {
        loginAs("13800000001", "Ann");
        PublishSkillActivity publish = Robolectric.buildActivity(PublishSkillActivity.class, pickCategory(classify())).setup().get();
        View send = publish.findViewById(R.id.tv_send);
        send.performClick();
        // Price is the first field checked.
        assertEquals("请选择价格", ShadowToast.getTextOfLatestToast());
        EditText price = (EditText) publish.findViewById(R.id.et_price);
        // The price field clears a lone 0 as it is typed, leaving it empty.
        price.setText("0");
        assertEquals("", price.getText().toString());
        // 0.0 is kept and passes the client check, so the serve mode is asked for next.
        price.setText("0.0");
        send.performClick();
        assertEquals("请选择服务方式", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.tv_serve).performClick();
        tapInDialog("我到对方那里");
        send.performClick();
        // The address is checked after the serve mode.
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        // Leaving the map before a place is found brings no place back.
        publish.findViewById(R.id.iv_map).performClick();
        Intent mapIntent = nextStarted();
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, mapIntent).setup().get();
        // Idling lets the map finish starting before it is left.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.rl_left).performClick();
        // returnResult hands the map's result to the publish form; leaving early brings back no
        // place.
        returnResult(publish, mapIntent, map);
        send.performClick();
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_map)).setText("朝阳公园");
        send.performClick();
        // The service days are checked next.
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        // "全部" replaces the single days picked before it.
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 0, 0);
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 7, 7);
        send.performClick();
        // The description is the last field the client checks.
        assertEquals("请填写技能介绍", ShadowToast.getTextOfLatestToast());
        // Tapped again, "全部" is taken back.
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 7, 7);
        send.performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) publish.findViewById(R.id.gv_date)).performItemClick(null, 7, 7);
        ((TextView) publish.findViewById(R.id.et_miaoshu)).setText("周末也可以");
        // The server takes no price that is not above zero; the form stays as it was.
        send.performClick();
        idleUntil(() -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        assertTrue(server.skills.skills.isEmpty());
        // A valid price lets the same form go through unchanged.
        price.setText("35");
        send.performClick();
        idleUntil(publish::isFinishing);
        Skills.Skill skill = server.skills.skills.values().iterator().next();
        // 全部 is stored as "0", 我到对方那里 as serviceType "0", and no specialty picked gives an empty
        // greats.
        assertEquals("0", skill.serviceDays);
        assertEquals("0", skill.serviceType);
        assertEquals("", skill.greats);
        assertEquals("朝阳公园", skill.address);
        // A typed address carries no coordinates, so latitude stays 0.
        assertEquals(0, skill.latitude, 0);
    }

    @Test
    public void likeAndCollectTurnBackOff() throws Exception {
        // Ann is only added, not logged in; her skill is published over the API.
        Accounts.User ann = server.accounts.addUser("13800000001", "secret", "Ann");
        publishAs(ann);
        loginAs("13800000002", "Bob");
        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, detail("1")).setup().get();
        TextView likes = (TextView) detail.findViewById(R.id.tv_good_number);
        idleUntil(() -> "0".equals(likes.getText().toString()));
        detail.findViewById(R.id.ll_like).performClick();
        idleUntil(() -> "1".equals(likes.getText().toString()));
        detail.findViewById(R.id.ll_like).performClick();
        idleUntil(() -> "0".equals(likes.getText().toString()));
        // The second tap takes the like back, both on screen and in the skill's likes on the
        // server.
        assertTrue(server.skills.skills.get(1L).likes.isEmpty());
        detail.findViewById(R.id.ll_skill_follow).performClick();
        TextView follow = (TextView) detail.findViewById(R.id.tv_skill_follow);
        idleUntil(() -> "取消收藏".equals(follow.getText().toString()));
        // The menu reports the skill's owner.
        detail.findViewById(R.id.rl_right).performClick();
        tapInDialog("举报");
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report targets the owner's user id, passed as a String extra.
        assertEquals(String.valueOf(ann.userId), report.getStringExtra("userId"));

        // A long press in the collection takes the skill out of it.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView collected = ((PullToRefreshListView) collection.findViewById(R.id.lv_my_collection)).getRefreshableView();
        idleUntil(() -> collected.getAdapter().getCount() == 1);
        // The long press is invoked through the list's own listener, with a null view, at position
        // 0.
        collected.getOnItemLongClickListener().onItemLongClick(collected, null, 0, 0);
        confirmHint();
        idleUntil(() -> collected.getAdapter().getCount() == 0);
        // Removing the skill from the collection also clears it from the skill's collectors on the
        // server.
        assertTrue(server.skills.skills.get(1L).collectors.isEmpty());
    }

    @Test
    public void ownerHasNoChatBarAndAloneDeletesTheSkill() throws Exception {
        Accounts.User ann = loginAs("13800000001", "Ann");
        publishAs(ann);
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // The server refuses another user's delete with an error naming this rule, so the skill is
        // still there for the owner below.
        assertTrue(callAs(server.accounts.openSession(bob), "/skill/del", "skillId", "1").contains("只能删除自己的技能"));
        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, detail("1")).setup().get();
        // Waiting for the owner's price, 80 元 / 次, shows that the detail has loaded.
        idleUntil(() -> "80 元 / 次".equals(((TextView) detail.findViewById(R.id.tv_skill_money)).getText().toString()));
        // For the owner the chat bar is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_skill_bottom).getVisibility());

        MySkillActivity mine = Robolectric.buildActivity(MySkillActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_skill)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmHint();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        // The owner's delete removes the skill from the server's store.
        assertEquals("删除技能成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.skills.skills.isEmpty());
    }

    private Intent classify() {
        // Starts the category chooser directly with activityFlag 0, so the second test can skip
        // the my-skills page.
        return new Intent(app, SkillClassifyActivity.class).putExtra("activityFlag", 0);
    }

    private Intent detail(String skillId) {
        // SkillDetailActivity takes the skill id as a String extra.
        return new Intent(app, SkillDetailActivity.class).putExtra("skillId", skillId);
    }

    /** A skill of the category the user published from another phone. */
    private void publishAs(Accounts.User user) throws Exception {
        // Calls /skill/edit with a fresh session for the user, skipping the UI: empty greats,
        // price 80, and "0" for both serve mode and days.
        callAs(server.accounts.openSession(user), "/skill/edit", "type", String.valueOf(cleaning.category_id), "greats", "", "price", "80",
                "serviceType", "0", "serviceDays", "0", "address", "朝阳公园", "description", "保洁");
    }
}
