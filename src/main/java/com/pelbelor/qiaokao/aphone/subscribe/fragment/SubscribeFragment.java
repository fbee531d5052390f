/*
 * Shows the dynamics of all subscribed accounts (request account id 0) below one header row, with
 * its own loading and error states. Pages go from loadData to FeedViewModel.loadDynamics and
 * return on its videos LiveData. Failures pass through onLoadError, which shows the error state
 * only when a refresh leaves the list empty. Row actions that wait for an answer store their row
 * in commentTarget, shareTarget or unsubscribeTarget. The matching LiveData or EventBus event
 * finishes the action. Wherever a data index becomes an adapter position, HEADER_COUNT is added,
 * so the header row is never mistaken for data.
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
import com.pelbelor.qiaokao.aphone.subscribe.activity.MySubscribeActivity;
import com.pelbelor.qiaokao.aphone.subscribe.activity.SearchActivity;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.SubscribeFeedAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.dailog.SubscribeDialog;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeListEvent;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeStateEvent;
import com.pelbelor.qiaokao.aphone.subscribe.event.VideoPageItem;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.FeedViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.MySubscribeViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅 tab: the dynamics of every account the user subscribes to, newest first, under a header
 * leading to 我的订阅 and to the account search. A row plays its video, opens its account,
 * comments, likes, shares, or (from its menu) unsubscribes from its account.
 */
public class SubscribeFragment extends QKBaseFragment {
    /** Rows above the data: the header. */
    private static final int HEADER_COUNT = 1;

    /**
     * Loads the feed, sends comments, likes and shares, and provides the share configuration; the
     * base class receives it through setViewModel.
     */
    private FeedViewModel feedViewModel;
    /**
     * Used only to unsubscribe from a row's account and report the result.
     */
    private MySubscribeViewModel subscribeViewModel;
    /** Rows whose comment box, share or unsubscribe is under way. */
    private RspVideoPlay commentTarget;
    private RspVideoPlay shareTarget;
    /**
     * Set when the user confirms in the row's menu and read when stateResult arrives. If two
     * unsubscribes overlap, the result removes the rows of the account confirmed last.
     */
    private RspVideoPlay unsubscribeTarget;

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so player and subscription events reach the fragment
        // even while it is not on screen.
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
        feedViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        // Both view models are scoped to this fragment and survive its view being recreated.
        subscribeViewModel = ViewModelProviders.of(this).get(MySubscribeViewModel.class);
        setViewModel(feedViewModel);
        initLoadingLayout();
        initRefreshAndList();
        setupAdapter();
        // All five LiveData are cleared before they are observed again. A repeated
        // onActivityCreated would otherwise add duplicate observers and, for example, add one
        // comment twice.
        feedViewModel.videos.removeObservers(this);
        feedViewModel.getResourceData().removeObservers(this);
        feedViewModel.commentResult.removeObservers(this);
        feedViewModel.shareConfig.removeObservers(this);
        subscribeViewModel.stateResult.removeObservers(this);
        feedViewModel.videos.observe(this, this::onVideosLoaded);
        feedViewModel.getResourceData().observe(this, this::onLoadError);
        feedViewModel.commentResult.observe(this, this::onCommentResult);
        // shareTarget is cleared before sharing, so a config value that LiveData delivers again to
        // a new observer does not share the row a second time.
        feedViewModel.shareConfig.observe(this, config -> {
            if (shareTarget != null) {
                RspVideoPlay item = shareTarget;
                shareTarget = null;
                FeedActions.share(getActivity(), item, config, () -> onShared(item));
            }
        });
        // The result of an unsubscribe started from a row's menu.
        subscribeViewModel.stateResult.observe(this, this::onUnsubscribed);
        // This loading state is hidden in onVideosLoaded, or replaced by the error state in
        // onLoadError when nothing has loaded.
        showLoadingState();
        loadFirstPage();
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SubscribeFeedAdapter feedAdapter = new SubscribeFeedAdapter(R.layout.subscribe_feed_item, null);
        // Inflated with the list as parent but not attached, so it gets list layout params; the
        // adapter adds it as its header.
        View header = getLayoutInflater().inflate(R.layout.subscribe_feed_header, recyclerView, false);
        header.findViewById(R.id.subscribe_header_tv_mine).setOnClickListener(v -> MySubscribeActivity.start(getContext()));
        header.findViewById(R.id.subscribe_header_tv_search).setOnClickListener(v -> SearchActivity.start(getContext()));
        feedAdapter.addHeaderView(header);
        // Keeps the header shown together with the empty view, so 我的订阅 and search stay reachable
        // when there are no dynamics.
        feedAdapter.setHeaderAndEmpty(true);
        feedAdapter.setPraiseListener(new SubscribeFeedAdapter.OnPraiseListener() {
            @Override
            public void onLike(RspVideoPlay model, int position) {
                feedViewModel.praise(FeedActions.like(model, true));
                // The listener's position is treated as a data index and shifted past the header.
                // For example, data row 0 is redrawn at adapter position 1.
                adapter.notifyItemChanged(position + HEADER_COUNT);
            }

            @Override
            public void onUnlike(RspVideoPlay model, int position) {
                feedViewModel.praise(FeedActions.like(model, false));
                adapter.notifyItemChanged(position + HEADER_COUNT);
            }
        });
        feedAdapter.setOnItemClickListener(this::onItemClick);
        feedAdapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter = feedAdapter;
        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Account id 0: the dynamics of all the user's subscriptions.
        ReqOrgInfo req = new ReqOrgInfo(0);
        // Page number and size come from the base class's current paging state.
        req.page_no = pageIndex;
        req.page_size = pageSize;
        feedViewModel.loadDynamics(req);
    }

    @Override
    protected void retryLoading() {
        // A retry shows the loading state again and restarts from the first page.
        showLoadingState();
        loadFirstPage();
    }

    private void onVideosLoaded(List<RspVideoPlay> videos) {
        hideLoadingState();
        onDataLoaded(videos);
    }

    private void onLoadError(Resource<String> resource) {
        // The full error state is shown only when a refresh fails with nothing in the list. A
        // failed load-more, or a refresh over existing rows, keeps the rows, and the base class
        // handles the failure.
        if (adapter.getData().isEmpty() && loadMode == MODE_REFRESH) {
            showErrorState();
        }
        onLoadFailed(resource);
    }

    private void onItemClick(BaseQuickAdapter a, View view, int position) {
        // Account id 0 makes the player page through the same all-subscriptions feed, starting at
        // this row.
        FeedActions.openVideo(getContext(), (RspVideoPlay) adapter.getItem(position), position, ReqVideoPlay.TYPE_DYNAMIC, pageSize, 0);
    }

    private void onItemChildClick(BaseQuickAdapter a, View view, int position) {
        RspVideoPlay item = (RspVideoPlay) adapter.getItem(position);
        int id = view.getId();
        if (id == R.id.subscribe_item_video) {
            FeedActions.openVideo(getContext(), item, position, ReqVideoPlay.TYPE_DYNAMIC, pageSize, 0);
        } else if (id == R.id.subscribe_item_img_header || id == R.id.subscribe_item_tv_name) {
            // The header image or name of a row opens that dynamic's account page.
            FeedActions.openOrganization(getContext(), item);
        } else if (id == R.id.subscribe_item_tv_comment || id == R.id.subscribe_item_tv_comment_all) {
            // Opening the comment list drops any earlier input target, so a CommentSubmit arriving
            // now is not sent for an older row.
            commentTarget = null;
            FeedActions.showComments(this, item);
        } else if (id == R.id.subscribe_item_tv_comment_add) {
            commentTarget = item;
            FeedActions.showCommentInput(this, item);
        } else if (id == R.id.subscribe_item_tv_share) {
            // The share finishes in the shareConfig observer. A later tap on another row's share
            // before the config arrives replaces this target.
            shareTarget = item;
            feedViewModel.loadShareConfig();
        } else if (id == R.id.subscribe_item_view_more) {
            showMoreDialog(item);
        }
    }

    private void showMoreDialog(RspVideoPlay item) {
        // A null account name leaves only the action text in the menu item.
        SubscribeDialog dialog = SubscribeDialog.newInstance("取消订阅 " + (item.subscription_name == null ? "" : item.subscription_name));
        dialog.setItemClickListener((view, dial) -> {
            dial.dismiss();
            unsubscribeTarget = item;
            // The loading dialog stays up until onUnsubscribed dismisses it, whatever the result.
            showLoadingMessage("处理中,请稍后");
            ReqSubscribeState req = new ReqSubscribeState();
            req.id = item.subscription_account_id;
            // Status 0 asks for the subscription to be ended.
            req.status = 0;
            subscribeViewModel.updateSubscribeState(req);
        });
        dialog.show(getChildFragmentManager(), "SubscribeDialog");
    }

    private void onUnsubscribed(Resource resource) {
        // Dismissed first so the dialog closes on both success and failure.
        dismissLoadingDialog();
        if (resource.status == Resource.Status.SUCCESS) {
            // A result with no pending target removes no rows but still shows the success toast
            // and posts the event.
            if (unsubscribeTarget != null) {
                ((SubscribeFeedAdapter) adapter).removeBySubscription(unsubscribeTarget.subscription_account_id);
                unsubscribeTarget = null;
            }
            // Shown whether or not any rows were removed.
            ToastUtil.showCenteredToast("取消订阅成功");
            // Tells every SubscribeListEvent subscriber that the user's subscriptions changed.
            EventBus.getDefault().post(new SubscribeListEvent());
        } else {
            ToastUtil.showCenteredToast(resource.message);
        }
    }

    private void onShared(RspVideoPlay item) {
        // Raised on the row object only; the row is not redrawn here.
        item.share_count++;
        feedViewModel.submitShare(item.dynamic_id);
    }

    private void onCommentResult(Resource<com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment> resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            // The header count shifts the redrawn position past the header row, to the row whose
            // dynamic_id matches the comment.
            FeedActions.addComment(adapter, resource.data, HEADER_COUNT);
            ToastUtil.showToast("评论成功");
        } else {
            ToastUtil.showToast(resource.message);
        }
    }

    /** A comment typed in the box opened from a row of this list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitConnentEvent(CommentSubmit event) {
        // Ignored when flag is set or when no row of this feed opened the input box.
        if (commentTarget == null || event.flag) {
            return;
        }
        // The row's ids are written into the event's request. The target is cleared before
        // submitting, so a repeated event is not sent twice.
        FeedActions.targetComment(event.request, commentTarget);
        commentTarget = null;
        feedViewModel.submitComment(event.request);
    }

    /** A comment sent from the comment list of one of the dynamics. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicCommentEvent(CommentSubmitHolder event) {
        // Applied whether or not this feed opened the list; addComment changes nothing when the
        // dynamic is not loaded here.
        FeedActions.addComment(adapter, event.request, HEADER_COUNT);
    }

    /**
     * Likes changed elsewhere, such as in the player, are passed on to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void starEvent(PraiseEvent2 event) {
        ((SubscribeFeedAdapter) adapter).onPraiseChanged(event);
    }

    /**
     * Favourites changed elsewhere are passed on to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectionEvent(CollectionEvent event) {
        ((SubscribeFeedAdapter) adapter).onFavoriteChanged(event);
    }

    /** A further page of this feed, loaded by the video player. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeListEvent(VideoPageItem event) {
        // Empty or missing pages are dropped and leave the load-more state alone.
        if (event.videos != null && !event.videos.isEmpty()) {
            onLoadMoreDataLoaded(event.videos);
        }
    }

    /** A subscription changed somewhere: the feed is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeEvent(SubscribeStateEvent event) {
        // Any subscription change reloads the feed from the first page.
        postRefresh();
    }

    /** The video player's position in this feed (first), which the list scrolls to. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(IntTriple event) {
        // The bounds check uses the data index; the scroll target adds HEADER_COUNT. For example,
        // first 2 scrolls to adapter position 3.
        if (recyclerView != null && event.first >= 0 && event.first < adapter.getData().size()) {
            recyclerView.scrollToPosition(event.first + HEADER_COUNT);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
