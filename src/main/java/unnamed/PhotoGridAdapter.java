package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.MorePhotosActivity;

/**
 * The thumbnails of a user's photos, a quarter of the screen wide each; the rows are the screen's
 * list as it is now (it is replaced on each reload).
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final MorePhotosActivity activity;

    public PhotoGridAdapter(MorePhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.photos == null ? 0 : activity.photos.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        int size = ScreenUtils.getScreenWidth(activity) / 4;
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(activity.photos.get(position).url, image,
                CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
        return image;
    }
}
