/*
 * Lets the user pick up to nine local photos into a grid, add an optional message and upload both
 * in one PhotoUploadRequest. allPath is the shared state. The camera and album results in
 * onActivityResult append to it, the adapter draws one cell per path plus a trailing add tile, and
 * each cell's delete icon removes its entry. Tapping the add tile stores a fresh imagePath and
 * opens the picker dialog. The upload closes the screen only when the response code is
 * HttpCode.SUCCESS.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.PhotoUploadRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;

public class UploadPhotoActivity extends BaseActivity{
    private GridView gvView;
    private GridAdapter gridAdapter;
    /**
     * Local file paths in display order. Both add paths refuse a tenth entry, so the list holds at
     * most nine.
     */
    public ArrayList<String> allPath = new ArrayList<String>();
    /**
     * Holds its value from the add-tile tap until the result arrives: the 10000 branch reads it
     * back, and the 10001 branch overwrites it.
     */
    private String imagePath;//图片的路径
    private EditText etMsg;
    /**
     * Cached in initData and used to make each grid cell a quarter of the screen width.
     */
    private int screenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photo;
    }

    @Override
    public String setTitleContent() {
        return "上传照片";
    }

    @Override
    public String setTitleRightText() {
        return "上传";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void initView() {
        super.initView();
        etMsg = (EditText) findViewById(R.id.et_msg);
        Utils.showKeyBoard(etMsg);
        gvView = (GridView) findViewById(R.id.gv_view);

        gridAdapter = new GridAdapter();
        gvView.setAdapter(gridAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        screenWidth = Utils.getScreenWidth(mContext);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click before the local switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_left: {
                finish();
                break;
            }
            case R.id.rl_right: {
                netPhoto();
            }
        }
    }

    /**
     * 上传照片请求
     */
    public void netPhoto() {
        // An upload needs at least one photo; the message alone is never sent.
        if (allPath.size() == 0) {
            Utils.showToast("未选择照片");
            return;
        }
        DialogUtils.showDialog(mContext);
        // The message is trimmed and may be empty; the whole path list goes with it.
        HttpManager.getInstance().post(new PhotoUploadRequest(mContext,etMsg.getText().toString().trim(),allPath),
                new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int code, ResponseObject<Result> result) {
                        super.onSuccess(code, result);
                        DialogUtils.closeDialog();
                        // Only SUCCESS closes the screen. Other codes and failures just close the
                        // progress dialog, so the user can try again.
                        if (result.code == HttpCode.SUCCESS) {
                            Utils.showToast("上传成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        DialogUtils.closeDialog();

                    }
                });
    }

    @Override
    public void listener() {
        super.listener();
        gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile reacts, and it exists only while fewer than nine
                // paths are held; taps on photo cells do nothing.
                if (allPath.size() == position) {
                    // Each tap takes a new path from Utils.getImagePath() and hands it to the
                    // dialog.
                    imagePath = Utils.getImagePath();
                    DialogUtils.showPhotoSelect(mContext, imagePath);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 拍照
        if (requestCode == 10000) {
            // No path was prepared, so there is nothing to read back.
            if (imagePath == null) {
                return;
            }
            // The path is passed through Utils.getRequestCamera, and an empty result is dropped.
            imagePath = Utils.getRequestCamera(mContext, imagePath);
            if (Utils.isEmpty(imagePath)) {
                return;
            }
            // The add tile is gone at nine, and this guard also drops any result that arrives
            // after the list is full.
            if(allPath.size()<9){
                allPath.add(imagePath);
                gridAdapter.notifyDataSetChanged();
            }
            // 本地相册
        } else if (requestCode == 10001) {
            if (data != null) {
                // The album branch first resolves the returned URI to a file path. It then runs
                // the same processing and nine-item limit as the camera branch.
                imagePath = Utils.getPathFromUri(mContext, data.getData());
                if (imagePath == null) {
                    return;
                }
                imagePath = Utils.getRequestCamera(mContext, imagePath);
                if (Utils.isEmpty(imagePath)) {
                    return;
                }
                if(allPath.size()<9){
                    allPath.add(imagePath);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count;
            // With fewer than nine paths, one extra cell is added for the add tile: 3 paths give 4
            // cells, with the tile at position 3. At nine, exactly nine photo cells show and there
            // is no tile.
            if(allPath.size()<9){
                count = allPath.size()+1;
            }else{
                count = 9;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_upload_photo, null);
            // Square cells a quarter of the screen wide: on a 1080 px screen each cell is 270 by
            // 270.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth/4, screenWidth/4);
            view.setLayoutParams(params);
            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            // The position equal to the list size is the add tile, which gets the plus image and
            // no delete icon.
            if (allPath.size() == position) {
                ivImage.setImageResource(R.drawable.send_dy_add);
                ivDelete.setVisibility(View.GONE);
            } else {
                final String url = allPath.get(position);
                imageLoader.displayImage("file://" + url,ivImage,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the position this cell was bound with. The refresh
                        // rebinds every cell, so later photos shift down by one and the add tile
                        // comes back if it was hidden.
                        allPath.remove(position);
                        gridAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
    }

    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, UploadPhotoActivity.class);
        activity.startActivity(intent);
    }
}
