/*
 * Scroll listener for a list laid out by a LinearLayoutManager that asks its subclass for the next
 * page once the end of the list is on screen. onScrolled compares the adapter's item count with
 * the count seen when the last page arrived, and it requests a page only when no earlier request
 * is still waiting for the list to grow.
 */
package com.cyriro.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滑到底部时加载下一页
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    /**
     * Starts true so the first scroll with items records their count as previousTotal before the
     * bottom check runs.
     */
    private boolean loading = true;
    private int currentPage = 1;
    private LinearLayoutManager linearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        // 列表变长说明上一页已到
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // 列表变短（刷新）后重新计数
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
        }
        // Example: 20 items, 8 on screen and first visible 12 gives 20 - 8 <= 12, so page 2 is
        // requested, and further requests wait until the count passes 20.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
