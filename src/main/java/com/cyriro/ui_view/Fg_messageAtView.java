/*
 * Declares paged MessageAt list callbacks: a page, a final page and the last id, plus refresh,
 * progress and toast.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MessageAt;

import java.util.ArrayList;

public interface Fg_messageAtView {


    public void setMessageAts(ArrayList<MessageAt> messageAts);

    public void setLastId(String lastId);

    public void setMessageAtsLast(ArrayList<MessageAt> messageAts);

    public void refreshingFalse();

    public void refreshingTrue();

    public void hideProgress();

    public void showToast(String msg);

}
