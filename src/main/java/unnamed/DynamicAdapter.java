package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.activity.DynamicActivity;
import com.prilavia.meet.activity.MoreDynamicActivity;
import com.prilavia.meet.fragment.DynamicFragment;
import com.prilavia.meet.model.NDynamicEntity;

import java.util.List;

/**
 * Feed rows: the author, the text and the like and comment counts. On the feed screen a row's
 * comment count opens its comment box; on a user's feeds (MoreDynamicActivity) the rows are that
 * screen's list as it is now.
 */
public class DynamicAdapter extends BaseAdapter {
    private final Context context;
    private DynamicActivity host;
    private List<NDynamicEntity> items;
    private MoreDynamicActivity more;

    public DynamicAdapter(DynamicFragment owner, DynamicActivity host, List<NDynamicEntity> items) {
        this.context = host;
        this.host = host;
        this.items = items;
    }

    public DynamicAdapter(MoreDynamicActivity owner) {
        this.context = owner;
        this.more = owner;
    }

    private List<NDynamicEntity> items() {
        return more != null ? more.entities : items;
    }

    @Override
    public int getCount() {
        return items() == null ? 0 : items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NDynamicEntity e = items().get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 16, 20, 16);
        TextView text = new TextView(context);
        text.setText(e.feed_user_name + ": " + (e.feed_text == null ? "" : e.feed_text));
        row.addView(text);
        TextView counts = new TextView(context);
        counts.setText("赞 " + e.feed_like_count + "  评论 " + e.feed_comm_count);
        if (host != null) {
            counts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.setCommentBoxVisible(true, e.id);
                }
            });
        }
        row.addView(counts);
        return row;
    }
}
