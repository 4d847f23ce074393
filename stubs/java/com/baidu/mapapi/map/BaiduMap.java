package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status and overlays; no tiles are drawn.
 */
public class BaiduMap {
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<>();

    public void setMapStatus(MapStatusUpdate update) {
        if (update.status != null) {
            mapStatus = update.status;
        } else {
            // Bounds centre the map and keep its zoom.
            LatLngBounds b = update.bounds;
            LatLng center = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            mapStatus = new MapStatus(center, mapStatus.zoom);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }
}
