/*
 * Top score screen with one tab per subject. onActivityCreated registers observers on
 * AssistantViewModel and requests the subject list if the fragment is already visible; otherwise
 * onVisible requests it later. When subjects arrive, showSubjects builds a ScoreCommonFragment for
 * each, wires the pager and tab strip, and styles the first tab as selected. Request errors show a
 * toast and the error state, and the photo button asks for camera permission before opening
 * TakePhotoActivity.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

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

public class ScoreFragmentNative extends QKBaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    Unbinder unbinder;
    @BindView(R.id.iv_home_photo)
    ImageView ivHomePhoto;
    /**
     * View model holding the subject LiveData and the resource LiveData that reports failures.
     */
    private AssistantViewModel viewModel;
    /**
     * Created on the first photo click and reused afterwards.
     */
    private RxPermissions permissions;


    public static ScoreFragmentNative onLoadMoreRequested() {
        return new ScoreFragmentNative();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Titles and fragments are built in the same order, so tab i shows subject i; an empty list
     * yields a pager with no pages. The pages live in the child fragment manager, so they belong
     * to this fragment. The direct call with 0 styles the first tab, which is shown without any
     * page change.
     */
    private void showSubjects(List<RspSubject> list) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (RspSubject subject : list) {
            titles.add(subject.subject_name);
            ScoreCommonFragment fragment = ScoreCommonFragment.newInstance(subject);
            fragments.add(fragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        this.onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AssistantViewModel.class);
        doRefresh();
        initLoadingLayout();
        showLoadingState();
        // Only a visible fragment requests here; otherwise onVisible makes the request once it is
        // shown.
        if (getUserVisibleHint()) {
            requestSubjects();
        }
    }

    @Override
    protected void onVisible() {
        // Request the subjects once the fragment becomes visible, unless already loaded
        if (!isLoading && resumed) {
            requestSubjects();
        }
    }

    private void doRefresh() {
        onRefresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Enlarge and bold the selected tab title, restore the previously bold one
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The tab strip is the tab layout's first child, and its child i is tab i's view.
            // Example: moving from page 0 to page 1 with three tabs makes tab 1 17sp bold, returns
            // tab 0 to 15sp normal because it was bold, and leaves tab 2 as it was.
            View tabView = tabLayout.getChildAt(0);
            LinearLayout linearLayout = (LinearLayout) tabView;
            View childAt = linearLayout.getChildAt(i);
            boolean flag = (i == position);
            TextView tab_title = ((TextView) childAt.findViewById(R.id.tv_tab_title));
            if (tab_title != null) {
                if (flag) {
                    tab_title.setTextSize(17);
                    tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // Only tabs that are currently bold are reset, so tabs that were never
                    // selected keep the size the layout gave them.
                    if (tab_title.getTypeface().getStyle() == Typeface.defaultFromStyle(Typeface.BOLD).getStyle()) {
                        tab_title.setTextSize(15);
                        tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onSubjects(List list) {
        onSubjectsLoaded(list);
    }

    private void onRefresh() {
        viewModel.getSubjects().observe(this, list -> onSubjects(list));
        viewModel.getResourceData().observe(this, s -> handleResult(s));
    }

    private void handleResult(Resource<String> resource) {
        showMessage(resource);
    }

    /**
     * Sets isLoading so later onVisible calls skip the request, then builds the tabs and hides the
     * loading view.
     */
    private void onSubjectsLoaded(List<RspSubject> list) {
        isLoading = true;
        showSubjects(list);
        hideLoadingState();
    }

    /**
     * Every resource value is shown as an error: its message as a toast, then the error state.
     */
    private void showMessage(Resource<String> msg) {
        showToast(msg.message);
        showErrorState();
    }

    /**
     * Asks for subjects of type 2 under agency 1 through the named operation path; the result
     * arrives through the subjects LiveData observed in onRefresh.
     */
    private void requestSubjects() {
        ReqSubject reqSubject = new ReqSubject();
        reqSubject.type = 2;
        reqSubject.agency_id = 1;
        reqSubject.op_path = "learningres.learningresinfo.getsubjectlistbytype";
        viewModel.loadSubjects(reqSubject);
    }

    @OnClick(R.id.iv_home_photo)
    public void onViewClicked() {
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(
                        this::onPermissionResult);
    }

    /**
     * Acts only on a grant; on refusal nothing happens until the button is tapped again.
     */
    private void onPermissionResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            TakePhotoActivity.start(getContext());
        }
    }

    /**
     * Retrying repeats the subject request with the same fixed parameters.
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestSubjects();
    }
}
