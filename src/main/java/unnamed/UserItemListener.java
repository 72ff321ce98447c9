package unnamed;

import android.view.View;

import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.activity.MeetInviteActivity;
import com.prilavia.meet.model.UserInfo;

import java.util.List;

/**
 * A tile of the invited friends: the last one (add) opens the friends to pick them, the others
 * take their friend off.
 */
public class UserItemListener implements View.OnClickListener {
    private final MeetInviteActivity activity;
    private final int index;

    public UserItemListener(MeetInviteActivity activity, int index, Object unused) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        List<UserInfo> users = MeetInviteActivity.getInviteeUsers(activity);
        if (index == users.size()) {
            FriendsActivity.start(activity, true, users);
        } else {
            users.remove(index);
            activity.refreshUserFlow();
        }
    }
}
