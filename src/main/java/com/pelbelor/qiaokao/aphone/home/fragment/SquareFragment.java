/*
 * Shows one tab per subject for the live square. It asks LiveSquareViewModel for the subject list,
 * then fills a ViewPager with SquareLiveFragment pages, each created with type 1, and ties the
 * pager to a SlidingTabLayout. The loading state shown in doRefresh stays until an Index event
 * with index 1 arrives, which those pages post when their lists load. isLoading gates requests:
 * onVisible and doRefresh request subjects only while it is false, and setupTabs sets it, so
 * becoming visible again after a result does not request again.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.home.event.Index;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveSquareViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends QKBaseFragment {


    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder binder;
    private LiveSquareViewModel squareViewModel;


    public static SquareFragment newInstance() {
        return new SquareFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and again in onCreateView when needed, and unregistered in
        // onDestroyView, so a view recreated without a new onCreate still receives Index events.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_square_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Visibility hook: requests subjects only if no result has yet set isLoading.
     */
    @Override
    protected void onVisible() {
        if (!isLoading) {
            requestSubjects();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
        // Unregistered here rather than in onDestroy; the isRegistered check in onCreateView
        // registers again when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doRefresh();
    }

    private void doRefresh() {
        // The ViewModel is scoped to this fragment, so the same instance is returned for the
        // fragment's whole life.
        squareViewModel = ViewModelProviders.of(this).get(LiveSquareViewModel.class);
        //监听数据变化
        observeViewModel();
        initLoadingLayout();
        showLoadingState();
        // Requests now only when the fragment is already marked visible; otherwise the first
        // request waits for onVisible.
        if (getUserVisibleHint() && !isLoading) {
            requestSubjects();
        }
    }

    private void requestSubjects() {
        // Skips calls that arrive before doRefresh has created the ViewModel.
        if (squareViewModel == null) {
            return;
        }
        ReqSubject req = new ReqSubject();
        req.type = ReqSubject.GET_SUBJECT_TYPE_LIVE_SQUARE;
        squareViewModel.loadSubjects(req);
    }

    private void onSubjectsLoaded(List<RspSubject> data) {
        setupTabs(data);
    }

    /**
     * Subject lists go to onSubjectsLoaded and resource updates go to onLoadFailed; clearing this
     * owner's observers first means a second call does not deliver each value twice.
     */
    private void observeViewModel() {
        //数据监听，当数据发生变化时回调
        squareViewModel.subjects.removeObservers(this);
        squareViewModel.getResourceData().removeObservers(this);
        squareViewModel.subjects.observe(this, this::onSubjectsLoaded);
        squareViewModel.getResourceData().observe(this, this::onSubjectsResource);

    }

    private void onSubjectsResource(Resource resource) {
        onLoadFailed(resource);

    }

    // 初始化科目
    private void setupTabs(List<RspSubject> data) {
        // Set before the empty check, so even an empty result stops onVisible from requesting
        // again.
        isLoading = true;
        // Both null and an empty list show the empty state and leave the pager without an adapter.
        if (data == null || data.size() == 0) {
            showEmptyState();
            return;
        }
        List<String> titles = new ArrayList<>(data.size());
        List<Fragment> fragments = new ArrayList<>(data.size());
        for (RspSubject subject : data) {
            titles.add(subject.subject_name);
            // Type 1 matters here: these pages post Index(1), which hides this fragment's loading
            // state.
            fragments.add(SquareLiveFragment.newInstance(subject, 1));
        }
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
        // The limit equals the page count, so all subject pages stay created; with 5 subjects, up
        // to 5 pages on either side of the current one are kept.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
    }

    //接收event事件
    @Subscribe
    public void hidleLoaingView(Index index) {
        // Only index 1 hides the loading view; events with any other index are ignored here.
        if (index.index == 1) {
            hideLoadingState();
        }
    }
}
