/*
 * Sends the photo picked earlier, together with a map position, as an encounter broadcast. The map
 * opens on the stored user position at zoom 16, and a long press moves the position and its single
 * marker. The send button posts the picture file and the current position; a zero code closes the
 * screen, and any other code shows the server's message. The MapView receives the activity's
 * resume, pause and destroy calls.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import java.io.File;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.UserPrefs;

/**
 * 邂逅广播的位置：the photo picked on EncounterBroadcast is sent with a position picked on the
 * map (a long press; the stored position until then). The server pays for it from the free
 * broadcasts or refuses it.
 */
public class EncounterMapActivity extends BActivity {

    /**
     * Its lifecycle methods must be forwarded from this activity, which onResume, onPause and
     * onDestroy do.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView messageView;
    /**
     * Starts as the stored position and is replaced by each long press; send() reads it when the
     * button is tapped.
     */
    LatLng position;

    /**
     * The path must name a readable file, because send() builds a File from it without checking.
     */
    public static void start(Activity activity, String picturePath) {
        Intent intent = new Intent(activity, EncounterMapActivity.class);
        intent.putExtra("picturePath", picturePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The Baidu SDK must be initialised before any MapView is created, so this call comes
        // before super.onCreate.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(arg0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the activity so that it stops drawing first; onDestroy keeps
        // the same order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.encounter_map_activity;
    }

    @Override
    protected String getLeftTitle() {
        return "返回";
    }

    @Override
    protected String getCenterTitle() {
        return "选择位置";
    }

    @Override
    protected void initViews() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        messageView = (TextView) findViewById(R.id.tv_message);
        // Latitude and longitude are stored as strings. A stored value that parseDouble cannot
        // read throws here, before the map is set up.
        position = new LatLng(Double.parseDouble(UserPrefs.getInstance(activity).getLatitude()),
                Double.parseDouble(UserPrefs.getInstance(activity).getLongitude()));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                position = point;
                // Clearing first leaves one marker on the map, at the last long-pressed point.
                baiduMap.clear();
                baiduMap.addOverlay(new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_meet_map_position)));
                // Shows the raw coordinates, for example "39.9, 116.4".
                messageView.setText(point.latitude + ", " + point.longitude);
            }
        });
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_send:
                send();
                break;
        }
        // Runs after this activity's own cases, so a title tap is handled both here and in
        // BActivity.
        super.onClick(v);
    }

    private void send() {
        CommonUtil.showLoading(activity);
        ApiClient.getInstance().sendBroadcast(activity, new File(getIntent().getStringExtra("picturePath")),
                position.latitude, position.longitude, new HttpCallback2() {
                    @Override
                    public void onSuccess(Response<? extends Result> response) {
                        CommonUtil.dismissLoading();
                        // Code 0 means the broadcast was accepted. Any other code carries the
                        // server's reason, such as a refusal, in message.
                        if (response.code == 0) {
                            CommonUtil.showToast(null, "广播已发出");
                            finish();
                        } else {
                            CommonUtil.showToast(null, response.message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int code, String msg) {
                        CommonUtil.dismissLoading();
                        // A failed request shows a generic network message and leaves the screen
                        // open so the user can try again.
                        CommonUtil.showToast(null, "网络不通畅，请稍后再试");
                    }
                });
    }
}
