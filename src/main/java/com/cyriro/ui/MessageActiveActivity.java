/*
 * Shows three message lists in a swipeable pager with a tab strip on top, and closes when the back
 * icon is tapped. onCreate inflates the layout and then initView builds matching title and
 * fragment lists, hands them to the pager adapter and binds the tab strip to the pager.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.VpFgAdapter;
import com.cyriro.ui_fragment.MessageActiveAtFg;
import com.cyriro.ui_fragment.MessageActiveReplyFg;
import com.cyriro.ui_fragment.MessageActiveZanFg;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MessageActiveActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_active;
    private SmartTabLayout vp_tab;
    private VpFgAdapter vpadaper;
    private TextView tv_head;
    /**
     * Titles and fragments are paired by index in the adapter, so the first title labels the first
     * fragment; adding to one list and not the other would mislabel the tabs.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_active);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        // 设置头部标题
        tv_head.setText(getResources().getString(R.string.tv_active));
        vp_active = (ViewPager) findViewById(R.id.vp_active);
        vp_tab = (SmartTabLayout) findViewById(R.id.vp_tab);
        // 向Titles添加标签
        titles.add(getString(R.string.tv_reply));
        titles.add(getString(R.string.at_mine));
        titles.add(getString(R.string.tv_zan));
        fragments.add(new MessageActiveReplyFg());
        fragments.add(new MessageActiveAtFg());
        fragments.add(new MessageActiveZanFg());
        vpadaper = new VpFgAdapter(getSupportFragmentManager(), fragments, titles);
        vp_active.setAdapter(vpadaper);
        // 设置最大视图缓存数为3个
        vp_active.setOffscreenPageLimit(3);
        // The custom tab layout is set before setViewPager, because binding the pager builds the
        // tab views with whatever tab view is set at that moment.
        vp_tab.setCustomTabView(R.layout.tab_textview, 0);
        vp_tab.setViewPager(vp_active);
        img_back.setOnClickListener(this);
    }

    /**
     * Only img_back is given this listener, so every click received here finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
