/*
 * Loads the posts the user has collected, 30 per request, for a fragment implementing
 * Fg_homePostView. A null lastId refreshes and clears postsAll, and a non-null one is sent as
 * last_id to fetch the next page. The whole response body goes to AnalysisJsonUtils.getPosts.
 * After a non-empty page, the accumulated list and the last post's id go back to the view, which
 * passes that id into the next call.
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
 * 我的收藏 presenter
 */
public class Fg_myCrnterCollect_Presenter {
	Context context;
	/**
	 * Every collected post loaded since the last refresh; the view is handed this same instance.
	 */
	ArrayList<Post> postsAll = new ArrayList<Post>();
	Fg_homePostView fg_homepageView;

	public Fg_myCrnterCollect_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_homePostView, or this cast throws ClassCastException.
		this.fg_homepageView = (Fg_homePostView) fragment;
	}

	/**
	 * 获取收藏的posts
	 * 
	 * @param lastId
	 * @param user_id
	 */
	public void getRcdPost(final String lastId, String user_id) {
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if (lastId != null)
			params.put("last_id", lastId);
		HttpUtils.get(context, URLS.URL_USER_COLLECT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						ArrayList<Post> posts = AnalysisJsonUtils
								.getPosts(responseString);
						// A refresh empties the list before its first page is added.
						if (lastId == null)
							postsAll.clear();
						if (posts != null && posts.size() != 0) {
							postsAll.addAll(posts);
							// Exactly 30 posts, the page size, selects setPosts; fewer selects
							// setPostsLsat. For example, 30 then 9 leaves 39 posts.
							if (posts.size() == 30)
								fg_homepageView.setPosts(postsAll);
							else
								fg_homepageView.setPostsLsat(postsAll);
							// The last post's id is the cursor for the next request.
							fg_homepageView.setLastId(postsAll
									.get(postsAll.size() - 1).getId());
						}
						// A refresh that finds nothing, or nothing readable, shows that nothing is
						// left. A later empty page leaves the cards as shown: cards removed from
						// them are still held here.
						else if (lastId == null)
							fg_homepageView.setPostsLsat(postsAll);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only a refresh resets the refreshing state and hides progress, after
						// success or failure.
						if (lastId == null) {
							fg_homepageView.refreshingFalse();
							fg_homepageView.hideProgress();
						}
					};
				});
	}
}
