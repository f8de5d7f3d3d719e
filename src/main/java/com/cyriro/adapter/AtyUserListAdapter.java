/*
 * Lists users with avatar, login, tagline and an icon for the current follow relationship; a null
 * entry in the list becomes a loading spinner row. The three-argument constructor picks one of two
 * modes. In the normal mode the avatar opens the user's profile, and the icon sends a follow
 * request through focus. When relationShip is true the list acts as a picker: the icon is hidden,
 * and tapping a row returns that user's login to the hosting activity and finishes it. After a
 * successful follow request, the relationship from the server is written into the list entry and
 * the row is rebound, which changes its icon.
 */
package com.cyriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load strings, read the stored user id, start activities and send the follow request.
     */
    public Context context;
    private ArrayList<User> users = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Only read in picker mode. The one-argument constructor leaves it null and relationShip
     * false, so rl_content never gets a listener and this field is never used.
     */
    public Activity activity;
    /**
     * Picker mode flag. It is fixed per adapter, so recycled holders never mix listeners from the
     * two modes.
     */
    private boolean relationShip = false;

    public AtyUserListAdapter(Context context) {
        this.context = context;
    }

    public AtyUserListAdapter(Context context, Activity activity, boolean relationShip) {
        this.context = context;
        this.relationShip = relationShip;
        this.activity = activity;
    }

    /**
     * Replaces the list reference without notifying; callers refresh the view themselves.
     */
    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    @Override
    public int getItemViewType(int position) {
        // A null user marks the progress footer row.
        return (users.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user, parent, false);

            vh = new ViewHolder(view);
        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The user is read before the holder check. For the footer it is null but untouched,
        // because the instanceof test fails.
        if (users.size() != position) {
            User user = users.get(position);
            if (holder instanceof ViewHolder) {
                ImageLoader.getInstance().displayImage(user.getAvatar(), ((ViewHolder) holder).im_head, ImageLoaderUtils.getOptions());
                ((ViewHolder) holder).tv_username.setText(user.getLogin());
                // A null tagline falls back to the no_tagline string. An empty one is shown as it
                // is.
                if (user.getTagline() != null) {
                    ((ViewHolder) holder).tv_tagline.setText(user.getTagline());
                } else {
                    ((ViewHolder) holder).tv_tagline.setText(context.getString(R.string.no_tagline));
                }
                // The relationship value is compared with the localized focus, have_focus and
                // each_focus strings, so those resources must hold exactly the values the server
                // sends. No value, or one matching none of them, hides the icon.
                ((ViewHolder) holder).iv_focus_status.setVisibility(View.GONE);
                // An empty relationship string is handled like a missing one, so the icon stays
                // hidden.
                if (user.getRelationship() != null && !user.getRelationship().equals("")) {
                    String focusStatus = user.getRelationship();
                    // Compares against the logged-in user's id saved under "SP_USEID", so the
                    // user's own row never shows a follow icon. getUser_id must be non-null
                    // whenever a relationship is present.
                    if (user.getUser_id().equals(SpUtils.get(context, "SP_USEID", ""))) {
                        ((ViewHolder) holder).iv_focus_status.setVisibility(View.GONE);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.focus))) {
                        ((ViewHolder) holder).iv_focus_status.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).iv_focus_status.setImageResource(R.drawable.focus_jia);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.have_focus))) {
                        ((ViewHolder) holder).iv_focus_status.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).iv_focus_status.setImageResource(R.drawable.focus_have);
                    } else if (focusStatus.equals(context.getResources().getString(R.string.each_focus))) {
                        ((ViewHolder) holder).iv_focus_status.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).iv_focus_status.setImageResource(R.drawable.focus_hu);
                    }
                }

                // Picker mode hides the icon even if the branch above showed it, and only the
                // whole row is clickable. In normal mode the row itself gets no listener.
                OnClick listener = new OnClick(position);
                if (relationShip) {
                    ((ViewHolder) holder).iv_focus_status.setVisibility(View.GONE);
                    ((ViewHolder) holder).rl_content.setOnClickListener(listener);
                } else {
                    ((ViewHolder) holder).iv_focus_status.setOnClickListener(listener);
                    ((ViewHolder) holder).im_head.setOnClickListener(listener);
                }
            }

        }

    }

    class OnClick implements View.OnClickListener {

        int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A single listener serves all three views and routes by view id. The position is the
            // one captured when the row was bound.
            switch (v.getId()) {
                case R.id.im_head:
                    Intent intent_user = new Intent();
                    intent_user.setClass(context, OtherUserActivity.class);
                    intent_user.putExtra("USER", users.get(position));
                    context.startActivity(intent_user);
                    break;
                case R.id.iv_focus_status:
                    // Sends the follow request for the tapped user and passes the position along
                    // so the result can update that row.
                    focus(users.get(position).getUser_id(), position);
                    break;
                case R.id.rl_content:
                    Intent intent = new Intent();
                    intent.putExtra("USER_NAME",users.get(position).getLogin());
                    // Result code 400 with a "USER_NAME" extra is what the calling activity
                    // receives in onActivityResult before this screen closes.
                    activity.setResult(400,intent);
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * 加好友
     */
    private void focus(String userId, final int position) {
        // POSTs to the follow URL built from the user id. The response arrives later through this
        // handler, not as a return value.
        HttpUtils.post(context, URLS.URL_FOCUS(userId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before JSON parsing.
                String string = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(new String(string));
                    // The response must have a "user" key. If it is missing, getString throws
                    // JSONException and the error toast is shown.
                    User user = AnalysisJsonUtils.getUser(object.getString("user"));
                    if (user != null) {
                        // Only the relationship field is copied into the existing entry; the rest
                        // of the row's data stays as it was.
                        users.get(position).setRelationship(user.getRelationship());
                        setUsers(users);
                        // Rebinding reruns the icon choice. For example, if the server now returns
                        // the have_focus value, the row switches to the focus_have drawable.
                        notifyItemChanged(position);
                    } else {
                        TostUtils.showShort(context, context.getResources().getString(R.string.error));
                    }
                } catch (JSONException e) {
                    TostUtils.showShort(context, context.getResources().getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure, a failed parse and a missing user all end in the same generic
                // error toast, and the row is left unchanged.
                TostUtils.showShort(context, context.getResources().getString(R.string.error));
            }
        });
    }

    //内部类
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView im_head;
        TextView tv_username;
        TextView tv_tagline;
        ImageView iv_focus_status;
        RelativeLayout rl_content;

        public ViewHolder(View itemView) {
            super(itemView);

            im_head = (CircleImageView) itemView.findViewById(R.id.im_head);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_tagline = (TextView) itemView.findViewById(R.id.tv_tagline);
            iv_focus_status = (ImageView) itemView.findViewById(R.id.iv_focus_status);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * Holds the spinner of the footer row; nothing binds into it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

}
