/*
 * Declares paged User list callbacks: a page, a final page and the last id, plus refresh,
 * progress, toast and finish.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.User;

import java.util.ArrayList;

public interface UserView {

	public void setUsers(ArrayList<User> users);

	public void setLastId(String lastId);

	public void refreshingFalse();

	public void finishActivity();

	public void showToastMessage(String msg);

	public void refreshingTrue();

	public void setUsersLast(ArrayList<User> users);

	public void hideProgress();


}
