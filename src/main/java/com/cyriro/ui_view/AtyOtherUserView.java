/*
 * Declares callbacks to show a User and to finish.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.User;

public interface AtyOtherUserView {

	public void setUserFragment(User user);

	public void finishActivity();
}
