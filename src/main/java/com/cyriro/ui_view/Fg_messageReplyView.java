/*
 * Declares paged MessageReply list callbacks: a page, a final page and the last id for the next
 * request, plus refresh, progress and toast.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MessageReply;

import java.util.ArrayList;

public interface Fg_messageReplyView {


    public void setMessageReplys(ArrayList<MessageReply> messageReplys);

    public void setLastId(String lastId);

    public void setMessageReplysLast(ArrayList<MessageReply> messageReplys);

    public void refreshingFalse();

    public void refreshingTrue();

    public void hideProgress();

    public void showToast(String msg);
}
