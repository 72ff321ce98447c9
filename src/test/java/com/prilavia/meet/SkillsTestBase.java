package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.meet.activity.DescribeActivity;
import com.prilavia.meet.activity.MapSelectActivity;
import com.prilavia.meet.activity.SkillClassifyActivity;
import com.prilavia.meet.server.Skills;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the skill and demand tests share: a category tree, and steps through dialogs, lists and other users. */
public abstract class SkillsTestBase extends AppTestBase {
    /** One group holding one category with two specialties, as /category serves them. */
    protected Skills.Category group, cleaning, sweeping, cooking;

    @Before
    public void categories() {
        group = server.skills.addCategory(null, "生活服务");
        cleaning = server.skills.addCategory(group, "家政");
        sweeping = server.skills.addCategory(cleaning, "保洁");
        cooking = server.skills.addCategory(cleaning, "做饭");
    }

    /** Opens the category chooser and picks the first category of the first group; returns the publish screen's intent. */
    protected Intent pickCategory(Intent classify) {
        Activity chooser = Robolectric.buildActivity(SkillClassifyActivity.class, classify).setup().get();
        ExpandableListView groups = (ExpandableListView) chooser.findViewById(R.id.elv_list);
        idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.performItemClick(groups.getExpandableListAdapter().getGroupView(0, false, null, groups), 0, 0);
        View row = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        AdapterView<?> grid = (AdapterView<?>) row.findViewById(R.id.gv_view);
        grid.performItemClick(null, 0, 0);
        return nextStarted();
    }

    /** Confirms the hint dialog shown last. */
    protected static void confirmHint() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The text of a view in row position of a list, as its adapter draws it. */
    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Picks the place on the map by a long press where the map is panned to, and writes the description. */
    protected void placeAndDescribe(Activity publish, double latitude, double longitude, String description) {
        publish.findViewById(R.id.iv_map).performClick();
        Intent mapIntent = nextStarted();
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, mapIntent).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        mapView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.rl_left).performClick();
        returnResult(publish, mapIntent, map);
        publish.findViewById(R.id.et_miaoshu).performClick();
        Intent describeIntent = nextStarted();
        DescribeActivity describe = Robolectric.buildActivity(DescribeActivity.class, describeIntent).setup().get();
        ((EditText) describe.findViewById(R.id.et_describe)).setText(description);
        describe.findViewById(R.id.rl_right).performClick();
        returnResult(publish, describeIntent, describe);
    }

    /** Hands the result the started screen set back to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Intent started, Activity callee) {
        assertEquals(true, callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
