/*
 * Serves the grid views EditTagActivity holds as pager pages, one grid each; every call reads the
 * list again, so the count and the pages follow the activity's current list.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prilavia.meet.activity.EditTagActivity;

import java.util.List;

/**
 * The pages of EditTagActivity: its tag grids, one a page.
 */
public class TagPagerAdapter extends PagerAdapter {
    private final EditTagActivity activity;

    public TagPagerAdapter(EditTagActivity activity) {
        this.activity = activity;
    }

    private List<GridView> pages() {
        return EditTagActivity.getGridViews(activity);
    }

    @Override
    public int getCount() {
        return pages().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid itself is the page key returned, which lets isViewFromObject match by identity
        // and destroyItem cast it back to a View.
        container.addView(pages().get(position));
        return pages().get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
