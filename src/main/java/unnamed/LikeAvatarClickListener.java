package unnamed;

import android.view.View;

import com.prilavia.meet.activity.DynamicDetailActivity;
import com.prilavia.meet.activity.UserProfileActivity;

/**
 * A tap on the index-th avatar of a feed's likers: that user's profile. Slots past the likers are
 * padding.
 */
public class LikeAvatarClickListener implements View.OnClickListener {
    private final DynamicDetailActivity activity;
    private final int index;

    public LikeAvatarClickListener(DynamicDetailActivity activity, int index, Object unused) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < activity.likes.size()) {
            UserProfileActivity.start(activity, activity.likes.get(index).user_id);
        }
    }
}
