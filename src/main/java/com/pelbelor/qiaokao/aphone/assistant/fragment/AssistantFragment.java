/*
 * Shows the assistant screen: a tab strip and pager with one MathFragment page per subject, plus a
 * camera button. onActivityCreated gets the AssistantViewModel, observes its subject list and
 * resource LiveData, shows the loading state and, if visible, sends a subject request through
 * onRefresh. Results arrive only through those observers: a subject list hides the loading state
 * and builds the pages, while a resource shows its message and the error state, from which
 * retryLoading asks again. The camera button requests the CAMERA permission and opens
 * TakePhotoActivity once it is granted.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.AssistantViewModel;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 助手 fragment
 */
public class AssistantFragment extends QKBaseFragment implements ViewPager.OnPageChangeListener{

    /**
     * Scoped to this fragment and created in onActivityCreated, so doRefresh and onRefresh need it
     * to have run first.
     */
    private AssistantViewModel assistantViewModel;
    Unbinder unbinder;
    @BindView(R.id.iv_home_photo)
    ImageView ivHomePhoto;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private RxPermissions rxPermissions;

    public static AssistantFragment newInstance() {
        return new AssistantFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_fragment, container, false);
        // Binds the annotated views; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Adds one title and one page per subject in list order, so tab i and page i describe the same
     * subject.
     */
    private void setupPages(List<RspSubject> subjects) {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        for (RspSubject rspSubject : subjects) {
            titles.add(rspSubject.subject_name);
            fragments.add(MathFragment.newInstance(rspSubject));
        }
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));

        // The adapter is set first so the tab strip can take its titles from it.
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The limit equals the page count, so with four subjects the limit is four and no page is
        // destroyed when tabs change.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Page change callbacks do not fire for the starting page, so the first tab is styled by
        // hand.
        onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assistantViewModel = ViewModelProviders.of(this)
                .get(AssistantViewModel.class);
        // Observers are registered before any request is sent, so the first result reaches them.
        onLoadMoreRequested();
        initLoadingLayout();
        showLoadingState();
        // A hidden page skips the request here, and onVisible sends it later.
        if(getUserVisibleHint()){
            onRefresh();
        }
    }

    private void onLoadMoreRequested() {
        doRefresh();
    }

    @Override
    protected void onVisible() {
        // isLoading becomes true once subjects arrive, so after a successful load, becoming
        // visible again sends no new request.
        if (!isLoading && resumed) {
            onRefresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tab views are the children of the tab strip's first child. The selected tab gets bold
        // 18sp text and the rest get normal 14sp, so selecting position 1 of 3 enlarges only the
        // middle tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean currentTab = i == position;
            TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
            if (tvTitle != null) {
                if (currentTab) {
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvTitle.setTextSize(18);
                } else {
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvTitle.setTextSize(14);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onSubjectsChanged(List<RspSubject> subjects) {
        onSubjectsLoaded(subjects);
    }

    private void doRefresh() {
        // Both observers are tied to this fragment's lifecycle and stop receiving once it is
        // destroyed.
        assistantViewModel.getSubjects().observe(this, subjects -> onSubjectsChanged(subjects));
        assistantViewModel.getResourceData().observe(this, resource -> onResourceChanged(resource));
    }

    private void onResourceChanged(Resource resource) {
        showResourceMessage(resource);
    }

    private void onSubjectsLoaded(List<RspSubject> subjects) {
        isLoading = true;
        hideLoadingState();
        setupPages(subjects);
    }

    /**
     * Any resource reaching this method is treated as a failure, whatever it holds.
     */
    private void showResourceMessage(Resource<String> resource) {
        showToast(resource.message);
        showErrorState();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        onRefresh();
    }

    /**
     * Builds the assistant-type subject request for agency 1. The list comes back through the
     * subjects observer, not from this call.
     */
    private void onRefresh() {
        ReqSubject reqSubject = new ReqSubject();
        reqSubject.type = ReqSubject.GET_SUBJECT_TYPE_ASSISTANE;
        reqSubject.agency_id = 1;
        reqSubject.op_path = "learningres.learningresinfo.getsubjectlistbytype";
        assistantViewModel.loadSubjects(reqSubject);
    }

    @OnClick(R.id.iv_home_photo)
    public void onViewClicked() {
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        // Created on the first tap and reused afterwards.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> onCameraPermissionResult(granted));
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        // A denied request does nothing.
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }
}
