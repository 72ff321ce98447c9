/*
 * Shows a first-run guide made of four full-screen images in a ViewPager, with four dot indicators
 * that follow the selected page. onCreate sets the layout, then calls initView, initData and
 * linstener in that order. initData must come after initView, because it uses the pager and
 * indicator views that initView looks up. The pager adapter reads the images through the static
 * getPages, so pages has to be filled before setAdapter is called. The confirm button opens
 * LandingActivity, records in UserPrefs that the guide was shown, and closes the guide.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.meet.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;
import unnamed.UserPrefs;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * One indicator per guide page; after any page selection exactly one of them shows
     * guide_drop_p.
     */
    ImageView indicator1,indicator2,indicator3,indicator4;
    /**
     * Filled once in initData; the order of insertion is the order of the pages.
     */
    private List<ImageView> pages = new ArrayList<ImageView>();

    // Gives the pager adapter access to the guide pages
    public static List<ImageView> getPages(GuideActivity activity) {
        // Returns the activity's own list instance, so the adapter sees the images that initData
        // added.
        return activity.pages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        // Order matters: initData depends on the views that initView finds.
        initView();
        initData();
        linstener();
    }
    @Override
    protected void initView() {
        viewPager = (ViewPager)findViewById(R.id.vp_view);
        indicator1 = (ImageView)findViewById(R.id.iv_gui1);
        indicator2 = (ImageView)findViewById(R.id.iv_gui2);
        indicator3 = (ImageView)findViewById(R.id.iv_gui3);
        indicator4 = (ImageView)findViewById(R.id.iv_gui4);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingActivity.start(GuideActivity.this);
                // The flag is saved to UserPrefs so it outlives this activity once finish runs.
                UserPrefs.getInstance(mContext).setGuideShown(true);
                finish();
            }
        });

    }
    @Override
    protected void initData() {
        // Each page is a plain ImageView built with mContext from BaseActivity.
        ImageView guide1 = new ImageView(mContext);
        guide1.setImageResource(R.drawable.gui1);
        ImageView guide2 = new ImageView(mContext);
        guide2.setImageResource(R.drawable.gui2);
        ImageView guide3 = new ImageView(mContext);
        guide3.setImageResource(R.drawable.gui3);
        ImageView guide4 = new ImageView(mContext);
        guide4.setImageResource(R.drawable.gui4);
        // Load the page of the ViewPager
        pages.add(guide1);
        pages.add(guide2);
        pages.add(guide3);
        pages.add(guide4);
        // pages already holds all four images at this point, before the adapter is attached.
        GuidePagerAdapter mAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(mAdapter);
        // setOnPageChangeListener keeps a single listener and replaces any earlier one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each case lights the indicator for the selected page and resets the other three;
                // for example, swiping to position 2 lights indicator3 only. ViewPager does not
                // call this for the starting page, so the look of the indicators before the first
                // swipe comes from the layout.
                switch (position) {
                    case 0:
                        indicator1.setImageResource(R.drawable.guide_drop_p);
                        indicator2.setImageResource(R.drawable.guide_drop_n);
                        indicator3.setImageResource(R.drawable.guide_drop_n);
                        indicator4.setImageResource(R.drawable.guide_drop_n);
                        break;
                    case 1:
                        indicator1.setImageResource(R.drawable.guide_drop_n);
                        indicator2.setImageResource(R.drawable.guide_drop_p);
                        indicator3.setImageResource(R.drawable.guide_drop_n);
                        indicator4.setImageResource(R.drawable.guide_drop_n);
                        break;
                    case 2:
                        indicator1.setImageResource(R.drawable.guide_drop_n);
                        indicator2.setImageResource(R.drawable.guide_drop_n);
                        indicator3.setImageResource(R.drawable.guide_drop_p);
                        indicator4.setImageResource(R.drawable.guide_drop_n);
                        break;
                    case 3:
                        indicator1.setImageResource(R.drawable.guide_drop_n);
                        indicator2.setImageResource(R.drawable.guide_drop_n);
                        indicator3.setImageResource(R.drawable.guide_drop_n);
                        indicator4.setImageResource(R.drawable.guide_drop_p);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void linstener() {
        // Only delegates to BaseActivity; no listeners are added here.
        super.linstener();

    }
    public static void start(Activity activity) {
        // Plain launch with no extras; the calling activity stays open.
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }
}
