/*
 * Supplies RowAdapter with the searched users: items() returns the list passed in, held by
 * reference rather than copied, and each row shows the avatar, the username and the info
 * RowAdapter's join builds from age and slogan.
 */
package unnamed;

import android.content.Context;

import com.prilavia.meet.activity.SearchActivity;
import com.prilavia.meet.model.UserInfo;

import java.util.List;

/**
 * Rows of the users a search found.
 */
public class UserListAdapter extends RowAdapter<UserInfo> {
    private final List<UserInfo> users;

    public UserListAdapter(Context context, SearchActivity owner, List<UserInfo> users) {
        super(context);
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
