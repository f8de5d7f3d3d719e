/*
 * Loads the replies of a post page by page into a shared list and shows them in the view that the
 * given Context must implement. getReplys sends a GET for up to 30 replies, with an optional
 * last_id cursor. A null cursor means a refresh: the list is cleared on success, and the refresh
 * indicator and dialog stop when the request ends. Each non-empty page is appended, the view
 * learns whether more may follow, and the last reply's id becomes the next cursor.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.bean.Reply;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyPostReplyView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyPostReplyPresenter {

	Context context ;
	AtyPostReplyView atyPostReplyView ;
	public AtyPostReplyPresenter(Context context) {
		super();
		this.context = context;
		// The cast throws ClassCastException if the context does not implement AtyPostReplyView.
		atyPostReplyView = (AtyPostReplyView) context ;
	}
	
	/**finishSelf
	 * @return void
	 */
	public void finishReturn(){
		atyPostReplyView.finishReturn();
	}
	
	/**
	 * Grows across pages and is handed to the view as the same list each time, so the view sees
	 * every reply loaded so far.
	 */
	public ArrayList<Reply> repliesAll = new ArrayList<Reply>();
	/**评论
	 * @param postId 帖子id
	 * @param lastId 回复ID
	 * @return void
	 */
	public void getReplys(String postId, final String lastId ){
		RequestParams params = new RequestParams();
		params.put("items_count", 30);
		if(lastId != null)
		params.put("last_id", lastId);
        String url = URLS.URL_MESSAGE_PINGLUN(postId);
		HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
					// Only a first-page load owns the refresh indicator and dialog; paging loads
					// leave them alone.
					if(lastId == null){
						atyPostReplyView.refreshingFalse();//刷新停止
						atyPostReplyView.hideProgress(); //隐藏dialog
					}
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if(jsonObject.getBoolean("status")){
						ArrayList<Reply> replies = AnalysisJsonUtils.getReplys(jsonObject.getString("replies"));
						// The clear happens only after a true status, so a failed refresh keeps
						// the replies already shown.
						if(lastId == null)
							repliesAll.clear();
						if(replies.size() != 0 ){
							repliesAll.addAll(replies);
							// A full page of 30 means more may follow. A shorter page tells the
							// view this is the last one.
							if( replies.size() == 30)
								atyPostReplyView.setReplies(repliesAll);
							else atyPostReplyView.setRepliesLast(repliesAll);
							// The id of the last reply of the whole list becomes the cursor that
							// the next getReplys call passes as lastId.
							atyPostReplyView.setLastId(repliesAll.get(repliesAll.size()-1).getId());
						}
						// An empty page ends the list, and a refresh shows that no reply is left.
						else atyPostReplyView.setRepliesLast(repliesAll);
					}
					else{
						atyPostReplyView.showToastMessage(context.getResources().getString(R.string.error));
					}
					
				} catch (JSONException e) {
					// A malformed body is only printed here, so the user sees no toast for it.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				atyPostReplyView.showToastMessage(context.getResources().getString(R.string.error));
			}
		});
	}
}
