/*
 * Declares paged MessageZan list callbacks: a page, a final page and the last id for paging, plus
 * refresh, progress and toast.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MessageZan;

import java.util.ArrayList;

public interface Fg_messageZanView {


    public void setMessageMessageZans(ArrayList<MessageZan> messageZans);

    public void setLastId(String lastId);

    public void setMessageMessageZansLast(ArrayList<MessageZan> messageZans);

    public void refreshingFalse();

    public void refreshingTrue();

    public void hideProgress();

    public void showToast(String msg);
}
