/*
 * Feeds a prebuilt list of fragments to a ViewPager, one page per element, so a page's position is
 * its list index and the page count is the list size.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @Describe 表情ViewPager的adapter
 */

public class EmotionPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    
    public EmotionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
