/*
 * Declares callbacks to finish, show a toast or message dialog, toggle a progress dialog, and open
 * another screen by class.
 */
package com.cyriro.ui_view;

public interface AtyLoginView {

    public void finishActivity();

    public void showToastMessage(String msg);

    public void showMessageDialog(String message);

    public void showDialog();

    public void dismissDialog();

    public void intentView(Class<?> cls);


}
