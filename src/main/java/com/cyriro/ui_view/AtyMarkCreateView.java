/*
 * Declares callbacks for a dialog pair, a toast and finishing.
 */
package com.cyriro.ui_view;

public interface AtyMarkCreateView {
    void showDialog();

    void showToast(String message);

    void finishActivity();

    void dismissDialog();
}
