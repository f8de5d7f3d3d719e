/*
 * Fetches the data shown on a post's detail screen over HTTP and hands each result to the hosting
 * activity, which the constructor casts to AtyPostDetailListView. Four list loaders (replies,
 * favoriting, zan and sharing users) ask for 30 items at a time. A null lastId starts over by
 * clearing the kept list, while a non-null one appends to it. After each non-empty page the last
 * item's id goes back to the view as the cursor for the next call. Other methods post a reply,
 * load the post, decode a GIF, and pick a map screen from the map's owner and permission fields.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui.EnterMapPasswordActivity;
import com.cyriro.ui.MapCreateActivity;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.ui_view.AtyPostDetailListView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class AtyPostDetailListPresenter {
	/**
	 * Replies gathered across pages. The list is cleared only when getReplys runs with a null
	 * lastId, and the same list object is handed to the view after every non-empty page.
	 */
	public ArrayList<Reply> repliesAll = new ArrayList<Reply>();
	/**
	 * These three lists are filled by getCollectUsers, getZanUsers and getShareUsers, each keeping
	 * the same rule: clear on a null lastId, append otherwise.
	 */
	public ArrayList<User> collectUsersAll = new ArrayList<User>();
	public ArrayList<User> zanUsersAll = new ArrayList<User>();
	public ArrayList<User> shareUsersAll = new ArrayList<User>();

	/**
	 * The loaders read this when they are called, so after setPostId the next request targets the
	 * new post while earlier results stay in the lists.
	 */
	private String postId;
	Context context;
	AtyPostDetailListView atyPostDetailListView;

	public AtyPostDetailListPresenter(Context context, String postId) {
		this.context = context;
		// The cast throws ClassCastException unless the context implements AtyPostDetailListView,
		// so only such an activity can build this presenter.
		atyPostDetailListView = (AtyPostDetailListView) context;
		this.postId = postId;
	}



	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * The list and view are updated later, in the async callback, not before this method returns;
	 * a null lastId asks for the first page.
	 */
	public void getReplys(final String lastId) {

		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		// Leaving out last_id asks for the first page; otherwise the cursor from the previous
		// page's last reply is sent.
		if (lastId != null) {
			params.put("last_id", lastId);
		}
		HttpUtils.get(context, URLS.URL_MESSAGE_PINGLUN(postId), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading flag is set here and cleared in onFinish, which the library
						// calls after either success or failure.
						atyPostDetailListView.setLoadng(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.setLoadng(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String response = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A false status leaves both the list and the view unchanged; a JSON
							// parse error is only printed.
							if (jsonObject.getBoolean("status")) {
								String repliesJsonSrring = jsonObject
										.getString("replies");
								ArrayList<Reply> repliesd = AnalysisJsonUtils
										.getReplys(repliesJsonSrring);

								// A first-page load replaces earlier results instead of adding to
								// them.
								if (lastId == null) {
									repliesAll.clear();
								}
								// An empty page shows the no-reply state even if earlier pages
								// already filled repliesAll; the kept replies stay in the list.
								if (repliesd.size() != 0) {
									repliesAll.addAll(repliesd);
									atyPostDetailListView.setReplys(repliesAll);
									// The last reply's id becomes the next cursor; e.g. after
									// pages of 30 and 12 replies it is the id of the 42nd reply.
									atyPostDetailListView
											.setReplyLastId(repliesAll.get(
													repliesAll.size() - 1)
													.getId());
								} else {
									atyPostDetailListView.setNoReply();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};

					// Failures leave the lists and view as they were; only onFinish clears the
					// loading flag.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	public void getCollectUsers(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null) {
			params.put("last_id", lastId);
		}
		HttpUtils.get(context, URLS.URL_POST_FAVORS(postId), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						atyPostDetailListView.setLoadng(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.setLoadng(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The whole body is parsed straight into users with no status check,
						// unlike getReplys.
						ArrayList<User> users = AnalysisJsonUtils
								.getUsers(new String(responseBody));
						if (lastId == null) {
							collectUsersAll.clear();
						}
						// A null parse result is treated like an empty page and shows the
						// no-favoriting-user state.
						if (users != null && users.size() != 0) {
							collectUsersAll.addAll(users);
							atyPostDetailListView
									.setCollectUsers(collectUsersAll);
							// For user lists the cursor is the last user's user_id; e.g. after one
							// page of 30 users it is the 30th user's user_id.
							atyPostDetailListView
									.setCollectLastId(collectUsersAll.get(
											collectUsersAll.size() - 1)
											.getUser_id());
						} else {
							atyPostDetailListView.setNoCollectUser();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	public void getZanUsers(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null) {
			params.put("last_id", lastId);
		}
		HttpUtils.get(context, URLS.URL_POST_LIKERS(postId), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						atyPostDetailListView.setLoadng(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.setLoadng(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Follows the same flow as getCollectUsers: clear on the first page,
						// append, then report the last user_id or the empty state.
						ArrayList<User> users = AnalysisJsonUtils
								.getUsers(new String(responseBody));
						if (lastId == null) {
							zanUsersAll.clear();
						}
						if (users.size() != 0) {
							zanUsersAll.addAll(users);
							atyPostDetailListView.setZanUsers(zanUsersAll);
							atyPostDetailListView.setZanLastId(zanUsersAll.get(
									zanUsersAll.size() - 1).getUser_id());
						} else {
							atyPostDetailListView.setNoZanUser();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	public void getShareUsers(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null) {
			params.put("last_id", lastId);
		}
		HttpUtils.get(context, URLS.URL_POST_SHARES(postId), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						atyPostDetailListView.setLoadng(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.setLoadng(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Follows the same paging flow for sharing users, with shareUsersAll as
						// the kept list.
						ArrayList<User> users = AnalysisJsonUtils
								.getUsers(new String(responseBody));
						if (lastId == null) {
							shareUsersAll.clear();
						}
						if (users.size() != 0) {
							shareUsersAll.addAll(users);
							atyPostDetailListView.setShareUsers(shareUsersAll);
							atyPostDetailListView
									.setShareLastId(shareUsersAll.get(
											shareUsersAll.size() - 1)
											.getUser_id());
						} else {
							atyPostDetailListView.setNoShareUser();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	/** 用户回复帖子 */
	public void reply(String message_id, String body) {
		// Posts the reply for message_id. The dialog opens in onStart and closes in onFinish, so
		// it is dismissed after success or failure alike.
		RequestParams params = new RequestParams();
		params.put("message_id", message_id);
		params.put("body", body);
		HttpUtils.post(context, URLS.POST_REPLY, params,
				new AsyncHttpResponseHandler() {

		

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.dismissDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						atyPostDetailListView.showDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						final String response = new String(responseBody);
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							// On success the input is cleared and the view updates its reply
							// count; the reply list itself is not reloaded here.
							if (jsonObject.getBoolean("status")) {
								atyPostDetailListView
										.showToastMessage(context
												.getString(R.string.reply_success));
								atyPostDetailListView.setEditextNull();
								atyPostDetailListView.setReplyCounts();
							} else {
								atyPostDetailListView.showToastMessage(context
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
						atyPostDetailListView.showToastMessage(context
								.getString(R.string.error));
					}
				});

	}

	/** 获取地图状态 */
	public void getMapStatus(String mapId) {
		// Fetches a map's status and opens a screen chosen from it, with the map id put in the
		// intent as EDIT_MAP_ID. Only the private-map branch returns without starting an activity.
		HttpUtils.get(context, URLS.URL_MAPSTATUS(mapId),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						atyPostDetailListView.showDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						atyPostDetailListView.dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// This status is compared as the string "200", not as a boolean; any
							// other value shows the info field as a toast.
							if (jsonObject.getString("status").equals("200")) {
								String mapJsonString = jsonObject
										.getString("info");
								final MyMapStatus myMapStatus = AnalysisJsonUtils
										.getMapStatu(mapJsonString);
								Intent intent = new Intent();
								intent.putExtra("EDIT_MAP_ID",
										myMapStatus.getId());

								// When the logged-in user owns the map, MapCreateActivity opens no
								// matter what the permission fields hold.
								if (myMapStatus
										.getUser_id()
										.equals(UserUtils.getLoginUser(context)
												.getUser_id())) {
									intent.setClass(context,
											MapCreateActivity.class);

								} else {
									String permission = myMapStatus
											.getEdit_permission();
									String visitit = myMapStatus
											.getPermission();
									// For other users, edit permission "owner" routes by visit
									// permission. "pas" goes to EnterMapPasswordActivity with the
									// whole status attached, "pri" shows a toast and starts
									// nothing, and any other value opens MapShowActivity.
									if (visitit != null
											&& permission.equals("owner")) {
										if (visitit != null
												&& visitit.equals("pas")) {
											intent.setClass(context,
													EnterMapPasswordActivity.class);
											intent.putExtra("MAPSTATUS",
													myMapStatus);
										} else {
											if (visitit != null
													&& visitit.equals("pri")) {
												TostUtils.showShort(context,
														"这是私人地图暂时不能访问");
												return;
											} else {
												intent.setClass(context,
														MapShowActivity.class);
											}
										}
									} else {
										// Otherwise "public" opens MapCreateActivity and "group"
										// opens it only for members. If the visit permission is
										// null, every test here fails and MapShowActivity opens.
										if (visitit != null
												&& permission.equals("public")) {// 状态:公开
											intent.setClass(context,
													MapCreateActivity.class);
										} else {
											if (visitit != null
													&& permission
															.equals("group")) {// 状态:团队成员
												String groupBody = (String) SpUtils
														.get(context,
																"MapGroup", "");
												// Membership is the group id in quotes in the
												// stored MapGroup string.
												if (groupBody.contains("\"" + myMapStatus
														.getGroup_id() + "\"")) {
													intent.setClass(context,
															MapCreateActivity.class);
												} else {
													intent.setClass(context,
															MapShowActivity.class);
												}
											} else {
												intent.setClass(context,
														MapShowActivity.class);
											}
										}
									}
								}

								context.startActivity(intent);
							} else {
								TostUtils.showShort(context,
										jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							// A malformed response shows the generic error toast and opens no
							// screen.
							TostUtils.showShort(context,
									context.getString(R.string.error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						TostUtils.showShort(context,
								context.getString(R.string.error));
					}
				});

	}

	/**
	 * 获取帖子中的内容
	 */

	public void getPostDetail(String postId) {
		// Uses its own postId argument, not the field. The whole body is parsed as a Post for the
		// view; failures are ignored and no loading state is shown.
		HttpUtils.get(context, URLS.GET_POSR(postId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Post post = AnalysisJsonUtils.getPost(response);
						atyPostDetailListView.setPost(post);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Downloads the bytes at img_url and decodes them as a GIF for the view. A decode IOException
	 * is only printed, and an HTTP failure is ignored.
	 */
	public void getGifImage(String img_url){
		HttpUtils.get(context, img_url, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					GifDrawable gifFromBytes = new GifDrawable(responseBody);
					atyPostDetailListView.setGifImageView(gifFromBytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
}
