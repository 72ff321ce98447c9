package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.fragment.FriendFragment;
import com.prilavia.meet.model.UserInfo;

import java.util.List;

/**
 * Rows of a friends list (who liked me, whom I liked, mutual); the fragment handles the taps. When
 * the list picks friends to invite, a tap adds a friend to the screen's chosen ones (marked) or
 * takes it off.
 */
public class FriendAdapter extends RowAdapter<UserInfo> {
    private final List<UserInfo> users;
    private final Activity activity;

    public FriendAdapter(FriendFragment owner, Activity activity, List<UserInfo> users) {
        super(activity);
        this.users = users;
        this.activity = activity;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        if (activity instanceof FriendsActivity && ((FriendsActivity) activity).inviteMode) {
            final FriendsActivity host = (FriendsActivity) activity;
            final UserInfo user = getItem(position);
            row.setBackgroundResource(chosen(host, user) != null ? R.color.pink : 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo kept = chosen(host, user);
                    if (kept != null) {
                        host.chosenList.remove(kept);
                    } else {
                        host.chosenList.add(user);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }

    /** The chosen entry of this user (the same id), or null. */
    private static UserInfo chosen(FriendsActivity host, UserInfo user) {
        for (UserInfo u : host.chosenList) {
            if (u.id == user.id) {
                return u;
            }
        }
        return null;
    }
}
