/*
 * Downloads an image by URL and hands it, decoded as a GIF, to the activity that created the
 * presenter, together with the URL it came from.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.ui_view.AtyPicGularyView;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图集：下载GIF图片
 */
public class AtyPicGularyPresenter {
    Context context;
    AtyPicGularyView atyPicGularyView;

    public AtyPicGularyPresenter(Context context) {
        this.context = context;
        // The context must implement AtyPicGularyView; otherwise this cast throws
        // ClassCastException during construction.
        atyPicGularyView = (AtyPicGularyView) context;
    }

    /**
     * 下载img_url的字节，解码为GIF后交给对应的页面
     */
    public void getGifImage(final String img_url) {
        HttpUtils.get(context, img_url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Bytes that do not decode as a GIF throw IOException, which is only printed,
                    // so the view gets no call.
                    atyPicGularyView.setGifImageView(img_url, new GifDrawable(responseBody));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
