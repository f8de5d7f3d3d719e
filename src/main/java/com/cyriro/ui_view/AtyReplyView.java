/*
 * Declares callbacks to finish, toast and toggle a dialog.
 */
package com.cyriro.ui_view;

public interface AtyReplyView {
    public void finishActivity();

    public void showToastMessage(String msg);

    public void showDialog();

    public void dismissDialog();


}
