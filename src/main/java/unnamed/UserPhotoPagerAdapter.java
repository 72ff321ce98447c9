package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilavia.meet.activity.UserCardActivity;

/**
 * The photos of the card shown on the user card screen, one page each; the card changes under it.
 */
public class UserPhotoPagerAdapter extends FragmentPagerAdapter {
    private final UserCardActivity activity;

    public UserPhotoPagerAdapter(UserCardActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return new UserCardActivity.ImageBig(position);
    }

    @Override
    public int getCount() {
        return UserCardActivity.getCardInformation(activity).photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
