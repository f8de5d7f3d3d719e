/*
 * Saves a map's settings: mapUpdate sends the title, description, tags, edit group, permission and
 * club-sync flag as a PUT to that map's update URL. On status "200" the returned map_info is
 * parsed and given to the view, and then SetResult is called. The host Context must implement
 * AtyMapSetView, and the dialog is shown on start and dismissed on finish.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyMapSetView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMapSetPresenter {

    Context context;
    AtyMapSetView atyMapSetView;


    public AtyMapSetPresenter(Context context) {
        this.context = context;
        atyMapSetView = (AtyMapSetView) context;
    }

    public void finishActivity() {
        atyMapSetView.finishActivity();

    }

    /**
     * 更新地图设置
     */
    public void mapUpdate(final Context context, final String title, final String description,
                          final ArrayList<String> tags, final String edit_permission, String permission, final String mapId,boolean need_sync_to_club) {

        // The context parameter is used for the request, while the toasts read strings from the
        // field set in the constructor.
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("description", description);
        // Tags go as one JSON array string, for example ["a","b"].
        params.put("tags", JSON.toJSONString(tags));
        params.put("group", edit_permission);

        // A null permission leaves the field out. The codes pub, pri and pas are sent as they are.
        // Any other value is taken as a password and sent with permission "pas", so "abc123" gives
        // permission=pas and password=abc123.
        if (permission != null) {
            if (permission.equals("pub") ||
                    permission.equals("pri") ||
                    permission.equals("pas")) {
                params.put("permission", permission);
            } else {
                params.put("permission", "pas");//私有的密码
                params.put("password", permission);
            }
        }
        params.put("need_sync_to_club", need_sync_to_club);

        String url = URLS.URL_MAP_UPDATE(mapId);
        HttpUtils.put(context, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                atyMapSetView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                atyMapSetView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // On another status the server message is shown, and a JSON error only prints
                    // a stack trace.
                    if (status.equals("200")) {
                        MyMapStatus mapStatus = AnalysisJsonUtils.getMapStatu(jsonObject.getString("map_info"));
                        atyMapSetView.setMapstatus(mapStatus);
                        atyMapSetView.SetResult();

                    } else {
                        atyMapSetView.showToast(jsonObject.getString("message"));
                        atyMapSetView.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // The dialog is also dismissed by onFinish. The toast uses the generic error
                // string, whatever the status code.
                atyMapSetView.dismissDialog();
                atyMapSetView.showToast(context.getString(R.string.error));
            }
        });


    }
}
