/*
 * Builds a two-page swipeable view. Two title strings and two child fragments are added in
 * matching order to parallel lists and handed to VpFgAdapter, so the title at each index labels
 * the page at the same index. The tab strip is then bound to the pager.
 */
package com.cyriro.ui_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.VpFgAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * 社区：最新和关注两个标签
 */
public class MainClubFg extends Fragment {
    private View view;
    private ViewPager vp_club;
    private SmartTabLayout vp_club_tab;
    private VpFgAdapter vpadaper;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_club, null);
        vp_club = (ViewPager) view.findViewById(R.id.vp_club);
        vp_club_tab = (SmartTabLayout) view.findViewById(R.id.vp_club_tab);
        titles.add(getString(R.string.club_new));
        titles.add(getString(R.string.club_focus));
        fragments.add(new ClubNewactiveFg());
        fragments.add(new ClubNewFocusFg());
        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows this fragment's.
        vpadaper = new VpFgAdapter(getChildFragmentManager(), fragments, titles);
        vp_club.setAdapter(vpadaper);
        // This is set before setViewPager, which creates the tab views from the adapter.
        vp_club_tab.setCustomTabView(R.layout.tab_textview, 0);
        vp_club_tab.setViewPager(vp_club);
        return view;
    }
}
