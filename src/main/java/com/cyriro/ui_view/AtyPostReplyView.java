/*
 * Declares paged reply list callbacks: a page, a final page and the last id, plus refresh,
 * progress, toast and return.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Reply;

import java.util.ArrayList;

public interface AtyPostReplyView {
    public void setReplies(ArrayList<Reply> replys);

    public void setRepliesLast(ArrayList<Reply> replys);

    public void finishReturn();

    public void setLastId(String lastId);

    public void refreshingFalse();

    public void hideProgress();

    public void showToastMessage(String msg);

    public void refreshingTrue();

}
