// Stand-in for the Baidu map SDK's map view: a plain view in a solid map colour that holds its map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The plain view draws no zoom controls, shown or not. */
    public void showZoomControls(boolean show) {
    }

    /** The plain view draws nothing that a pause would stop, and holds nothing to release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
