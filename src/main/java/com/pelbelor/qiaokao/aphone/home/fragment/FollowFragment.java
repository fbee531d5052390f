/*
 * Shows one tab per subject in a ViewPager, each tab a SquareLiveFragment, after loading the
 * subject list of type 2 through a fragment-scoped LiveSquareViewModel. onActivityCreated sets up
 * observers and the loading state. A load starts then, or later from onVisible, while isLoading is
 * false, and setupTabs sets that flag once a result arrives. The fragment also listens on the
 * default EventBus: an Index event with index 2 hides the loading state, and an Offset event
 * either reloads the subjects or answers with a Size event.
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
import com.pelbelor.qiaokao.aphone.home.event.Offset;
import com.pelbelor.qiaokao.aphone.home.event.Size;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveSquareViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc:关注
 */

public class FollowFragment extends QKBaseFragment {
    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private LiveSquareViewModel viewModel;
    Unbinder unbinder;
    private List<RspSubject> subjects;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onCreateView when needed, and unregistered in
        // onDestroyView, so a view recreated on the same instance still receives events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_square_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice, as it would be on the first view after onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        if (!isLoading) {
            onRefresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doRefresh();
    }

    private void doRefresh() {
        viewModel = ViewModelProviders.of(this).get(LiveSquareViewModel.class);
        observeViewModel();
        initLoadingLayout();
        showLoadingState();
        // Loads at once only if the page is already visible; otherwise the load waits for
        // onVisible.
        if (getUserVisibleHint() && !isLoading) {
            onRefresh();
        }
    }

    private void onRefresh() {
        ReqSubject req = new ReqSubject();
        // Requests subjects of type 2; the reply reaches setupTabs through the subjects observer,
        // and request errors reach onResourceChanged.
        req.type = 2;
        viewModel.loadSubjects(req);
    }

    private void onSubjectsLoaded(List<RspSubject> subjects) {
        setupTabs(subjects);
    }


    private void observeViewModel() {
        // doRefresh runs on every onActivityCreated of this instance. Without removing the old
        // observers first, each new pass would add another observer and a result would be handled
        // several times.
        viewModel.subjects.removeObservers(this);
        viewModel.getResourceData().removeObservers(this);
        viewModel.subjects.observe(this, subjects -> onSubjectsLoaded(subjects));
        viewModel.getResourceData().observe(this, resource -> onResourceChanged(resource));
    }

    private void onResourceChanged(Resource resource) {
        // 只需要处理请求过程中的异常状态就OK了，其余数据在各自成功监听中
        onLoadFailed(resource);
    }

    private void setupTabs(List<RspSubject> subjects) {
        // Set before the empty check, so an empty result also stops onVisible from reloading. The
        // list is kept for containsSubject.
        isLoading = true;
        this.subjects = subjects;
        if (subjects == null || subjects.size() == 0) {
            showEmptyState();
            return;
        }
        List<String> titles = new ArrayList<>(subjects.size());
        List<Fragment> fragments = new ArrayList<>(subjects.size());
        for (RspSubject subject : subjects) {
            titles.add(subject.subject_name);
            fragments.add(SquareLiveFragment.newInstance(subject, 2));
        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every subject page alive once created; for
        // example, 5 subjects give a limit of 5.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Delivered on the main thread. Only an Index whose index is 2 hides the loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidleLoaingView(Index index) {
        if (index.index == 2) {
            hideLoadingState();
        }
    }

    /**
     * If offset.start matches no subject in the current list, or no list is loaded yet, the
     * subject list is fetched again. Otherwise the same start and length are posted back as a Size
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(Offset offset) {
        if (!containsSubject(offset.start)) {
            onRefresh();
        } else {
            EventBus.getDefault().post(new Size(offset.start,offset.length));
        }
    }

    /**
     * Linear scan comparing each RspSubject.subject with the given id; a null or empty list gives
     * false.
     */
    private boolean containsSubject(int subject) {
        if (subjects == null || subjects.size() == 0) {
            return false;
        }
        for (RspSubject rspSubject : subjects) {
            if (rspSubject.subject == subject) {
                return true;
            }
        }
        return false;
    }

}
