/*
 * Builds a title-less dialog from the customprogressdialog layout and lets callers change its
 * message text.
 */
package com.cyriro.cusui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cyriro.R;

/**
 * 请求网络时显示的进度对话框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * requestWindowFeature must run before setContentView or Android throws; creating through here
     * also ensures the layout is in place before setMessage.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        return customProgressDialog;
    }

    /**
     * Looks the text view up in the content layout, so on an instance made with the bare
     * constructor the lookup yields null and setText throws NullPointerException.
     */
    public void setMessage(String strMessage) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
    }
}
