// Stand-in for the Baidu map SDK's marker overlay, kept in its map's overlay list.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    private LatLng position;
    private final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Stand-in member: the image shown, for a test to read. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.getOverlays().remove(this);
    }
}
