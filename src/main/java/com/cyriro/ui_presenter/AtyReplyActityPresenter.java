/*
 * Sends a reply to a message and reports the result through the view that the context implements.
 * reply adds the floor to the body when one is given. It posts message_id, reference_id and body,
 * and shows a dialog while the request runs. On success it shows a toast, broadcasts REPLY_SUCCESS
 * and closes the screen. A false status or a failed request shows an error toast instead.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;

import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyReplyView;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyReplyActityPresenter {

	Context context;
	AtyReplyView atyReplyView;
	
	public AtyReplyActityPresenter(Context context) {
		super();
		this.context = context;
		atyReplyView = (AtyReplyView) context;
	}

	public void reply(String message_id,String reference_id ,String body,String floor){
		if( floor != null){
			// With floor "5" and body "hi", the body sent is "回复 5L ：hi"; a null floor sends the
			// body unchanged.
			body = "回复 "+floor+"L ："+ body;
		}
		RequestParams params = new RequestParams();
		params.put("message_id", message_id);
		params.put("reference_id", reference_id);
		params.put("body", body);
		HttpUtils.post(context, URLS.POST_REPLY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				atyReplyView.dismissDialog();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				atyReplyView.showDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					
					if(jsonObject.getBoolean("status")){
						atyReplyView.showToastMessage(context.getString(R.string.reply_success));
						
						//发送广播
						Intent intent= new Intent();
						intent.setAction("REPLY_SUCCESS");
						// The broadcast goes out before the screen finishes, so other screens can
						// reload their replies.
						context.sendBroadcast(intent);

						atyReplyView.finishActivity();
					}else
					{
						atyReplyView.showToastMessage(context.getString(R.string.error));
					}
					
				} catch (JSONException e) {
					// A malformed body is only printed; onFinish still closes the dialog.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.getMessage();
				atyReplyView.showToastMessage(context.getString(R.string.error));
			}
		});
	}
	
}
