/*
 * Declares callbacks to show users and replies and to keep the last id for paging.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.Reply;
import com.cyriro.bean.User;

import java.util.ArrayList;

public interface Fg_postdetailLView {

	public void setUsers(ArrayList<User> users);

	public void setReplys(ArrayList<Reply> replys);

	public void setLastId(String lastId);


}
