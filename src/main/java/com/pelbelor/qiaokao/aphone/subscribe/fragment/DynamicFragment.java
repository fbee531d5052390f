/*
 * Shows one account's dynamics as a paged list, for the account whose ReqOrgInfo arrives in the
 * arguments. Pages are requested in loadData through FeedViewModel.loadDynamics and come back on
 * its videos LiveData, which is handed to the base class's onDataLoaded. A row action that needs a
 * later answer first stores its row in commentTarget or shareTarget. The CommentSubmit event or
 * the shareConfig LiveData then uses that row and clears it. The fragment stays registered on
 * EventBus from onCreate to onDestroy, so the video player can add pages, move the scroll position
 * and report likes and favourites.
 */
package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.CollectionEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmitHolder;
import com.pelbelor.qiaokao.aphone.assistant.event.IntTriple;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent2;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.VideoPlayAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.event.VideoPage;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.FeedViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态 tab of an account's page: the account's dynamics. A row plays its video, comments, likes or
 * shares.
 */
public class DynamicFragment extends QKBaseFragment {

    /**
     * Set from the arguments in onActivityCreated; its id selects the account for every page
     * request and for the video player.
     */
    private ReqOrgInfo orgInfo;
    private FeedViewModel feedViewModel;
    /**
     * Row whose comment box is open, or null. A CommentSubmit event is only sent to the server
     * while this is set.
     */
    private RspVideoPlay commentTarget;
    /**
     * Row waiting for the share configuration. The shareConfig observer uses it once and then
     * clears it.
     */
    private RspVideoPlay shareTarget;

    public static DynamicFragment newInstance(ReqOrgInfo orgInfo) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onActivityCreated.
        args.putParcelable("KEY_FIRST", orgInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than its view's; paired with the
        // unregister in onDestroy.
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
        // Assumes the fragment was built by newInstance; without arguments getArguments() returns
        // null and this line throws.
        orgInfo = getArguments().getParcelable("KEY_FIRST");
        feedViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        setViewModel(feedViewModel);
        initLoadingLayout();
        initRefreshAndList();
        setupAdapter();
        // onActivityCreated can run again for the same fragment. Observing with a new method
        // reference would add a second observer, so the old ones are removed first and each value
        // is handled once.
        feedViewModel.videos.removeObservers(this);
        feedViewModel.getResourceData().removeObservers(this);
        feedViewModel.commentResult.removeObservers(this);
        feedViewModel.shareConfig.removeObservers(this);
        feedViewModel.videos.observe(this, this::onVideosLoaded);
        feedViewModel.getResourceData().observe(this, this::onLoadFailed);
        feedViewModel.commentResult.observe(this, this::onCommentResult);
        // LiveData hands its last value to a new observer. Because shareTarget is cleared before
        // sharing, a config delivered again does not share a second time.
        feedViewModel.shareConfig.observe(this, config -> {
            if (shareTarget != null) {
                RspVideoPlay item = shareTarget;
                shareTarget = null;
                // Only after the share went out is share_count raised on the row object and the
                // share reported. The row is not redrawn here.
                FeedActions.share(getActivity(), item, config, () -> {
                    item.share_count++;
                    feedViewModel.submitShare(item.dynamic_id);
                });
            }
        });
        // Starts paging; loadData below is the hook that builds each page's request.
        loadFirstPage();
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        VideoPlayAdapter playAdapter = new VideoPlayAdapter(R.layout.subscribe_feed_item, null);
        playAdapter.setPraiseListener(new VideoPlayAdapter.OnPraiseListener() {
            @Override
            public void onLike(RspVideoPlay model, int position) {
                // like changes is_praise and praise_count on the row object before the request is
                // sent. The row is then redrawn at position as given, since this list has no
                // header row.
                feedViewModel.praise(FeedActions.like(model, true));
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onUnlike(RspVideoPlay model, int position) {
                feedViewModel.praise(FeedActions.like(model, false));
                adapter.notifyItemChanged(position);
            }
        });
        // For TYPE_DYNAMIC, openVideo splits position into a page and an offset. For example, with
        // pageSize 10, position 23 becomes page_no 2 and position 3, and the player keeps paging
        // this account's dynamics.
        playAdapter.setOnItemClickListener((a, view, position) -> FeedActions.openVideo(getContext(),
                (RspVideoPlay) adapter.getItem(position), position, ReqVideoPlay.TYPE_DYNAMIC, pageSize, orgInfo.id));
        playAdapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter = playAdapter;
        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // A fresh request for each page, using the base class's current pageIndex and pageSize.
        ReqOrgInfo req = new ReqOrgInfo(orgInfo.id);
        req.page_no = pageIndex;
        req.page_size = pageSize;
        feedViewModel.loadDynamics(req);
    }

    private void onVideosLoaded(List<RspVideoPlay> videos) {
        onDataLoaded(videos);
    }

    /**
     * Dispatches on the id of the tapped child view; ids not listed here do nothing.
     */
    private void onItemChildClick(BaseQuickAdapter a, View view, int position) {
        RspVideoPlay item = (RspVideoPlay) adapter.getItem(position);
        int id = view.getId();
        if (id == R.id.subscribe_item_video) {
            FeedActions.openVideo(getContext(), item, position, ReqVideoPlay.TYPE_DYNAMIC, pageSize, orgInfo.id);
        } else if (id == R.id.subscribe_item_tv_comment || id == R.id.subscribe_item_tv_comment_all) {
            // Opening the comment list drops any earlier input target, so a CommentSubmit arriving
            // now is not sent for a row chosen before.
            commentTarget = null;
            FeedActions.showComments(this, item);
        } else if (id == R.id.subscribe_item_tv_comment_add) {
            commentTarget = item;
            FeedActions.showCommentInput(this, item);
        } else if (id == R.id.subscribe_item_tv_share) {
            // Sharing takes two steps: the row is remembered, then the config is requested. If
            // another row's share is tapped before the config arrives, that row replaces the
            // target and only it is shared.
            shareTarget = item;
            feedViewModel.loadShareConfig();
        }
    }

    private void onCommentResult(Resource<ReqSubmitComment> resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            // Header count 0, since data index and adapter position are the same here. addComment
            // changes only the first row with the same dynamic_id; if none matches, only the toast
            // appears.
            FeedActions.addComment(adapter, resource.data, 0);
            ToastUtil.showToast("评论成功");
        } else {
            ToastUtil.showToast(resource.message);
        }
    }

    /** A comment typed in the box opened from a row of this list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitConnentEvent(CommentSubmit event) {
        // Ignored when flag is set or when no row of this list opened the input box.
        if (commentTarget == null || event.flag) {
            return;
        }
        // Fills in the event's own request with the row's ids. The target is cleared before
        // submitting, so a repeated event is not sent again.
        FeedActions.targetComment(event.request, commentTarget);
        commentTarget = null;
        feedViewModel.submitComment(event.request);
    }

    /** A comment sent from the comment list of one of the dynamics. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicCommentEvent(CommentSubmitHolder event) {
        // Not tied to commentTarget; addComment leaves the list untouched when the dynamic is not
        // in it.
        FeedActions.addComment(adapter, event.request, 0);
    }

    /**
     * Likes changed elsewhere, such as in the player, are passed to the adapter to update matching
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void starEvent(PraiseEvent2 event) {
        ((VideoPlayAdapter) adapter).onPraiseChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectionEvent(CollectionEvent event) {
        ((VideoPlayAdapter) adapter).onFavoriteChanged(event);
    }

    /** A further page of this account's dynamics, loaded by the video player. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeListEvent(VideoPage event) {
        // Empty or missing pages are dropped, so the base class's load-more state changes only
        // when there are rows to add.
        if (event.videos != null && !event.videos.isEmpty()) {
            onLoadMoreDataLoaded(event.videos);
        }
    }

    /** The video player's position in this list (first), which the list scrolls to. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(IntTriple event) {
        // The index is checked against the data size and used unshifted, as this list has no
        // header.
        if (recyclerView != null && event.first >= 0 && event.first < adapter.getData().size()) {
            recyclerView.scrollToPosition(event.first);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base class is torn down, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
