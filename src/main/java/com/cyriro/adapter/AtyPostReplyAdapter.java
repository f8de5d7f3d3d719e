/*
 * Shows a post's replies as a RecyclerView list, where each row has the author's avatar, login,
 * floor number, relative time and body. A null entry in the list is drawn as a loading spinner row
 * instead of a reply. The list comes from setReplies and is read by getItemViewType,
 * onCreateViewHolder and onBindViewHolder, and read again when a row is tapped. Tapping the avatar
 * opens the author's profile. Tapping the reply content opens ReplyActivity with this post's id
 * and the tapped reply's id and floor.
 */
package com.cyriro.adapter;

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
import com.cyriro.bean.Reply;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.ReplyActivity;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AtyPostReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Set once in the constructor and passed unchanged as REPLY_MESSAGE_ID whenever a reply's
     * content is tapped.
     */
    private String messageId;
    /**
     * Starts empty so getItemCount returns 0 before setReplies is called.
     */
    private ArrayList<Reply> replies = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public AtyPostReplyAdapter(Context context, String messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    /**
     * Stores the caller's list by reference and does not notify, so the caller must call a notify
     * method itself before the rows change. A null argument would make getItemCount throw.
     */
    public void setReplies(ArrayList<Reply> replies) {
        this.replies = replies;
    }

    @Override
    public int getItemViewType(int position) {
        // A null reply marks the progress footer, so the view type follows the item itself and not
        // its position.
        return (replies.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reply_postdetail, parent, false);

            vh = new ViewHolder(view);
        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The progress row (null item) has nothing to bind
        if (replies.size() != position && holder instanceof ViewHolder) {
            // The floor is shown with an "L" suffix, so floor 3 reads "3L". The date text is
            // whatever DateUtil.getStatus makes of created_at.
            Reply reply = replies.get(position);
            ((ViewHolder) holder).tv_name.setText("" + reply.getUser().getLogin());
            ((ViewHolder) holder).tv_level.setText(reply.getFloor() + "L");
            ((ViewHolder) holder).tv_date.setText(DateUtil.getStatus(reply.getCreated_at()));
            ((ViewHolder) holder).tv_reply.setText(reply.getBody());
            // The avatar URL is loaded asynchronously into the recycled ImageView with the shared
            // display options.
            ImageLoader.getInstance().displayImage(reply.getUser().getAvatar(), ((ViewHolder) holder).im_head, ImageLoaderUtils.getOptions());
            // One listener is shared by the avatar and the content area. It keeps the position
            // from bind time, and onClick tells the two apart by view id.
            OnClick listener = new OnClick(position);
            ((ViewHolder) holder).im_head.setOnClickListener(listener);
            ((ViewHolder) holder).rv_post_content.setOnClickListener(listener);
        }

    }

    //内部类
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView im_head;
        TextView tv_name, tv_date, tv_level, tv_reply;
        RelativeLayout rv_post_content;

        public ViewHolder(View itemView) {
            super(itemView);

            im_head = (CircleImageView) itemView.findViewById(R.id.im_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            rv_post_content = (RelativeLayout) itemView.findViewById(R.id.rv_post_content);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);

        }
    }

    /**
     * Holds the spinner of the footer row; onBindViewHolder never binds into it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

    class OnClick implements View.OnClickListener {

        int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Views whose id matches neither case do nothing.
            switch (v.getId()) {
                case R.id.im_head:
                    Intent intent_user = new Intent();
                    intent_user.setClass(context, OtherUserActivity.class);
                    // The reply's User object is sent as the "USER" extra, so it must be a type
                    // Intent.putExtra accepts.
                    intent_user.putExtra("USER", replies.get(position).getUser());
                    context.startActivity(intent_user);
                    break;

                case R.id.rv_post_content:
                    Intent intent = new Intent();
                    intent.setClass(context, ReplyActivity.class);
                    intent.putExtra("REPLY_MESSAGE_ID", messageId);
                    // The reply id and floor are read from the list at click time, using the
                    // position captured when the row was bound.
                    intent.putExtra("REPLY_REFERENCE_ID", replies.get(position).getId());
                    intent.putExtra("REPLY_FLOOR", replies.get(position).getFloor());
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
