package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's SupportMapFragment: holds a BaiduMap; its view is an empty frame
 * since no map tiles are drawn.
 */
public class SupportMapFragment extends Fragment {
    private final BaiduMap baiduMap = new BaiduMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }
}
