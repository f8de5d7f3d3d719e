/*
 * Fetches one user's posts from the server 30 at a time and keeps them in postsAll, which it
 * passes whole to a Fg_homePostView. A call with a null last reloads from the start and clears the
 * list. A call with an id asks for the posts after it. After each non-empty page the view gets the
 * id of the last post held, which is the value the next call should pass as last. A false status,
 * bad JSON, a null parse of messages or a failed request each show the error toast.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.R;
import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_myCrnterPost_Presenter {

    private static AsyncHttpClient client = new AsyncHttpClient();
    Context context;
    /**
     * Posts loaded since the last refresh, in arrival order; the presenter passes this same list
     * object to the view on every page.
     */
    ArrayList<Post> postsAll = new ArrayList<>();
    Fg_homePostView fg_homepageView;

    /**
     * The fragment must implement Fg_homePostView, or the cast below throws ClassCastException.
     */
    public Fg_myCrnterPost_Presenter(Context context, Fragment fragment) {
        this.context = context;
        this.fg_homepageView = (Fg_homePostView) fragment;
    }

    /**
     * A null last means a refresh from the first page; a non-null last pages on after that post
     * id. userid picks whose posts the URL names.
     */
    public void getRcdPost(final String last, String userid) {
        RequestParams params = new RequestParams();
        params.put("items_count", 30);
        if (last != null) {
            params.put("last_id", last);
        }
        HttpUtils.get(context, URLS.URL_USER_TEIZI(userid), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either onSuccess or onFailure, so a refresh always stops its
                // spinner and progress; paging calls leave both alone.
                if (last == null) {
                    fg_homepageView.refreshingFalse();
                    fg_homepageView.hideProgress();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        ArrayList<Post> posts = AnalysisJsonUtils.getPosts(jsonObject.getString("messages"));
                        // messages that is not a list of posts is an error, like an unreadable reply.
                        if (posts == null) {
                            fg_homepageView.showToastMessage(context.getString(R.string.error));
                            return;
                        }
                        // The list is cleared only after the reply parsed, so a bad refresh reply
                        // keeps the old posts.
                        if (last == null) {
                            postsAll.clear();
                        }
                        if (posts.size() != 0) {
                            postsAll.addAll(posts);
                            // A full page of 30 means more may follow, so setPosts; a shorter
                            // page, e.g. 12, is taken as the end and goes to setPostsLsat. If
                            // exactly 30 were left, the next paging call gets 0 and calls no view
                            // method.
                            if (posts.size() == 30) {
                                fg_homepageView.setPosts(postsAll);
                            } else {
                                fg_homepageView.setPostsLsat(postsAll);
                            }
                            // postsAll ends with this page, so this is the id of the page's last
                            // post.
                            fg_homepageView.setLastId(postsAll.get(postsAll.size() - 1).getId());
                        }
                        // A refresh that finds nothing shows that no post is left. A later empty
                        // page leaves the cards as shown: cards deleted from them are still held
                        // here.
                        else if (last == null) {
                            fg_homepageView.setPostsLsat(postsAll);
                        }
                    } else {
                        fg_homepageView.showToastMessage(context.getString(R.string.error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fg_homepageView.showToastMessage(context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fg_homepageView.showToastMessage(context.getString(R.string.error));

            }
        });
    }

}
