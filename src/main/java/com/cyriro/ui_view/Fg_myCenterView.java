/*
 * Declares callbacks to show a User and a relationship string, toggle a dialog, and open a screen
 * by class, with or without an Intent.
 */
package com.cyriro.ui_view;

import android.content.Intent;

import com.cyriro.bean.User;

public interface Fg_myCenterView {
    void showUserView(User user);

    void showDialog();

    void dismissDialog();

    void setRelationShip(String relationShip);

    void intentView(Class<?> aClass, Intent intent);

    void intentView(Class<?> aClass);
}
