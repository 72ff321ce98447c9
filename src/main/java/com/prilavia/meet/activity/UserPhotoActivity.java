/*
 * Shows one user's photo album. Each time the screen resumes it fetches that user's photo list,
 * groups the photos by their ctime string into a TreeMap with the greater key first, and shows
 * each group as a header row over a single child row that holds a grid of all the group's photos.
 * The owner, whose stored user id matches userId, can switch into edit mode, tick photos into
 * delList and delete them in one comma-joined request, after which the list is fetched again. For
 * any other user, isCurrentUser hides the add, delete, empty and no-network views and clears the
 * right title text. Both adapters read the shared photos, hashPhoto, isEdit and delList state.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.PhotoDelRequest;
import com.prilavia.meet.request.PhotoListRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhotoGridView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 个人相册
 */
public class UserPhotoActivity extends BaseActivity {
    private View tv_reload, ll_no_net, tv_net_reload, ll_no_photo, ll_add, ll_delete;
    private ExpandableListView elv_list;
    private ExpAdapter expAdapter;
    /**
     * Flat list as the server returned it; the whole list plus a computed index is handed to
     * PagePicActivity when a photo is tapped.
     */
    private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    /**
     * Keys are ctime strings compared in reverse natural order, so for keys "a" and "b" the group
     * "b" is listed first; insertion order of photos inside each group follows the server list.
     */
    private TreeMap<String, ArrayList<PhotoInfo>> hashPhoto = new TreeMap<String, ArrayList<PhotoInfo>>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return obj2.compareTo(obj1);
        }
    });
    private String userId;
    /**
     * Read by every grid cell when it binds and when it is clicked, so toggling it needs a
     * notifyDataSetChanged to redraw the check icons.
     */
    private boolean isEdit = false;
    /**
     * Photo ids kept as strings; a tap in edit mode removes an id with List.remove(Object), which
     * drops one matching entry by equality.
     */
    private List<String> delList = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userphoto;
    }

    @Override
    public void initView() {
        super.initView();
        // Requires the "userId" extra that invoke puts on the intent.
        userId = getIntent().getExtras().getString("userId");
        elv_list = (ExpandableListView) findViewById(R.id.elv_list);
        ll_add = findViewById(R.id.ll_add);
        ll_delete = findViewById(R.id.ll_delete);
        ll_no_photo = findViewById(R.id.ll_no_photo);
        tv_reload = findViewById(R.id.tv_reload);
        ll_no_net = findViewById(R.id.ll_no_net);
        tv_net_reload = findViewById(R.id.tv_net_reload);
    }

    @Override
    public void listener() {
        super.listener();
        // Returning true consumes group clicks, so the groups expanded in sortPhotos cannot be
        // collapsed by the user.
        elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        ll_delete.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        tv_net_reload.setOnClickListener(this);
        // Runs after the listeners are set, so a visitor's controls are hidden before any data
        // arrives.
        isCurrentUser();
    }

    private void isCurrentUser() {
        // The stored id is turned into a string by concatenation so it can be compared with the
        // string extra.
        if (!userId.equals(PreManager.instance(mContext).getUserId() + "")) {
            ll_add.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            ll_no_photo.setVisibility(View.GONE);
            setTitleRightText(null);
        }
    }

    @Override
    public void initData() {
        super.initData();
        expAdapter = new ExpAdapter();
        elv_list.setAdapter(expAdapter);
    }

    /**
     * Fetching here rather than once in initData means returning from the upload screen shows the
     * new photos.
     */
    @Override
    public void onResume() {
        super.onResume();
        netPhoto();
    }

    public void netPhoto() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().get(new PhotoListRequest(mContext, userId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                DialogUtils.closeDialog();
                if (results.code == HttpCode.SUCCESS) {
                    // Replaces the field's reference; the cast relies on the response list holding
                    // PhotoInfo items.
                    photos = (ArrayList<PhotoInfo>) results.result;
                    if (photos != null && photos.size() > 0) {
                        ll_no_photo.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.GONE);
                        // The text is set before isCurrentUser runs, so for a visitor it is
                        // immediately cleared again; the order matters.
                        setTitleRightText("管理");
                        isCurrentUser();
                        sortPhotos();
                    } else {
                        // Clearing the map and notifying removes groups left over from an earlier
                        // load when the album is now empty.
                        hashPhoto.clear();
                        expAdapter.notifyDataSetChanged();
                        setTitleRightText(null);
                        ll_no_photo.setVisibility(View.VISIBLE);
                        isCurrentUser();
                    }
                } else {
                    // On a non-success code only a toast is shown, and the visible views keep
                    // their previous state.
                    Utils.showToast(results.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DialogUtils.closeDialog();
                setTitleRightText(null);
                // The no-network view is shown here, and isCurrentUser hides it again when the
                // album belongs to someone else.
                ll_no_net.setVisibility(View.VISIBLE);
                isCurrentUser();
            }
        });
    }

    public void netDelPhoto() {
        String pids = "";
        // Joins the selected ids with a trailing comma and then cuts the last character, e.g.
        // ["7","9"] gives "7,9," and then "7,9".
        for (int i = 0; i < delList.size(); i++) {
            pids += delList.get(i) + ",";
        }
        // An empty selection never reaches the server.
        if (pids.length() == 0) {
            Utils.showToast("未选择任何照片");
        } else {
            pids = pids.substring(0, pids.length() - 1);
            DialogUtils.showDialog(mContext);
            HttpManager.getInstance().post(new PhotoDelRequest(mContext, pids), new HttpManager.OnHttpListener() {
                @Override
                public void onSuccess(int code, ResponseObject<Result> result) {
                    super.onSuccess(code, result);
                    DialogUtils.closeDialog();
                    if (result.code == HttpCode.SUCCESS) {
                        // Only on a success code does the screen leave edit mode and reload; on
                        // failure or another code the selection and edit mode stay as they were.
                        delList.clear();
                        isEdit = false;
                        setTitleRightText("管理");
                        ll_delete.setVisibility(View.GONE);
                        ll_add.setVisibility(View.VISIBLE);
                        netPhoto();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    DialogUtils.closeDialog();
                }
            });
        }
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "个人相册";
    }

    @Override
    public String setTitleRightText() {
        return "编辑";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // Toggles edit mode and redraws so every grid cell shows or hides its check icon.
                isEdit = !isEdit;
                expAdapter.notifyDataSetChanged();
                if (isEdit) {
                    setTitleRightText("取消");
                    ll_add.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.VISIBLE);
                } else {
                    setTitleRightText("编辑");
                    ll_add.setVisibility(View.VISIBLE);
                    ll_delete.setVisibility(View.GONE);
                }

                break;
            // The reload link shown in the empty-album state opens the upload screen rather than
            // refetching.
            case R.id.tv_reload:
                UploadPhotoActivity.invoke(mContext);
                break;
            case R.id.tv_net_reload:
                netPhoto();
                break;
            case R.id.ll_add:
                UploadPhotoActivity.invoke(mContext);
                break;
            case R.id.ll_delete:
                netDelPhoto();
                break;
        }
        // The base class still receives every click after the cases here.
        super.onClick(v);
    }

    private void sortPhotos() {
        // Rebuilt from scratch on each load; the local list named photos shadows the field, so
        // this.photos is used to reach the server list.
        hashPhoto.clear();
        for (int i = 0; i < photos.size(); i++) {
            String ctime = photos.get(i).ctime;
            // Example: ctimes "a","b","a" give groups "b" holding the second photo and "a" holding
            // the first and third.
            ArrayList<PhotoInfo> photos = hashPhoto.get(ctime);
            if (photos == null) {
                ArrayList<PhotoInfo> photos1 = new ArrayList<PhotoInfo>();
                photos1.add(this.photos.get(i));
                hashPhoto.put(ctime, photos1);
            } else {
                hashPhoto.get(ctime).add(this.photos.get(i));
            }
        }
        // Expands every group as soon as the map is rebuilt so each grid is visible without a tap.
        for (int i = 0; i < expAdapter.getGroupCount(); i++) {
            elv_list.expandGroup(i);
        }
        expAdapter.notifyDataSetChanged();
    }

    /**
     * One group per ctime key; each group has at most one child, a grid that lays out all photos
     * of that group.
     */
    class ExpAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return hashPhoto.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reports a single child for a group with photos and none for an empty one.
            return hashPhoto.get(getGroup(groupPosition)).size() > 0 ? 1 : 0;
        }

        @Override
        public String getGroup(int groupPosition) {
            // Walks the sorted keys up to the requested position on every call and returns "" when
            // the position is past the end.
            int i = 0;
            String group = "";
            for (String key : hashPhoto.keySet()) {
                if (i == groupPosition) {
                    group = key;
                    break;
                }
                i++;
            }
            return group;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the same 0 or 1 count rather than a photo object.
            return hashPhoto.get(getGroup(groupPosition)).size() > 0 ? 1 : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_group, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.tvTime.setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_child, null);
                holder.gvPhoto = (PhotoGridView) convertView.findViewById(R.id.gvPhoto);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // A new grid adapter is built on every bind over the list stored in the map, so the
            // ischeck flags it toggles live on the same PhotoInfo objects.
            holder.childAdapter = new ChildPhotoAdapter(mContext, hashPhoto.get(getGroup(groupPosition)), groupPosition);
            holder.gvPhoto.setAdapter(holder.childAdapter);
            holder.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; taps are handled by each grid cell's own click
            // listener.
            return false;
        }

        class GroupHolder {
            public TextView tvTime;
        }

        class ChildHolder {
            public ChildPhotoAdapter childAdapter;
            public PhotoGridView gvPhoto;
        }
    }


    /**
     * Remembers its group position so a tapped cell can be turned into an index over all groups.
     */
    class ChildPhotoAdapter extends ArrayAdapter<PhotoInfo> {
        private int groupPosition;

        public ChildPhotoAdapter(Context context, ArrayList<PhotoInfo> photoInfoList, int pos) {
            super(context, 0, photoInfoList);
            groupPosition = pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_child_view, null);
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            final ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            final PhotoInfo item = getItem(position);
            // Square cell a quarter of the screen width, e.g. 1080 px wide gives 270 by 270.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    mContext.getResources().getDisplayMetrics().widthPixels / 4, mContext.getResources().getDisplayMetrics().widthPixels / 4);
            if (isEdit) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEdit) {
                        // Adds up the sizes of every earlier group and then the cell position,
                        // e.g. group sizes 3 and 2 with a tap on position 1 of group 1 give 3 + 1
                        // = 4.
                        int po = 0;
                        for (int i = 0; i < groupPosition; i++) {
                            po += hashPhoto.get(expAdapter.getGroup(i)).size();
                        }
                        po += position;
                        PagePicActivity.invoke(mContext, photos, po);
                    } else {
                        // In edit mode a tap flips the item's flag and its id in delList together
                        // and swaps the icon in place without a full redraw.
                        if (item.ischeck) {
                            delList.remove(item.id + "");
                            item.ischeck = false;
                            ivCheck.setImageResource(R.drawable.icon_photo_check_n);
                        } else {
                            delList.add(item.id + "");
                            item.ischeck = true;
                            ivCheck.setImageResource(R.drawable.icon_photo_check_p);
                        }
                    }
                }
            });
            convertView.setLayoutParams(params);
            // Restores the icon from the item's own flag so a rebound cell keeps its selection.
            if (getItem(position).ischeck) {
                ivCheck.setImageResource(R.drawable.icon_photo_check_p);
            } else {
                ivCheck.setImageResource(R.drawable.icon_photo_check_n);
            }
            // Loads the photo url with rounded image options and a default placeholder image.
            imageLoader.displayImage(item.url, ivPhoto, Utils.getImageOpsRounded(R.drawable.icon_image_def));
            return convertView;
        }
    }

    public class PhotoTime {
        public List<PhotoInfo> photos;
        public String stime;
    }

    /**
     * Starts the album screen for the given user id, which initView later reads from the intent
     * extras.
     */
    public static void invoke(Activity activity, String userId) {
        Intent intent = new Intent(activity, UserPhotoActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }
}
