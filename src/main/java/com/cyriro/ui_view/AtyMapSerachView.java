/*
 * Declares callbacks for a toast, a progress dialog pair and finishing.
 */
package com.cyriro.ui_view;

public interface AtyMapSerachView {
    public void showToastMessage(String msg);

    public void showDialog();

    public void dismissDialog();

    public void finishActivity();
}
