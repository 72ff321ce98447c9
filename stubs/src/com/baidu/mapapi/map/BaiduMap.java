// Stand-in for the Baidu map controller. Nothing is drawn: the status (centre and zoom), the
// overlays and the long-click listener are kept in memory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapStatus status = new MapStatus(null, 12f);
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    OnMapLongClickListener longClickListener;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    MapStatus getMapStatus() {
        return status;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }
}
