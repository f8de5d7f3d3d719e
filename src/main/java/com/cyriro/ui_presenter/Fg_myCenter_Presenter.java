/*
 * Links a fragment implementing Fg_myCenterView to the server for the user center screen.
 * showUserView and both intentView overloads pass straight through to the view. focus posts a
 * follow request for a user id and shows a dialog from onStart to onFinish. It hands the
 * relationship read from the reply's user object to the view. A request failure, a parse error or
 * a null user ends in a short error toast.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_myCenterView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_myCenter_Presenter {
	Context context;
	Fg_myCenterView fg_myCenterView;

	public Fg_myCenter_Presenter(Context context, Fragment fg_myCenter) {
		this.context = context;
		// The fragment must implement Fg_myCenterView, or this cast throws ClassCastException.
		this.fg_myCenterView = (Fg_myCenterView) fg_myCenter;
	}

	public void showUserView(User loginUser) {
		fg_myCenterView.showUserView(loginUser);
	}

	/**
	 * 页面跳转
	 * 
	 * @param fragmentClass
	 */
	public void intentView(Class<?> fragmentClass) {
		fg_myCenterView.intentView(fragmentClass);
	}

	/**
	 * 页面跳转
	 * 
	 * @param fragmentClass
	 */
	public void intentView(Class<?> fragmentClass, Intent intent) {
		fg_myCenterView.intentView(fragmentClass, intent);
	}

	/**
	 * 关注,粉丝
	 * 
	 * @param user_id
	 */
	public void focus(String user_id) {
		// The target user is named only in the URL; no request parameters are sent.
		HttpUtils.post(context, URLS.URL_FOCUS(user_id),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						fg_myCenterView.showDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so the dialog from onStart is
						// dismissed however the request ends.
						fg_myCenterView.dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// A missing user field throws JSONException, which gets the same error
							// toast as a null user.
							User user = AnalysisJsonUtils.getUser(jsonObject
									.getString("user"));
							if (user != null) {
								// A user with no relationship leaves the view unchanged and shows
								// no toast.
								if (user.getRelationship() != null)
									fg_myCenterView.setRelationShip(user
											.getRelationship());
							} else
								TostUtils.showShort(
										context,
										context.getResources().getString(
												R.string.error));
						} catch (JSONException e) {
							TostUtils.showShort(
									context,
									context.getResources().getString(
											R.string.error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network or HTTP error gets the same toast as a parse error, with no
						// retry.
						TostUtils.showShort(context, context.getResources()
								.getString(R.string.error));
					}
				});
	}
}
