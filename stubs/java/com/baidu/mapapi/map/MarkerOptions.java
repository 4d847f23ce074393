package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MarkerOptions: BaiduMap.addOverlay turns them into a Marker.
 */
public class MarkerOptions extends OverlayOptions {
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker marker = new Marker();
        marker.icon = icon;
        marker.extraInfo = extraInfo;
        marker.position = position;
        return marker;
    }
}
