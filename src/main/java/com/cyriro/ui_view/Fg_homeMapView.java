/*
 * Declares paged callbacks for MyMapStatus lists, a page and a final page, that track an int page
 * number rather than a last id, plus refresh, progress and toast.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MyMapStatus;

import java.util.ArrayList;

public interface Fg_homeMapView {

    public void setMapStatus(ArrayList<MyMapStatus> mapStatuses);

    public void setMapStatusLast(ArrayList<MyMapStatus> mapStatuses);

    public void setPage(int page);

    public void refreshingFalse();

    public void refreshingTrue();

    public void hideProgress();

    public void showToastMessage(String msg);
}
