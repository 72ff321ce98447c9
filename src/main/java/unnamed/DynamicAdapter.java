/*
 * Builds every feed row in code on each getView call. The list comes from the constructor used:
 * either the list passed by the feed screen, or more.entities, read afresh on each call. Tapping a
 * picture opens DynamicBigPicActivity with the post's full picture list and the tapped index.
 * Tapping the like and comment counts opens that post's comment box, but only when a
 * DynamicActivity host was given.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.DynamicActivity;
import com.prilavia.meet.activity.DynamicBigPicActivity;
import com.prilavia.meet.activity.MoreDynamicActivity;
import com.prilavia.meet.fragment.DynamicFragment;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.view.DynamicScrollView;
import com.prilavia.meet.views.CircleImageView;

import java.util.List;

/**
 * Feed rows: the author, the text, the author's avatar and gender/age, the post's pictures (a tap
 * shows them big, as the detail screen does) and the like and comment counts. On the feed screen a row's
 * comment count opens its comment box; on a user's feeds (MoreDynamicActivity) the rows are that
 * screen's list as it is now.
 */
public class DynamicAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Left null by the MoreDynamicActivity constructor, which is what keeps the counts from being
     * tappable on that screen.
     */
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

    /**
     * Read on every call, so changes to the more screen's list show without a new adapter; a null
     * list counts as zero rows in getCount.
     */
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
        // A fresh view tree is built on each call and convertView is not used, so rows are rebuilt
        // as the list scrolls.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding and the 80×80 avatar size are raw pixels, not dp.
        row.setPadding(20, 16, 20, 16);
        TextView text = new TextView(context);
        // A null feed_text shows as nothing after the colon.
        text.setText(e.feed_user_name + ": " + (e.feed_text == null ? "" : e.feed_text));
        row.addView(text);
        LinearLayout poster = new LinearLayout(context);
        CircleImageView avatar = new CircleImageView(context);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        ImageLoader.getInstance().displayImage(e.feed_user_avatar, avatar, CommonUtil.getImageOptions(R.drawable.default_header));
        poster.addView(avatar);
        // Gender "1" picks the boy background and icon; any other value, null included, picks the
        // girl ones.
        boolean boy = "1".equals(e.feed_user_gender);
        TextView age = new TextView(context);
        age.setBackgroundResource(boy ? R.drawable.icon_boy : R.drawable.icon_girl_one);
        age.setCompoundDrawablesWithIntrinsicBounds(boy ? R.drawable.chioce_smallg_icon : R.drawable.chioce_smallb_icon, 0, 0, 0);
        age.setTextColor(0xffffffff);
        age.setText(e.feed_user_age + "");
        poster.addView(age);
        row.addView(poster);
        // The picture strip is added only when the post has at least one thumbnail.
        if (e.feed_pids_thumbnail != null && e.feed_pids_thumbnail.size() > 0) {
            DynamicScrollView pictures = new DynamicScrollView(context, null);
            pictures.addView(new LinearLayout(context));
            // One image view is made per thumbnail, so three thumbnails let indices 0 to 2 reach
            // the listener.
            pictures.addImageViews(e.feed_pids_thumbnail.size());
            pictures.setImages(e.feed_pids_thumbnail, new ImageClickListener() {
                @Override
                public void onImageClick(int index) {
                    // Negative indices are ignored; the big-picture screen gets e.pictures rather
                    // than the thumbnails, plus the author and post ids as strings.
                    if (index >= 0) {
                        DynamicBigPicActivity.start((Activity) context, e.pictures, index, e.user_id + "", e.id + "");
                    }
                }
            });
            row.addView(pictures);
        }
        TextView counts = new TextView(context);
        counts.setText("赞 " + e.feed_like_count + "  评论 " + e.feed_comm_count);
        // Only the feed-screen constructor sets host, so only there do the counts open a comment
        // box.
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
