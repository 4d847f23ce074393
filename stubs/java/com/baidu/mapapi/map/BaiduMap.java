package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap, a map renderer: it draws nothing, so a new status moves nothing and
 * overlays are only made, for the caller to keep.
 */
public class BaiduMap {

    public void setMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        return options.createOverlay();
    }

    public void clear() {
    }
}
