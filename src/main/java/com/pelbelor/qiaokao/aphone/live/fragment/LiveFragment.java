/*
 * A live-streaming screen that pages between two AllLiveFragment tabs, all live rooms and followed
 * rooms, under a sliding tab bar. It also has header buttons for the member center web page and
 * for photo search. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView, so initTabs runs afterwards in onActivityCreated. The page change listener is
 * used only to restyle the tab titles.
 */
package com.pelbelor.qiaokao.aphone.live.fragment;

import android.Manifest;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends QKBaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Created on the first camera tap and reused afterwards.
     */
    private RxPermissions permissions;
    /**
     * Held so that onDestroyView can release the bound views and click listeners.
     */
    Unbinder binder;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_qk_fragment, container, false);
        binder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }

    @OnClick({R.id.img_member_search, R.id.img_search_by_take_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_member_search:
                SensorsTracker.trackHeadVipClick();
                // Opens the member center page, resolved against the app's web root, after
                // tracking the click.
                ProgressWebViewActivity.start(getContext(), AppConfig.resolveFromRoot("views/pages/memberCenter.html"), true);
                break;
            case R.id.img_search_by_take_photo:
                checkCameraPermission();
                break;
            default:
                break;
        }
    }

    private void initTabs() {
        List<String> titles = new ArrayList<>(2);
        List<Fragment> fragments = new ArrayList<>(2);
        titles.add("所有直播");
        fragments.add(AllLiveFragment.newInstance(ReqLiveList.TYPE_ALL_1));
        titles.add("我的直播");
        fragments.add(AllLiveFragment.newInstance(ReqLiveList.TYPE_FOLLOW_2));
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // A limit equal to the tab count keeps both tab fragments' views alive while switching, so
        // neither is rebuilt and reloaded.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        // Adding the listener does not fire for the page already showing, so the first tab is
        // styled here by hand.
        onPageSelected(0);
    }

    private void checkCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // The result comes back asynchronously: if granted, the photo screen opens; otherwise a
        // permission dialog is shown.
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> onCameraPermissionResult(granted));
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            TakePhotoActivity.start(getContext());
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Walks the tab row, the tab layout's first child, one view per tab. With position 1, tab
        // 0 becomes normal at 14sp and tab 1 bold at 18sp.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            final boolean selected = (i == position);
            final TextView title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (title != null) {
                if (selected) {
                    // 如果选中，标题加粗，字体变大
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.setTextSize(18);
                } else {
                    // 如果不选中，标题正常，字体正常
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    title.setTextSize(14);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
