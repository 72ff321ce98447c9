/*
 * Shows a Baidu map where the user picks a meeting place, and hands the chosen address and
 * coordinates back when the screen closes. The starting point comes from the intent, or from the
 * stored user location when both coordinates are 0. If an address was passed it is geocoded;
 * otherwise the point is reverse-geocoded. A long press reverse-geocodes the pressed point. Both
 * geocoder callbacks redraw a single marker at latLng and show the address found, and finish()
 * returns whatever the address view holds.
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prilavia.meet.R;

import unnamed.CommonUtil;
import unnamed.UserPrefs;

public class AppointmentMap extends BaseActivity implements
        OnGetGeoCoderResultListener {

    private BaiduMap baiduMap;
    private MapView mapView;
    private BitmapDescriptor markerIcon;
    /**
     * Starting point used to center the map and place the first marker; it is not changed after
     * onCreate.
     */
    private double currentLatitude;
    private double currentLongitude;
    private GeoCoder geoCoder = null;
    private TextView addressView;
    /**
     * Coordinates returned by finish(); after a long press they follow the pressed point only when
     * a lookup is sent.
     */
    private double latitude;
    private double longitude;
    /**
     * Point the marker is drawn at; it is set at startup and on every long press.
     */
    private LatLng latLng;
    /**
     * Address passed in, then overwritten by each successful geocode result.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.appointment_map_activity);
        setTitle(findViewById(R.id.card_record_layout), true, false, true, true, "地标选择", null, null);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The geocoder reports to this activity through the two onGet...Result methods and is
        // destroyed in onDestroy.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        address = getIntent().getStringExtra("position");

        // Exactly (0, 0) means no point was given, and the stored location strings must then parse
        // as doubles. Any other pair becomes both the starting point and the returned coordinates.
        if (latitude == 0 && longitude == 0) {
            currentLatitude = Double.parseDouble(UserPrefs.getInstance(mContext).getLatitude());
            currentLongitude = Double.parseDouble(UserPrefs.getInstance(mContext).getLongitude());
            latitude = currentLatitude;
            longitude = currentLongitude;
        } else {
            currentLatitude = latitude;
            currentLongitude = longitude;
        }
        // initView must run before showInitialLocation, so that addressView is set before any
        // geocoder callback writes to it.
        initView();
        showInitialLocation();
    }

    @Override
    protected void initView() {
        addressView = (TextView) findViewById(R.id.tv_message);
    }


    /**
     * 展现地图定位，和标注初始位置
     */
    private void showInitialLocation() {
        // The marker icon is created once and reused by each redraw.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_meet_map_position);
        latLng = new LatLng(currentLatitude, currentLongitude);
        // Centering and zoom are sent as two separate status updates, and the zoom level is 16.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.setMapStatus(msu);
        // 设置地图缩放级别
        MapStatusUpdate msu2 = MapStatusUpdateFactory.zoomTo(Float.parseFloat("16"));
        baiduMap.setMapStatus(msu2);

        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                // 当用户长按地图上某点时，触发该方法
                CommonUtil.showToast(null, "获取中");
                updateLocation(latLng);
            }
        });

        // A passed address takes priority and is geocoded with an empty city; the start
        // coordinates are then used only for the map center and the marker.
        if (address != null) {
            geoCoder.geocode(new GeoCodeOption()
                    .city("").address(address));
        } else {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * latLng is replaced even when offline, while latitude and longitude change only when a lookup
     * is actually sent.
     */
    final void updateLocation(LatLng latlng) {
        latLng = latlng;
        if (!CommonUtil.isNetworkConnected(mContext)) {
            CommonUtil.showToast(null, getResources().getString(R.string.hint_net_msg));
        } else {
            latitude = latlng.latitude;
            longitude = latlng.longitude;
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }


    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result, any error code or an empty address only shows a toast, leaving the
        // previous marker and address in place.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR
                || "".equals(result.getAddress())) {
            CommonUtil.showToast(mContext, "抱歉，未能找到结果");
            return;
        } else {

            //获取地理编码结果
            baiduMap.clear();
            // The map is cleared first so only one marker shows; the marker goes at latLng, not at
            // a point taken from the result.
            MarkerOptions ooD = new MarkerOptions().position(latLng)
                    .icon(markerIcon).zIndex(9).draggable(true);
            baiduMap.addOverlay(ooD);
            address = result.getAddress();
            addressView.setText(address);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR
                || "".equals(result.getAddress())) {
            CommonUtil.showToast(mContext, "抱歉，未能找到结果");
            return;
        } else {
            //获取反向地理编码结果
            baiduMap.clear();
            // Same redraw as in the forward case; latLng here is the point that was sent for
            // lookup, unless another long press has replaced it.
            MarkerOptions ooD = new MarkerOptions().position(latLng)
                    .icon(markerIcon).zIndex(9).draggable(true);
            baiduMap.addOverlay(ooD);
            address = result.getAddress();
            addressView.setText(address);
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed along with the activity, as the Baidu SDK requires.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    public static void start(Activity activity, String address, double latitude, double longitude) {
        Intent intent = new Intent(activity, AppointmentMap.class);
        intent.putExtra("position", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The result comes back under request code 1009, with RESULT_OK set by finish().
        activity.startActivityForResult(intent, 1009);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Goes through the overridden finish(), so the title-bar back button also returns
                // a result.
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        String pos = null;
        // If the address view still holds the fixed prompt text, no place was picked, and the
        // result carries a null position and zero coordinates.
        if ("长按地图获取位置信息".equals(addressView.getText().toString().trim())) {
            pos = null;
            latitude = 0;
            longitude = 0;
        } else {
            pos = addressView.getText().toString().trim();
        }
        intent.putExtra("position", pos);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The result is always RESULT_OK, even when nothing was picked; callers tell the
        // difference by the null position.
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        mapView = null;
        geoCoder.destroy();
        super.onDestroy();
    }
}
