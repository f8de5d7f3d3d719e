/*
 * Pages through a user list from a URL chosen by the caller, 30 users per request. The users
 * gathered so far are kept in userAll and pushed to the UserView that the context implements. A
 * null lastId refreshes: the list is cleared on a true status, and the refresh indicator and
 * dialog stop when the request ends. The last user's user_id becomes the next cursor.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.ui_view.UserView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyUserPresenter {
	
	Context context ;
	UserView userView ;

	public AtyUserPresenter(Context context) {
		super();
		this.context = context;
		// The cast throws ClassCastException if the context does not implement UserView.
		userView = (UserView) context;
		userAll = new ArrayList<User>();
	}

	public ArrayList<User> userAll;
	/**成员列表
	 * @param url 请求URL
	 * @param lastId 请求ID
	 * @return void
	 */
	public void getUser( String url , final String lastId){
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if(lastId != null)
			params.put("last_id", lastId);
		// The URL is passed in, so one presenter can page through any endpoint that returns
		// user_infos.
		HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
					if(lastId == null){
						userView.refreshingFalse(); //刷新停止
						userView.hideProgress(); //隐藏dialog
					}
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if(jsonObject.getBoolean("status")){
						ArrayList<User> users = AnalysisJsonUtils.getUsers(jsonObject.getString("user_infos"));
						
						// The clear happens only after a true status, so a failed refresh keeps
						// the users already shown.
						if(lastId == null)
							userAll.clear();
						if(users.size() != 0 ){
							userAll.addAll(users);
							// A page of exactly 30 users means more may follow. A shorter page
							// goes to setUsersLast.
							if( users.size() == 30)
								userView.setUsers(userAll);
							else userView.setUsersLast(userAll);
							// The cursor is the user_id field, not a generic id.
							userView.setLastId(userAll.get(userAll.size()-1).getUser_id());
						}
						// An empty page ends the list: the progress row goes, and a refresh shows
						// that nobody is left.
						else userView.setUsersLast(userAll);
					}
					else{
						userView.showToastMessage(context.getResources().getString(R.string.error));
					}
					
				} catch (JSONException e) {
					// Parse errors are only printed, and no toast is shown.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				userView.showToastMessage(context.getResources().getString(R.string.error));
			}
		});
	}
	
	/**
	 * @return void
	 */
	public void finishActivity(){
		userView.finishActivity();
	}
	
}
