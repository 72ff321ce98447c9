// Stand-in for the Baidu overlay description: the base of what BaiduMap.addOverlay keeps in memory.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
