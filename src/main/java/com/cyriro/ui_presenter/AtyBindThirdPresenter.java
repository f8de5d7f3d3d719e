/*
 * Binds and unbinds a Weibo or QZone account for the current user through the Umeng social SDK,
 * then mirrors the result in shared preferences and in the hosting screen. Login checks the
 * network and runs the SDK OAuth flow. On a non-empty uid it fetches the platform profile in
 * GetMessage, which hands it to bindThird to post to the bind endpoint. unbindThird posts to the
 * unbind endpoint directly. Both server replies are read by their first character: an object
 * carries a failure message, and an array lists the accounts still bound, each written under the
 * "provider"+name preference key.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyriro.R;
import com.cyriro.bean.Auths;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyBindThirdView;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.LogUtils;
import com.cyriro.util_tool.NetUtils;
import com.cyriro.util_tool.SpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyBindThirdPresenter {
    Context context;
    AtyBindThirdView atyBindThirdView;
    /**
     * Static, so shared by every instance; bindThird and unbindThird set it before building the
     * request URL from it.
     */
    static String provider = null;
    public AtyBindThirdPresenter(Context context) {
        this.context = context;
        // The context itself is cast to the view, so the hosting screen has to implement
        // AtyBindThirdView or the constructor throws ClassCastException.
        atyBindThirdView = (AtyBindThirdView) context;
    }

    /**
     * 登录操作
     * @param media 分享类型
     * @param mController
     */
    public void Login(final SHARE_MEDIA media, final UMSocialService mController) {
        // Without a connection the network settings dialog is shown and no OAuth flow starts.
        if (NetUtils.isConnected(context)) {
            mController.doOauthVerify(context, media, new SocializeListeners.UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // The dialog opened here is closed on error or cancel, or later once the bind
                    // request answers.
                    atyBindThirdView.showDialog();
                }
                @Override
                public void onError(SocializeException e, SHARE_MEDIA share_media) {
                    atyBindThirdView.dismissDialog();
                }
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    // Moves on to fetching the profile only when the OAuth result holds a
                    // non-empty uid.
                    if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                        GetMessage(context, media, mController);
                    }
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    atyBindThirdView.dismissDialog();
                }
            });
        } else {
            NetUtils.showSetnetDialog(context);
        }
    }

    /**
     * 获取用户信息
     * @param context  上下文
     * @param media  分享类型
     * @param mController
     */
    private void GetMessage(Context context,final SHARE_MEDIA media,UMSocialService mController) {
        // The profile is fetched with the same controller and media that were just authorized.
        mController.getPlatformInfo(context, media, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Binding goes on only for status 200 with non-null info. Any other result says
                // so and closes the dialog.
                if (status == 200 && info != null) {
                    bindThird(info, media);
                } else {
                    atyBindThirdView.showToastMessage(context.getString(R.string.binding_failed));
                    atyBindThirdView.dismissDialog();
                }
            }
        });
    }

    /**
     * 绑定第三方登录
     * @param info  用户信息
     * @param media 分享类型
     */
    private void bindThird(Map<String, Object> info, SHARE_MEDIA media) {
        RequestParams params = new RequestParams();
        // Maps the SDK media to the provider name used in the URL, SINA to "weibo" and QZONE to
        // "qzone"; for any other media provider keeps the value left by the previous call.
        if (media.equals(SHARE_MEDIA.SINA)) {
            provider = "weibo";
        } else if (media.equals(SHARE_MEDIA.QZONE)){
            provider = "qzone";
        }
        // The screen name, avatar URL, uid and access token are each read with toString, so all
        // four keys have to be present in info.
        params.put("nickname",info.get("screen_name").toString());
        params.put("avatar",info.get("profile_image_url").toString());
        params.put("uid", info.get("uid").toString());
        params.put("access_token",info.get("access_token").toString());
        if (NetUtils.isConnected(context)) {
            HttpUtils.post(context,URLS.URL_THIRD_BIND_SNS(provider),params,new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request shows the failure toast and closes the dialog opened when
                    // OAuth started.
                    atyBindThirdView.showToastMessage(context.getString(R.string.binding_failed));
                    atyBindThirdView.dismissDialog();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The first character decides how the body is read: for example "[{...}]"
                    // gives "[" and is parsed as a list of Auths, while "{" means a status object.
                    String s = new String(responseBody).substring(0, 1);
                    if (s.equals("{")) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // An object with status false carries a server message, which is shown
                            // in an alert; an object whose status is true or missing shows
                            // nothing.
                            if (!jsonObject.isNull("status") && !jsonObject.getBoolean("status")) {
                                DialogShowUtils.showAlertConfirm(context, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (s.equals("[")) {
                        ArrayList<Auths> auth = (ArrayList<Auths>) JSON.parseArray(new String(responseBody), Auths.class);
                        // Each bound account is saved under "provider"+name with the name as
                        // value, for example providerweibo = "weibo", and the matching bound state
                        // is set on the view.
                        if (auth.size() != 0) {
                            for (int i =0; i < auth.size();i++) {
                                SpUtils.put(context,"provider"+auth.get(i).getProvider(),auth.get(i).getProvider());
                                if (auth.get(i).getProvider().equals("weibo")) {
                                    atyBindThirdView.setWeiboBind();
                                } else if (auth.get(i).getProvider().equals("qzone")){
                                    atyBindThirdView.setQqBind();
                                }
                            }
                        } else {
                            // An empty array clears both known provider keys.
                            SpUtils.put(context,"providerqzone","");
                            SpUtils.put(context,"providerweibo","");
                        }
                        // The success toast is shown only for an array reply.
                        Toast.makeText(context, context.getString(R.string.binding_success), Toast.LENGTH_SHORT).show();
                    }
                    // Reached after either reply form, so the dialog closes whether or not binding
                    // succeeded.
                    atyBindThirdView.dismissDialog();
                }
            });
        } else {
            NetUtils.showSetnetDialog(context);
        }
    }

    /**
     * 解绑操作
     * @param media   分享类型
     */
    public void unbindThird(final String media) {
        RequestParams params = new RequestParams();
        // The given name goes straight into provider and the preference key, and only "qzone" and
        // "weibo" update the view below.
        provider = media;
        if (NetUtils.isConnected(context)) {
            // Unlike binding, which opens its dialog when OAuth starts, unbinding opens it right
            // before the request.
            atyBindThirdView.showDialog();
            HttpUtils.post(context, URLS.URL_THIRD_UNBIND_SNS(provider), params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    atyBindThirdView.dismissDialog();
                    Toast.makeText(context, "解绑失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    LogUtils.e("解绑得到的字符串    "+ result);
                    String s = result.substring(0, 1);
                    if (s.equals("{")) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            if (!jsonObject.isNull("status") && !jsonObject.getBoolean("status")) {
                                // A status-false object shows its message as a toast here, where
                                // binding shows it in an alert.
                                atyBindThirdView.showToastMessage(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (s.equals("[")){
                        ArrayList<Auths> auth = (ArrayList<Auths>) JSON.parseArray(new String(responseBody), Auths.class);
                        // The reply lists the accounts still bound, so the unbound one is cleared
                        // first.
                        SpUtils.put(context,"provider"+media,"");
                        // For example, unbinding qzone with the reply [{"provider":"weibo"}]
                        // leaves providerqzone empty and sets providerweibo to "weibo".
                        if (auth.size() != 0) {
                            for (int i =0; i < auth.size();i++) {
                                SpUtils.put(context,"provider"+auth.get(i).getProvider(),auth.get(i).getProvider());
                            }
                        }else{
                            SpUtils.put(context,"providerqzone","");
                            SpUtils.put(context,"providerweibo","");
                        }
                        // The view is updated for the requested media, not from the reply
                        // contents.
                        if (media.equals("qzone")) {
                            atyBindThirdView.setQqUnBind();
                        } else if (media.equals("weibo")) {
                            atyBindThirdView.setWeiboUnBind();
                        }
                        atyBindThirdView.showToastMessage(context.getString(R.string.unbinding_success));
                    }
                    // Closes the dialog after either reply form; an HTTP failure closes it in
                    // onFailure instead.
                    atyBindThirdView.dismissDialog();
                }
            });
        } else {
            NetUtils.showSetnetDialog(context);
        }
    }
}
