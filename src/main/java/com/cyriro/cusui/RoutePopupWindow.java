/*
 * A focusable popup that lists three ways to open a route plus a remember checkbox; the clicks and
 * the checkbox go to the caller's listeners.
 */
package com.cyriro.cusui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.cyriro.R;

/**
 * 路线规划：选择用高德地图、百度地图或浏览器打开路线，可勾选记住选择
 */
public class RoutePopupWindow extends PopupWindow {

    public RoutePopupWindow(Activity context, View.OnClickListener itemsOnClick, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_route, null);
        // All three rows share itemsOnClick, so the caller tells them apart by view id.
        view.findViewById(R.id.liner_gaode).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.liner_baidumap).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.liner_liulanqi).setOnClickListener(itemsOnClick);
        ((CheckBox) view.findViewById(R.id.cb_remember)).setOnCheckedChangeListener(checkedChangeListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus and back or an outside tap can close
        // it.
        setFocusable(true);
        // 点击窗口外部时关闭
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
