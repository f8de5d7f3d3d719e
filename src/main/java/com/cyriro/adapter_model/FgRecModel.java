/*
 * Callbacks a post list view provides so the presenter can redraw or remove rows and show toasts.
 */
package com.cyriro.adapter_model;

import com.cyriro.bean.Post;

import java.util.ArrayList;

public interface FgRecModel {

    void notifyDataChanged(ArrayList<Post> posts, int position);

    void notifyItemRemoved(ArrayList<Post> posts, int position);

    void showToastMessage(String message);

}
