// Stand-in for the Baidu map SDK's marker image: keeps the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /** Stand-in member: the view shown, null unless made from a view, for a test to read. */
    public View getView() {
        return view;
    }
}
