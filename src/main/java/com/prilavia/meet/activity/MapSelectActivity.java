/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller. invoke starts the
 * screen for a result with request code 1009, passing an optional address and coordinates.
 * initView falls back to coordinates stored by PreManager when both passed values are 0.0, then
 * centres the map. It then either geocodes the given address or reverse-geocodes the centre. A
 * long press reverse-geocodes the pressed point, and each successful lookup redraws one marker and
 * writes the address into tvMessage. finish always packs the label text and coordinates into a
 * RESULT_OK result, so every exit reports the current choice.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prilavia.meet.R;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.utils.Utils;

/**
 * @description 地图选择器
 */
public class MapSelectActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    /**
     * Request code the caller matches in onActivityResult to recognise this screen's result.
     */
    public static final int APP_MAP_REQUEST = 1009;
    private MapView mMapView;
    private String position;
    private double latitude;
    private double longitude;
    private double myLatitude;
    private double myLongitude;
    private GeoCoder mSearch = null;
    private TextView tvMessage;

    private BaiduMap mBaiduMap;
    private BitmapDescriptor bdA;
    private LatLng currentPt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_select;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The map SDK is initialised before super.onCreate, so it is ready before the layout
        // holding bmapView is built.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(arg0);
    }

    @Override
    public void initView() {
        super.initView();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        tvMessage = (TextView) findViewById(R.id.tv_message);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        position = getIntent().getStringExtra("position");
        // getDoubleExtra defaults to 0.0, so 0.0 for both values means "no coordinates passed".
        // For example, invoke(activity, null, 0, 0) centres on the stored location instead, with
        // its strings parsed by Double.parseDouble.
        if (latitude == 0.0 && longitude == 0.0) {
            myLatitude = Double.parseDouble(PreManager.instance(mContext).getLatitude());
            myLongitude = Double.parseDouble(PreManager.instance(mContext).getLongitude());
            latitude = myLatitude;
            longitude = myLongitude;
        } else {
            // my* mirror the passed coordinates so location() centres on them.
            myLatitude = latitude;
            myLongitude = longitude;
        }
        location();
    }

    private void location() {
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_meet_map_position);
        currentPt = new LatLng(myLatitude, myLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentPt);
        mBaiduMap.setMapStatus(u);
        // Centre and zoom level 16 are applied as two separate status updates, centre first.
        float zoomLevel = Float.parseFloat("16");
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.setMapStatus(zoom);
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            /**
             * 地图长按事件监听回调函数
             *
             * @param point 长按的地理坐标
             */
            public void onMapLongClick(LatLng point) {
                Utils.showToast("正在获取");
                updateMapState(point);
            }
        });
        // With an address, it geocodes using an empty city filter, and the result arrives in
        // onGetGeoCodeResult. Otherwise it reverse-geocodes the centre to fill the label through
        // onGetReverseGeoCodeResult.
        if (position != null) {
            mSearch.geocode(new GeoCodeOption().city("").address(position));
        } else {
            LatLng ptCenter = currentPt;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }

    }

    private void updateMapState(LatLng point) {
        // currentPt moves even when offline, but latitude and longitude change only when a lookup
        // is actually sent.
        currentPt = point;
        if (!Utils.isNet(mContext)) {
            Utils.showToast("网络有点小差");
            return;
        }
        latitude = point.latitude;
        longitude = point.longitude;
        LatLng ptCenter = currentPt;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * 查询结果
     */
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result, an error, or an empty address shows a toast and leaves the previous
        // marker and label untouched.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || "".equals(result.getAddress())) {
            Utils.showToast("抱歉，未能找到结果");
            return;
        }
        if (mBaiduMap != null) {

            mBaiduMap.clear();
            // The marker is placed at currentPt, not at the location the geocoder returned.
            // clear() first, so only one marker is ever on the map.
            OverlayOptions ooA = new MarkerOptions().position(currentPt).icon(bdA)
                    .zIndex(9).draggable(true);
            mBaiduMap.addOverlay(ooA);
            position = result.getAddress();
            Utils.showToast("获取成功");
            tvMessage.setText(position);
        }
    }

    @Override
    public String setTitleContent() {
        return "地图选择";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || "".equals(result.getAddress())) {
            Utils.showToast("抱歉，未能找到结果");
            return;
        }
        // Replaces any earlier marker with one at currentPt, which is the centre on first load or
        // the long-pressed point afterwards.
        mBaiduMap.clear();
        OverlayOptions ooA = new MarkerOptions().position(currentPt).icon(bdA)
                .zIndex(9).draggable(true);
        mBaiduMap.addOverlay(ooA);
        position = result.getAddress();
        tvMessage.setText(position);
    }

    @Override
    public void onPause() {
        // The MapView is told about pause and resume so it follows the activity's lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        String se = null;
        // If the label still holds this fixed string, no lookup has succeeded yet, so position is
        // sent as null and both coordinates as 0.0. Otherwise the trimmed label text is the
        // returned address.
        if ("长按地图获取位置信息".equals(tvMessage.getText().toString().trim())) {
            se = null;
            latitude = 0.0;
            longitude = 0.0;
        } else {
            se = tvMessage.getText().toString().trim();
        }
        intent.putExtra("position", se);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys the map and releases the geocoder so neither is kept after the activity ends.
        mMapView.onDestroy();
        mMapView = null;
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * position, latitude and longitude may be null or 0.0. initView treats 0.0 for both
     * coordinates as absent.
     */
    public static void invoke(Activity activity, String position, double latitude, double longitude) {
        Intent intent = new Intent(activity, MapSelectActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        activity.startActivityForResult(intent, APP_MAP_REQUEST);
    }
}
