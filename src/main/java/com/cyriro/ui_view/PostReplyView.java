/*
 * Declares paged callbacks holding both posts and replies, each with a page and a final-page
 * setter sharing one last id, plus refresh, progress, toast and finish.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;

import java.util.ArrayList;

public interface PostReplyView {

    public void setPosts(ArrayList<Post> post);

    public void setReplys(ArrayList<Reply> replys);

    public void setPostsLast(ArrayList<Post> post);

    public void setReplysLast(ArrayList<Reply> replys);

    public void finishActivity();

    public void setLastId(String lastId);

    public void refreshingFalse();

    public void hideProgress();

    public void showToastMessage(String msg);

    public void refreshingTrue();

}
