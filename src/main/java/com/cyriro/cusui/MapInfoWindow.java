/*
 * Builds the views used as info windows for map markers: a plain titled window, and a variant that
 * reuses it and shows an add icon.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;

/**
 * 地图上标注点弹出的信息窗
 */
public class MapInfoWindow {

    /**
     * 标注点的标题，点击进入详情
     */
    public static View getInfoWindow(Context context, String title) {
        // Inflating with a null parent returns the layout as a standalone view, which the caller
        // then attaches.
        View view = LayoutInflater.from(context).inflate(R.layout.map_infowindow, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        return view;
    }

    /**
     * 搜索出的地点，带"+"，点击添加标注
     */
    public static View getAddInfoWindow(Context context, String title) {
        View view = getInfoWindow(context, title);
        // Only the add variant makes img_add visible; the base window leaves it as the layout
        // defines it.
        view.findViewById(R.id.img_add).setVisibility(View.VISIBLE);
        return view;
    }
}
