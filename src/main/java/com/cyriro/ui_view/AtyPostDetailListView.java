/*
 * Declares callbacks for a post detail screen holding three user lists, collect, zan and share,
 * each with a page setter, a none setter and a last-id setter. It also covers replies with the
 * same pattern, post data, a progress dialog, a loading flag, a toast, clearing the input and
 * showing a GifDrawable.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public interface AtyPostDetailListView {

    public void setCollectUsers(ArrayList<User> users);

    public void setZanUsers(ArrayList<User> users);

    public void setShareUsers(ArrayList<User> users);

    public void setNoCollectUser();

    public void setNoZanUser();

    public void setNoShareUser();

    public void setCollectLastId(String lastId);

    public void setZanLastId(String lastId);

    public void setShareLastId(String lastId);


    public void setPost(Post post);

    public void setReplys(ArrayList<Reply> replys);

    public void finishActivity();

    public void showToastMessage(String msg);

    public void showDialog();

    public void dismissDialog();

    public void setEditextNull();

    public void setViewData(Post post);

    public void setReplyCounts();

    public void setNoReply();

    public void setReplyLastId(String lastId);

    public void setLoadng(boolean enable);

    public void setGifImageView(GifDrawable gifDrawable);

}
