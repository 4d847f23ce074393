package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: a place marked on a BaiduMap.
 */
public class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
