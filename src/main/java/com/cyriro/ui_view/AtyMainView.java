/*
 * Declares four argument-free callbacks for message display, exit and closing a floating menu.
 */
package com.cyriro.ui_view;

public interface AtyMainView {

    public void dissMessage();

    public void showMessage();

    public void exitView();

    public void closeFloatMenu();

}
