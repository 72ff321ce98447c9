/*
 * Gives the pager one fragment per message of ChatBigActivity and builds a new ImageBig for a
 * position whenever the pager asks. The count is read live from the activity's message list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prilavia.meet.activity.ChatBigActivity;

/** The pages of the chat's pictures shown full screen: one ImageBig page each. */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final ChatBigActivity activity;

    public ImagePagerAdapter(ChatBigActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return new ChatBigActivity.ImageBig(position);
    }

    @Override
    public int getCount() {
        return ChatBigActivity.getMsgs(activity).size();
    }
}
