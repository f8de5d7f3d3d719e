/*
 * Binds a RecyclerView list of MessageZan entries, each showing the user from getLike_user, when
 * the like happened, and the liked message or reply beneath it. A null entry in the list becomes a
 * bottom progress row rather than an item. getItemViewType picks the row kind from whether the
 * entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * item rows. Click listeners set during binding open the post in PostDetailListActivity or the
 * liker's profile in OtherUserActivity. The list is swapped in through setMessageZans, and the
 * caller must notify the adapter itself.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MessageZan;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FgMessActZanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so counting and binding work before any data arrives. A null element stands for
     * the loading footer rather than a missing item.
     */
    private ArrayList<MessageZan> messageZans = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. 1 selects the
     * reply-style item layout and 0 selects the progress footer.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Context context;

    public FgMessActZanAdapter(Context context) {
        this.context = context;
    }
    /**
     * Keeps the caller's list reference as is and does not notify, so the caller must call a
     * notify method afterwards. Later edits to that list change what the adapter shows.
     */
    public void setMessageZans(ArrayList<MessageZan> messageZans) {
        this.messageZans = messageZans;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the progress layout. For example, [a, b, null] gives types 1, 1,
        // 0, so only the third row shows the spinner.
        return messageZans.get(position)!=null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_reply, parent, false);
            vh = new ViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        // The count includes any null footer entry, so the progress row occupies a real position.
        return messageZans.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // For a progress row the fetched entry is null. The instanceof check below keeps it from
        // being dereferenced, because progress rows are ProgressViewHolder instances.
        if (messageZans.size() !=position){
            final MessageZan  messageZan = messageZans.get(position);
            if (holder instanceof ViewHolder) {
                // Avatar and login name fall back to the placeholder and no text when empty, so a
                // recycled row shows nothing of the previous user. The time is only written when
                // non-empty.
                if (messageZan.getLike_user().getAvatar()!=null&&!messageZan.getLike_user().getAvatar().equals("")){
                    ImageLoader.getInstance().displayImage(messageZan.getLike_user().getAvatar(), ((ViewHolder) holder).im_mine_head, ImageLoaderUtils.getOptions());
                }else {
                    ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) holder).im_mine_head);
                    ((ViewHolder) holder).im_mine_head.setImageResource(R.drawable.empty_pic);
                }
                if (messageZan.getLike_user().getLogin()!=null&&!messageZan.getLike_user().getLogin().equals("")){
                    ((ViewHolder) holder).tv_nickname.setText(messageZan.getLike_user().getLogin());
                }else {
                    ((ViewHolder) holder).tv_nickname.setText("");
                }
                if (messageZan.getCreated_at()!=null&&!messageZan.getCreated_at().equals("")){
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(messageZan.getCreated_at()));
                }
                // A row carries either a message or a reply; the message branch wins when both are
                // set, and with neither the post is deleted.
                if (messageZan.getMessage()!=null){
                    // A map snapshot takes precedence over pictures. Only the first picture is
                    // ever shown, and the image view is hidden when there is neither a map nor a
                    // picture.
                    if (messageZan.getMessage().getMap()!=null){
                        ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(messageZan.getMessage().getMap().getSnapshot(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                    }else if (messageZan.getMessage().getPictures().size() != 0){
                        ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(messageZan.getMessage().getPictures().get(0).getUrl(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                    }else {
                        ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                    }
                    // Line breaks are stripped so the body stays on one line before
                    // FaceUtil.getExpressionString builds the displayed text.
                    if (messageZan.getMessage().getBody()!=null){
                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context,messageZan.getMessage().getBody().replace("\n","")));
                    }
                    if (messageZan.getMessage().getCreated_at()!=null){
                        ((ViewHolder) holder).tv_message_time.setText(messageZan.getMessage().getCreated_at());
                    }
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            // The whole message object travels under the key "POST_DSETAIL", the
                            // same key the reply branch uses for its parent message.
                            intent.putExtra("POST_DSETAIL",messageZan.getMessage());
                            context.startActivity(intent);
                        }
                    });
                }else if (messageZan.getReply()!=null){
                    ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context,messageZan.getReply().getBody().replace("\n","")));
                    ((ViewHolder) holder).tv_message_time.setText(messageZan.getReply().getCreated_at());
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A deleted post opens nothing.
                            if (messageZan.getReply().getMessage() == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            intent.putExtra("POST_DSETAIL",messageZan.getReply().getMessage());
                            context.startActivity(intent);
                        }
                    });
                }else {
                    // The liked post is deleted: nothing of a recycled row's post stays.
                    ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_content.setText(context.getString(R.string.tiezi_delete));
                    ((ViewHolder) holder).tv_message_time.setText("");
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(null);
                }
                ((ViewHolder) holder).im_mine_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserActivity.class);
                        intent.putExtra("USER",messageZan.getLike_user());
                        context.startActivity(intent);

                    }
                });
            }

        }
    }
    /**
     * Looks up every child view once per inflated row. Because each row here is a like, the fixed
     * body_zan text is written and the reply block is hidden at creation, so binding never has to
     * touch them. The class is an inner class so it can reach the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView im_mine_head;
        TextView tv_nickname;
        TextView tv_createtime;
        LinearLayout lin_reply;
        TextView tv_body;
        LinearLayout lin_teizi;
        ImageView img_content;
        TextView tv_content;
        TextView tv_message_time;
        public ViewHolder(View itemView) {
            super(itemView);
            im_mine_head = (CircleImageView) itemView.findViewById(R.id.im_mine_head);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
            lin_reply = (LinearLayout) itemView.findViewById(R.id.lin_reply);
            tv_body = (TextView) itemView.findViewById(R.id.tv_body);
            lin_teizi = (LinearLayout) itemView.findViewById(R.id.lin_teizi);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);
            tv_body.setText(context.getString(R.string.body_zan));
            lin_reply.setVisibility(View.GONE);
        }
    }
    /**
     * Holds the footer's ProgressWheel. onBindViewHolder writes nothing to it, so the wheel shows
     * whatever state its layout gives it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }
}
