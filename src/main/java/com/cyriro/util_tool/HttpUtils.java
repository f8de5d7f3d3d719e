/*
 * Sends asynchronous HTTP requests through loopj's AsyncHttpClient, building a fresh client for
 * every call so that each request carries the current app version and stored token as headers. The
 * static client field only holds the most recently built client.
 */
package com.cyriro.util_tool;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求
 *
 */
public class HttpUtils {

    private static AsyncHttpClient client;

    public static AsyncHttpClient getClient(Context context) {
        client = new AsyncHttpClient();
        // The header value is "CYRIRO_" plus the version name, e.g. "CYRIRO_1.2" for version name
        // "1.2".
        client.addHeader("APP", "CYRIRO_" + AppUtils.getVersionName(context));
        // The token is reread from SpUtils under SP_TOKEN on each call, so a changed token applies
        // to the next request; with none stored the header is the empty string.
        client.addHeader("token", (String) SpUtils.get(context, "SP_TOKEN", ""));
        return client;
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.get(url, params, responseHandler);
    }

    public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.get(url, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.post(url, params, responseHandler);
    }

    public static void post(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.post(url, responseHandler);
    }

    public static void put(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.put(url, params, responseHandler);
    }

    public static void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client = getClient(context);
        client.delete(url, responseHandler);
    }
}
