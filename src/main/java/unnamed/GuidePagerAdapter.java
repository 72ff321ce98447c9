/*
 * Pages through the guide's prebuilt views, with GuideActivity's page list as the only source.
 * Each page's key object is the view itself: it is added to the pager when instantiated and
 * removed when destroyed.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.meet.activity.GuideActivity;

/**
 * The guide's pages: the ImageViews that GuideActivity made, one a page.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final GuideActivity activity;

    public GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return GuideActivity.getPages(activity).size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = GuideActivity.getPages(activity).get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
