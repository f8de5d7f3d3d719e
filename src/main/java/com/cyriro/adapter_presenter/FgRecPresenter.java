/*
 * Handles favorite, like and delete actions on a list of posts shown by an adapter that implements
 * FgRecModel. Each of the four toggle methods first changes the Post in place and has the view
 * redraw that row, then sends a POST to the server. If the JSON reply has a false "status", the
 * body is not valid JSON, or the request fails, the change is undone and the row is redrawn again.
 * deletePost changes nothing locally until the server agrees, then asks the view to remove the
 * row. The caller's ArrayList is shared with the view and is changed both before the request and
 * later, in the response callbacks.
 */
package com.cyriro.adapter_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.adapter.PostAdapter;
import com.cyriro.adapter_model.FgRecModel;
import com.cyriro.bean.Post;
import com.cyriro.comm.URLS;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FgRecPresenter {

    /**
     * Used both to send requests and to look up the toast strings from resources.
     */
    Context context;

    /**
     * The adapter passed to the constructor. Every UI effect here goes through it, except
     * deletePost's error toasts, which call TostUtils directly.
     */
    FgRecModel fgRecModel;

    /**
     * Takes the adapter as a PostAdapter but keeps it only through the FgRecModel interface it
     * implements.
     */
    public FgRecPresenter(Context context,PostAdapter fgRecAdapter){
        this.context = context;
        this.fgRecModel = fgRecAdapter;
    }

    /**
     * Marks the post at position as favored and raises its favors count before the request, so the
     * row changes at once. For example, "12" becomes "13", and if the server does not confirm it
     * goes back to "12". The count must be a decimal integer string; otherwise Integer.valueOf
     * throws NumberFormatException before any request is sent.
     */
    public void collectPost(final ArrayList<Post> posts, final int position){

        posts.get(position).setHas_favored(true);
        posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())+1));
        notifyDataChanged(posts,position);

        String postId = posts.get(position).getId();

        // The callbacks look up the list again by the same captured position when the reply
        // arrives.
        HttpUtils.post(context,URLS.URL_SHOUCANG_TIEZI(postId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // Success needs a boolean "status" field that is true. A missing or
                    // non-boolean field makes getBoolean throw JSONException, which is handled
                    // like a false status.
                    if(jsonObject.getBoolean("status")){
                        fgRecModel.showToastMessage(context.getString(R.string.collect_success));
                    }else{
                        fgRecModel.showToastMessage(context.getString(R.string.error));
                        posts.get(position).setHas_favored(false);
                        posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())-1));
                        notifyDataChanged(posts,position);
                    }
                } catch (JSONException e) {
                    // The body was not valid JSON or had no boolean status; undone the same way as
                    // a refusal.
                    fgRecModel.showToastMessage(context.getString(R.string.error));
                    posts.get(position).setHas_favored(false);
                    posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())-1));
                    notifyDataChanged(posts,position);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP error: the same undo as a refusal.
                fgRecModel.showToastMessage(context.getString(R.string.error));
                posts.get(position).setHas_favored(false);
                posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())-1));
                notifyDataChanged(posts,position);
            }
        });
    }

    /**
     * Mirror of collectPost. It clears the favored flag and lowers the count first, for example
     * "13" to "12". On refusal, a bad body or a failure, it sets the flag again and restores "13".
     */
    public void unCollectPost(final ArrayList<Post> posts, final int position){

        posts.get(position).setHas_favored(false);
        posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())-1));
        notifyDataChanged(posts,position);

        String postId = posts.get(position).getId();

        HttpUtils.post(context, URLS.URL_UNSHOUCANG_TIEZI(postId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if(jsonObject.getBoolean("status")){
                        fgRecModel.showToastMessage(context.getString(R.string.uncollect_success));
                    }else{
                        fgRecModel.showToastMessage(context.getString(R.string.error));
                        posts.get(position).setHas_favored(true);
                        posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())+1));
                        notifyDataChanged(posts,position);
                    }
                } catch (JSONException e) {
                    fgRecModel.showToastMessage(context.getString(R.string.error));
                    posts.get(position).setHas_favored(true);
                    posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())+1));
                    notifyDataChanged(posts,position);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fgRecModel.showToastMessage(context.getString(R.string.error));
                posts.get(position).setHas_favored(true);
                posts.get(position).setFavors_count(""+(Integer.valueOf(posts.get(position).getFavors_count())+1));
                notifyDataChanged(posts,position);
            }
        });

    }

    /**
     * Same pattern as collectPost, applied to has_liked and likes_count. For example, "4" becomes
     * "5" and drops back to "4" unless the server confirms; success shows post_zan_success.
     */
    public void zanPost(final ArrayList<Post> posts, final int position){

        posts.get(position).setHas_liked(true);
        posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())+1));
        notifyDataChanged(posts,position);

        String postId = posts.get(position).getId();

        HttpUtils.post(context, URLS.URL_ZAN_TIEZI(postId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getBoolean("status")) {
                        fgRecModel.showToastMessage(context.getString(R.string.post_zan_success));
                    }else{
                        fgRecModel.showToastMessage(context.getString(R.string.error));
                        posts.get(position).setHas_liked(false);
                        posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())-1));
                        notifyDataChanged(posts,position);
                    }
                } catch (JSONException e) {
                    fgRecModel.showToastMessage(context.getString(R.string.error));
                    posts.get(position).setHas_liked(false);
                    posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())-1));
                    notifyDataChanged(posts,position);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fgRecModel.showToastMessage(context.getString(R.string.error));
                posts.get(position).setHas_liked(false);
                posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())-1));
                notifyDataChanged(posts,position);
            }
        });
    }

    /**
     * Reverse of zanPost. It drops the like and lowers the count by one, and restores both on
     * refusal, a bad body or a failure.
     */
    public void unZanPost(final ArrayList<Post> posts ,final int position){

        posts.get(position).setHas_liked(false);
        posts.get(position).setLikes_count("" + (Integer.valueOf(posts.get(position).getLikes_count()) - 1));
        notifyDataChanged(posts, position);

        String postId = posts.get(position).getId();

        HttpUtils.post(context, URLS.URL_UNZAN_TIEZI(postId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if(jsonObject.getBoolean("status")){
                        fgRecModel.showToastMessage(context.getString(R.string.post_un_zan_success));
                    }else{
                        fgRecModel.showToastMessage(context.getString(R.string.error));
                        posts.get(position).setHas_liked(true);
                        posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())+1));
                        notifyDataChanged(posts,position);
                    }
                } catch (JSONException e) {
                    fgRecModel.showToastMessage(context.getString(R.string.error));
                    posts.get(position).setHas_liked(true);
                    posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())+1));
                    notifyDataChanged(posts,position);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fgRecModel.showToastMessage(context.getString(R.string.error));
                posts.get(position).setHas_liked(true);
                posts.get(position).setLikes_count(""+(Integer.valueOf(posts.get(position).getLikes_count())+1));
                notifyDataChanged(posts,position);
            }
        });

    }

    /**
     * Unlike the toggle methods, nothing changes locally before the request. The Post object is
     * captured so its row can be found again when the reply comes. contains and indexOf use
     * equals, which Post does not override, so the match is by object identity.
     */
    public void deletePost(final ArrayList<Post> posts, final int postiton){
        final Post post = posts.get(postiton);
        HttpUtils.delete(context, URLS.deletePost(post.getId()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getBoolean("status")) {
                        // Removal happens only here, at the post's position now: an earlier
                        // removal may have moved it since deletePost was called, and a refresh
                        // may have dropped it from the list.
                        if (posts.contains(post)) {
                            fgRecModel.notifyItemRemoved(posts,posts.indexOf(post));
                        }
                    } else {
                        // Refusal shows an error toast only; the list is left as it was.
                        TostUtils.showShort(context, context.getString(R.string.error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is handled like a refusal: error toast, list
                    // unchanged.
                    TostUtils.showShort(context, context.getString(R.string.error));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No local change was made, so a failed request needs no undo.
                TostUtils.showShort(context, context.getString(R.string.error));
            }
        });

    }

    /**
     * The single path the toggle methods use to redraw a row; it passes the list and position to
     * the view unchanged.
     */
    public void notifyDataChanged(ArrayList<Post> posts,int position){
        fgRecModel.notifyDataChanged(posts,position);
    }

}
