/*
 * Declares paired bind and unbind callbacks for two accounts, a dialog show and dismiss pair, and
 * a toast message callback.
 */
package com.cyriro.ui_view;

public interface AtyBindThirdView {

	public void setWeiboBind();

	public void setWeiboUnBind();

	public void setQqBind();

	public void setQqUnBind();

	public void showDialog();

	public void dismissDialog();

	public void showToastMessage(String msg);
}
