/*
 * Serves a fixed list of fragments as pager pages: page i is the fragment at index i, and the page
 * count is the list's size.
 */
package com.pelbelor.qiaokao.aphone.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, such as the guide pages and the main tabs.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * The list must not be null, because getItem and getCount use it without a check.
     */
    public GuideFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
