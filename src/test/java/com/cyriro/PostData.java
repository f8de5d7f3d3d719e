package com.cyriro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.ui.MyActiveActivity;
import com.cyriro.util_tool.SpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranges posts, replies and maps on the backend stand-in through its HTTP API, as other users'
 * apps would, and logs the app in.
 */
public class PostData {

    /** A new account, logged in on the backend: {user id, token, login}. */
    public static String[] user(BackendServer server, String login) {
        String id = server.addUser(login, "pw");
        return new String[]{id, server.login(login, "pw"), login};
    }

    /** Logs the app in as user. */
    public static void loginApp(String[] user) {
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_USEID", user[0]);
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_TOKEN", user[1]);
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_USERNAME", user[2]);
    }

    /** Sends method to url as user with the params (name, value, ...); returns the reply's JSON. */
    public static JSONObject call(String method, String url, String[] user, Object... params) {
        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("token", user[1]);
        RequestParams p = new RequestParams();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] instanceof byte[]) {
                p.put((String) params[i], new ByteArrayInputStream((byte[]) params[i + 1]), "p.png");
            } else {
                p.put((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        final String[] body = new String[1];
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                throw new AssertionError(statusCode + " from " + url);
            }
        };
        if (method.equals("GET")) {
            client.get(url, p, handler);
        } else {
            client.post(url, p, handler);
        }
        return JSON.parseObject(body[0]);
    }

    /** A post by user; params as for call (tags, pictures, address); returns its id. */
    public static String publish(String[] user, String body, Object... params) {
        Object[] all = new Object[params.length + 2];
        all[0] = "body";
        all[1] = body;
        System.arraycopy(params, 0, all, 2, params.length);
        return call("POST", URLS.URL_PUBLISH, user, all).getString("message_id");
    }

    /** Uploads the backend's placeholder image as a picture; returns its id. */
    public static String picture(String[] user) throws Exception {
        byte[] png = java.net.URI.create(URLS.IMG_SNAP_URL).toURL().openStream().readAllBytes();
        return call("POST", URLS.URL_UPLOAD_PIC, user, "file", png).getJSONArray("pictures").getJSONObject(0).getString("id");
    }

    /** The post cards of owner's activity screen, laid out. */
    public static RecyclerView cards(String[] owner) throws Exception {
        User user = new User();
        user.setUser_id(owner[0]);
        Activity activity = Robolectric.buildActivity(MyActiveActivity.class, new Intent().putExtra("USER", user)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_mycre);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.setItemAnimator(null);
        layout();
        return list;
    }

    /** Lets the views lay out (the frame callbacks of the paused main looper). */
    public static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
