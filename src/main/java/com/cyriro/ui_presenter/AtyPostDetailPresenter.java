/*
 * Sends post-detail actions from the hosting activity to the server and shows the results there,
 * the constructor casting the context to AtyPostDetailView. Zan, unzan, collect and uncollect each
 * POST to a URL built from the post id. When the JSON status is true, each changes the matching
 * state in the view and shows a success toast; a false status or HTTP failure shows the generic
 * error toast. reply posts a body for a message id, with a dialog shown for the length of the
 * request. The remaining methods only forward calls to the view.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyPostDetailView;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyPostDetailPresenter {
	Context context;
	AtyPostDetailView postDetailActivityView;

	public AtyPostDetailPresenter(Context context) {
		this.context = context;
		// This throws ClassCastException unless the context implements AtyPostDetailView.
		postDetailActivityView = (AtyPostDetailView) context;
	}

	public void finishReturn() {
		postDetailActivityView.finishReturn();
	}

	/**
	 * 向Activyt的view发送数据
	 * 
	 * @param post
	 */
	public void setViewData(Post post) {
		postDetailActivityView.setViewData(post);
	}

	/** 设置已赞 */
	public void setZanTrue() {
		postDetailActivityView.setZanTrue();
	}

	/** 设置未赞 */
	public void setZanFalse() {
		postDetailActivityView.setZanFalse();
	}

	/**
	 * The view switches to zan only after the server confirms, so a failed request leaves the
	 * shown state as it was. A JSON error is printed and shows no toast.
	 */
	public void postZan(String postId) {
		HttpUtils.post(context, URLS.URL_ZAN_TIEZI(postId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean status = jsonObject.getBoolean("status");
							if (status) {
								setZanTrue();
								postDetailActivityView
										.showToastMessage(context
												.getResources()
												.getString(
														R.string.post_zan_success));
							} else {
								postDetailActivityView.showToastMessage(context
										.getString(R.string.error));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						postDetailActivityView.showToastMessage(context
								.getString(R.string.error));
					}
				});
	}

	/**
	 * Does the reverse of postZan: a true status switches the view back to the unzan state.
	 */
	public void postUnZan(String postId) {
		HttpUtils.post(context, URLS.URL_UNZAN_TIEZI(postId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean status = jsonObject.getBoolean("status");
							if (status) {
								setZanFalse();
								postDetailActivityView
										.showToastMessage(context
												.getResources()
												.getString(
														R.string.post_un_zan_success));
							} else {
								postDetailActivityView.showToastMessage(context
										.getString(R.string.error));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						postDetailActivityView.showToastMessage(context
								.getString(R.string.error));
					}
				});
	}

	/** 收藏帖子 */
	public void collectPost(String postId) {
		// On success the view switches to the collected state. Unlike postZan, a malformed
		// response here also shows the error toast.
		HttpUtils.post(context, URLS.URL_SHOUCANG_TIEZI(postId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("status")) {
								postDetailActivityView.setCollectTrue();
								postDetailActivityView
										.showToastMessage(context
												.getString(R.string.collect_success));
							} else {
								postDetailActivityView.showToastMessage(context
										.getString(R.string.error));
							}
						} catch (JSONException e) {
							postDetailActivityView.showToastMessage(context
									.getString(R.string.error));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						postDetailActivityView.showToastMessage(context
								.getString(R.string.error));
					}
				});
	}

	/** 取消收藏 */
	public void unCollectPost(String postId) {
		// Does the reverse of collectPost, clearing the collected state, and shows the error toast
		// on a false status, parse error or HTTP failure.
		HttpUtils.post(context, URLS.URL_UNSHOUCANG_TIEZI(postId),
				new AsyncHttpResponseHandler() {

	

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						final String response = new String(responseBody);
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							if (jsonObject.getBoolean("status")) {

								postDetailActivityView.setCollectFalse();
								postDetailActivityView
										.showToastMessage(context
												.getString(R.string.uncollect_success));

							} else {

								postDetailActivityView.showToastMessage(context
										.getString(R.string.error));

							}
						} catch (JSONException e) {
							postDetailActivityView.showToastMessage(context
									.getString(R.string.error));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						postDetailActivityView.showToastMessage(context
								.getString(R.string.error));

					}

				});
	}

	/** 用户回复帖子 */
	public void reply(String message_id, String body) {
		// Posts message_id and body. The dialog opens in onStart and closes in onFinish after
		// either outcome, so it never stays on screen.
		RequestParams params = new RequestParams();
		params.put("message_id", message_id);
		params.put("body", body);
		HttpUtils.post(context, URLS.POST_REPLY, params,
				new AsyncHttpResponseHandler() {

		

					@Override
					public void onFinish() {
						super.onFinish();
						postDetailActivityView.dismissDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						postDetailActivityView.showDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						final String response = new String(responseBody);
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							// A true status clears the input and asks the view to update its reply
							// count; a JSON error is printed and shows no toast.
							if (jsonObject.getBoolean("status")) {
								postDetailActivityView
										.showToastMessage(context
												.getString(R.string.reply_success));
								postDetailActivityView.setEditextNull();
								postDetailActivityView.setReplyCounts();
							} else {
								postDetailActivityView.showToastMessage(context
										.getString(R.string.error));
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.getMessage();
						postDetailActivityView.showToastMessage(context
								.getString(R.string.error));
					}
				});

	}

}
