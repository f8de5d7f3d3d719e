/*
 * Fetches like notifications for the user, 30 per request, for a fragment implementing
 * Fg_messageZanView. getMessageZan adds last_id when paging. On a true status, the notifications
 * field is parsed by AnalysisJsonUtils.getMessageZans and appended to messageZansAll, which a
 * refresh clears first. The view receives the full list and the last item's id, which it must pass
 * back to load the next page.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.MessageZan;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_messageZanView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息界面 presenter
 */
public class Fg_messageZan_Presenter {
	private static AsyncHttpClient client = new AsyncHttpClient();

	Context context;
	/**
	 * Every like loaded since the last refresh, in arrival order; this same instance is passed to
	 * the view.
	 */
	ArrayList<MessageZan> messageZansAll = new ArrayList<MessageZan>();
	Fg_messageZanView fg_messageZanView;

	public Fg_messageZan_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_messageZanView, or this cast throws ClassCastException.
		this.fg_messageZanView = (Fg_messageZanView) fragment;
	}

	/**
	 * 获取点赞数据
	 * 
	 * @param lastId
	 */
	public void getMessageZan(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null)
			params.put("last_id", lastId);
		HttpUtils.get(context, URLS.MESSAGE_LIKES, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// A false status leaves everything unchanged; a missing status or
							// notifications field throws JSONException, caught below.
							if (jsonObject.getBoolean("status")) {
								ArrayList<MessageZan> messageZans = AnalysisJsonUtils
										.getMessageZans(jsonObject
												.getString("notifications"));
								// A null lastId means a refresh, so older pages are dropped before
								// this page is merged.
								if (lastId == null)
									messageZansAll.clear();
								if (messageZans.size() != 0) {
									messageZansAll.addAll(messageZans);
									// A full page of 30 uses setMessageMessageZans, and anything
									// shorter uses setMessageMessageZansLast. For example, pages
									// of 30 and 18 leave 48 items, and the second call is the Last
									// variant.
									if (messageZans.size() == 30)
										fg_messageZanView
												.setMessageMessageZans(messageZansAll);
									else
										fg_messageZanView
												.setMessageMessageZansLast(messageZansAll);
									// The last item's id becomes the last_id of the next request.
									fg_messageZanView
											.setLastId(messageZansAll.get(
													messageZansAll.size() - 1)
													.getId());
								}
								// An empty page ends the list: the progress row goes, and a
								// refresh shows that no like is left.
								else fg_messageZanView
										.setMessageMessageZansLast(messageZansAll);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either outcome; only a refresh clears the refreshing
						// state and hides the progress view.
						if (lastId == null) {
							fg_messageZanView.refreshingFalse();
							fg_messageZanView.hideProgress();
						}
					};
				});
	}
}
