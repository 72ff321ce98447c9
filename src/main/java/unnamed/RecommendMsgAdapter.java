/*
 * Shows the system-message pushes as rows in RowAdapter's layout. It reads the list handed in at
 * construction on every call, so changes the owning screen makes to that list appear after
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;

import com.prilavia.meet.activity.RecommendMsgActivity;
import com.prilavia.meet.model.chat.NormalPush;

import java.util.List;

/**
 * Rows of the system messages (the pushes kept): the sender's avatar, the title and the text.
 */
public class RecommendMsgAdapter extends RowAdapter<NormalPush> {
    private final List<NormalPush> pushes;

    public RecommendMsgAdapter(Context context, RecommendMsgActivity owner, List<NormalPush> pushes) {
        super(context);
        this.pushes = pushes;
    }

    @Override
    List<NormalPush> items() {
        return pushes;
    }

    @Override
    String avatar(NormalPush p) {
        // A push with no sender info gives a null avatar address.
        return p.userInfo == null ? null : p.userInfo.avatar;
    }

    @Override
    String name(NormalPush p) {
        return p.title;
    }

    @Override
    String info(NormalPush p) {
        return p.msg;
    }
}
