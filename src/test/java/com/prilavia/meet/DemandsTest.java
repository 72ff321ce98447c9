/*
 * Covers the demand side of the skills feature through SkillsTestBase. That includes publishing
 * with PublishDemandActivity and its calendar and grid pickers, listing in MyDemandActivity and
 * MyInvitationActivity, and accepting or withdrawing in DemandDetailActivity. The first test
 * follows one demand from an empty list through publishing, a second user accepting it and the
 * poster seeing the invitation. The others check the order of publish validation messages, that
 * accepting needs a published skill and can be withdrawn, and that only the poster may delete a
 * demand and may not accept it. Demands are read back from server.skills.demands by id, the first
 * being 1.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.activity.DemandDetailActivity;
import com.prilavia.meet.activity.MyDemandActivity;
import com.prilavia.meet.activity.MyInvitationActivity;
import com.prilavia.meet.activity.PublishDemandActivity;
import com.prilavia.meet.activity.SkillClassifyActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Skills;
import com.prilavia.meet.views.CalendarView;
import com.prilavia.meet.views.pull.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Demands published, listed, opened and accepted by another user. */
public class DemandsTest extends SkillsTestBase {

    @Test
    public void demandPublishedIsListedOpenedAndAccepted() throws Exception {
        Accounts.User ann = loginAs("13800000001", "Ann");
        MyDemandActivity mine = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        // A user with no demands sees ll_no_demand. The intent its reload button starts is handed
        // to pickCategory, whose result builds the publish screen.
        idleUntil(() -> mine.findViewById(R.id.ll_no_demand).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.tv_reload).performClick();
        PublishDemandActivity publish = Robolectric.buildActivity(PublishDemandActivity.class, pickCategory(nextStarted())).setup().get();
        ((AdapterView<?>) publish.findViewById(R.id.gv_content)).performItemClick(null, 0, 0);
        // Day 10 at hour 14 of next month. The returned string is what the server must store as
        // orderTime.
        String orderTime = pickDate(publish, 10, 14);
        ((AdapterView<?>) publish.findViewById(R.id.gv_valid_date)).performItemClick(null, 1, 1);
        ((AdapterView<?>) publish.findViewById(R.id.gv_gander)).performItemClick(null, 2, 2);
        publish.findViewById(R.id.tv_serve).performClick();
        // Choosing "我到对方那里" is stored as serviceType "0" and shown on the detail as "我到对方那".
        tapInDialog("我到对方那里");
        // The map point goes out as latitude and longitude with six decimals each, hence
        // "40.000000,116.500000".
        placeAndDescribe(publish, 40.0, 116.5, "周末打扫两居室");
        publish.findViewById(R.id.tv_send).performClick();
        idleUntil(publish::isFinishing);

        Skills.Demand demand = server.skills.demands.get(1L);
        assertEquals(cleaning.category_id, demand.type);
        assertEquals(String.valueOf(sweeping.category_id), demand.service);
        assertEquals(orderTime, demand.orderTime);
        // later() with WEEK_OF_YEAR adds seven days to the order time, matching valid-date cell 1.
        assertEquals(later(orderTime, Calendar.WEEK_OF_YEAR), demand.validTime);
        assertEquals("0", demand.gender);
        assertEquals("0", demand.serviceType);
        assertEquals("40.000000,116.500000", demand.address);
        assertEquals(40.0, demand.latitude, 1e-9);
        assertEquals("周末打扫两居室", demand.description);

        // My demands list it and open it.
        MyDemandActivity listed = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) listed.findViewById(R.id.lv_my_demand)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("家政", rowText(list, 0, R.id.tv_my_demand));
        assertEquals("女", rowText(list, 0, R.id.tv_gender_requirements));
        assertEquals("0人应邀", rowText(list, 0, R.id.tv_invitation_count));
        // Tapping the row starts DemandDetailActivity. Its intent is kept so that both users can
        // open the same demand from it.
        list.performItemClick(null, 0, 0);
        Intent detailIntent = nextStarted();
        assertEquals(DemandDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Another user, who offers a skill, opens it and accepts.
        Accounts.User bob = loginAs("13800000002", "Bob");
        // Bob needs a skill of his own before he may accept, as
        // acceptingNeedsASkillAndCanBeWithdrawn shows.
        publishSkillAs(bob);
        DemandDetailActivity detail = Robolectric.buildActivity(DemandDetailActivity.class, detailIntent).setup().get();
        TextView accepted = (TextView) detail.findViewById(R.id.tv_demand_person);
        idleUntil(() -> "应邀人 (0)".equals(accepted.getText().toString()));
        assertEquals("我到对方那", ((TextView) detail.findViewById(R.id.tv_demand_type)).getText().toString());
        assertEquals(date(orderTime), ((TextView) detail.findViewById(R.id.tv_demand_start_time)).getText().toString());
        assertEquals(date(demand.validTime), ((TextView) detail.findViewById(R.id.tv_demand_end_time)).getText().toString());
        detail.getWindow().getDecorView().findViewById(R.id.ll_demand_chat).performClick();
        // The chat button only shows a toast here and starts nothing.
        assertEquals("聊天", ShadowToast.getTextOfLatestToast());
        detail.getWindow().getDecorView().findViewById(R.id.ll_demand_yingyao).performClick();
        idleUntil(() -> "应邀人 (1)".equals(accepted.getText().toString()));
        // Once Bob has accepted, the accept button switches to withdrawing.
        assertEquals("取消应邀", ((TextView) detail.getWindow().getDecorView().findViewById(R.id.tv_demandl_yingyao)).getText().toString());

        MyInvitationActivity invitations = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        ListView taken = ((PullToRefreshListView) invitations.findViewById(R.id.lv_my_invitation)).getRefreshableView();
        idleUntil(() -> taken.getAdapter().getCount() == 1);
        // The invitation row names the poster by her phone number.
        assertEquals("13800000001", rowText(taken, 0, R.id.tv_name));
        assertEquals("家政", rowText(taken, 0, R.id.tv_type));
        assertEquals("1人应邀", rowText(taken, 0, R.id.tv_invitation_count));

        // The invitation reaches the poster: her demand counts it and shows the skill offered.
        switchTo(ann);
        DemandDetailActivity own = Robolectric.buildActivity(DemandDetailActivity.class, detailIntent).setup().get();
        TextView ownAccepted = (TextView) own.findViewById(R.id.tv_demand_person);
        idleUntil(() -> "应邀人 (1)".equals(ownAccepted.getText().toString()));
        // The poster gets no bottom bar, so she cannot chat with or accept her own demand here.
        assertEquals(View.GONE, own.getWindow().getDecorView().findViewById(R.id.ll_bottom).getVisibility());
        ListView rows = (ListView) own.getWindow().getDecorView().findViewById(R.id.lv_list);
        assertEquals("13800000002", rowText(rows, 1, R.id.tv_name));
        // The 80 that publishSkillAs sends as its price shows per hour.
        assertEquals("80元/小时", rowText(rows, 1, R.id.tv_price));
        own.findViewById(R.id.rl_left).performClick();
        assertTrue(own.isFinishing());
    }

    @Test
    public void publishDemandChecksEachFieldInTurn() throws Exception {
        loginAs("13800000001", "Ann");
        PublishDemandActivity publish = Robolectric.buildActivity(PublishDemandActivity.class,
                pickCategory(new Intent(app, SkillClassifyActivity.class).putExtra("activityFlag", 1))).setup().get();
        View send = publish.findViewById(R.id.tv_send);
        // Each send stops at the first missing field, in this order: time, validity, gender,
        // content, address, description.
        send.performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        // The calendar offers no day of this month before today; leaving it picks nothing.
        publish.findViewById(R.id.tv_demand_date).performClick();
        CalendarView calendar = (CalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.cv_view);
        AdapterView<?> days = (AdapterView<?>) calendar.findViewById(R.id.gv_day);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Day cell i is day i+1, so cells from today - 1 onward are enabled. On the 15th, for
            // example, cells 0..13 are disabled and 14 onward enabled.
            assertEquals(i >= today - 1, days.getAdapter().getView(i, null, days).findViewById(R.id.tv_number).isEnabled());
        }
        calendar.findViewById(R.id.tv_dismiss).performClick();
        send.performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        // Day 1 at hour 0 of next month: the earliest cell, which is never before today.
        String orderTime = pickDate(publish, 1, 0);
        send.performClick();
        assertEquals("请选有效时间", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) publish.findViewById(R.id.gv_valid_date)).performItemClick(null, 0, 0);
        send.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // Gender is one choice: the later tap replaces the earlier.
        ((AdapterView<?>) publish.findViewById(R.id.gv_gander)).performItemClick(null, 0, 0);
        ((AdapterView<?>) publish.findViewById(R.id.gv_gander)).performItemClick(null, 1, 1);
        send.performClick();
        assertEquals("请选择服务内容", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) publish.findViewById(R.id.gv_content)).performItemClick(null, 1, 1);
        send.performClick();
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_map)).setText("朝阳公园");
        send.performClick();
        assertEquals("请填写描述信息", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server while any check fails.
        assertTrue(server.skills.demands.isEmpty());
        ((TextView) publish.findViewById(R.id.et_miaoshu)).setText("做一顿晚饭");
        send.performClick();
        idleUntil(publish::isFinishing);
        Skills.Demand demand = server.skills.demands.get(1L);
        assertEquals("1", demand.gender);
        assertEquals(String.valueOf(cooking.category_id), demand.service);
        assertEquals(orderTime, demand.orderTime);
        assertEquals(later(orderTime, Calendar.DAY_OF_MONTH), demand.validTime);
    }

    @Test
    public void acceptingNeedsASkillAndCanBeWithdrawn() throws Exception {
        // A demand whose time is over: it still lists, marked as over.
        publishDemandAs(server.accounts.addUser("13800000001", "secret", "Ann"), "2020-01-01-10");
        Accounts.User bob = loginAs("13800000002", "Bob");
        DemandDetailActivity detail = Robolectric.buildActivity(DemandDetailActivity.class,
                new Intent(app, DemandDetailActivity.class).putExtra("demandId", "1")).setup().get();
        TextView accepted = (TextView) detail.findViewById(R.id.tv_demand_person);
        idleUntil(() -> "应邀人 (0)".equals(accepted.getText().toString()));
        assertEquals("2020年1月2日", ((TextView) detail.findViewById(R.id.tv_demand_end_time)).getText().toString());
        View accept = detail.getWindow().getDecorView().findViewById(R.id.ll_demand_yingyao);
        accept.performClick();
        // Without a skill the server refuses, and nothing is added to invited.
        idleUntil(() -> "请先发布技能再应邀".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.skills.demands.get(1L).invited.isEmpty());
        publishSkillAs(bob);
        accept.performClick();
        idleUntil(() -> "应邀人 (1)".equals(accepted.getText().toString()));

        MyInvitationActivity invitations = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        ListView taken = ((PullToRefreshListView) invitations.findViewById(R.id.lv_my_invitation)).getRefreshableView();
        idleUntil(() -> taken.getAdapter().getCount() == 1);
        View row = taken.getAdapter().getView(0, null, taken);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
        // A demand whose time is over shows its status and hides its order time.
        assertEquals(View.GONE, row.findViewById(R.id.tv_order_time).getVisibility());
        // Calls the long-click listener directly; confirmHint then confirms the dialog it opens.
        taken.getOnItemLongClickListener().onItemLongClick(taken, null, 0, 0);
        confirmHint();
        idleUntil(() -> taken.getAdapter().getCount() == 0);
        assertEquals("取消应邀成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.skills.demands.get(1L).invited.isEmpty());
    }

    @Test
    public void posterAloneDeletesTheDemandAndCannotAcceptIt() throws Exception {
        Accounts.User ann = loginAs("13800000001", "Ann");
        publishDemandAs(ann, "2099-01-01-10");
        // Server rules are checked by calling the API directly with each user's session, with no
        // screen involved.
        String bob = server.accounts.openSession(server.accounts.addUser("13800000002", "secret", "Bob"));
        assertTrue(callAs(bob, "/demand/del", "demandId", "1").contains("只能删除自己的需求"));
        publishSkillAs(ann);
        // Ann publishes a skill first, so the refusal comes from accepting her own demand rather
        // than from lacking a skill.
        assertTrue(callAs(server.accounts.openSession(ann), "/demand/invitation", "demandId", "1", "isInvitation", "1").contains("不能应邀自己的需求"));

        MyDemandActivity mine = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_demand)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmHint();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("删除需求成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.skills.demands.isEmpty());
    }

    /** Picks the given day and hour of next month in the calendar dialog; returns the order time it gives. */
    private static String pickDate(PublishDemandActivity publish, int day, int hour) {
        publish.findViewById(R.id.tv_demand_date).performClick();
        CalendarView calendar = (CalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.cv_view);
        ((AdapterView<?>) calendar.findViewById(R.id.gv_month)).performItemClick(null, 1, 1);
        ((AdapterView<?>) calendar.findViewById(R.id.gv_day)).performItemClick(null, day - 1, day - 1);
        ((AdapterView<?>) calendar.findViewById(R.id.gv_time)).performItemClick(null, hour, hour);
        calendar.findViewById(R.id.tv_confirm).performClick();
        Calendar next = Calendar.getInstance();
        // Rebuilds the expected date on today's Calendar. Calendar.MONTH is zero-based, so +1
        // gives the month as the screen writes it.
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, day);
        next.set(Calendar.HOUR_OF_DAY, hour);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月" + day + "日",
                ((TextView) publish.findViewById(R.id.tv_demand_date)).getText().toString());
        // The order time in the form the app sends, such as yyyy-MM-10-14 for day 10 at hour 14.
        return new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA).format(next.getTime());
    }

    private static String later(String time, int field) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(time));
        // Adds one unit of the field and lets Calendar carry into the next month or year. For
        // example, one WEEK_OF_YEAR moves day 28 of a 30-day month to day 5 of the next.
        calendar.add(field, 1);
        return format.format(calendar.getTime());
    }

    /** "2025-03-05-09" as the screens write a date: "2025年3月5日". */
    private static String date(String time) {
        String[] parts = time.split("-");
        // parseInt drops the leading zeros that the stored form keeps.
        return parts[0] + "年" + Integer.parseInt(parts[1]) + "月" + Integer.parseInt(parts[2]) + "日";
    }

    /** A demand of the category for a day from the order time, published from the user's own phone. */
    private void publishDemandAs(Accounts.User user, String orderTime) throws Exception {
        // Sends the raw field values the app would post: category and service ids, a validity of
        // one day, gender "2" and serviceType "1".
        callAs(server.accounts.openSession(user), "/demand/edit", "type", String.valueOf(cleaning.category_id), "service", String.valueOf(sweeping.category_id),
                "orderTime", orderTime, "validTime", "1", "gender", "2", "serviceType", "1", "address", "朝阳公园", "description", "打扫");
    }

    /** A skill of the demand's category, published from the user's own phone. */
    private void publishSkillAs(Accounts.User user) throws Exception {
        // A skill in the same category as the demands, priced at 80, which the poster's detail
        // shows for the accepting user.
        callAs(server.accounts.openSession(user), "/skill/edit", "type", String.valueOf(cleaning.category_id), "greats", "", "price", "80",
                "serviceType", "0", "serviceDays", "0", "address", "朝阳公园", "description", "保洁");
    }
}
