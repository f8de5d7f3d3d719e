/*
 * Declares callbacks to wait for a code, re-enable clicking, finish, toast, show a message dialog
 * and toggle a progress dialog.
 */
package com.cyriro.ui_view;

public interface AtyRegisterView {
    public void waitCode();


    public void enableClick();

    public void finishActivity();

    public void showToastMessage(String msg);

    public void showMessageDialog(String message);

    public void showDialog();

    public void dismissDialog();


}
