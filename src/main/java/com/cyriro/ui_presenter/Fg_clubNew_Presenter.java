/*
 * Loads the latest posts from URLS.URL_MESSAGES, 30 at a time, for a fragment implementing
 * Fg_homePostView. It uses the same cursor scheme: a null lastId refreshes, and the last post's
 * id, given to the view through setLastId, is expected back for the next page. The whole response
 * body goes straight to AnalysisJsonUtils.getPosts, and no status flag is checked here.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 最新帖子 presenter
 */
public class Fg_clubNew_Presenter {
	Context context;
	ArrayList<Post> postsAll = new ArrayList<Post>();
	Fg_homePostView fg_homepageView;

	public Fg_clubNew_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_homePostView, or the cast throws ClassCastException.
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
		HttpUtils.get(context, URLS.URL_MESSAGES, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						ArrayList<Post> posts = AnalysisJsonUtils
								.getPosts(responseString);
						if (lastId == null)
							postsAll.clear();
						// A null or empty result makes no view call, though a refresh has already
						// emptied postsAll above.
						if (posts != null && posts.size() != 0) {
							postsAll.addAll(posts);
							// Thirty items, the requested page size, selects setPosts; fewer
							// selects setPostsLsat.
							if (posts.size() == 30)
								fg_homepageView.setPosts(postsAll);
							else
								fg_homepageView.setPostsLsat(postsAll);
							fg_homepageView.setLastId(postsAll.get(postsAll
									.size() - 1).getId());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only a refresh stops the pull-to-refresh state and hides the progress
						// view.
						if (lastId == null) {
							fg_homepageView.refreshingFalse();
							fg_homepageView.hideProgress();
						}
					};
				});
	}
}
