/*
 * Binds MessageReply entries into a RecyclerView and shows a null entry as a loading-footer row.
 * Each content row shows the replier's avatar, name, time and text. Below that is a preview: the
 * quoted reply when this reply references another one, otherwise the post it was made on. The list
 * is shared by reference through setMessageReplies, and the caller must notify the adapter after
 * changing it. The avatar opens OtherUserActivity, the preview opens PostDetailListActivity and
 * the reply area opens ReplyActivity. The last two do nothing once the post is gone.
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
import com.cyriro.bean.MessageReply;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.ui.ReplyActivity;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FgMessActReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null entries stand for the footer row. getItemCount counts them and getItemViewType maps
     * them to VIEW_PROG.
     */
    private ArrayList<MessageReply> messageReplies = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Context context;

    public FgMessActReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, without copying it and without notifying the RecyclerView.
     */
    public void setMessageReplies(ArrayList<MessageReply> messageReplies) {
        this.messageReplies = messageReplies;
    }

    @Override
    public int getItemViewType(int position) {
        // For example [reply, reply, null] gives the types 1, 1 and 0, so the third row is the
        // progress footer.
        return messageReplies.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Same layout as the mention adapter, but here lin_reply stays visible and becomes a
            // tap target.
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
        return messageReplies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer entries are null and are skipped by the instanceof check, since their holder is a
        // ProgressViewHolder.
        if (messageReplies.size() != position) {
            final MessageReply messageReply = messageReplies.get(position);
            if (holder instanceof FgMessActReplyAdapter.ViewHolder) {

                // getReply() and its user are read without a null check, so each non-null entry
                // needs both. A missing avatar first cancels any pending load for this ImageView,
                // so a slow load started for a previous item cannot replace the empty_pic
                // placeholder.
                if (messageReply.getReply().getUser().getAvatar() != null) {
                    ImageLoader.getInstance().displayImage(messageReply.getReply().getUser().getAvatar(), ((ViewHolder) holder).headerImageView, ImageLoaderUtils.getOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) holder).headerImageView);
                    ((ViewHolder) holder).headerImageView.setImageResource(R.drawable.empty_pic);
                }
                // Name, time and body are written only when present. When one is absent, the
                // TextView keeps the text from whatever item this recycled row showed before.
                if (messageReply.getReply().getUser().getLogin() != null) {
                    ((ViewHolder) holder).tv_nickname.setText(messageReply.getReply().getUser().getLogin());
                }
                // The row time is the MessageReply's own created_at, not the inner reply's,
                // formatted through DateUtil.getStatus.
                if (messageReply.getCreated_at() != null) {
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(messageReply.getCreated_at()));
                }
                // Newlines are kept in the reply body here, while every preview text below has
                // them removed.
                if (messageReply.getReply().getBody() != null) {
                    ((ViewHolder) holder).tv_body.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getBody()));
                }
                // The post time under the preview is formatted through DateUtil.getStatus. It is
                // hidden when either the post or its time is missing, which also clears a value
                // left by a recycled row.
                if (messageReply.getReply().getMessage() != null) {
                    if (messageReply.getReply().getMessage().getCreated_at() != null) {
                        ((ViewHolder) holder).tv_message_time.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).tv_message_time.setText(DateUtil.getStatus(messageReply.getReply().getMessage().getCreated_at()));
                    } else {
                        ((ViewHolder) holder).tv_message_time.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) holder).tv_message_time.setVisibility(View.GONE);
                }

                // A non-null, non-empty reference_id means this reply quotes another reply, and
                // the quoted text is previewed without an image. An id of "" counts as no
                // reference and falls through to the post preview.
                if (messageReply.getReply().getReference_id() != null && !messageReply.getReply().getReference_id().equals("")) {
                    // When reference_reply is null, the row shows the pinglun_delete string. When
                    // reference_reply is present with a null body, both preview views stay as the
                    // recycled row left them.
                    if (messageReply.getReply().getReference_reply() != null) {
                        if (messageReply.getReply().getReference_reply().getBody() != null) {
                            ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                            ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                            if (messageReply.getReply().getReference_reply().getBody() != null) {
                                ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getReference_reply().getBody().replace("\n", "")));
                            }
                        }
                    } else {
                        ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).tv_content.setText(context.getString(R.string.pinglun_delete));
                    }
                } else {
                    // With no reference the preview is the post, and a null post shows the
                    // tiezi_delete string instead.
                    if (messageReply.getReply().getMessage() != null) {
                        if (messageReply.getReply().getMessage() != null) {
                            // Content is filled in only when the post belongs to the logged-in
                            // user. For other posts the preview is emptied. The post's user and
                            // the logged-in user are both read without a null check.
                            if (messageReply.getReply().getMessage().getUser().getUser_id().equals(UserUtils.getLoginUser(context).getUser_id())) {
                                // Three preview forms are tried in order: a map attachment with
                                // its snapshot and title, then the first picture with text, then
                                // text alone with the image hidden.
                                if (messageReply.getReply().getMessage() != null && messageReply.getReply().getMessage().getMap() != null) {
                                    ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                                    ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                                    // Snapshot and title are each applied only when non-null, so a
                                    // missing one leaves that view's previous content.
                                    if (messageReply.getReply().getMessage().getMap().getSnapshot() != null) {
                                        ImageLoader.getInstance().displayImage(messageReply.getReply().getMessage().getMap().getSnapshot(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                                    }
                                    if (messageReply.getReply().getMessage().getMap().getTitle() != null) {
                                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getMessage().getMap().getTitle().replace("\n", "")));
                                    }
                                } else if (messageReply.getReply().getMessage() != null && messageReply.getReply().getMessage().getPictures().size() > 0) {
                                    ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                                    ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                                    if (messageReply.getReply().getMessage().getPictures().get(0).getUrl()!=null){
                                        ImageLoader.getInstance().displayImage(messageReply.getReply().getMessage().getPictures().get(0).getUrl(), ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                                    }
                                    // A post of type "long" previews its title when it has one;
                                    // otherwise the body is used. For example, type "long" with a
                                    // null title falls back to the body.
                                    if (messageReply.getReply().getMessage().getType() != null && messageReply.getReply().getMessage().getType().equals("long") && messageReply.getReply().getMessage().getTitle() != null) {
                                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getMessage().getTitle().replace("\n", "")));
                                    } else if (messageReply.getReply().getMessage().getBody() != null) {
                                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getMessage().getBody().replace("\n", "")));
                                    }

                                } else if (messageReply.getReply().getMessage() != null) {
                                    ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                                    ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                                    // Same title-or-body rule as the picture case, for posts with
                                    // neither a map nor pictures.
                                    if (messageReply.getReply().getMessage().getType() != null && messageReply.getReply().getMessage().getType().equals("long") && messageReply.getReply().getMessage().getTitle() != null) {
                                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getMessage().getTitle().replace("\n", "")));
                                    } else if (messageReply.getReply().getMessage().getBody() != null) {
                                        ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, messageReply.getReply().getMessage().getBody().replace("\n", "")));
                                    }
                                }
                            } else {
                                ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                                ((ViewHolder) holder).tv_content.setText("");
                            }
                        }
                    } else {
                        ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).tv_content.setText(context.getString(R.string.tiezi_delete));
                    }
                }
                ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra key "POST_DSETAIL" must match what PostDetailListActivity
                        // reads. A deleted post opens nothing.
                        if (messageReply.getReply().getMessage() == null) {
                            return;
                        }
                        Intent intent_post = new Intent();
                        intent_post.putExtra("POST_DSETAIL", messageReply.getReply().getMessage());
                        intent_post.setClass(context, PostDetailListActivity.class);
                        context.startActivity(intent_post);
                    }
                });
                ((ViewHolder) holder).lin_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply screen gets the post id, this reply's id under
                        // REPLY_REFERENCE_ID, and its floor. A deleted post takes no reply.
                        if (messageReply.getReply().getMessage() == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, ReplyActivity.class);
                        intent.putExtra("REPLY_MESSAGE_ID", messageReply.getReply().getMessage().getId());
                        intent.putExtra("REPLY_REFERENCE_ID", messageReply.getReply().getId());
                        intent.putExtra("REPLY_FLOOR", messageReply.getReply().getFloor());
                        context.startActivity(intent);
                    }
                });

                ((ViewHolder) holder).headerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the replier's user object under the USER key, the same key the
                        // mention adapter uses.
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserActivity.class);
                        intent.putExtra("USER", messageReply.getReply().getUser());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Unlike the mention adapter's holder, this one leaves lin_reply visible, and every bind gives
     * it the reply listener.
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
            lin_reply = (LinearLayout) itemView.findViewById(R.id.lin_reply);
            tv_body = (TextView) itemView.findViewById(R.id.tv_body);

            lin_teizi = (LinearLayout) itemView.findViewById(R.id.lin_teizi);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);
        }
    }

    /**
     * Row for a null entry. progressBar is looked up but not otherwise used by this adapter.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

}
