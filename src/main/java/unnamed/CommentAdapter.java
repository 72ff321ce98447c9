/*
 * Shows a feed's comments as single TextView rows. On every call it reads the list from whichever
 * screen owns the adapter, so the rows follow that screen's current list and no copy is kept.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.meet.activity.CryptolaliaActivity;
import com.prilavia.meet.activity.DynamicDetailActivity;
import com.prilavia.meet.model.DynamicComment;

import java.util.List;

/**
 * The comments of a feed, one row each: the author, to whom it replies, the text and its time. The
 * rows are the owner's list as it is now (the detail screen's, or the whisper screen's).
 */
public class CommentAdapter extends BaseAdapter {
    private final Activity context;
    private CryptolaliaActivity cryptolalia;
    private DynamicDetailActivity detail;

    /**
     * Only the context and owner are stored; mode and comments are not kept, so rows come from
     * CryptolaliaActivity.getComments.
     */
    public CommentAdapter(Activity context, CryptolaliaActivity owner, int mode, List<DynamicComment> comments) {
        this.context = context;
        this.cryptolalia = owner;
    }

    public CommentAdapter(DynamicDetailActivity owner, Object unused) {
        this.context = owner;
        this.detail = owner;
    }

    @SuppressWarnings("unchecked")
    private List<DynamicComment> comments() {
        // The detail screen's list is used when that owner is set; otherwise the whisper screen's
        // list is fetched through its static getter.
        return detail != null ? detail.comments : (List<DynamicComment>) CryptolaliaActivity.getComments(cryptolalia);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before the owner has loaded it.
        return comments() == null ? 0 : comments().size();
    }

    @Override
    public Object getItem(int position) {
        return comments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(20, 16, 20, 16);
        DynamicComment c = comments().get(position);
        // With no reply target, only the author shows. For example, A replying to B with "hi" at
        // 14:05 today reads "A 回复 B: hi  14:05".
        String who = c.reply_username == null || c.reply_username.isEmpty() ? c.username : c.username + " 回复 " + c.reply_username;
        row.setText(who + ": " + c.text + "  " + CommonUtil.formatTime(c.ctime));
        return row;
    }
}
