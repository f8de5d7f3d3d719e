/*
 * Lists like messages in a RecyclerView with pull-to-refresh and paging through
 * EndlessRecyclerOnScrollListener. Fg_messageZan_Presenter loads pages by a last-id cursor. lasId
 * begins null, setLastId advances it, the scroll listener asks for the next page with it, and a
 * refresh asks with null to start over. Results come back through setMessageMessageZans, which
 * appends a null placeholder row, or setMessageMessageZansLast, which omits it. Either way
 * allMessageZans is replaced in full and given to the adapter.
 */
package com.cyriro.ui_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.FgMessActZanAdapter;
import com.cyriro.bean.MessageZan;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_messageZan_Presenter;
import com.cyriro.ui_view.Fg_messageZanView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

//赞的fragment翻页
public class MessageActiveZanFg extends Fragment implements Fg_messageZanView, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_message_zan;
    private FgMessActZanAdapter fgMessActZanAdapter;
    private Fg_messageZan_Presenter fg_messageZan_presenter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressWheel progress_wheel;
    /**
     * Paging cursor; it stays null until the presenter calls setLastId.
     */
    String lasId = null;
    /**
     * The same list object is given to the adapter on each update; a trailing null marks that more
     * pages may follow.
     */
    private ArrayList<MessageZan> allMessageZans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        fg_messageZan_presenter = new Fg_messageZan_Presenter(getActivity(), this);
        // The first request goes out with lasId still null, so it asks for the first page.
        fg_messageZan_presenter.getMessageZan(lasId);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fg_message_zan, null);
        rv_message_zan = (RecyclerView) view.findViewById(R.id.rv_message_zan);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(  //颜色集
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);//设置下拉刷新的监听事件
        fgMessActZanAdapter = new FgMessActZanAdapter(getActivity()); // 赞列表的适配器
        linearLayoutManager = new LinearLayoutManager(getActivity()); // linearLayoutManager管理线性布局
        rv_message_zan.setLayoutManager(linearLayoutManager);//装载 线性布局管理
        rv_message_zan.setAdapter(fgMessActZanAdapter);//装配到适配器中。
        // Each scroll-triggered load continues from the cursor the presenter last stored.
        rv_message_zan.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
//                上拉加载更多
                fg_messageZan_presenter.getMessageZan(lasId);
            }
        });
    }

    @Override
    public void setMessageMessageZans(ArrayList<MessageZan> messageZans) {
        // Replaces the list contents. For example, 5 likes become 6 entries, and the last entry is
        // the null placeholder.
        allMessageZans.clear();
        allMessageZans.addAll(messageZans);
        allMessageZans.add(null);
        fgMessActZanAdapter.setMessageZans(allMessageZans);
        fgMessActZanAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMessageMessageZansLast(ArrayList<MessageZan> messageZans) {
        // Replaces the list without a placeholder, so no footer row is shown after the last page.
        allMessageZans.clear();
        allMessageZans.addAll(messageZans);
        fgMessActZanAdapter.setMessageZans(allMessageZans);
        fgMessActZanAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        // Saves the cursor that the next load-more request sends.
        lasId = lastGroupId;
    }

    @Override
    public void refreshingTrue() {
        // Turns on the swipe layout's refreshing indicator; refreshingFalse turns it off.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        // Hides the loading wheel; nothing here shows it again.
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        TostUtils.showShort(getActivity(), message);
    }

    @Override
    public void onRefresh() {
        // Requests with null, so the list reloads from the first page regardless of lasId.
        fg_messageZan_presenter.getMessageZan(null);
    }
}
