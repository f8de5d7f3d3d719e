/*
 * A full-width popup with a single save button whose click goes to the caller's listener.
 */
package com.cyriro.cusui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyriro.R;

/**
 * 长按图片弹出的保存菜单，按钮的点击交给itemsOnClick，点外面关闭
 */
public class SavePicPopupWindow extends PopupWindow {

    public SavePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_save_pic, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        setContentView(view);
        // MATCH_PARENT makes the popup span the screen width; its height wraps the layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background which, together with focusable, lets a tap outside
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
