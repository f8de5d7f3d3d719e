/*
 * Loads posts that carry a given tag, 30 at a time, into postsAll and hands them to the
 * PostReplyView that the context must implement. A null lastId means a refresh: the list is
 * cleared and the refresh indicator and progress stop when the request ends. Otherwise the page
 * after the cursor is appended. The last post's id becomes the next cursor.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.PostReplyView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class AtyTagPostPresenter {
	public AtyTagPostPresenter(Context context) {
		super();
		this.context = context;
		tagPostAtyView = (PostReplyView) context ;
		// Created here because onSuccess clears and appends to it without checking for null.
		postsAll = new ArrayList<Post>();
	}
	Context context ;
	PostReplyView tagPostAtyView ;
	
	public ArrayList<Post> postsAll  ;

	public void getPost(final String lastId ,  String tag_name){
		RequestParams params =new RequestParams();
		params.put("tag_name", tag_name);
		params.put("items_count", 30);
		if(lastId != null)
			params.put("last_id", lastId);

		HttpUtils.get(context, URLS.URL_MESSAGES, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
					if(lastId == null){ 
							tagPostAtyView.refreshingFalse(); 
							tagPostAtyView.hideProgress();
					}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The whole body goes to the parser; no status field is checked here.
				ArrayList<Post> posts = AnalysisJsonUtils.getPosts(new String(responseBody)) ;
				if(lastId == null)
					postsAll.clear();
				// An empty page makes no view call, so the list, the cursor and any paging state
				// in the view stay as they were.
				if(posts.size() != 0 ){
					postsAll.addAll(posts);
					// 30 matches items_count: a full page may have more behind it, and a shorter
					// page is sent as the last one.
					if(posts.size() == 30)
						tagPostAtyView.setPosts(postsAll);
					else tagPostAtyView.setPostsLast(postsAll);
					tagPostAtyView.setLastId(postsAll.get(postsAll.size()-1).getId());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// no body when the request failed before a response arrived
				LogUtils.e("失败   "+(responseBody != null ? new String(responseBody) : String.valueOf(error)));
			}
		});
	}
	
	
}
