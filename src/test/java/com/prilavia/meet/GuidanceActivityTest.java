/*
 * Drives the first-run guide from a cleared shown-once flag through its three pages to home, then
 * checks home's two tabs. The test resets the flag in PreManager and builds the guide, which sets
 * the flag again. It then reads the pager and the image on the last page. Tapping the home button
 * must start HomeActivity and finish the guide. The started intent is fed to a newly built
 * HomeActivity, whose content frame is expected to swap its single child when the confide tab is
 * tapped.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavia.meet.activity.GuidanceActivity;
import com.prilavia.meet.manager.PreManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guide leads to home. */
public class GuidanceActivityTest extends AppTestBase {

    @Test
    public void guideSwipesThreePagesAndStartGoesHome() {
        // Cleared first, so the flag can only read true below if building the guide set it.
        PreManager.instance(app).setIsHuide(false);
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // Once the guide has been shown, later starts show the advert path instead.
        assertTrue(PreManager.instance(app).getIsHuide());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages. ViewPager only instantiates pages near the
        // current item, so the pager moves there before iv_page3 is looked up.
        pager.setCurrentItem(2);
        ImageView third = (ImageView) activity.findViewById(R.id.iv_page3);
        assertEquals(R.drawable.tag_guid_onr, shadowOf(third.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.iv_home).performClick();
        // The intent the guide started is checked here and then reused, so home is built from
        // exactly what the guide sent.
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Home runs the community screen under its first tab, and the confide screen under the second.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ViewGroup content = (ViewGroup) homeActivity.findViewById(R.id.fl_content);
        assertNotNull(content.getChildAt(0).findViewById(R.id.tv_tab1));
        homeActivity.findViewById(R.id.tv_tab_confide).performClick();
        assertNotNull(content.getChildAt(0).findViewById(R.id.lv_confidelist));
        // Still one child after the tab switch, so the confide screen replaced the community
        // screen in the frame rather than being added beside it.
        assertEquals(1, content.getChildCount());
    }
}
