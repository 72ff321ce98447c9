/*
 * Lists the features two users share as plain TextView cells, each showing one CommonInfo's
 * features_name. The list is read from CommonFeaturesActivity's static getter on every call, so
 * the cells track the screen's current list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.meet.activity.CommonFeaturesActivity;
import com.prilavia.meet.model.CommonInfo;

import java.util.List;

/**
 * The features two users have in common (CommonFeaturesActivity's list), one name a cell.
 */
public class CommonAdapter extends BaseAdapter {
    private final CommonFeaturesActivity activity;

    public CommonAdapter(CommonFeaturesActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private List<CommonInfo> list() {
        return CommonFeaturesActivity.getCommonList(activity);
    }

    @Override
    public int getCount() {
        // A null list from the screen counts as empty, so no cells are drawn until it is filled.
        return list() == null ? 0 : list().size();
    }

    @Override
    public Object getItem(int position) {
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new cell is made on
        // the activity.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        cell.setText(list().get(position).features_name);
        cell.setPadding(8, 16, 8, 16);
        return cell;
    }
}
