// Stand-in for the Baidu map view. The real view renders map tiles natively; this one is a plain
// View that draws nothing of its own and holds a BaiduMap that keeps its state in memory. A long
// click reports the map's current centre to the map's OnMapLongClickListener, since there are no
// tiles to turn a touch point into coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLongClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean performLongClick() {
        if (map.longClickListener != null && map.getMapStatus().target != null) {
            map.longClickListener.onMapLongClick(map.getMapStatus().target);
            return true;
        }
        return super.performLongClick();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
