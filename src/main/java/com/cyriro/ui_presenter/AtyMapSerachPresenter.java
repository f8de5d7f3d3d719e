/*
 * Searches maps by name with a GET for the first page of up to ten results, with a progress dialog
 * shown around the request. On status "200" the results are parsed into MyMapStatus objects and
 * passed to MapSerachShowActivity in the extra MAPSTATUS_LIST. The host Context must implement
 * AtyMapSerachView.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.ui.MapSerachShowActivity;
import com.cyriro.ui_view.AtyMapSerachView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMapSerachPresenter {

    AtyMapSerachView atyMapSerachView;
    Context context;

    public AtyMapSerachPresenter(Context context){
        this.context = context;
        atyMapSerachView = (AtyMapSerachView) context;
    }

    public void sendSerachRequest(String mapname) {

        // The paging values are fixed, so only the first ten matches are requested. The query
        // string is appended after the URL that URLS.getSearchMapUrl builds from mapname.
        String url = URLS.getSearchMapUrl(mapname) + "?source=cyriro&page=1&perpage=10&app_name=MARKER";
        HttpUtils.get(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                atyMapSerachView.dismissDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                atyMapSerachView.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    // status is read as text and compared with "200". Any other value, or a JSON
                    // error, ends with no toast and no new screen.
                    if (status.equals("200")) {

                        ArrayList<MyMapStatus> mapStatusList = AnalysisJsonUtils.getMapStatus(jsonObject.getString("results"));

                        Intent intent = new Intent();
                        intent.setClass(context, MapSerachShowActivity.class);
                        // The ArrayList goes in through the Serializable overload of putExtra, so
                        // MyMapStatus must be serializable for the extra to be written.
                        intent.putExtra("MAPSTATUS_LIST", mapStatusList);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                // A failed request shows only the generic error string, and the dialog is closed
                // by onFinish.
                atyMapSerachView.showToastMessage(context.getString(R.string.error));
            }
        });
    }
}
