// Stand-in for the Baidu map SDK's info window: an image above a point that can be tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** Stand-in member: the image shown, for a test to read. */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    /** Stand-in member: the point the window stands above. */
    public LatLng getPosition() {
        return position;
    }

    /** Stand-in member: a tap on the window, as the map delivers it. */
    public void performClick() {
        if (listener != null) {
            listener.onInfoWindowClick();
        }
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
