/*
 * Supplies the full-screen photo pager with its pages. The page count is read from the activity's
 * photos list, and each position gets a new ImageBig fragment built with that index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prilavia.meet.activity.DynamicBigPicActivity;
import com.prilavia.meet.activity.DynamicBigPicActivity$ImageBig;

/** The pages of a feed's photos shown full screen: one ImageBig page each. */
public class BigPicPagerAdapter extends FragmentStatePagerAdapter {
    private final DynamicBigPicActivity activity;

    public BigPicPagerAdapter(DynamicBigPicActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return new DynamicBigPicActivity$ImageBig(position);
    }

    @Override
    public int getCount() {
        // This is read on every call, so the count follows the list once the adapter is notified.
        return activity.photos.size();
    }
}
