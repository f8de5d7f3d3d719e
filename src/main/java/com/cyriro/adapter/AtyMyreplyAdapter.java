/*
 * Lists the replies written by one user in a RecyclerView, with a null list entry shown as a
 * bottom loading row. Every reply row shows the avatar and login of the user passed at
 * construction, plus the reply's time and its body with expression codes converted by FaceUtil.
 * When a reply has a parent message, a preview box shows that message's picture or map snapshot,
 * its title or body text and its time. Tapping the box opens PostDetailListActivity with that
 * message. The reply section inside each row is hidden when the holder is created.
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
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AtyMyreplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Author of every reply shown here: it supplies the avatar and name on each row and is the
     * user opened by a tap on the head image.
     */
    private User user;
    private ArrayList<Reply> replies = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public AtyMyreplyAdapter(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    public void setReplies(ArrayList<Reply> replies) {
        this.replies = replies;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries stand in for the loading footer, and any other entry is a reply row.
        return replies.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_reply, parent, false);
            vh = new AtyMyreplyAdapter.ViewHolder(view);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the position equals the list size. Otherwise only reply holders
        // are filled, so the progress footer stays as it was inflated.
        if (replies.size() != position) {
            if (holder instanceof ViewHolder) {
                final Reply reply = replies.get(position);
                ImageLoader.getInstance().displayImage(user.getAvatar(), ((ViewHolder) holder).im_mine_head, ImageLoaderUtils.getOptions());
                ((ViewHolder) holder).im_mine_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, OtherUserActivity.class);
                        intent.putExtra("USER", user);
                        context.startActivity(intent);
                    }
                });
                ((ViewHolder) holder).tv_nickname.setText(user.getLogin());
                ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(reply.getCreated_at()));
                ((ViewHolder) holder).tv_body.setText(FaceUtil.getExpressionString(context, reply.getBody().replace("\n", "")));
                // All preview updates happen only when the reply has a message; otherwise the
                // preview views are not touched on this bind.
                if (reply.getMessage() != null) {
                    // Picture choice: the map snapshot is used when the message has a map;
                    // otherwise the first picture is shown, and the image is hidden when the
                    // picture list is empty.
                    if (reply.getMessage().getMap() != null) {
                        ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(reply.getMessage().getMap().getSnapshot(),
                                ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                    } else {
                        if (reply.getMessage().getPictures().size() != 0) {
                            ((ViewHolder) holder).img_content.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(reply.getMessage().getPictures().get(0).getUrl(),
                                    ((ViewHolder) holder).img_content, ImageLoaderUtils.getOptions());
                        } else {
                            ((ViewHolder) holder).img_content.setVisibility(View.GONE);
                        }
                    }
                    // Messages of type "long" show their title in the preview, and any other or
                    // missing type shows the body. If the chosen field is null, tv_content keeps
                    // its previous text.
                    if (reply.getMessage().getType() != null && reply.getMessage().getType().equals("long")) {
                        if (reply.getMessage().getTitle() != null) {
                            ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, reply.getMessage().getTitle().replace("\n", "")));
                        }
                    } else {
                        if (reply.getMessage().getBody() != null) {
                            FaceUtil.getExpressionString(context, reply.getMessage().getBody().replace("\n", ""));
                            ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, reply.getMessage().getBody().replace("\n", "")));
                        }
                    }
                    // The message time is shown as stored, unlike the reply time above, which goes
                    // through DateUtil.getStatus.
                    if (reply.getMessage().getCreated_at() != null) {
                        ((ViewHolder) holder).tv_message_time.setText(reply.getMessage().getCreated_at());
                    }
                    ((ViewHolder) holder).lin_teizi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            // The whole message is passed under the "POST_DSETAIL" key, so the
                            // receiving activity has to read that exact spelling.
                            intent.putExtra("POST_DSETAIL", reply.getMessage());
                            context.startActivity(intent);
                        }
                    });
                }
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
        CircleImageView im_mine_head;
        TextView tv_nickname;
        TextView tv_createtime;
        TextView tv_body;
        LinearLayout lin_teizi;
        ImageView img_content;
        TextView tv_content;
        TextView tv_message_time;
        LinearLayout lin_reply;

        public ViewHolder(View itemView) {
            super(itemView);
            im_mine_head = (CircleImageView) itemView.findViewById(R.id.im_mine_head);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
            tv_body = (TextView) itemView.findViewById(R.id.tv_body);
            lin_teizi = (LinearLayout) itemView.findViewById(R.id.lin_teizi);
            img_content = (ImageView) itemView.findViewById(R.id.img_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);
            lin_reply = (LinearLayout) itemView.findViewById(R.id.lin_reply);
            // The row layout's reply section is hidden once per holder, and the bind step never
            // shows it again.
            lin_reply.setVisibility(View.GONE);
        }
    }
}
