/*
 * Shows follower notifications in a RecyclerView, where a null entry in the list stands for a
 * loading row at the bottom. getItemViewType picks the view type from that null check,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only real items with
 * the follower's avatar, login and formatted creation time. Tapping an avatar opens
 * OtherUserActivity with the follower passed as the "USER" extra.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MessageFan;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AtyMessageFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * View type codes: 1 for a follower row and 0 for the progress footer that null entries map
     * to.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<MessageFan> messageFans = new ArrayList<>();

    public AtyMessageFansAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so a footer null added to or removed from that list
     * appears here once the adapter is notified.
     */
    public void setUsers(ArrayList<MessageFan> messageFans) {
        this.messageFans = messageFans;
    }

    @Override
    public int getItemViewType(int position) {
        return messageFans.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_fan, parent, false);
            vh = new ViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return messageFans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (messageFans.size() != position) {
            // The entry fetched here is null for the footer row. It is used only inside the
            // ViewHolder branch, which null entries never reach because they get a
            // ProgressViewHolder.
            final MessageFan messageFan = messageFans.get(position);
            if (holder instanceof AtyMessageFansAdapter.ViewHolder) {
                ImageLoader.getInstance().displayImage(messageFan.getFollower().getAvatar(), ((AtyMessageFansAdapter.ViewHolder) holder).im_head, ImageLoaderUtils.getOptions());
                ((AtyMessageFansAdapter.ViewHolder) holder).tv_username.setText(messageFan.getFollower().getLogin());
                ((AtyMessageFansAdapter.ViewHolder) holder).tv_time.setText(DateUtil.getStatus(messageFan.getCreated_at()));
                ((AtyMessageFansAdapter.ViewHolder) holder).im_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_user = new Intent();
                        intent_user.setClass(context, OtherUserActivity.class);
                        // The follower object goes in as an extra, which the putExtra overload
                        // accepts only as a Serializable or Parcelable value.
                        intent_user.putExtra("USER", messageFan.getFollower());
                        context.startActivity(intent_user);
                    }
                });
            }
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView im_head;
        TextView tv_username;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            im_head = (CircleImageView) itemView.findViewById(R.id.im_head);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
