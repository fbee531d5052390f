/*
 * Shows one account's single videos as a three-column grid of covers, pages of which are requested
 * by loadData through FeedViewModel.loadSingles. Results arrive on the videos LiveData and go to
 * the base class's onDataLoaded. Tapping a cover opens the player on that one video. While the
 * fragment exists, EventBus brings in pages the player loaded, the player's position to scroll to,
 * and like changes for the adapter.
 */
package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.IntCell;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.PlayCountAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeCommon;
import com.pelbelor.qiaokao.aphone.subscribe.event.VideoPageBean;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.FeedViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单品 tab of an account's page: the account's single videos as a grid of covers with their play
 * counts; a cover plays its video.
 */
public class SingleFragment extends QKBaseFragment {
    /**
     * Number of covers in each grid row.
     */
    private static final int COLUMNS = 3;

    private ReqOrgInfo orgInfo;
    private FeedViewModel feedViewModel;

    /**
     * The key written here must match the one read in onActivityCreated.
     */
    public static SingleFragment newInstance(ReqOrgInfo orgInfo) {
        SingleFragment fragment = new SingleFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", orgInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, independent of the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscribe_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments from newInstance; its id is the account for every page request.
        orgInfo = getArguments().getParcelable("KEY_FIRST");
        feedViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        setViewModel(feedViewModel);
        initLoadingLayout();
        initRefreshAndList();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        adapter = new PlayCountAdapter(R.layout.subscribe_org_single_item, null);
        // TYPE_SINGLE skips the paging branch of openVideo, so position and pageSize do not reach
        // the request. Only the item's ids and the account id are passed.
        adapter.setOnItemClickListener((a, view, position) -> FeedActions.openVideo(getContext(),
                (RspVideoPlay) adapter.getItem(position), position, ReqVideoPlay.TYPE_SINGLE, pageSize, orgInfo.id));
        initLoadMore();
        recyclerView.setAdapter(adapter);
        // Removing first keeps a repeated onActivityCreated from leaving two observers that would
        // each add the same page.
        feedViewModel.videos.removeObservers(this);
        feedViewModel.getResourceData().removeObservers(this);
        feedViewModel.videos.observe(this, this::onVideosLoaded);
        feedViewModel.getResourceData().observe(this, this::onLoadFailed);
        loadFirstPage();
    }

    @Override
    protected void loadData() {
        // The request's id is the account id, and page number and size come from the base class's
        // current state.
        ReqSubscribeCommon req = new ReqSubscribeCommon();
        req.id = orgInfo.id;
        req.page_no = pageIndex;
        req.page_size = pageSize;
        feedViewModel.loadSingles(req);
    }

    private void onVideosLoaded(List<RspVideoPlay> videos) {
        onDataLoaded(videos);
    }

    /** A further page of these videos, loaded by the video player. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeListEvent(VideoPageBean event) {
        // Only non-empty pages are appended.
        if (event.videos != null && !event.videos.isEmpty()) {
            onLoadMoreDataLoaded(event.videos);
        }
    }

    /** The video player's position in this list, which the grid scrolls to. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(IntCell event) {
        // Indices outside the loaded data are ignored; the grid has no header, so the index is
        // used unshifted.
        if (recyclerView != null && event.index >= 0 && event.index < adapter.getData().size()) {
            recyclerView.scrollToPosition(event.index);
        }
    }

    /**
     * This tab listens for PraiseEvent, not the PraiseEvent2 the dynamics lists use, and passes it
     * to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void starEvent(PraiseEvent event) {
        ((PlayCountAdapter) adapter).onTaskPraiseChanged(event);
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
