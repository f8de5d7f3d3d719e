/*
 * Declares callbacks to fill the view from a MyMapStatus, set a result, finish, toggle a dialog,
 * toast, and show tags.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MyMapStatus;

import java.util.ArrayList;

public interface AtyMapSetView {
    public void setViewData(MyMapStatus mapstatus);

    public void SetResult();

    public void finishActivity();

    public void setMapstatus(MyMapStatus mapstatus);

    public void showDialog();

    public void dismissDialog();

    void showToast(String msg);

    void setTags(ArrayList<String> tags);

}
