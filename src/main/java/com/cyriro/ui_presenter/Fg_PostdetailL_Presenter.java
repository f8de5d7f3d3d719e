/*
 * Serves a fragment on the post detail screen and loads either users or replies from the single
 * URL given at construction, 30 per page. Both loaders follow the same cursor rule: a null lastId
 * clears the matching list first. Each non-empty page is appended, and the whole list and the last
 * item's id go to the fragment. The two loaders share setLastId on the view. Neither one touches a
 * progress indicator or reports a failure.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.ui_view.Fg_postdetailLView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_PostdetailL_Presenter {
	
	public Context context;
	public Fg_postdetailLView fg_postdetailLView;
	public ArrayList<User> usersAll;
	public ArrayList<Reply> repliesAll;
	public String url = null;
	/**
	 * The context is used only for the HTTP calls; the fragment supplies the view.
	 */
	public Fg_PostdetailL_Presenter(Context context,Fragment fragment, String url) {
		

		super();
		this.usersAll = new ArrayList<User>();
		this.repliesAll = new ArrayList<Reply>();
		this.context = context;
		// The cast throws ClassCastException if the fragment does not implement
		// Fg_postdetailLView.
		fg_postdetailLView = (Fg_postdetailLView) fragment;
		this.url = url;
	}
	/**点赞(喜欢成员
	 * @param lastId
	 * @return void
	 */
	public void getUsers( final String lastId){
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if(lastId != null)
			params.put("last_id", lastId);
		
		// Uses the same url as getReplys, so each presenter should drive only the loader that
		// matches its URL.
		HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The whole body goes to the parser without a status check, unlike getReplys.
				ArrayList<User> users = AnalysisJsonUtils.getUsers(new String(responseBody)) ;
				if(lastId == null)
					usersAll.clear();
				if(users.size() != 0 ){
					usersAll.addAll(users);
					// Every non-empty page goes to setUsers; full pages and the last page are not
					// told apart.
					fg_postdetailLView.setUsers(usersAll);
					fg_postdetailLView.setLastId(usersAll.get(usersAll.size()-1).getUser_id());
				}
			}
			// A failed request changes nothing and shows nothing.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**评论的数据加载
	 * @param lastId
	 * @return void
	 */
	public void getReplys( final String lastId){
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if(lastId != null)
			params.put("last_id", lastId);
        
		
		HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// A false status is ignored, and the list and the view stay as they were.
					if(jsonObject.getBoolean("status")){
						ArrayList<Reply> replies = AnalysisJsonUtils.getReplys(jsonObject.getString("replies"));
						if(lastId == null)
							repliesAll.clear();
						if(replies.size() != 0 ){
							repliesAll.addAll(replies);
							fg_postdetailLView.setReplys(repliesAll);
							fg_postdetailLView.setLastId(repliesAll.get(repliesAll.size()-1).getId());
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
		});
	}
}
