/*
 * Looks up another user by login name with a POST and shows the result on the AtyOtherUserView
 * screen. The reply is parsed into a User; one with an id is passed to setUserFragment, while one
 * without an id counts as not found, shows a toast and closes the screen.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyOtherUserView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AtyOtherUserPresenter {
    Context context;

    AtyOtherUserView atyOtherUserView;

    public AtyOtherUserPresenter(Context context) {
        this.context = context;
        // The Context must implement AtyOtherUserView or this cast throws.
        atyOtherUserView = (AtyOtherUserView) context;
    }

    /**
     * 按登录名获取用户
     */
    public void getUser(String login) {
        RequestParams params = new RequestParams();
        params.put("login", login);
        HttpUtils.post(context, URLS.URL_GETUSER_NAME, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);
                User user_get = AnalysisJsonUtils.getUser(responseString);
                // A null user id is treated as not found, so the screen is closed rather than left
                // empty.
                if (user_get.getUser_id() != null) {
                    atyOtherUserView.setUserFragment(user_get);
                } else {
                    TostUtils.showShort(context, context.getString(R.string.no_user));
                    atyOtherUserView.finishActivity();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only shows a toast and leaves the screen open, unlike the
                // not-found case.
                TostUtils.showShort(context, context.getString(R.string.error));
            }
        });
    }


}
