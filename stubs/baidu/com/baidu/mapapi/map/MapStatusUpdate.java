// Stand-in for the Baidu map SDK's map status change: a zoom step, a new status or bounds to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
    private final float zoomBy;
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(float zoomBy, MapStatus status, LatLngBounds bounds) {
        this.zoomBy = zoomBy;
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : status.zoom);
        }
        if (bounds != null) {
            return new MapStatus(bounds.getCenter(), current.zoom);
        }
        return new MapStatus(current.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, current.zoom + zoomBy)));
    }
}
