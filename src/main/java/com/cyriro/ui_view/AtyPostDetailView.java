/*
 * Declares callbacks to show a post, toast, toggle a dialog, clear input, return, set zan and
 * collect on or off, and update reply counts.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Post;

public interface AtyPostDetailView {

    public void setViewData(Post post);

    public void showToastMessage(String msg);

    public void showDialog();

    public void dismissDialog();

    public void setEditextNull();

    public void finishReturn();

    public void setZanTrue();

    public void setZanFalse();

    public void setCollectTrue();

    public void setCollectFalse();

    public void setReplyCounts();

}
