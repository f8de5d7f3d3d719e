/*
 * Shows two tabs of map messages for the logged-in user in a pager with a tab strip. initView
 * fills the titles and initData builds the matching fragments, each given the user from UserUtils.
 * onCreate calls initView first because initData hands the titles to the adapter.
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
import com.cyriro.bean.User;
import com.cyriro.ui_fragment.MessageMapReplyFg;
import com.cyriro.ui_fragment.MessageMapZanFg;
import com.cyriro.util_service.UserUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MessageMapActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_mapmessag;
    private ImageView img_back;
    private TextView tv_head;
    private SmartTabLayout vp_mapmessage_tab;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private User user;
    private VpFgAdapter vpadaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_map);
        initView();
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        vp_mapmessage_tab = (SmartTabLayout) findViewById(R.id.vp_mapmessage_tab);
        vp_mapmessag = (ViewPager) findViewById(R.id.vp_mapmessag);
        // 设置头部文字提示
        tv_head.setText(getString(R.string.map_message));
        // Titles are matched to fragments by index, so this order must follow the fragment order
        // in initData.
        titles = new ArrayList<>();
        titles.add(getString(R.string.tv_reply));
        titles.add(getString(R.string.tv_zan));
        // 设置点击事件
        img_back.setOnClickListener(this);
    }

    private void initData() {
        // The same logged-in user object is passed to both fragments through newInstance.
        user = UserUtils.getLoginUser(this);
        fragments = new ArrayList<>();
        fragments.add(MessageMapReplyFg.newInstance(user));
        fragments.add(MessageMapZanFg.newInstance(user));
        vpadaper = new VpFgAdapter(getSupportFragmentManager(), fragments, titles);
        vp_mapmessag.setAdapter(vpadaper);
        // No offscreen limit is set, so the pager keeps its default of one page on each side,
        // which with two pages keeps both alive.
        vp_mapmessage_tab.setCustomTabView(R.layout.tab_textview, 0);
        vp_mapmessage_tab.setViewPager(vp_mapmessag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
