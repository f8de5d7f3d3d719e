/*
 * Lists @-mention messages in a RecyclerView with pull-to-refresh and paging through
 * EndlessRecyclerOnScrollListener. Fg_messageAt_Presenter fetches pages using a last-id cursor.
 * lasId starts null, setLastId moves it forward, load-more requests use its current value, and a
 * refresh requests with null to start again. Results come back through setMessageAts, which adds a
 * null placeholder row at the end, or setMessageAtsLast, which leaves that row off. Both methods
 * replace the whole allMessageAts list and pass it to the adapter.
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
import com.cyriro.adapter.FgMessActAtAdapter;
import com.cyriro.bean.MessageAt;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_messageAt_Presenter;
import com.cyriro.ui_view.Fg_messageAtView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MessageActiveAtFg extends Fragment implements Fg_messageAtView, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_message_at;
    private FgMessActAtAdapter fgMessActAtAdapter;
    private Fg_messageAt_Presenter fg_messageAt_presenter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressWheel progress_wheel;
    /**
     * Paging cursor: null means the first page, and otherwise it holds the value last given to
     * setLastId.
     */
    String lasId = null;
    /**
     * The same list object is passed to the adapter on every update; it holds messages and, for
     * non-final pages, a trailing null.
     */
    private ArrayList<MessageAt> allMessageAts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        fg_messageAt_presenter = new Fg_messageAt_Presenter(getActivity(), this);
        // The first load uses lasId, which is still null at this point, so it asks for the first
        // page.
        fg_messageAt_presenter.getMessageAt(lasId);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fg_message_at, null);
        rv_message_at = (RecyclerView) view.findViewById(R.id.rv_message_at);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(  //设置下拉刷新的颜色
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);  //设置下拉刷新的监听事件
        fgMessActAtAdapter = new FgMessActAtAdapter(getActivity()); //@消息列表的适配器
        linearLayoutManager = new LinearLayoutManager(getActivity());//linearLayoutManager管理线性布局
        rv_message_at.setLayoutManager(linearLayoutManager);//装载线性布局的管理
        rv_message_at.setAdapter(fgMessActAtAdapter);//再装配到适配器中。
        // Load-more requests use the stored cursor, so each one continues from whatever the
        // presenter last passed to setLastId.
        rv_message_at.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Hands the current list to the adapter and redraws it before requesting the next
                // page.
                fgMessActAtAdapter.setMessageAts(allMessageAts);//将已有的消息放入适配器
                fgMessActAtAdapter.notifyDataSetChanged();
                fg_messageAt_presenter.getMessageAt(lasId);
            }
        });
    }

    @Override
    public void setMessageAts(ArrayList<MessageAt> messageAts) { //更新数据，末尾加null作为加载更多的占位
        // Replaces the list rather than appending to it. For example, 10 messages become 11
        // entries, and index 10 is the null placeholder.
        allMessageAts.clear();
        allMessageAts.addAll(messageAts);
        allMessageAts.add(null);
        fgMessActAtAdapter.setMessageAts(allMessageAts);
        fgMessActAtAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMessageAtsLast(ArrayList<MessageAt> messageAts) {
        // No placeholder is added, so the footer row disappears; this is the variant for a page
        // with nothing after it.
        allMessageAts.clear();
        allMessageAts.addAll(messageAts);
        fgMessActAtAdapter.setMessageAts(allMessageAts);
        fgMessActAtAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        // Stores the cursor that the next load-more request will send.
        lasId = lastGroupId;
    }

    @Override
    public void refreshingTrue() {//显示刷新状态
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
    //隐藏刷新状态
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        // Hides the loading wheel; nothing in this class shows it again.
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        TostUtils.showShort(getActivity(),message);
    }

    @Override
    public void onRefresh() {
        // Passing null instead of lasId reloads from the first page.
        fg_messageAt_presenter.getMessageAt(null);
    }
}
