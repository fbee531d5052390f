/*
 * Shows a two-tab pager with a Square page and a Follow page, plus the SlidingTabLayout that
 * switches between them. ButterKnife binds viewPager and tabLayout first, then initViews builds
 * the TabPagerAdapter. initTitleViews initializes LiveGlobalData with the application and the
 * current user's id and real name.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.livelib.data.LiveGlobalData;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.home.fragment.FollowFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.SquareFragment;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class SquareActivity extends QKBaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, SquareActivity.class);
        if (!(context instanceof BaseActivity)) {
            // Context 不在 BaseActivity 中时使用
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_square_activity);
        // Must come before initViews, which uses viewPager and tabLayout; both fields are null
        // until binding.
        ButterKnife.bind(this);
        initViews();
        initTitleViews();
    }

    private void initViews() {
        // Titles and fragments are added in matching order: 广场 pairs with SquareFragment at index
        // 0, and 关注 pairs with FollowFragment at index 1.
        List<Fragment> fragments = new ArrayList<>(2);
        List<String> titles = new ArrayList<>(2);
        titles.add("广场");
        titles.add("关注");
        fragments.add(SquareFragment.newInstance());
        fragments.add(FollowFragment.newInstance());

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(tabPagerAdapter);
        // The adapter is set first, since the tab layout builds its tabs from the pager's adapter.
        tabLayout.setViewPager(viewPager);
    }

    private void initTitleViews(){
        LiveGlobalData.init(App.get());
        LiveGlobalData.setUserInfo(new LiveGlobalData.UserInfo(App.getUserInfo().user_id,App.getUserInfo().real_name));
    }

}
