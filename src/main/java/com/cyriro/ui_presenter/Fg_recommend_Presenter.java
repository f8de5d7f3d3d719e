/*
 * Loads recommended posts and a banner of up to three ads. getCustomHeaderView asks for 5 ads,
 * keeps those of the first three whose url matches a link pattern, and shows them if any pass.
 * Only when that ad reply's status is true does it then call getRcdPost(null) to load the first
 * page of posts. getRcdPost fills postsAll 30 posts at a time and gives the view the whole list
 * plus the last post's id for the next call. Failed requests show nothing.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.SpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_recommend_Presenter {

    Context context;
    ArrayList<Post> postsAll = new ArrayList<>();
    Fg_homePostView fg_homepageView;

    public Fg_recommend_Presenter(Context context, Fragment fragment) {
        this.context = context;
        this.fg_homepageView = (Fg_homePostView) fragment;
    }

    public void getRcdPost(final String last) {
        RequestParams params = new RequestParams();
        params.put("items_count", 30);
        if (last != null) {
            params.put("last_id", last);
        }
        HttpUtils.get(context, URLS.URL_MESSAGES_RECOMMENDS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only a refresh stops the spinner and progress; onFinish runs after success or
                // failure alike.
                if (last == null) {
                    fg_homepageView.refreshingFalse();
                    fg_homepageView.hideProgress();
                }
                // The footer is hidden after every request, paging or refresh, success or failure.
                fg_homepageView.hideFoot();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);

                // The whole reply is parsed into posts, with no status check and no messages
                // field.
                ArrayList<Post> posts = AnalysisJsonUtils.getPosts(json);
                if (last == null) {
                    postsAll.clear();
                    // On refresh the raw reply is stored under RECOMEN_POST before the posts are
                    // checked, so an empty first page is stored too.
                    SpUtils.put(context, "RECOMEN_POST", json);
                }
                // An empty page calls no view method, so the view and its last id stay as they
                // were.
                if (posts.size() != 0) {
                    postsAll.addAll(posts);
                    // Every non-empty page goes to setPosts, whatever its size.
                    fg_homepageView.setPosts(postsAll);
                    fg_homepageView.setLastId(postsAll.get(postsAll.size() - 1).getId());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Asks for 5 ads; at most three of them can reach the banner.
     */
    public void getCustomHeaderView() {
        RequestParams params = new RequestParams();
        params.put("count", 5);
        HttpUtils.get(context, URLS.getAdService(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        ArrayList<Advertisements> advertisements = AnalysisJsonUtils.getAdvertisements(jsonObject.getString("advertisements"));
                        ArrayList<Advertisements> adNew = new ArrayList<>();
                        if (advertisements.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                Pattern p = Pattern.compile("[a-zA-z]+://[^\\s]*");

                                Matcher m = p.matcher(advertisements.get(i).getUrl());
                                if (m.find()) {
                                    adNew.add(advertisements.get(i));
                                }

                            }
                        } else {
                            for (int i = 0; i < advertisements.size(); i++) {
                                Pattern p = Pattern.compile("[a-zA-z]+://[^\\s]*");

                                Matcher m = p.matcher(advertisements.get(i).getUrl());
                                if (m.find()) {
                                    adNew.add(advertisements.get(i));
                                }
                            }
                        }
                        if (adNew.size() != 0) {
                            fg_homepageView.showBanner(adNew);
                        }
                        // The post list starts here only after an ad reply with a true status; a
                        // false status, a JSON error or a failed ad request leaves it unloaded by
                        // this path.
                        getRcdPost(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


}
