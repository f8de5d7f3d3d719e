/*
 * Declares callbacks to finish, toast, toggle a dialog, open a screen with an Intent and a flag,
 * and show an address and tags.
 */
package com.cyriro.ui_view;

import android.content.Intent;

import java.util.ArrayList;

public interface AtyPublishTextView {
	public void returnFinish();

	public void showToast(String message);

	public void showDialog();

	public void dismissDialog();

	public void intentView(Class<?> cls, Intent data, int flag);

	public void setAddress(String location);

	public void setTags(ArrayList<String> tags);

}
