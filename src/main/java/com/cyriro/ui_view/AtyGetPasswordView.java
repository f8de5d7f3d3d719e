/*
 * Declares callbacks to wait for a code, re-enable clicking, show a toast, finish, and show an
 * entry area.
 */
package com.cyriro.ui_view;

public interface AtyGetPasswordView {
    public void waitCode();

    public void enableClick();

    public void showToast(String msg);

    public void finishActivity();

    public void showLlEnter();
}
