/*
 * Fetches reply notifications for the user, 30 per request, for a fragment implementing
 * Fg_messageReplyView. getMessageReply sends last_id when paging. A reply with a true status has
 * its notifications field parsed by AnalysisJsonUtils.getMessageReplys. The items are appended to
 * messageRepliesAll, which a refresh clears first. The view then gets the whole list, plus the
 * last item's id as the cursor for the next call.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.MessageReply;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_messageReplyView;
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
public class Fg_messageReply_Presenter {
	private static AsyncHttpClient client = new AsyncHttpClient();

	Context context;
	/**
	 * Every reply loaded since the last refresh, in arrival order; the view is given this same
	 * instance.
	 */
	ArrayList<MessageReply> messageRepliesAll = new ArrayList<MessageReply>();
	Fg_messageReplyView fg_messageReplyView;

	public Fg_messageReply_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_messageReplyView, or this cast throws ClassCastException.
		this.fg_messageReplyView = (Fg_messageReplyView) fragment;
	}

	/**
	 * 获取我的Reply数据
	 * 
	 * @param lastId
	 */
	public void getMessageReply(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null)
			params.put("last_id", lastId);
		HttpUtils.get(context, URLS.MESSAGE_REPLY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// A false status leaves list and view untouched; missing fields throw
							// JSONException, caught below.
							if (jsonObject.getBoolean("status")) {
								ArrayList<MessageReply> messageReplies = AnalysisJsonUtils
										.getMessageReplys(jsonObject
												.getString("notifications"));
								// A null lastId means a refresh, so earlier pages are discarded
								// before the new one is merged.
								if (lastId == null)
									messageRepliesAll.clear();
								if (messageReplies.size() != 0) {
									messageRepliesAll.addAll(messageReplies);
									// Only a page of exactly 30 is passed through
									// setMessageReplys. For example, pages of 30 and 5 give 35
									// items, and the second goes through setMessageReplysLast.
									if (messageReplies.size() == 30)
										fg_messageReplyView
												.setMessageReplys(messageRepliesAll);
									else
										fg_messageReplyView
												.setMessageReplysLast(messageRepliesAll);
									// The id of the newest-loaded last item is the last_id for the
									// following request.
									fg_messageReplyView
											.setLastId(messageRepliesAll.get(
													messageRepliesAll.size() - 1)
													.getId());
								}
								// An empty page ends the list: the progress row goes, and a
								// refresh shows that no reply is left.
								else fg_messageReplyView
										.setMessageReplysLast(messageRepliesAll);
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
						// The refreshing state and progress view are reset only for a refresh,
						// whether the request succeeded or failed.
						if (lastId == null) {
							fg_messageReplyView.refreshingFalse();
							fg_messageReplyView.hideProgress();
						}
					};
				});
	}
}
