// Stand-in for the Baidu map SDK's factory of map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(1, null, null);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(-1, null, null);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(0, status, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // Here the bounds only recentre the map at its current zoom, while Baidu's SDK also
        // changes the zoom so the bounds fit the view.
        return new MapStatusUpdate(0, null, bounds);
    }
}
