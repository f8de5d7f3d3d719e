/*
 * Drives the login screen through two paths. Password login posts the credentials and reads a JSON
 * reply holding status, message and user. Third-party login first runs the social SDK's OAuth
 * step, then fetches the platform profile, then posts that profile to the provider's login URL. On
 * success both paths save the user locally, broadcast LOGIN_SUCCESS, start GetUserMapGroupService
 * with the user id and close the activity. The host Context must implement AtyLoginView, and the
 * provider name and "weixin" tokens are kept in fields between the OAuth callback and the later
 * requests.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.service.GetUserMapGroupService;
import com.cyriro.ui_view.AtyLoginView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyLoginPresenter {

    AtyLoginView loginActivityView;
    Context context;

    /**
     * Set by thirdLogin before OAuth starts, and read later by the OAuth callback and by
     * sendThirdLoginRequest.
     */
    private String provider = null;
    /**
     * These three are filled only when the provider is "weixin" and the OAuth result has a uid.
     * They keep the values of an earlier attempt until they are overwritten.
     */
    private String Weixin_access_token = null;
    private String Weixin_refresh_token = null;
    private String Weixin_scope = null;

    public AtyLoginPresenter(Context context) {
        this.context = context;
        // The Context is cast to the view, so constructing this with a Context that does not
        // implement AtyLoginView throws ClassCastException.
        loginActivityView = (AtyLoginView) context;
    }


    public void toLogin(String login, String password) {

        RequestParams params = new RequestParams();
        params.put("login", login);
        params.put("password", password);


        String url = URLS.URL_LOGIN;
        // onStart shows the dialog and onFinish dismisses it, so the dialog stays up for the whole
        // request whatever the outcome.
        HttpUtils.post(context, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                loginActivityView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loginActivityView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    // The server message is shown for both outcomes, and only status true goes on
                    // to save the user.
                    loginActivityView.showToastMessage(jsonObject.getString("message"));
                    if (jsonObject.getBoolean("status")) {
                        User user = AnalysisJsonUtils.getUser(jsonObject.getString("user"));
                        UserUtils.saveLoginUser(context, user);
                        // The user is saved before the broadcast and the service start, so it is
                        // already stored when anything else hears of the login. Only after both
                        // does the activity close.
                        context.sendBroadcast(new Intent().setAction("LOGIN_SUCCESS"));
                        context.startService(new Intent(context,
                                GetUserMapGroupService.class).putExtra("USERID", user.getUser_id()));
                        loginActivityView.finishActivity();

                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key ends here with only a stack trace, so the
                    // activity stays open with no toast.
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                error.getMessage();
                // Any HTTP or network failure shows the generic error string, and the status code
                // and body are not used.
                loginActivityView.showToastMessage(context.getResources().getString(R.string.error));
            }
        });
    }

    public void intentView(Class<?> cls){
        loginActivityView.intentView(cls);
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(final Context context, final UMSocialService mController, final SHARE_MEDIA media,String providerLogin) {

        // Stored in the field because the callbacks below and sendThirdLoginRequest read the
        // field, not this parameter.
        this.provider = providerLogin;
        mController.doOauthVerify(context, media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            // Error and cancel do nothing, so a failed or cancelled OAuth leaves the screen as it
            // was with no message.
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // 获取uid
                if (value != null
                        && !TextUtils.isEmpty(value.getString("uid"))) {

                    // Only "weixin" needs the OAuth tokens later. Other providers get their
                    // access_token from the profile map instead.
                    if("weixin".equals(provider)){
                        Weixin_access_token = value.getString("access_token");
                        Weixin_refresh_token = value.getString("refresh_token");
                        Weixin_scope = value.getString("scope");
                    }
                    // 请求用户详细信息
                    GetMessage(context, mController, media);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });

    }

    /**
     * 获取详细信息
     */
    private void GetMessage(Context context, UMSocialService mController,
                            final SHARE_MEDIA media) {
        mController.getPlatformInfo(context, media, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a non-null map opens the dialog and sends the login. Any
                // other result just dismisses the dialog.
                if (status == 200 && info != null) {

                    // The dialog is opened here because the handler in sendThirdLoginRequest has
                    // no onStart. Each of that handler's outcomes dismisses it.
                    loginActivityView.showDialog();
                    sendThirdLoginRequest(info);

                } else {
                    loginActivityView.dismissDialog();
                }

            }

        });
    }

    /**
     * 第三方基本信息
     *
     * @param info
     */
    private void sendThirdLoginRequest(Map<String, Object> info) {

        RequestParams params = new RequestParams();

        if (provider.equals("weixin")) {

            // unionid is sent both as uid and as unionid, together with the three OAuth values
            // saved in the fields.
            params.put("uid", info.get("unionid").toString());
            params.put("nickname", info.get("nickname").toString());
            params.put("avatar", info.get("headimgurl").toString());
            params.put("sex", info.get("sex").toString());
            params.put("province", info.get("province").toString());
            params.put("city", info.get("city").toString());
            params.put("country", info.get("country").toString());
            params.put("unionid", info.get("unionid").toString());
            params.put("openid", info.get("openid").toString());
            params.put("access_token", Weixin_access_token);
            params.put("refresh_token", Weixin_refresh_token);
            params.put("scope", Weixin_scope);

        } else {
            // If a key is missing, no request goes out: the dialog closes and the error is shown.
            try {
                params.put("nickname", info.get("screen_name").toString());
                params.put("avatar", info.get("profile_image_url").toString());
                params.put("uid", info.get("uid").toString());
                params.put("access_token", info.get("access_token").toString());
            } catch (Exception e) {
                loginActivityView.dismissDialog();
                loginActivityView.showToastMessage(context.getResources().getString(R.string.error));
                return;
            }
        }

        // The endpoint is built from the provider name, so each provider posts to its own URL.
        HttpUtils.post(context, URLS.URL_THIRD_LOGIN(provider), params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Dismissed first because this handler has no onFinish override.
                        loginActivityView.dismissDialog();
                        String string = new String(responseBody);
                        try {
                            // Unlike password login, the whole reply body is parsed as a User with
                            // no status check. A parse failure or any exception while saving lands
                            // in the catch and shows the generic error.
                            User user = JSON.parseObject(string, User.class);
                            UserUtils.saveLoginUser(context, user);
                            context.sendBroadcast(new Intent().setAction("LOGIN_SUCCESS"));
                            context.startService(new Intent(context,
                                    GetUserMapGroupService.class).putExtra("USERID", user.getUser_id()));
                            loginActivityView.finishActivity();
                        } catch (Exception e) {
                            loginActivityView.showToastMessage(context.getResources().getString(R.string.error));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        loginActivityView.dismissDialog();
                        loginActivityView.showToastMessage(context.getResources().getString(R.string.error));
                    }
                });

    }


}
