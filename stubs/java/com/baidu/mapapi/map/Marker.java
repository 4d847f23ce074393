package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an icon at a position on a BaiduMap.
 */
public class Marker extends Overlay {
    BitmapDescriptor icon;
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
