/*
 * Backs a list of users tied to a post. The list holds either a single placeholder entry with user
 * id "nouser", or real user rows showing avatar, login and a follow-state icon. A row view is
 * recycled only when it already has the layout being shown. Tapping an avatar opens that user's
 * profile. Tapping the icon posts a focus request for that user, copies the relationship from the
 * returned user into the entry at the tapped position, and redraws the list, so getView shows the
 * icon for the new relationship.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailUserAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    /**
     * The constructor and setUsers replace this by reference, and focus() writes into its entries
     * in place.
     */
    public ArrayList<User> userArray;
    private LayoutInflater inflater;

    /**
     * These are reassigned in each getView call to the row being bound and are not read outside
     * that call.
     */
    CircleImageView im_mine_head;
    TextView tv_username;
    ImageView iv_relationship;

    public PostDetailUserAdapter(Context context, ArrayList<User> userArray) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        ImageLoader.getInstance();
        this.userArray = userArray;
    }

    /**
     * Does not redraw by itself; focus() follows its call with notifyDataSetChanged.
     */
    public void setUsers(ArrayList<User> userArray) {
        this.userArray = userArray;
    }

    @Override
    public int getCount() {
        return userArray.size();
    }

    @Override
    public Object getItem(int position) {
        return userArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For the "nouser" entry, its login ("collect", "zan" or "share") picks the empty-state
        // text. Any other login keeps the layout's own text. A recycled user row is not reused
        // for it.
        if (userArray.size() == 1 && userArray.get(0).getUser_id().equals("nouser")) {
            // A recycled placeholder is returned without rebinding, so it keeps the text set when
            // it was first inflated.
            if (convertView == null || BaseViewHolder.get(convertView, R.id.no_text) == null) {
                convertView = inflater.inflate(R.layout.no_user, null);
                TextView no_text = BaseViewHolder.get(convertView, R.id.no_text);
                if (userArray.get(0).getLogin().equals("collect")) {
                    no_text.setText("还没有人收藏～");
                } else if (userArray.get(0).getLogin().equals("zan")) {
                    no_text.setText("还没有人点赞～");
                } else if (userArray.get(0).getLogin().equals("share")) {
                    no_text.setText("还没有人分享～");
                }
            }
        } else {
            // Row views are recycled here, so a field that is not set on this pass keeps whatever
            // value the previous user's row left in it. A recycled empty-state row is not reused.
            if (convertView == null || BaseViewHolder.get(convertView, R.id.tv_name) == null) {
                convertView = inflater.inflate(R.layout.item_post_three, null);
            }
            final User user = userArray.get(position);
            im_mine_head = BaseViewHolder.get(convertView, R.id.im_head);
            tv_username = BaseViewHolder.get(convertView, R.id.tv_name);
            iv_relationship = BaseViewHolder.get(convertView, R.id.iv_relationship);

            if (user != null) {
                // With no avatar URL, any pending load on this recycled view is cancelled so that
                // an earlier user's image cannot arrive on it later. The empty picture is then
                // shown.
                if (user.getAvatar()!=null){
                    ImageLoader.getInstance().displayImage(user.getAvatar(),
                            im_mine_head, ImageLoaderUtils.getOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(im_mine_head);
                    im_mine_head.setImageResource(R.drawable.empty_pic);
                }
            }

            tv_username.setText(userArray.get(position).getLogin());

            // The relationship is compared with the localized focus strings, so it must match
            // those resources exactly. The current user's own row, matched against the id stored
            // under "SP_USEID", gets no icon, nor does a row with no or another relationship.
            iv_relationship.setVisibility(View.GONE);
            if (user.getRelationship() != null) {
                if (!user.getRelationship().equals("")) {
                    String focusStatus = user.getRelationship();

                    if (user.getUser_id().equals(SpUtils.get(context, "SP_USEID", ""))) {
                        iv_relationship.setVisibility(View.GONE);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.focus))) {
                        iv_relationship.setVisibility(View.VISIBLE);
                        iv_relationship.setImageResource(R.drawable.focus_jia);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.have_focus))) {
                        iv_relationship.setVisibility(View.VISIBLE);
                        iv_relationship.setImageResource(R.drawable.focus_have);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.each_focus))) {
                        iv_relationship.setVisibility(View.VISIBLE);
                        iv_relationship.setImageResource(R.drawable.focus_hu);
                    }
                }
            }
            // The listener keeps this row's position. It is attached to the icon even when the
            // icon is hidden, but a view set to GONE receives no taps.
            OnClick onClick = new OnClick(position);
            im_mine_head.setOnClickListener(onClick);
            iv_relationship.setOnClickListener(onClick);
        }
        return convertView;
    }

    /**
     * Posts the focus request for the given user id. The position is the list index captured when
     * the row was bound, and the response is applied to whichever entry sits at that index when it
     * arrives.
     */
    private void focus(String id, final int position) {
        HttpUtils.post(context, URLS.URL_FOCUS(id), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset and must be a JSON object
                // with a "user" field. Bad JSON or a missing field lands in the catch and shows
                // the error toast.
                String result = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(new String(result));
                    User user = AnalysisJsonUtils.getUser(obj.getString("user"));

                    // A null parse result also shows the error toast and leaves the list
                    // unchanged.
                    if (user != null) {
                        // Only the relationship is copied. notifyDataSetChanged then reruns
                        // getView, which swaps the icon, for example from focus_jia to focus_have
                        // when the returned relationship equals the have_focus string.
                        userArray.get(position).setRelationship(user.getRelationship());
                        setUsers(userArray);
                        notifyDataSetChanged();
                    } else {
                        TostUtils.showShort(context, context.getResources().getString(R.string.error));
                    }
                } catch (JSONException e) {
                    TostUtils.showShort(context, context.getResources().getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only shows the toast; the relationship and icon stay as they
                // were.
                TostUtils.showShort(context, context.getResources().getString(R.string.error));
            }
        });
    }

    class OnClick implements android.view.View.OnClickListener {

        /**
         * Position captured when the row was bound. The user is read from userArray at click time.
         */
        int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_head:
                    Intent intent_user = new Intent();
                    intent_user.setClass(context, OtherUserActivity.class);
                    intent_user.putExtra("USER", userArray.get(position));
                    context.startActivity(intent_user);
                    break;

                case R.id.iv_relationship:
                    // The focus URL is built from the user id of the entry at this position.
                    focus(userArray.get(position).getUser_id(), position);
                    break;
                default:
                    break;
            }
        }

    }
}
