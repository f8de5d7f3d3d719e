/*
 * Declares callbacks to show a marker's content, update it, manage its list of image id strings by
 * index or value, toast, finish and toggle a dialog.
 */
package com.cyriro.ui_view;

import android.content.Intent;

import com.cyriro.bean.MyMarker;

import java.util.ArrayList;

public interface AtyMarkerEditView {
    void intentView(Intent intent);

    void setMarkerContent(MyMarker myMarker);

    void updataMarker();

    ArrayList<String> getMarkerImageId();

    void deleteMarkerImagId(int index);

    void showToast(String message);

    void addMarkerImgId(String stringExtra);

    void finishActivity();

    void showDialog();

    void dismissDialog();
}
