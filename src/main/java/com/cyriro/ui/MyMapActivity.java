/*
 * Shows a user's maps in a pager, with the user taken from the USER extra. The create tab is
 * always present. When the user is the logged-in one, two more tabs are added and the header reads
 * my_map. For anyone else the tab strip is hidden and the header reads his_map, leaving a single
 * page. initView must run first so that initData can set the header and hide the strip.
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
import com.cyriro.ui_fragment.MineMapCollectFg;
import com.cyriro.ui_fragment.MineMapCreateFg;
import com.cyriro.ui_fragment.MineMapTakeFg;
import com.cyriro.util_service.UserUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MyMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_head;
    private ViewPager vp_mymap;
    private SmartTabLayout vp_mymap_tab;
    /**
     * Both lists start empty and are only appended to in initData, which onCreate calls once.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private VpFgAdapter vpadaper;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_map);
        initView();
        initData();
    }

    public void initView() {
        vp_mymap = (ViewPager) findViewById(R.id.vp_mymap);
        vp_mymap_tab = (SmartTabLayout) findViewById(R.id.vp_mymap_tab);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        user = (User) intent.getExtras().get("USER");
        // This pair always sits at index 0, whoever the user is.
        fragments.add(MineMapCreateFg.newInstance(user));
        titles.add(getString(R.string.map_create));
        // 判断是否是登录用户
        if (user.getUser_id().equals(
                UserUtils.getLoginUser(this).getUser_id())) {
            tv_head.setText(getResources().getString(R.string.my_map));
            fragments.add(MineMapTakeFg.newInstance(user));
            fragments.add(MineMapCollectFg.newInstance(user));
            titles.add(getString(R.string.map_take));
            titles.add(getString(R.string.tv_collect));
        } else {
            // The strip is hidden but is still bound to the pager below, so its single tab just
            // stays out of view.
            vp_mymap_tab.setVisibility(View.GONE);
            tv_head.setText(getResources().getString(R.string.his_map));
        }
        vpadaper = new VpFgAdapter(getSupportFragmentManager(), fragments,
                titles);
        vp_mymap.setAdapter(vpadaper);
        // 设置最大视图缓存数为3个
        vp_mymap.setOffscreenPageLimit(3);
        vp_mymap_tab.setCustomTabView(R.layout.tab_textview, 0);
        vp_mymap_tab.setViewPager(vp_mymap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }

}
