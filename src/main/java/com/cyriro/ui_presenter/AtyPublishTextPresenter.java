/*
 * Publishes a text post, optionally after uploading its pictures one at a time. publishPicture
 * uploads the file at index i, stores the returned picture id in the shared pictures list, then
 * calls itself for i+1. After the last file it calls publishPost with the collected ids.
 * publishPost sends the body, tags, address, picture ids and an optional map id. On success it
 * shows a toast, broadcasts PUBLISH_POST_SUCCESS and closes the view. A chain must start at index
 * 0 so that the old ids are cleared.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyPublishTextView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyPublishTextPresenter {

	Context context ;
	AtyPublishTextView publishTextAtyView ;
	public AtyPublishTextPresenter(Context context) {
		super();
		this.context = context;
		publishTextAtyView = (AtyPublishTextView) context;
		// Created here so that the upload callbacks always have a list to add to.
		pictures = new ArrayList<String>();
	}
	
	/**返回finish自身
	 * @return void
	 */
	public void returnFinish(){
		publishTextAtyView.returnFinish();
	}
	
	/**
	 * Ids of uploaded pictures in file order; the order holds because each upload starts only
	 * after the previous one succeeds.
	 */
	public ArrayList<String> pictures ;
	
	
	/**pictures 删除最后一位
	 */
	public ArrayList<String> removeLast(ArrayList<String> pictures){
		// Changes the given list in place and returns that same list; an empty list throws
		// IndexOutOfBoundsException.
		pictures.remove(pictures.size()-1);
		return pictures;
	}
	
	/**pictures 添加最后一位
	 */
	public ArrayList<String> addLast(ArrayList<String> pictures , String last){
		// Appends to the given list in place and returns that same list.
		pictures.add(last);
		return pictures;
	}
	
	/**
	 * @param mapId 地图ID
	 * @param address 地址
	 * @param tags 标签数组
	 * @param pictures 图片集合Url
	 * @param body 帖子内同 必须有内容
	 * @return void
	 */
	
	public void publishPost(String body , ArrayList<String> tags ,String address , ArrayList<String> pictures ,String mapId){
		RequestParams params = new RequestParams();
	
		params.put("body", body);
		if(mapId != null)
			try {
				// A mapId that is not an integer, such as "12a", makes Integer.valueOf throw; the
				// exception is swallowed and the post goes out without a map.
				params.put("map", Integer.valueOf(mapId));
			} catch (Exception e) { } 
		
		if(tags != null)
		params.put("tags", JSON.toJSONString(tags));
		
		if(address != null)
		params.put("address", address);
		// An empty list is treated like null, and no pictures field is sent.
		if(pictures != null && pictures.size() != 0)
		params.put("pictures", JSON.toJSONString(pictures));
		
	  		// The dialog shows from onStart until onFinish, which runs after success or failure.
	  		HttpUtils.post(context, URLS.URL_PUBLISH, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					publishTextAtyView.showDialog();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					publishTextAtyView.dismissDialog();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String resule  = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(resule);
						if(jsonObject.getBoolean("status")){
							
						    publishTextAtyView.showToast(context.getResources().getString(R.string.publish_success));
						    
						    Intent intent= new Intent();
						    intent.setAction("PUBLISH_POST_SUCCESS");
						    // The broadcast is sent before the view closes, so listeners on other
						    // screens can refresh their lists.
						    context.sendBroadcast(intent);
						    
						    publishTextAtyView.returnFinish();
						}else {
							publishTextAtyView.showToast(context.getResources().getString(R.string.publish_error));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LogUtils.e("发布帖子") ;
					publishTextAtyView.showToast(context.getResources().getString(R.string.publish_error));
				}
			});
	}
	/**处理图片  file 
	 * @param i
	 * @return void
	 */
	
	public void  publishPicture(final ArrayList<String> filePaths, final int i,final String body , final ArrayList<String> tags , final String address){
		RequestParams params = new RequestParams();
		// A new chain (a retry after a failure too) starts without the ids of an earlier one.
		if (i == 0)
			pictures.clear();
		String filePath  = filePaths.get(i).substring(7, filePaths.get(i).length());
		byte[] bytes = ImageLoaderUtils.revitionImageSize(filePath);
		// The bytes returned for the path are sent as the multipart "file" field.
		params.put("file", new ByteArrayInputStream(bytes));
		// This handler has no onFinish, so the dialog stays up between chained uploads; it closes
		// on an error or through publishPost's onFinish.
		HttpUtils.post(context, URLS.URL_UPLOAD_PIC, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				publishTextAtyView.showDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resule  = new String(responseBody);
				try {
					
					JSONObject jsonObject = new JSONObject(resule);
					if(jsonObject.getBoolean("status")){
						
							// Only the first picture in the response is taken for each uploaded
							// file.
							pictures.add(AnalysisJsonUtils.getPictures(jsonObject.getString("pictures")).get(0).getId()) ;
							// With three files, the calls run for i = 0, 1 and 2; the call at i =
							// 2 publishes with all three ids.
							if(i < filePaths.size() - 1)
								publishPicture(filePaths, i+1, body, tags, address);
							else {
								//发帖子
								publishPost(body, tags, address,pictures, null);
							}
					}else {
						publishTextAtyView.dismissDialog();
						publishTextAtyView.showToast(context.getResources().getString(R.string.publish_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed upload ends the chain; the ids collected so far stay in pictures until
				// the next call with index 0.
				publishTextAtyView.dismissDialog();
				LogUtils.e("发布图片   "+error.getMessage());
				publishTextAtyView.showToast(context.getResources().getString(R.string.publish_error));
			}
		});

	}
	
    /**
     * @param cls 跳转页面的class
     * @param intent 携带信息
     * @param requestCode 请求码
     */
    public void intentView(Class<?> cls, Intent intent, int requestCode){
    	publishTextAtyView.intentView(cls, intent, requestCode);
    }
	
}
