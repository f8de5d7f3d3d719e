/*
 * Fills a staggered-grid RecyclerView from a list of RecomendPost entries that are either an
 * advertisement block or a single post. An entry whose type is "RECOMENG_TYPE_ADVER" becomes a
 * full-width header holding a ViewPager of ad pages with a SmartTabLayout strip. Every other entry
 * becomes a card with an optional image and body text. Header binding rebuilds the pager pages
 * through initPager and initView into the shared viewList field and then wraps them in a fresh
 * VpViewAdapter. Card clicks go through OnClick, which looks the post up by position at click time
 * and opens PostDetailListActivity.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.ImageSize;
import com.cyriro.bean.Post;
import com.cyriro.bean.RecomendPost;
import com.cyriro.cusui.ScaleImageView;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.ui.WebWiewActivity;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.UtilInt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FgRecddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by setPosts without a notify call. Every element needs a non-null
     * getType, because getItemViewType compares it directly.
     */
    private ArrayList<RecomendPost> recomendPosts = new ArrayList<>();
    /**
     * Scratch list of ad page views, which initPager replaces on each header bind just before
     * VpViewAdapter receives it.
     */
    private List<View> viewList;
    private final int VIEW_HEAD = 0;
    private final int VIEW_OTHER = 1;
   private final Context context;

    public FgRecddAdapter(Context context) {
        this.context = context;
    }

    public void setPosts(ArrayList<RecomendPost> recomendPosts) {
        this.recomendPosts = recomendPosts;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls equals on the entry's type, so a null type throws. Any string other than the
        // advertisement marker produces an ordinary card.
        return recomendPosts.get(position).getType().equals("RECOMENG_TYPE_ADVER") ? VIEW_HEAD : VIEW_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // Inflating with the parent gives the view layout params from the RecyclerView's layout
        // manager. The cast therefore holds only while that manager is a
        // StaggeredGridLayoutManager. setFullSpan makes the header stretch across all columns
        // instead of filling one.
        if (viewType == VIEW_HEAD) {
            int layoutId = R.layout.layout_header;
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            //这里一定要强制转换成StaggeredGridLayoutManager里的LayoutParams
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
             vh = new ViewHolderHeader(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new, parent, false);
            vh = new ViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        if (holder instanceof ViewHolder) {
            final Post post = recomendPosts.get(position).getPost();
                // A map takes precedence over pictures. Its view gets a fixed 800 by 500 size
                // instead of the snapshot's real size, and the marker badge is set again because a
                // recycled row may still show the gif icon.
                if (post.getMap() != null) {
                    // The marker badge is shown only for maps whose app is "marker". A recycled row
                    // may still hold the gif icon, so the badge image is set again.
                    if (post.getMap().getApp()!=null&&post.getMap().getApp().equals("marker")){
                        ((ViewHolder) holder).img_markermap.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).img_markermap.setImageResource(R.drawable.add_marker);
                    }else {
                        ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                    }
                    ((ViewHolder) holder).iv_content.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).iv_content.setImageWidth(800);
                    ((ViewHolder) holder).iv_content.setImageHeight(500);
                    ImageLoader.getInstance().displayImage(post.getMap().getSnapshot(), ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());
                } else if (post.getPictures().size() != 0) {
                    ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                    ((ViewHolder) holder).iv_content.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).iv_content.setImageWidth(Integer.valueOf(post.getPictures().get(0).getWidth()));
                    ((ViewHolder) holder).iv_content.setImageHeight(Integer.valueOf(post.getPictures().get(0).getHeight()));
                    // Width and height are parsed with Integer.valueOf, so they must be decimal
                    // integer strings or a NumberFormatException is thrown during binding.
                    String imgUrl = post.getPictures().get(0).getUrl();
                    // Gif URLs are loaded untouched. Every other URL gets a size-bearing suffix
                    // built from the picture's dimensions, possibly reduced first.
                    if (imgUrl.endsWith("gif") == false) {
                        int width = Integer.valueOf(post.getPictures().get(0).getWidth());
                        int height = Integer.valueOf(post.getPictures().get(0).getHeight());
                        // Only widths above 600 go through UtilInt.imageZoom. A 400 by 300 picture
                        // keeps its own numbers in the URL.
                        if (width > 600) {
                                   ImageSize imageSize = UtilInt.imageZoom(width, height);
                                    width = imageSize.width;
                                    // Both sides come from the one zoom of the original size.
                                    height = imageSize.height;
                        }
                            String imgurl = imgUrl + "@1e_" + width + "w_" + height + "h_1c_0i_1o_50q_1x." +
                                    imgUrl.substring(imgUrl.lastIndexOf(".") + 1, imgUrl.length());
                        ImageLoader.getInstance().displayImage(imgurl, ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());
                    } else {
                        ((ViewHolder) holder).img_markermap.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).img_markermap.setImageResource(R.drawable.img_gif);
                        // A gif shows the gif badge in the same image slot that maps use for the
                        // marker badge.
                        ImageLoader.getInstance().displayImage(imgUrl, ((ViewHolder) holder).iv_content, ImageLoaderUtils.getOptions());

                    }
                } else {
                    ((ViewHolder) holder).img_markermap.setVisibility(View.GONE);
                    ((ViewHolder) holder).iv_content.setVisibility(View.GONE);
                }
            if (post.getBody()!=null){
                ((ViewHolder) holder).tv_content.setText(post.getBody());
            }
            // A new listener per bind stores the row's position. The post is fetched again from
            // recomendPosts only when the card is tapped.
            OnClick listener = new OnClick(position);
            ((ViewHolder) holder).ll_content.setOnClickListener(listener);
        }else if (holder instanceof ViewHolderHeader){
            // Each header bind inflates every ad page again and sets a new pager adapter. As a
            // result, scrolling the header back into view resets the pager.
            final ArrayList<Advertisements> advertisements = recomendPosts.get(position) .getAdvertisementses();
            initPager(advertisements);
            VpViewAdapter guideAdapter = new VpViewAdapter(viewList);
            ((ViewHolderHeader) holder).vp_header.setAdapter(guideAdapter);
            ((ViewHolderHeader) holder).viewpager_tab.setViewPager(((ViewHolderHeader) holder).vp_header);

        }
    }
    /**
     * 设置image
     */
    private void initPager(final ArrayList<Advertisements> advertisements) {
        // Replaces viewList rather than clearing it. An empty advertisement list produces a pager
        // with no pages.
        viewList = new ArrayList<>();
        for (int i = 0; i < advertisements.size(); i++) {
            viewList.add(initView(advertisements.get(i)));
        }
    }
    /**
     * 加载画面
     */
    private View initView(final Advertisements advertisements) {
        // Inflated with no root, so the root's layout attributes from the XML are not applied as
        // layout params here. The ViewPager adapter places the view later.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_header_item, null);

        ImageView in_head = (ImageView) v.findViewById(R.id.in_head);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(advertisements.getDescription());
        ImageLoader.getInstance().displayImage(advertisements.getPicture(), in_head, ImageLoaderUtils.getOptions());
        in_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad URLs containing the checked site path open the post natively. The post id is
                // the text after the last "/", so "…/t/123" gives "123", which is passed as
                // "POST_ID".
                if (advertisements.getUrl().contains("club.cyriro.com/t")) {
              String postId = advertisements.getUrl().substring(advertisements.getUrl().lastIndexOf("/")+1, advertisements.getUrl().length());
                    Intent i = new Intent(context, PostDetailListActivity.class);
                    i.putExtra("POST_ID", postId);
                    context.startActivity(i);
                } else{
                    Intent intent = new Intent();
                    intent.setClass(context, WebWiewActivity.class);
                    intent.putExtra("URL", advertisements.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public int getItemCount() {
        // Counts header entries and post entries alike, so the header occupies a normal list
        // position.
        return recomendPosts.size();
    }

    /**
     * Holds the ad pager and the tab strip that is bound to it after each pager adapter is set.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewPager vp_header;
        public SmartTabLayout viewpager_tab;

        public ViewHolderHeader(View view) {
            super(view);
            vp_header = (ViewPager) view.findViewById(R.id.vp_header);
            viewpager_tab = (SmartTabLayout) view.findViewById(R.id.viewpager_tab);
        }
    }

    /**
     * Card views: a ScaleImageView that receives explicit image width and height, the body text,
     * the clickable container and a badge image shared by the marker and gif icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ScaleImageView iv_content;
        public TextView tv_content;
        public LinearLayout ll_content;
        public ImageView img_markermap;
        public ViewHolder(View view) {
            super(view);
            iv_content = (ScaleImageView) view.findViewById(R.id.iv_content);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            img_markermap = (ImageView) view.findViewById(R.id.img_markermap);
        }
    }

    /**
     * Handles card taps by position. Types "short" and "map" and a null type all open
     * PostDetailListActivity with the post under "POST_DSETAIL". Any other non-null type does
     * nothing.
     */
    class OnClick implements View.OnClickListener {
        int position;
        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only taps on ll_content are handled, because that is the only view this listener is
            // attached to.
            switch (v.getId()) {
                case R.id.ll_content:
                    if (recomendPosts.get(position).getPost().getType()!=null){
                        if (recomendPosts.get(position).getPost().getType().equals("short")){
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            intent.putExtra("POST_DSETAIL",recomendPosts.get(position).getPost());
                            context.startActivity(intent);
                        }else if (recomendPosts.get(position).getPost().getType().equals("map")){
                            Intent intent = new Intent();
                            intent.setClass(context, PostDetailListActivity.class);
                            intent.putExtra("POST_DSETAIL",recomendPosts.get(position).getPost());
                            context.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, PostDetailListActivity.class);
                        intent.putExtra("POST_DSETAIL",recomendPosts.get(position).getPost());
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
