/*
 * Loads posts from the clubs the logged-in user follows, 30 per request, for a fragment that
 * implements Fg_homePostView. getRcdPost sends the request, and its async handler parses the reply
 * and merges the page into postsAll. The handler then passes the whole list, and the id of its
 * last post, back to the view. The caller passes that id into the next call to get the following
 * page, and a null id starts the list over.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.Post;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的帖子 presenter
 */
public class Fg_clubFocus_Presenter {
	Context context;
	/**
	 * Every post loaded since the last refresh, in arrival order; this same instance is passed to
	 * the view on each update.
	 */
	ArrayList<Post> postsAll = new ArrayList<Post>();
	Fg_homePostView fg_homepageView;

	public Fg_clubFocus_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_homePostView, or this cast throws ClassCastException.
		this.fg_homepageView = (Fg_homePostView) fragment;
	}

	/**
	 * 获取最近posts
	 * 
	 * @param lastId
	 */
	public void getRcdPost(final String lastId) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null)
			params.put("last_id", lastId);
		// The follow feed is keyed by the stored login user's id, which goes into the URL.
		User user = UserUtils.getLoginUser(context);
		LogUtils.e("关注" + URLS.URL_CLUB_FOCUS(user.getUser_id()));
		HttpUtils.get(context, URLS.URL_CLUB_FOCUS(user.getUser_id()), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// A false status leaves the list and view as they are; a missing or
							// non-boolean status throws JSONException, caught below.
							if (jsonObject.getBoolean("status")) {
								ArrayList<Post> posts = AnalysisJsonUtils
										.getPosts(jsonObject
												.getString("messages"));

								// A null lastId marks a refresh, so earlier pages are dropped
								// before this one is added.
								if (lastId == null)
									postsAll.clear();
								if (posts.size() != 0) {
									postsAll.addAll(posts);
									// A full page of 30 calls setPosts and a shorter one calls
									// setPostsLsat. For example, pages of 30 and 12 posts leave 42
									// in postsAll, and the second page uses setPostsLsat.
									if (posts.size() == 30)
										fg_homepageView.setPosts(postsAll);
									else
										fg_homepageView.setPostsLsat(postsAll);
									// The last post's id becomes the cursor sent as last_id on the
									// next call.
									fg_homepageView.setLastId(postsAll
											.get(postsAll.size() - 1).getId());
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
						// onFinish runs after success or failure, so a refresh's indicators are
						// reset either way; paged loads leave them alone.
						if (lastId == null) {
							fg_homepageView.refreshingFalse();
							fg_homepageView.hideProgress();
						}
					};
				});
	}
}
