/*
 * Shows a map centred on the user's stored position and lets them start a broadcast by taking a
 * photo or picking one from the gallery. Either route leads to EncounterMapActivity with the image
 * path. Each resume fetches the user's integral, whose broadcast.remainder gates both buttons;
 * until that value arrives, a tap shows a network message and retries the fetch. The camera path
 * is kept in imagePath and saved across recreation so the result handler can still find the photo.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.meet.R;
import com.prilavia.meet.model.Integral;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import java.io.File;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.ConfirmCallback;
import unnamed.HttpCallback2;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class EncounterBroadcast extends BActivity {

    private MapView bmapView;
    private BaiduMap baiduMap;



    @Override
    protected int getLayoutId() {
        return R.layout.encounter_broadcast;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bmapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = bmapView.getMap();
        View btnCamera = findViewById(R.id.btn_camera);
        View btnPic = findViewById(R.id.btn_pic);

        // Camera route: when no broadcasts remain, it shows a service dialog whose confirm action
        // opens MyServiceActivity.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(integral==null){
                    CommonUtil.showMessage(null,"网络不通畅，请稍后再试");
                    registerFinishReceiver();
                    return ;
                }

                // A fresh file path is chosen before each capture, and request code 9001 tells
                // onActivityResult to read that file.
                if(integral.broadcast.remainder>0){
                    imagePath = CommonUtil.newImagePath();
                    CommonUtil.startCamera(EncounterBroadcast.this, imagePath, 9001);
                }else{

                    ViewUtils.showServiceDialog(activity, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            MyServiceActivity.start(EncounterBroadcast.this);
                        }
                    });
                }

            }
        });
        // Setting a listener makes this view clickable, so it takes taps that would otherwise
        // reach the views beneath it.
        findViewById(R.id.viewnull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(integral==null){
                    CommonUtil.showMessage(null,"网络不通畅，请稍后再试");
                    registerFinishReceiver();
                    return ;
                }
                // Gallery route uses request code 9000; with no broadcasts left it shows the
                // recharge dialog instead.
                if(integral.broadcast.remainder>0){
                    CommonUtil.pickImage(EncounterBroadcast.this, 9000);
                }else{
                    ViewUtils.showRechargeDialog(EncounterBroadcast.this,0);
                }

            }
        });
    }

    /**
     * Path of the file the camera writes to; null until the first capture.
     */
    String imagePath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the activity may be recreated while the camera app is in front, which
        // would otherwise lose the path.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString("imagePath");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9000:
                // A null intent means nothing was picked; the method then returns without reaching
                // super.onActivityResult.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String strPicPath = CommonUtil.getImagePath(EncounterBroadcast.this, selectedImage);
                    EncounterMapActivity.start(this, strPicPath);
                } else {
                    return;
                }
                break;
            case 9001:
                // Only a confirmed capture whose file exists continues. It is compressed with the
                // arguments 1024 and 70, and an empty result path ends handling here, again
                // skipping super.
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        // 压缩
                        String cameraImagePath = CommonUtil.compressImage(this, imagePath, 1024,
                                70);
                        if (StringUtils.isEmpty(cameraImagePath)) {
                            return;
                        }

                        EncounterMapActivity.start(this, cameraImagePath);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;

        }
        super.onClick(v);
    }

    @Override
    protected String getLeftTitle() {
        return "返回";
    }

    @Override
    protected String getCenterTitle() {
        return "邂逅广播";
    }

    /**
     * The MapView has to follow the activity's lifecycle, so it is paused before the activity
     * pauses.
     */
    @Override
    public void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    /**
     * Likewise destroyed before the activity itself is torn down.
     */
    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
        // Fetches the integral again on every return, so a count changed on another screen is
        // picked up here.
        registerFinishReceiver();

    }

    /**
     * Shows the loading indicator and requests the integral, and every callback dismisses it. Only
     * a reply with code 0 replaces integral, using the first result item, so a failed request
     * leaves the previous value or null in place.
     */
    final void registerFinishReceiver() {
        CommonUtil.showLoading(activity);
        ApiClient.getInstance().getIntegral(activity,new HttpCallback2() {
            @Override
            public void onResult(Object msg) {

                CommonUtil.dismissLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                CommonUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Response<? extends Result> result) {
                CommonUtil.dismissLoading();
                if(result!=null && result.code==0) {
                    Integral integral = (Integral)(result.result.get(0));
                    EncounterBroadcast.this.integral = integral;
                }
            }
        });
    }

    /**
     * Null until the first successful fetch; both buttons check it before reading
     * broadcast.remainder.
     */
    Integral integral;

    @Override
    protected void loadData() {
        super.loadData();

        setupTitleBar();
    }

    /**
     * Centres the map on the latitude and longitude stored in UserPrefs, then zooms to level 16.
     * Both stored strings must parse as numbers, or parseDouble throws.
     */
    private void setupTitleBar() {

        double addressX = Double.parseDouble(UserPrefs.getInstance(activity).getLatitude());
        double addressY = Double.parseDouble(UserPrefs.getInstance(activity).getLongitude());
        LatLng latLng = new LatLng(addressX, addressY);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.setMapStatus(u);
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(Float.parseFloat("16"));
        baiduMap.setMapStatus(zoom);
    }

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EncounterBroadcast.class);

        context.startActivity(intent);
    }
}
