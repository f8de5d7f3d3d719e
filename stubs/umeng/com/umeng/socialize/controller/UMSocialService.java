// Stand-in for the Umeng social SDK's service: sign-in gives an account made from the platform's name, sharing succeeds.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every sign-in, user-info and share call with success and made-up values built from the
 * platform's name, with completion posted to the main thread; the Umeng SDK instead goes through
 * the platform itself and can report errors or cancellation.
 */
public class UMSocialService {

    private static final int STATUS_SUCCESS = 200;

    private final SocializeConfig config = new SocializeConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SocializeConfig getConfig() {
        return config;
    }

    /** "weixin", "qq", "sina", "qzone", ... */
    private static String name(SHARE_MEDIA media) {
        return media.name().toLowerCase(Locale.US);
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA media,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(media);
        final Bundle value = new Bundle();
        value.putString("uid", name(media) + "_uid");
        value.putString("access_token", name(media) + "_access_token");
        value.putString("refresh_token", name(media) + "_refresh_token");
        value.putString("scope", "snsapi_userinfo");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, media);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA media,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String name = name(media);
        final Map<String, Object> info = new HashMap<String, Object>();
        if (media == SHARE_MEDIA.WEIXIN) {
            info.put("unionid", name + "_uid");
            info.put("openid", name + "_openid");
            info.put("nickname", name + "_user");
            info.put("headimgurl", "http://" + name + ".example/" + name + "_uid.png");
            info.put("sex", 1);
            info.put("province", "Beijing");
            info.put("city", "Beijing");
            info.put("country", "CN");
        } else {
            info.put("uid", name + "_uid");
            info.put("access_token", name + "_access_token");
            info.put("screen_name", name + "_user");
            info.put("profile_image_url", "http://" + name + ".example/" + name + "_uid.png");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_SUCCESS, info);
            }
        });
    }

    /**
     * Ignores the text, whereas the Umeng SDK keeps it as the content postShare sends.
     */
    public void setShareContent(String content) {
    }

    public void postShare(Context context, final SHARE_MEDIA media,
                          final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(media, STATUS_SUCCESS);
            }
        });
    }
}
