/*
 * Declares callbacks to return and finish and to toggle a dialog.
 */
package com.cyriro.ui_view;

public interface AtyPublishPictureView {
    public void returnFinish();

    public void showDialog();

    public void dismissDialog();

}
