/*
 * Shows home videos in a vertical pager and pages through them with HomeVideoViewModel. It tells
 * the activity-scoped VideoLifeViewModel whether playback is enabled as the fragment is shown,
 * hidden, resumed or paused. After the activity is created, doRefresh builds the loading, refresh
 * and pager views. It then shows the selection dialog, if AppPrefs reports nothing shown for this
 * user, or otherwise loads data after 500 ms. Pull-to-refresh or a Marker event restarts from page
 * 0, and reaching the second-to-last page fetches the next page. Lists replace or extend the
 * adapter according to loadMode.
 */
package com.pelbelor.qiaokao.aphone.home;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.IntWrapper;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoLifeViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.home.adapter.VideoPagerAdapter;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.home.event.Marker;
import com.pelbelor.qiaokao.aphone.home.event.Spacer;
import com.pelbelor.qiaokao.aphone.home.dialog.HomeSelectDialog;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.HomeVideoViewModel;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends QKBaseFragment {
    Unbinder unbinder;
    @BindView(R.id.viewPager)
    VerticalViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Set while a load-more request is pending so that paging does not start a second one; cleared
     * on both success and error.
     */
    private boolean loadingMore;
    /**
     * Set from the size of the last page received; no next page is fetched while it is false.
     */
    private boolean hasNextPage;
    /**
     * Message 1 runs loadData. doRefresh posts it with a delay, and onDestroy removes it so that
     * no load runs after destruction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadData();
            }
        }
    };
    private RxPermissions permissionHelper;


    public static HomeFragment newInstance(ArrayList<HomeCommonSelect> homeDictResps, ArrayList<TagSelectEntity> last) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("KEY_FIRST", homeDictResps);
        args.putParcelableArrayList("KEY_SECOND", last);
        fragment.setArguments(args);
        return fragment;
    }

    private HomeVideoViewModel homeVideoViewModel;
    private VideoLifeViewModel videoLifeViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used both as the requested page size and as the full-page test in onVideoListLoaded.
        pageSize = 10;
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeVideoViewModel= ViewModelProviders.of(this).get(HomeVideoViewModel.class);
        // Scoped to the activity, so the playing and enabled flags are shared with anything else
        // that gets this view model from the same activity.
        videoLifeViewModel = ViewModelProviders.of(getActivity()).get(VideoLifeViewModel.class);
        videoLifeViewModel.isPlaying = true;
        videoLifeViewModel.isEnabled = true;
        doRefresh();
    }

    @Override
    protected void onInvisible() {
        // Null checks are needed because these callbacks can run before onActivityCreated assigns
        // the view model.
        if (videoLifeViewModel != null) {
            videoLifeViewModel.isEnabled = false;
        }
    }

    @Override
    protected void onVisible() {
        if (videoLifeViewModel != null) {
            videoLifeViewModel.isEnabled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoLifeViewModel != null) {
            videoLifeViewModel.isEnabled = true;
        }
    }

    @Override
    public void onPause() {
        if (videoLifeViewModel != null) {
            videoLifeViewModel.isEnabled = false;
        }
        super.onPause();
    }

    /**
     * Order matters here. observeViewModels needs the view model assigned just before, and
     * setupViewPager must create pagerAdapter before any list is delivered to onVideoListLoaded.
     */
    private void doRefresh(){
        initLoadingLayout();
        showLoadingState();
        observeViewModels();
        initRefreshLayout();
        setupViewPager();
        long userId = App.getUserInfo().user_id;
        boolean shown = AppPrefs.isHomeInfo(getContext(), userId);
        if (!shown) {
            onRefresh();
        }
        if(shown){//已选择过则延迟加载数据
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    //发送当前视频的 task_video_id
    public void onLoadMoreRequested() {
        // The guard stops get from being called on an empty or missing list before any page has
        // loaded.
        if(pagerAdapter!=null&&pagerAdapter.getItems()!=null&&pagerAdapter.getItems().size()!=0){
            EventBus.getDefault().post(new IntWrapper(pagerAdapter.getItems().get(viewPager.getCurrentItem()).task_video_id));
        }
    }

    private void onRefresh() {
        // Reads the two lists stored by newInstance. The dialog cannot be cancelled, so the user
        // has to finish it.
        HomeSelectDialog dialog = HomeSelectDialog.newInstance(getArguments().getParcelableArrayList("KEY_FIRST")
                , getArguments().getParcelableArrayList("KEY_SECOND"));
        dialog.setCancelable(false);
        dialog.showIn(getChildFragmentManager());
    }

    private void setupViewPager(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EyeShieldManager.getInstance().refreshEyeShield();
                // Pull-to-refresh works only on the first page, so a downward swipe on later pages
                // moves the pager.
                if (position == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // Loads early, one page before the end. With 10 items, selecting position 8
                // fetches the next page, but only if the last page was full and no load is
                // pending.
                if(hasNextPage&&!loadingMore&&position==pagerAdapter.getCount()-2){
                    loadMoreData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        VideoPreInfo info = new VideoPreInfo();
        info.showDownload = false;
        info.videoType = VideoPreInfo.TYPE_HOME;
        // The adapter starts without items; lists arrive later through setItems or addItems.
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), null, info);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    private void onRefreshRequested() {
        refreshData();
    }

    private void refreshData(){
        loadMode = MODE_REFRESH;
        // Restarts at page 0; a successful load then advances pageIndex to 1.
        pageIndex = 0;
        loadData();
    }


    private void loadMoreData(){
        // pageIndex is not changed here, because the previous successful load already advanced it
        // to the next page.
        loadMode = MODE_LOAD_MORE;
        loadingMore=true;
        loadData();
    }


    @Override
    protected void loadData() {
        homeVideoViewModel.loadVideos(buildRequestEntity());
    }


    private BaseReqEntity buildRequestEntity(){
        BaseReqEntity reqEntity = new BaseReqEntity();
        reqEntity.page_no=pageIndex;
        reqEntity.page_size=pageSize;
        return reqEntity;
    }

    private void observeViewModels(){
        // Removing first keeps repeated doRefresh calls from adding duplicate observers for this
        // fragment.
        homeVideoViewModel.getResourceData().removeObservers(this);
        homeVideoViewModel.videoPlays.removeObservers(this);
        homeVideoViewModel.getResourceData().observe(this, resource -> onResourceChanged(resource));
        homeVideoViewModel.videoPlays.observe(this, list -> onListChanged(list));
    }

    private void onResourceChanged(Resource resource){
        onLoadFailed(resource);
        // Clearing the flag lets a later page change retry the load-more request.
        loadingMore=false;
        showErrorState();
    }

    private void onListChanged(List list){
        onVideoListLoaded(list);
    }
    private void onVideoListLoaded(List<RspVideoPlay> items){
        stopRefreshing();
        hideLoadingState();
        // Exactly pageSize items means more may exist. For example, 10 items sets hasNextPage, while
        // 7 clears it.
        hasNextPage = items.size() == pageSize;
        // The next request asks for the page after this one.
        pageIndex++;
        loadingMore = false;
        // A refresh replaces the adapter's contents and shows the empty state for an empty list. A
        // load-more appends to them.
        if (loadMode == MODE_REFRESH) {
            if (items==null|| items.size() == 0) {
                showEmptyState();
            }
            pagerAdapter.setItems(items);
        } else {
            pagerAdapter.addItems(items);
        }
    }

    @Override
    protected void retryLoading() {
        // Reloads with the current loadMode and pageIndex, so a failed page is requested again
        // rather than the first page.
        super.retryLoading();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelectedUserInfoEvent(Marker event) {
        // Starts a fresh first-page load on the main thread when a Marker event is posted.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserProtocolEvent(Spacer event){
        // Shows the selection dialog again when a Spacer event is posted.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views. Binding is redone in onCreateView, and unbinding twice throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.view_home_photo, R.id.view_home_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_home_live:
                SquareActivity.start(getContext());
                break;
            case R.id.view_home_photo:
                requestCameraPermission();
                break;
            default:
                break;
        }
    }

    private void requestCameraPermission() {
        // Created once, on first use, and reused for later requests.
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request(Manifest.permission.CAMERA)
                .subscribe(this::onCameraPermissionResult);
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        // A denied permission does nothing, so the user can tap again to be asked again.
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void logLifecycle(String info) {
        // Logs at error level, with the hash code to tell fragment instances apart.
        Log.e("home_fragment", info+",hashCode:"+hashCode());
    }
}
