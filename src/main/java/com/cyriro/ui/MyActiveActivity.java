/*
 * Shows one user's posts, replies and collections in three pager tabs, with the user taken from
 * the USER extra of the launching intent. initView sets the default header and the titles, and
 * initData then builds the matching fragments, binds the tab strip and changes the header when the
 * passed user is not the logged-in one.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.VpFgAdapter;
import com.cyriro.bean.User;
import com.cyriro.ui_fragment.MinePostCollectFg;
import com.cyriro.ui_fragment.MinePostCreateFg;
import com.cyriro.ui_fragment.MinePostRepliesFg;
import com.cyriro.util_service.UserUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MyActiveActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_mycreate;
    SmartTabLayout vp_mycreate_tab;
    ArrayList<String> titles;
    ArrayList<Fragment> fragments;
    private VpFgAdapter vpadaper;
    private ImageView img_back;
    private TextView tv_head;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_create);
        initView();
        initData();
    }


    public void initView() {
        vp_mycreate = (ViewPager) findViewById(R.id.vp_mycreate);
        vp_mycreate_tab = (SmartTabLayout) findViewById(R.id.vp_mycreate_tab);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        // 设置头部标题
        tv_head.setText(getResources().getString(R.string.my_active));
        titles = new ArrayList<>();
        titles.add(getString(R.string.tiezi));
        titles.add(getString(R.string.tv_reply));
        titles.add(getString(R.string.tv_collect));
        img_back.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The launching intent must carry a USER extra, because getExtras returns null when an
        // intent has no extras and the get call would then throw.
        user = (User) intent.getExtras().get("USER");
        fragments = new ArrayList<>();
        fragments.add(MinePostCreateFg.newInstance(user));
        fragments.add(MinePostRepliesFg.newInstance(user));
        fragments.add(MinePostCollectFg.newInstance(user));
        vpadaper = new VpFgAdapter(getSupportFragmentManager(), fragments, titles);
        vp_mycreate.setAdapter(vpadaper);
        // 设置最大视图缓存数为3个
        vp_mycreate.setOffscreenPageLimit(3);
        vp_mycreate_tab.setCustomTabView(R.layout.tab_textview, 0);
        vp_mycreate_tab.setViewPager(vp_mycreate);
        // The passed user's id must not be null, since equals is called on it. When it matches the
        // logged-in id the header keeps my_active; otherwise it shows his_active.
        if (!user.getUser_id().equals(UserUtils.getLoginUser(this).getUser_id())) {
            tv_head.setText(getString(R.string.his_active));
        }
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
