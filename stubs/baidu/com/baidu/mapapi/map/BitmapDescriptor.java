// Stand-in for the Baidu map SDK's marker image: keeps the view, bitmap or drawable id it was made from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    private final View view;
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(View view, Bitmap bitmap, int resourceId) {
        this.view = view;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Stand-in member: the view shown, for a test to read. */
    public View getView() {
        return view;
    }

    /** Stand-in member: the drawable shown, 0 unless made from a resource. */
    public int getResourceId() {
        return resourceId;
    }
}
