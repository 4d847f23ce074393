package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: describes an overlay that BaiduMap.addOverlay makes.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
