/*
 * Fetches the notifications that mention the user, 30 per request, for a fragment implementing
 * Fg_messageAtView. getMessageAt adds last_id when paging. The reply must carry a true status and
 * a notifications field, which AnalysisJsonUtils.getMessageAts turns into MessageAt items. These
 * are merged into messageAtsAll, which is cleared first on a refresh. The list and the id of its
 * last item then go to the view so it can request the next page.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.MessageAt;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_messageAtView;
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
public class Fg_messageAt_Presenter {
	private static AsyncHttpClient client = new AsyncHttpClient();

	Context context;
	/**
	 * Holds every mention loaded since the last refresh; this instance itself is handed to the
	 * view.
	 */
	ArrayList<MessageAt> messageAtsAll = new ArrayList<MessageAt>();
	Fg_messageAtView fg_messageAtView;

	public Fg_messageAt_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_messageAtView, or this cast throws ClassCastException.
		this.fg_messageAtView = (Fg_messageAtView) fragment;
	}

	/**
	 * 获取最近的@我的消息
	 * 
	 * @param lastId
	 */
	public void getMessageAt(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null)
			params.put("last_id", lastId);
		HttpUtils.get(context, URLS.MESSAGE_MENTIONS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// A false status changes nothing; a missing status or notifications
							// field ends in the JSONException catch.
							if (jsonObject.getBoolean("status")) {
								ArrayList<MessageAt> messageAts = AnalysisJsonUtils
										.getMessageAts(jsonObject
												.getString("notifications"));
								if (lastId == null)
									messageAtsAll.clear();
								// An empty page makes no view call, so the view keeps its previous
								// cursor.
								if (messageAts.size() != 0) {
									messageAtsAll.addAll(messageAts);
									// If the first page returns 30, setMessageAts is used; if the
									// next returns 7, messageAtsAll holds 37 and setMessageAtsLast
									// is used.
									if (messageAts.size() == 30)
										fg_messageAtView
												.setMessageAts(messageAtsAll);
									else
										fg_messageAtView
												.setMessageAtsLast(messageAtsAll);
									fg_messageAtView.setLastId(messageAtsAll
											.get(messageAtsAll.size() - 1)
											.getId());
								}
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
						// onFinish follows success and failure alike; only a refresh resets the
						// refreshing state and progress view.
						if (lastId == null) {
							fg_messageAtView.refreshingFalse();
							fg_messageAtView.hideProgress();
						}
					};
				});
	}
}
