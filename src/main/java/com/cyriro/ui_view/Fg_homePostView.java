/*
 * Receives post pages from the post presenters as the whole list so far. setPostsLsat marks a
 * final short page, and setLastId gives the id for the next request. Other calls handle refresh,
 * progress, footer, banner and error callbacks.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;

import java.util.ArrayList;

public interface Fg_homePostView {

    public void setPosts(ArrayList<Post> posts);

    public void setPostsLsat(ArrayList<Post> posts);

    public void setLastId(String lastId);

    public void refreshingFalse();

    public void refreshingTrue();

    public void hideProgress();

    public void hideFoot();

    public void showToastMessage(String msg);

    public void showBanner(ArrayList<Advertisements> advertisements);

    public void showButtonDialog();
}
