/*
 * Feeds a RecyclerView with a list of posts: each non-null entry becomes a full post card and each
 * null entry becomes a bottom progress row. Binding fills a card from its Post: author, time, one
 * image (a map snapshot, or the first picture with size parameters appended to its URL), address,
 * text, counters and a tag grid. All tappable areas of a card share one OnClick built with the
 * row's position. That listener opens a profile, detail, share or delete screen, or asks
 * FgRecPresenter to like, unlike, favorite or unfavorite the post. The presenter is constructed
 * with this adapter as its FgRecModel, so notifyDataChanged, notifyItemRemoved and
 * showToastMessage are the callbacks through which it can refresh rows and show messages.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter_model.FgRecModel;
import com.cyriro.adapter_presenter.FgRecPresenter;
import com.cyriro.bean.ImageSize;
import com.cyriro.bean.Post;
import com.cyriro.bean.User;
import com.cyriro.cusui.SharePopWinPost;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui.LoginActivity;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.ui.TagPostActivity;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.Session;
import com.cyriro.util_tool.TostUtils;
import com.cyriro.util_tool.UtilInt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The posts list is the single source for item counts, view types and click handling, and the
 * presenter receives this same list reference in every action call, together with a row position.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FgRecModel {
    private final Context context;
    /**
     * Null entries are allowed and stand for the loading row; the list starts empty, so
     * getItemCount returns 0 until setPosts is called.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    private FgRecPresenter fgRecPresenter;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder gives any type other than
     * VIEW_ITEM the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Replaced by a newly built popup on every share click.
     */
    private SharePopWinPost sharePopUpWindow;
    /**
     * Read by each ViewHolder constructor, so it applies to every card this adapter inflates.
     */
    private boolean myCreatePost = false;
    /**
     * Umeng social service created once per adapter and handed to each share popup.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    public PostAdapter(Context context) {
        this.context = context;
        fgRecPresenter = new FgRecPresenter(context, this);
    }

    /**
     * Pass true for a list of the user's own posts, so that every card shows its delete button.
     */
    public PostAdapter(Context context, boolean myCreatePost) {
        this.context = context;
        fgRecPresenter = new FgRecPresenter(context, this);
        this.myCreatePost = myCreatePost;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView; callers other than
     * notifyDataChanged must trigger a refresh themselves.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    /**
     * Holder for a null list entry, shown while more posts load.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Example: the list [post, post, null] yields types 1, 1, 0, so only the last row shows
        // the progress wheel.
        return posts.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec, parent, false);
            vh = new ViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Null for progress rows; it is dereferenced only inside the ViewHolder branch.
        final Post post = posts.get(position);

        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tv_name.setText(post.getUser().getLogin());
            ImageLoader.getInstance().displayImage(post.getUser().getAvatar(), ((ViewHolder) holder).im_head, ImageLoaderUtils.getOptions());
            //是否被推荐
            if (post.isSuggest()) {
                ((ViewHolder) holder).tv_suugest.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).tv_suugest.setVisibility(View.GONE);
            }

            if (post.getCreated_at() != null) {
                ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(post.getCreated_at()));
            }

            // A map snapshot takes precedence over pictures, and of the pictures only the first is
            // shown; with neither, both image views are hidden.
            if (post.getMap() != null) {

                ((ViewHolder) holder).iv_content.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(post.getMap().getSnapshot(), ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());//检查是不是marker图

                // The marker overlay shows only for map posts whose app is exactly "marker". A
                // recycled row may still hold the gif icon, so the overlay image is set again.
                if (post.getMap().getApp() != null && post.getMap().getApp().equals("marker")) {
                    ((ViewHolder) holder).img_markermap.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).img_markermap.setImageResource(R.drawable.marker_default);
                } else {
                    ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                }

            } else if (post.getPictures().size() != 0) {
                ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                ((ViewHolder) holder).iv_content.setVisibility(View.VISIBLE);
                // The gif test below is a case-sensitive suffix check on this URL, so an
                // upper-case ending takes the resize path.
                String imgUrl = post.getPictures().get(0).getUrl();
                //gif处理
                if (imgUrl.endsWith("gif") == false) {

                    // Picture sizes arrive as strings; Integer.valueOf throws
                    // NumberFormatException on non-numeric text.
                    int width = Integer.valueOf(post.getPictures().get(0).getWidth());
                    int height = Integer.valueOf(post.getPictures().get(0).getHeight());

                    // 图片高宽比1:10, 400px*4000px 长图等比剪切
                    if (width > 600) {

                        // Pictures wider than 600 px use the size UtilInt.imageZoom returns, and
                        // that size is what gets written into the URL below.
                        ImageSize imageSize = UtilInt.imageZoom(width, height);
                        width = imageSize.width;
                        height = imageSize.height;
                    }
                    // Integer division: 400 by 3999 gives 9, so resize parameters are appended,
                    // while 400 by 4000 gives 10 and the original URL is loaded unchanged.
                    if (height / width < 10) {
                        // Appends image-service processing parameters with the scaled width and
                        // height. The URL's extension after its last dot is reused as the output
                        // extension, so "a.png" becomes "...1x.png" and "a.jpeg" "...1x.jpeg".
                        imgUrl = imgUrl + "@1e_" + width + "w_" + height + "h_1c_0i_1o_50q_1x." + imgUrl.substring(imgUrl.lastIndexOf(".") + 1, imgUrl.length());
                    }
                    ImageLoader.getInstance().displayImage(imgUrl, ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());
                } else {
                    ((ViewHolder) holder).img_markermap.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).img_markermap.setImageResource(R.drawable.img_gif);
                    // Gifs get the gif badge in the overlay view and load from their URL without
                    // any size parameters.
                    ImageLoader.getInstance().displayImage(imgUrl, ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());
                }

            } else {
                ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                ((ViewHolder) holder).iv_content.setVisibility(View.GONE);
            }

            // The address row collapses entirely when the post has no address.
            if (post.getAddress() != null) {
                ((ViewHolder) holder).lv_address.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_address.setText(post.getAddress());
            } else {
                ((ViewHolder) holder).lv_address.setVisibility(View.GONE);
            }

            // Posts of type long show their title and all others their body, with newlines
            // stripped. A long post whose title is null falls through to its body.
            if (post.getType() != null && post.getType().equals("long") && post.getTitle() != null) {

                ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, post.getTitle().replace("\n", "")));
            } else if (post.getBody() != null) {

                ((ViewHolder) holder).tv_content.setText(FaceUtil.getExpressionString(context, post.getBody().replace("\n", "")));

            }
            // Both icons are set in each branch because holders are recycled and would otherwise
            // keep the previous post's state.
            if (post.getHas_liked()) {

                ((ViewHolder) holder).iv_zan.setImageResource(R.drawable.tie_zan_yes);
            } else {
                ((ViewHolder) holder).iv_zan.setImageResource(R.drawable.tie_zan_no);
            }
            if (post.getHas_favored()) {
                ((ViewHolder) holder).iv_collect.setImageResource(R.drawable.tie_collect_yes);
            } else {

                ((ViewHolder) holder).iv_collect.setImageResource(R.drawable.tie_collect_no);
            }

            // Counts are strings. Exactly "0" hides the number so only the icon shows, while a
            // null count leaves the view as it was.
            if (post.getLikes_count() != null) {
                if (post.getLikes_count().equals("0")) {

                    ((ViewHolder) holder).tv_zan.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tv_zan.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_zan.setText(post.getLikes_count());
                }
            }

            if (post.getFavors_count() != null) {
                if (post.getFavors_count().equals("0")) {
                    ((ViewHolder) holder).tv_collect.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tv_collect.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_collect.setText(post.getFavors_count());
                }
            }
            if (post.getReplies_count() != null) {
                if (post.getReplies_count().equals("0")) {
                    ((ViewHolder) holder).tv_reply.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tv_reply.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_reply.setText(post.getReplies_count());
                }
            }
            if (post.getShares_count() != null) {
                if (post.getShares_count().equals("0")) {
                    ((ViewHolder) holder).tv_share.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tv_share.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_share.setText(post.getShares_count());
                }
            }

            // A new TagTextShowAdapter is built on every bind. The click listener reads the tag
            // from the post captured at bind time, using the grid cell position.
            if (post.getTags().size() != 0) {
                ((ViewHolder) holder).lin_tag.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).grid_tag.setAdapter(new TagTextShowAdapter(context, post.getTags()));

                ((ViewHolder) holder).grid_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent();
                        intent.setClass(context, TagPostActivity.class);
                        // The tag text travels to TagPostActivity under the TAG_STRING extra.
                        intent.putExtra("TAG_STRING", post.getTags().get(position));
                        context.startActivity(intent);
                    }
                });
            } else {
                ((ViewHolder) holder).lin_tag.setVisibility(View.GONE);
            }

            // One listener per bind serves all seven click targets and dispatches on view id. It
            // captures this bind's position, which is why removals rebind the rows after the
            // removed one.
            OnClick listener = new OnClick(position);
            ((ViewHolder) holder).im_head.setOnClickListener(listener);
            ((ViewHolder) holder).ll_content.setOnClickListener(listener);
            ((ViewHolder) holder).lin_share.setOnClickListener(listener);
            ((ViewHolder) holder).lin_collect.setOnClickListener(listener);
            ((ViewHolder) holder).lin_zan.setOnClickListener(listener);
            ((ViewHolder) holder).lin_reply.setOnClickListener(listener);
            ((ViewHolder) holder).lin_delete.setOnClickListener(listener);
        }

    }

    /**
     * Looks up every card view once at inflation so binding avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_suugest, tv_createtime, tv_address, tv_content, tv_collect, tv_zan, tv_reply, tv_share;
        public CircleImageView im_head;
        public ImageView iv_content, img_markermap, iv_zan, iv_collect, iv_reply, iv_share;
        public LinearLayout ll_content, lv_address, lin_zan, lin_collect, lin_share, lin_reply, lin_delete, lin_tag;
        public GridView grid_tag;


        public ViewHolder(View view) {
            super(view);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            im_head = (CircleImageView) view.findViewById(R.id.im_head);
            tv_suugest = (TextView) view.findViewById(R.id.tv_suugest);
            tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
            lin_delete = (LinearLayout) view.findViewById(R.id.lin_delete);

            iv_content = (ImageView) view.findViewById(R.id.iv_content);
            lv_address = (LinearLayout) view.findViewById(R.id.lv_address);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            img_markermap = (ImageView) view.findViewById(R.id.img_markermap);

            lin_zan = (LinearLayout) view.findViewById(R.id.lin_zan);
            lin_collect = (LinearLayout) view.findViewById(R.id.lin_collect);
            lin_share = (LinearLayout) view.findViewById(R.id.lin_share);
            lin_reply = (LinearLayout) view.findViewById(R.id.lin_reply);

            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            iv_reply = (ImageView) view.findViewById(R.id.iv_reply);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);

            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_collect = (TextView) view.findViewById(R.id.tv_collect);
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            tv_share = (TextView) view.findViewById(R.id.tv_share);

            lin_tag = (LinearLayout) view.findViewById(R.id.lin_tag);
            grid_tag = (GridView) view.findViewById(R.id.grid_tag);

            //是否自己创建的Post
            if (myCreatePost) {
                // Decided only here at holder creation; onBindViewHolder never touches lin_delete
                // visibility.
                lin_delete.setVisibility(View.VISIBLE);
            } else {
                lin_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the adapter position of the card it was bound to and resolves the post from posts at
     * click time.
     */
    class OnClick implements View.OnClickListener {
        int position = 0;

        public OnClick(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_head:
                    Intent intent_user = new Intent();
                    intent_user.setClass(context, OtherUserActivity.class);
                    // Opens the author's profile, passing the post's User as the USER extra.
                    intent_user.putExtra("USER", posts.get(position).getUser());
                    context.startActivity(intent_user);
                    break;
                case R.id.lin_delete:  //删除
                    DialogShowUtils.showbtnAlertConfirm(context,
                            context.getString(R.string.delete_post), new CusClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion goes through the presenter with the adapter's list.
                                    // The row leaves the screen through the notifyItemRemoved
                                    // callback further down.
                                    fgRecPresenter.deletePost(posts, position);
                                    this.getAlertDialog().dismiss();
                                }
                            });
                    break;
                case R.id.lin_zan:
                    //是否登录了
                    User user = UserUtils.getLoginUser(context);
                    // An empty user id counts as not logged in and shows a prompt whose confirm
                    // button starts LoginActivity. Otherwise the like state is toggled.
                    if ("".equals(user.getUser_id())) {

                        if (UserUtils.getLoginUser(context).getUser_id().equals("")) {

                            DialogShowUtils.showbtnAlertConfirm(context,
                                    context.getString(R.string.show_login),
                                    context.getString(R.string.cancel),
                                    context.getString(R.string.login), new CusClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            login();
                                            this.getAlertDialog().dismiss();
                                        }
                                    });
                        }
                    } else {
                        // Toggles against the flag currently stored in the list: a liked post is
                        // unliked, any other is liked.
                        if (posts.get(position).getHas_liked()) {
                            fgRecPresenter.unZanPost(posts, position);
                        } else {
                            fgRecPresenter.zanPost(posts, position);
                        }
                    }
                    break;

                case R.id.lin_collect:
                    //是否登录了
                    User user_collect = UserUtils.getLoginUser(context);
                    // Same login gate as for likes, applied before favoriting.
                    if ("".equals(user_collect.getUser_id())) {
                        if (UserUtils.getLoginUser(context).getUser_id().equals("")) {
                            DialogShowUtils.showbtnAlertConfirm(context,
                                    context.getString(R.string.show_login),
                                    context.getString(R.string.cancel),
                                    context.getString(R.string.login), new CusClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            login();
                                            this.getAlertDialog().dismiss();
                                        }
                                    });
                        }
                    } else {
                        // A favored post is unfavored, any other is favored.
                        if (posts.get(position).getHas_favored()) {
                            fgRecPresenter.unCollectPost(posts, position);
                        } else {
                            fgRecPresenter.collectPost(posts, position);
                        }
                    }
                    break;

                case R.id.lin_reply:
                    //去Post详情页
                    Intent intent = new Intent();
                    intent.setClass(context, PostDetailListActivity.class);
                    // Opens the detail page with REPLY_CONTENT set to true, which content taps
                    // never set.
                    intent.putExtra("POST_DSETAIL", posts.get(position));
                    intent.putExtra("REPLY_CONTENT", true);
                    context.startActivity(intent);
                    break;

                case R.id.lin_share:
                    Session session = Session.getSession();
                    // The whole list is stored in the shared Session under POST_LIST before the
                    // popup is built.
                    session.put("POST_LIST", posts);
                    // A new popup is built for the tapped post on every click and anchored to the
                    // bottom of the clicked view's window.
                    sharePopUpWindow = new SharePopWinPost(context, mController, posts.get(position));
                    if (sharePopUpWindow.isShowing()) {
                        sharePopUpWindow.dismiss();
                    } else {
                        sharePopUpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.ll_content:// 内容,短评产看,图文地图跳详情
                    // Only the types short and map, or a null type, open the detail page. Any
                    // other type, such as long, does nothing on this tap.
                    if (posts.get(position).getType() != null) {
                        if (posts.get(position).getType().equals("short")) { //纯文本非长文,
                            Intent intent_shor = new Intent();
                            intent_shor.setClass(context, PostDetailListActivity.class);
                            intent_shor.putExtra("POST_DSETAIL", posts.get(position));
                            context.startActivity(intent_shor);

                        } else if (posts.get(position).getType().equals("map")) {
                            Intent intent_tumuna = new Intent();
                            intent_tumuna.setClass(context, PostDetailListActivity.class);
                            intent_tumuna.putExtra("POST_DSETAIL", posts.get(position));
                            context.startActivity(intent_tumuna);
                        }
                    } else {
                        Intent intent_all = new Intent();
                        intent_all.setClass(context, PostDetailListActivity.class);
                        intent_all.putExtra("POST_DSETAIL", posts.get(position));
                        context.startActivity(intent_all);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void notifyDataChanged(ArrayList<Post> posts, int position) {
        this.setPosts(posts);
        this.notifyItemChanged(position);
    }

    @Override
    public void notifyItemRemoved(ArrayList<Post> posts, int position) {
        // Removes from the list passed in. getItemCount, however, counts this adapter's own posts.
        posts.remove(position);
        this.notifyItemRemoved(position);
        // Rebinding from the removed position onward gives the shifted rows fresh OnClick
        // listeners with their new positions. Without it, a tap on a later row would act on the
        // post after it.
        this.notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public void showToastMessage(String message) {
        // Callback through which the presenter's messages reach the user as short toasts.
        TostUtils.showShort(context, message);
    }

    /**
     * Opens the login screen; the login prompts for likes and favorites call it from their confirm
     * button.
     */
    public void login() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

}
