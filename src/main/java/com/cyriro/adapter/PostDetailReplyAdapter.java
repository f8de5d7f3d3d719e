/*
 * Backs a list of replies to one post, identified by the message id given at construction. getView
 * shows either a single placeholder row, when the list is just one "noreply" entry, or a freshly
 * inflated reply row filled with the author's login, floor, relative date, converted body and
 * avatar. Each row's OnClick looks up its reply by position only when tapped. Tapping the avatar
 * opens that user's profile; tapping the body or content area either asks the user to log in or
 * opens ReplyActivity for that reply.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.Reply;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui.LoginActivity;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.ReplyActivity;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PostDetailReplyAdapter extends BaseAdapter {

    /**
     * One entry per row. The constructor and setPostDetail store the caller's list reference
     * rather than a copy.
     */
    public ArrayList<Reply> replyBasesArray = new ArrayList<Reply>();
    Context context;
    int TYPE_NOPOST = 1;
    int TYPE_POST = 2;
    LayoutInflater layoutInflator;
    /**
     * These are reassigned on every getView call to the row being bound and are only read within
     * that call.
     */
    ImageView im_head;
    TextView tv_name, tv_date, tv_level, tv_reply;
    RelativeLayout rv_post_content;
	private String messageId;

    public PostDetailReplyAdapter(Context context, ArrayList<Reply> replyBasesArray, String messageId) {
        this.context = context;
        this.replyBasesArray = replyBasesArray;
        this.messageId = messageId;
        layoutInflator = LayoutInflater.from(this.context);
    }

    /**
     * Only swaps the list reference; the list does not redraw until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setPostDetail(ArrayList<Reply> replyBasesArray) {
        this.replyBasesArray = replyBasesArray;
    }

    @Override
    public int getCount() {
        return replyBasesArray.size();
    }

    @Override
    public Object getItem(int position) {
        return replyBasesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the reply id alone, so a "noreply" entry gets type 1 wherever it
        // sits in the list.
        if (replyBasesArray.get(position).getId().equals("noreply"))
            return TYPE_NOPOST;
        else
            return TYPE_POST;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The empty-state row appears only when the list holds exactly one "noreply" entry. A
        // recycled empty-state row is returned as it is, without being rebound; a recycled reply
        // row is not reused for it.
        if (replyBasesArray.size() == 1 && replyBasesArray.get(0).getId().equals("noreply")) {
            if (convertView == null || BaseViewHolder.get(convertView, R.id.no_text) == null) {
                convertView = layoutInflator.inflate(R.layout.no_user, null);
                TextView no_text = BaseViewHolder.get(convertView, R.id.no_text);
                no_text.setText("还没有人评论～");
            }
        } else {
            Reply r = replyBasesArray.get(position);
            // A new row is inflated on every call and convertView is ignored, so no earlier
            // reply's values carry over into this row.
            convertView = layoutInflator.inflate(R.layout.item_reply_postdetail, null);
            im_head = BaseViewHolder.get(convertView, R.id.im_head);
            tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
            tv_date = BaseViewHolder.get(convertView, R.id.tv_date);
            tv_level = BaseViewHolder.get(convertView, R.id.tv_level);
            rv_post_content = BaseViewHolder.get(convertView, R.id.rv_post_content);
            tv_reply = BaseViewHolder.get(convertView, R.id.tv_reply);

            if (r != null) {
                if (r.getUser() != null) {
                    // Any exception while binding is caught. The steps after the failing one are
                    // skipped, so a failure can leave the row without its avatar and click
                    // listeners.
                    try {
                        // Concatenating with "" shows a null login as the text "null" instead of
                        // throwing. The floor gets an "L" suffix, so floor 3 reads "3L".
                        tv_name.setText("" + r.getUser().getLogin());
                        tv_level.setText(r.getFloor() + "L");
                        tv_date.setText(DateUtil.getStatus(r.getCreated_at()));
                        tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
                        // Newlines are removed before FaceUtil builds the displayed text. The
                        // movement method set just above lets links in that text respond to taps.
                        tv_reply.setText(FaceUtil.getExpressionString(context, r.getBody().replace("\n", "")));
                        tv_reply.setTextIsSelectable(true);
                        ImageLoader.getInstance().displayImage(r.getUser().getAvatar(),
                                im_head, ImageLoaderUtils.getOptions());

                        // One listener serves all three views and tells them apart by view id.
                        OnClick onClick = new OnClick(position);
                        im_head.setOnClickListener(onClick);
                        rv_post_content.setOnClickListener(onClick);
                        tv_reply.setOnClickListener(onClick);

                    } catch (Exception e) {

                    }
                }
            }

        }
        return convertView;
    }

    /**
     * Holds the row position. The reply is read from replyBasesArray when the click happens, not
     * when the row is bound.
     */
    class OnClick implements android.view.View.OnClickListener {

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
                    intent_user.putExtra("USER", replyBasesArray.get(position).getUser());
                    context.startActivity(intent_user);
                    break;
                case R.id.tv_reply:
                case R.id.rv_post_content:
                    // If the logged-in user's id is empty, a confirm dialog with cancel and login
                    // buttons appears instead of the reply screen.
                    if (UserUtils.getLoginUser(context).getUser_id().equals("")) {
                        DialogShowUtils.showbtnAlertConfirm(context, context.getString(R.string.show_login),
                                context.getString(R.string.cancel), context.getString(R.string.login), new CusClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The login button starts LoginActivity, then dismisses
                                        // the dialog returned by the listener's getAlertDialog.
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                        getAlertDialog().dismiss();
                                    }
                                });
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ReplyActivity.class);
                        // ReplyActivity receives the post's message id, the tapped reply's id as
                        // the reference, and that reply's floor.
                        intent.putExtra("REPLY_MESSAGE_ID", messageId);
                        intent.putExtra("REPLY_REFERENCE_ID", replyBasesArray.get(position).getId());
                        intent.putExtra("REPLY_FLOOR", replyBasesArray.get(position).getFloor());
                        context.startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }

    }

}
