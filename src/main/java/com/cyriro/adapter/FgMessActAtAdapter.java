/*
 * Binds a list of MessageAt entries into a RecyclerView, one row per mention, and turns a null
 * entry into a loading-footer row. getItemViewType picks the row kind from whether the entry is
 * null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a ViewHolder
 * from either the entry's message or its reply, checked in that order. The list is shared by
 * reference through setMessageAts, so the caller owns it and must notify the adapter after
 * changing it. Tapping the avatar opens OtherUserActivity with the author, and tapping the post
 * area opens PostDetailListActivity with the post.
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
import com.cyriro.bean.MessageAt;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FgMessActAtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setMessageAts is called. A null entry in it
     * stands for the progress footer, not for a mention.
     */
    private ArrayList<MessageAt> messageAts = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. A type equal
     * to 1 gets a content row and any other type gets the footer.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Used to start activities and read strings during binding. It is the constructor's context,
     * not the parent view's.
     */
    Context context;

    public FgMessActAtAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up here.
     * It does not notify the RecyclerView, so the caller has to call a notify method afterwards.
     */
    public void setMessageAts(ArrayList<MessageAt> messageAts) {
        this.messageAts = messageAts;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, three mentions followed by a null give the types 1, 1, 1 and 0, so the last
        // row is the footer.
        return messageAts.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Mention rows reuse the reply item layout, and the ViewHolder hides its reply button.
            // attachToRoot is false because the RecyclerView adds the view itself.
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
        // Null footer entries are counted too, so a footer row is laid out for each null.
        return messageAts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // At a footer position the entry is null. It is never dereferenced because footer rows
        // hold a ProgressViewHolder, which fails the instanceof check below.
        if (messageAts.size() != position) {
            final MessageAt mentions = messageAts.get(position);
            if (holder instanceof FgMessActAtAdapter.ViewHolder) {
                // Message is tested before reply, so it wins when both are set. An entry with
                // neither leaves the recycled row exactly as it was last bound.
                if (mentions.getMessage() != null) {

                    // Listeners are set again on every bind, replacing those of the row's previous
                    // item, and each one closes over this position's mentions.
                    ImageLoader.getInstance().displayImage(mentions.getMessage().getUser().getAvatar(), ((ViewHolder) holder).headerImageView, ImageLoaderUtils.getOptions());
                    ((ViewHolder) holder).headerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, OtherUserActivity.class);
                            intent.putExtra("USER", mentions.getMessage().getUser());
                            context.startActivity(intent);
                        }
                    });
                    ((ViewHolder) holder).tv_nickname.setText(mentions.getMessage().getUser().getLogin());
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(mentions.getMessage().getCreated_at()));
                    ((ViewHolder) holder).tv_body.setText(FaceUtil.getExpressionString(context, mentions.getMessage().getBody().replace("\n", "")));
                    // Only the first picture is previewed, and img_content is hidden when there is
                    // none so a recycled row does not keep an older image. In this branch tv_body
                    // and tv_content both show the post body with newlines removed, so "a\nb"
                    // shows as "ab". tv_createtime is formatted through DateUtil.getStatus, while
                    // tv_message_time gets the raw created_at string.
                    if (mentions.getMessage().getPictures().size() > 0) {
                        ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(mentions.getMessage().getPictures().get(0).getUrl(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                    } else {
                        ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                    }
                    ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, mentions.getMessage().getBody().replace("\n", "")));
                    ((ViewHolder) holder).tv_message_time.setText(mentions.getMessage().getCreated_at());
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            intent.putExtra("POST_DSETAIL", mentions.getMessage());
                            context.startActivity(intent);
                        }
                    });
                } else if (mentions.getReply() != null) {

                    // Author, time and body come from the reply, while the picture and tv_content
                    // come from the post it was made on, which may be null.
                    ImageLoader.getInstance().displayImage(mentions.getReply().getUser().getAvatar(), ((ViewHolder) holder).headerImageView, ImageLoaderUtils.getOptions());
                    ((ViewHolder) holder).headerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, OtherUserActivity.class);
                            intent.putExtra("USER", mentions.getReply().getUser());
                            context.startActivity(intent);
                        }
                    });

                    ((ViewHolder) holder).tv_nickname.setText(mentions.getReply().getUser().getLogin());
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(mentions.getReply().getCreated_at()));
                    ((ViewHolder) holder).tv_body.setText(FaceUtil.getExpressionString(context, mentions.getReply().getBody().replace("\n", "")));
                    // The parent post is checked first so that the && stops before getPictures is
                    // read on a missing post.
                    if (mentions.getReply().getMessage()!=null&&mentions.getReply().getMessage().getPictures().size() > 0) {
                        ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(mentions.getReply().getMessage().getPictures().get(0).getUrl(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                    } else {
                        ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                    }
                    // Without a parent post, tv_content says the post is deleted, no time is shown
                    // and a tap opens nothing.
                    if (mentions.getReply().getMessage() != null) {
                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, mentions.getReply().getMessage().getBody().replace("\n", "")));
                        ((ViewHolder) holder).tv_message_time.setText(mentions.getReply().getMessage().getCreated_at());
                    } else {
                        ((ViewHolder) holder).tv_content.setText(context.getString(R.string.tiezi_delete));
                        ((ViewHolder) holder).tv_message_time.setText("");
                    }
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mentions.getReply().getMessage() == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            // The parent post is passed, not the reply, under the same key the
                            // message branch uses.
                            intent.putExtra("POST_DSETAIL", mentions.getReply().getMessage());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the child views of item_message_reply, looked up once at creation so that binding does
     * not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headerImageView;
        private TextView tv_nickname;
        private TextView tv_createtime;
        private LinearLayout lin_reply;
        private TextView tv_body;
        private LinearLayout lin_teizi;
        private ImageView img_content;
        private TextView tv_content;
        private TextView tv_message_time;


        public ViewHolder(View itemView) {
            super(itemView);
            headerImageView = (CircleImageView) itemView.findViewById(R.id.im_mine_head);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
            tv_body = (TextView) itemView.findViewById(R.id.tv_body);

            lin_teizi = (LinearLayout) itemView.findViewById(R.id.lin_teizi);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);

            // lin_reply is hidden in every mention row and gets no listener in this adapter, so
            // mention rows offer no reply action.
            lin_reply = (LinearLayout) itemView.findViewById(R.id.lin_reply);
            lin_reply.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a null entry. progressBar is looked up but not configured by this adapter, so it
     * shows whatever the bottom_progressbar layout sets.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

}
