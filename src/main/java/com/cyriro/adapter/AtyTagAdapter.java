/*
 * Shows a list of posts, each reduced to a single preview: the map snapshot if the post has a map,
 * otherwise its first picture, otherwise its body text. A null entry in the list is drawn as a
 * loading spinner row. setPosts supplies the list, which the view-type, create and bind methods
 * all read. Tapping a preview opens PostDetailListActivity with that Post as the "POST_DSETAIL"
 * extra.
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
import com.cyriro.bean.Post;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class AtyTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Starts empty so getItemCount returns 0 until setPosts is called.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public AtyTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference without notifying, so the caller must trigger a refresh
     * itself.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    @Override
    public int getItemViewType(int position) {
        // A null post stands for the progress footer and gets the spinner layout.
        return (posts.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tag, parent, false);

            vh = new ViewHolder(view);
        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The post is read before the holder type is checked. For the footer it is null, but it is
        // never dereferenced there because that holder is a ProgressViewHolder.
        if (posts.size() != position) {
            final Post post = posts.get(position);
            if (holder instanceof ViewHolder) {
                // The branches set both visibilities every time because holders are recycled. A
                // holder that last showed an image may now get a text-only post, and the reverse.
                if (post.getMap() != null) {
                    ((ViewHolder) holder).textViewSample.setVisibility(View.GONE);
                    ((ViewHolder) holder).imageViewSample.setVisibility(View.VISIBLE);
                    // A map wins over pictures even when the post also has pictures.
                    ImageLoader.getInstance().displayImage(post.getMap().getSnapshot(), ((ViewHolder) holder).imageViewSample, ImageLoaderUtils.getOptions());
                } else if (post.getPictures().size() != 0) {
                    ((ViewHolder) holder).textViewSample.setVisibility(View.GONE);
                    ((ViewHolder) holder).imageViewSample.setVisibility(View.VISIBLE);
                    // getPictures must not return null. An empty list falls through to the text
                    // branch.
                    ImageLoader.getInstance().displayImage(post.getPictures().get(0).getUrl(), ((ViewHolder) holder).imageViewSample, ImageLoaderUtils.getOptions());
                } else {
                    ((ViewHolder) holder).textViewSample.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).imageViewSample.setVisibility(View.GONE);
                    ((ViewHolder) holder).textViewSample.setText(post.getBody());
                }
                ((ViewHolder) holder).rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, PostDetailListActivity.class);
                        // The post is fetched again by the position captured at bind time, so it
                        // is whatever sits at that index when the tap happens.
                        intent.putExtra("POST_DSETAIL", posts.get(position));
                        context.startActivity(intent);
                    }
                });
            }
        }

    }

    //内部类
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewSample;
        ImageView imageViewSample;
        RelativeLayout rl_content;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewSample = (TextView) itemView.findViewById(R.id.tv_content);
            imageViewSample = (ImageView) itemView.findViewById(R.id.im_content);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * The footer holder only keeps a reference to its spinner; nothing binds into it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

}
