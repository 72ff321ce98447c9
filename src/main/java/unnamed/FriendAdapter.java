package unnamed;

import android.app.Activity;

import com.prilavia.meet.fragment.FriendFragment;
import com.prilavia.meet.model.UserInfo;

import java.util.List;

/**
 * Rows of a friends list (who liked me, whom I liked, mutual); the fragment handles the taps.
 */
public class FriendAdapter extends RowAdapter<UserInfo> {
    private final List<UserInfo> users;

    public FriendAdapter(FriendFragment owner, Activity activity, List<UserInfo> users) {
        super(activity);
        this.users = users;
    }

    @Override
    List<UserInfo> items() {
        return users;
    }

    @Override
    String avatar(UserInfo u) {
        return u.avatar;
    }

    @Override
    String name(UserInfo u) {
        return u.username;
    }

    @Override
    String info(UserInfo u) {
        return join(u.age, u.slogan);
    }
}
