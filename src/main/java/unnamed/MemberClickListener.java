package unnamed;

import android.view.View;

import com.prilavia.meet.activity.ChatGroupActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.model.chat.GroupInfo;

/**
 * A cell of the group's member grid: the members first, then the add cell, then (for the owner)
 * the delete cell. A member opens that user's profile; the delete cell turns the edit mode on or off.
 */
public class MemberClickListener implements View.OnClickListener {
    private final ChatGroupActivity activity;
    private final int index;

    public MemberClickListener(ChatGroupActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        GroupInfo group = ChatGroupActivity.getGroupInfo2(activity);
        int members = group.users.size();
        if (index < members) {
            UserProfileActivity.start(activity, String.valueOf(group.users.get(index).userId));
        } else if (ChatGroupActivity.isOwner(activity) && index == members + 1) {
            ChatGroupActivity.setEditMode(activity, !ChatGroupActivity.isEditMode(activity));
            activity.refreshMembers();
        }
    }
}
