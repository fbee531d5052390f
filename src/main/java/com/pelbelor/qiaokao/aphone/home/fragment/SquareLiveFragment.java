/*
 * Shows a paged, two-column grid of live sessions for one subject, in one of two modes set by
 * type: type 1 loads through loadLiveSquare and type 2 through loadLiveAttention. newInstance
 * stores the subject and type as arguments, and onCreate reads them and creates the
 * fragment-scoped ViewModel; onActivityCreated then attaches observers and builds the grid. A
 * follow tap calls updateFollowState, and a successful result toggles the row and posts an
 * EventBus event so pages of the same subject can toggle theirs. Each loaded page posts
 * Index(type) for the host.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.adapter.LiveSquareAdapter;
import com.pelbelor.qiaokao.aphone.home.event.Bounds;
import com.pelbelor.qiaokao.aphone.home.event.Index;
import com.pelbelor.qiaokao.aphone.home.event.Offset;
import com.pelbelor.qiaokao.aphone.home.event.Size;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveSquareViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareLiveFragment extends QKBaseFragment {
    /**
     * Kept so that getFollowTextView can find an on-screen row by its adapter position.
     */
    private GridLayoutManager layoutManager;
    private LiveSquareViewModel squareViewModel;
    private RspSubject subject;
    /**
     * Either 1 or 2; it picks the load call in loadData and decides which follow events this page
     * posts and handles.
     */
    private int type;
    // position of the item whose follow state is being updated
    private int clickedPosition;

    public static SquareLiveFragment newInstance(RspSubject subject, int type) {

        SquareLiveFragment fragment = new SquareLiveFragment();
        Bundle bundle = new Bundle();
        // onCreate reads both keys back; the subject must not be null, because loadData and the
        // event handlers read subject.subject.
        bundle.putParcelable("KEY_FIRST", subject);
        bundle.putInt("KEY_SECOND", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy rather than onDestroyView.
        EventBus.getDefault().register(this);
        subject = getArguments().getParcelable("KEY_FIRST");
        type = getArguments().getInt("KEY_SECOND");
        // Sent as page_size in loadData, together with pageIndex as page_no.
        pageSize = 10;
        squareViewModel = ViewModelProviders.of(this).get(LiveSquareViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plat_common_refresh_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasMore(true);
        setupListPage();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onVisible() {
        if (!isLoading) {
            loadData();
        }
    }

    @Override
    protected void retryLoading() {
        // After the base handling, asks again for the current pageIndex.
        super.retryLoading();
        loadData();
    }

    private void setupListPage() {
        doRefresh();
        initLiveGrid();
        if (getUserVisibleHint() && !isLoading) {
            loadData();
        }
    }

    /**
     * Only attaches observers, one callback each for list results, resource failures and follow
     * results; this owner's old observers are removed first so no callback fires twice.
     */
    private void doRefresh() {
        squareViewModel.liveSquare.removeObservers(this);
        squareViewModel.getResourceData().removeObservers(this);
        squareViewModel.followState.removeObservers(this);
        squareViewModel.liveSquare.observe(this, this::onListLoaded);
        squareViewModel.getResourceData().observe(this, this::onUpdateResource);
        squareViewModel.followState.observe(this, this::onFollowResult);
    }

    private void onListLoaded(List<RspLiveSquareEntity> data) {
        // Marks data as received so that onVisible stops reloading, then posts Index(type);
        // SquareFragment hides its loading view only for Index 1.
        isLoading = true;
        EventBus.getDefault().post(new Index(type));
        onDataLoaded(data);
    }

    private void onUpdateResource(Resource resource) {
        onLoadFailed(resource);
    }

    private void onFollowResult(Resource<Boolean> booleanResource) {
        dismissLoadingDialog();
        // clickedPosition is the row recorded by the child-click listener.
        RspLiveSquareEntity item = (RspLiveSquareEntity) adapter.getItem(clickedPosition);
        // data true means the update succeeded; the toast depends on if_attention before
        // toggleAttention changes it.
        if (booleanResource.data) {
            if (item.if_attention == 1) {
                ToastUtil.showCenteredToast("取消关注直播");
            } else {
                ToastUtil.showCenteredToast("已经关注直播");
            }
            // Type 1 posts Offset and type 2 posts Bounds, each with the subject and item id;
            // refreshSquareList handles Bounds in type 1 pages of the same subject, so a change
            // made on a type 2 page shows up there too.
            if (type == 1) {
                EventBus.getDefault().post(new Offset(subject.subject, item.id));
            } else if (type == 2) {
                EventBus.getDefault().post(new Bounds(subject.subject, item.id));
            }
            ((LiveSquareAdapter) adapter).toggleAttention(clickedPosition, getFollowTextView(clickedPosition));
        } else {
            // On failure the row is left unchanged and the resource message is shown.
            ToastUtil.showToast(booleanResource.message);
        }
    }

    private TextView getFollowTextView(int clickedPosition) {
        // Returns null when the row is scrolled off screen; toggleAttention receives that null.
        View view = layoutManager.findViewByPosition(clickedPosition);
        if (view != null) {
            return view.findViewById(R.id.tv_live_follow);
        }
        return null;
    }

    private void initLiveGrid() {
        initRefreshAndList();
        // Two columns per row, scrolling vertically.
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data; rows arrive later through onListLoaded.
        adapter = new LiveSquareAdapter(R.layout.live_square_fragment_item, null);
        initLoadMore();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            RspLiveSquareEntity item = ((LiveSquareAdapter) adapter).getItem(position);
            // start_time and now are both in seconds; if start_time is 300 s ahead, left is 300 <
            // 600 and LiveActivity opens, but 900 s ahead shows a toast instead. A start time
            // already passed gives a negative left, which also opens.
            if (item.live_status == 2) {
                long now = System.currentTimeMillis() / 1000;
                long left = item.start_time - now;

                if (left < 10 * 60) {
                    LiveActivity.start(getContext(), new LiveSkipEntity(item.id, item.title));
                } else {
                    ToastUtil.showCenteredToast("直播暂未开始");
                }
            } else if (item.live_status == 3) {
                LiveOverActivity.start(getContext(), new LiveSkipEntity(item.id, item.title));
            } else if (item.live_status == 1) {
                // Only status 1 passes template to LiveActivity; any other status value does
                // nothing.
                LiveActivity.start(getContext(), new LiveSkipEntity(item.id, item.title, item.template));
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the follow area reacts; state.status carries the item's current if_attention,
            // not a target value.
            if (view.getId() == R.id.ll_live_follow_click) {
                RspLiveSquareEntity item = ((LiveSquareAdapter) adapter).getItem(position);
                ReqUpdateLiveFollowState state = new ReqUpdateLiveFollowState();
                state.live_id = item.id;
                state.status = item.if_attention;
                showLoading();
                squareViewModel.updateFollowState(state);
                // onFollowResult reads the row at this position once the follow result arrives.
                clickedPosition = position;
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips the request while there is no ViewModel.
        if (squareViewModel == null) {
            return;
        }
        ReqLiveSquare queryParam = new ReqLiveSquare();
        queryParam.page_no = pageIndex;
        queryParam.page_size = pageSize;
        queryParam.subject = subject.subject;
        // Any type other than 1 or 2 sends no request.
        if (type == 1) {
            squareViewModel.loadLiveSquare(queryParam);
        } else if (type == 2) {
            squareViewModel.loadLiveAttention(queryParam);
        }
    }

    /**
     * Size carries the subject in width and the item id in height; only type 2 pages of a matching
     * subject react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowList(Size size) {
        if (type == 2 && size.width == subject.subject) {
            LiveSquareAdapter liveSquareAdapter = (LiveSquareAdapter) adapter;
            int position = liveSquareAdapter.findPositionById(size.height);
            // When the item is not in the loaded list, the page reloads through postRefresh
            // instead of toggling a row.
            if (position != -1) {
                liveSquareAdapter.toggleAttention(position, getFollowTextView(position));
            } else {
                postRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSquareList(Bounds bounds) {
        if (type == 1 && bounds.minValue == subject.subject) {
            LiveSquareAdapter liveSquareAdapter = (LiveSquareAdapter) adapter;
            int position = liveSquareAdapter.findPositionById(bounds.maxValue);
            if (position != -1) {
                liveSquareAdapter.toggleAttention(position, getFollowTextView(position));
            }
        }
    }
}
