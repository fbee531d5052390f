/*
 * Shows one tab of live rooms: every room (type 1, with an ad banner and a room-number search
 * header) or followed rooms (type 2). initViewModels registers LiveData observers that feed list
 * pages, room info, follow results and ads back into the adapter, so initView must run before
 * loadData sends anything. Tapping a card fetches the room's info and opens it. Tapping follow
 * submits the change and keeps the row in pendingPosition until the result arrives. EventBus keeps
 * the two tab instances in step: a follow change on type 1 posts LiveStub, which refreshes type 2,
 * and one on type 2 posts Pair2, which updates type 1's rows.
 */
package com.pelbelor.qiaokao.aphone.live.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ApiConfig;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.viewmodel.CourseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;
import com.pelbelor.qiaokao.aphone.live.adapter.LiveCardAdapter;
import com.pelbelor.qiaokao.aphone.live.event.LiveMarker;
import com.pelbelor.qiaokao.aphone.live.event.LiveStub;
import com.pelbelor.qiaokao.aphone.live.event.Pair2;
import com.pelbelor.qiaokao.aphone.live.util.LiveRouter;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;
import com.pelbelor.qiaokao.aphone.live.view.ClearEditText;
import com.pelbelor.qiaokao.aphone.live.viewmodel.LiveListViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.JsonHp;

public class AllLiveFragment extends QKBaseFragment {

    // 列表类型
    private int type;
    private CourseViewModel courseViewModel;
    private LiveListViewModel liveListViewModel;
    private TeacherFollowViewModel teacherFollowViewModel;
    private Banner banner;
    /**
     * Ads currently in the banner, kept so a clicked banner position maps back to its entry; null
     * until a non-empty ad list has been shown.
     */
    private List<CourseAdEntity> adList;
    private LinearLayoutManager layoutManager;
    /**
     * Only the type 1 header creates this box, so it stays null on the followed tab, and loadData
     * checks for that.
     */
    private ClearEditText searchEdit;
    // 关注的老师position
    private int pendingPosition;

    /**
     * The type travels in the arguments bundle under KEY_FIRST, which the framework keeps across
     * recreation; onCreate reads it back under the same key.
     */
    public static AllLiveFragment newInstance(int type) {
        AllLiveFragment fragment = new AllLiveFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_FIRST", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events also
        // reach the tab that is not on screen.
        EventBus.getDefault().register(this);
        type = getArguments().getInt("KEY_FIRST");
        // Rows per page, sent as page_size with each list request.
        pageSize = 20;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.plat_common_refresh_layout, container, false);
        return root;
    }

    @Override
    protected void retryLoading() {
        // After the base retry, the list request is sent again with the current page and search
        // text.
        super.retryLoading();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Only the all-live tab has a header with a banner, so only it asks for ads.
        if (type == ReqLiveList.TYPE_ALL_1) {
            loadCourseAds();
        }

        // Runs after initView, so the view models, observers and adapter already exist when the
        // refresh asks for data.
        postRefresh();
    }

    private void initView() {
        initViewModels();
        initList();
    }

    /**
     * Builds the type 1 header: the ad banner plus the room-number search box.
     */
    private View initHeaderView() {
        View header = View.inflate(getContext(), R.layout.all_live_header, null);
        initBanner(header);
        searchEdit = (ClearEditText) header.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit, clearing the box included, triggers a refresh, and loadData then
                // reads the box's current text.
                if (s != null) {
                    postRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return header;
    }

    /**
     * The banner's items are CourseAdEntity objects, not URLs, so the loader casts each path back
     * and loads its image_url into a rounded image view.
     */
    protected void initBanner(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadBannerImage(context, path, (ImageView) imageView);
            }

            public void loadBannerImage(Context context, Object path, ImageView imageView) {
                CourseAdEntity adItem = (CourseAdEntity) path;
                ImageLoader3.loadImageColorPlaceholder2(context, imageView, adItem.image_url);
            }

            @Override
            public ImageView createImageView(Context context) {
                RoundedImageView rivContent = new RoundedImageView(context);
                rivContent.setCornerRadiusDimen(R.dimen.banner_radius);
                return rivContent;
            }
        });
        // The banner reports the index of the clicked slide, which onBannerClick looks up in
        // adList.
        banner.setOnBannerListener(position -> onBannerClick(position));
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
    }

    /**
     * Parses the ad's jump_op JSON into a JumpOpEntity and hands it to MessageJumper. An empty
     * jump_op does nothing, and any exception from parsing or jumping is swallowed, so a bad ad
     * only makes the click do nothing.
     */
    private void onBannerClick(int position) {
        if (adList != null) {
            CourseAdEntity ad = adList.get(position);
            if (ad != null) {
                try {
                    if (!TextUtils.isEmpty(ad.jump_op)) {
                        JumpOpEntity adOperation = JsonHp.getGson().fromJson(ad.jump_op, JumpOpEntity.class);
                        if (adOperation != null) {
                            MessageJumper.jumpToPage(getContext(), adOperation, false);
                        }
                    }
                }catch (Exception ignore){

                }
            }
        }
    }

    // 课程广告
    private void loadCourseAds() {
        // The ads arrive later through the courseAds observer, which calls showBanner only for a
        // non-empty list on a tab that has a banner.
        courseViewModel.loadCourseAds(new ReqCourseAd(31));
    }

    /**
     * Keeps the list for click lookup, then shows and starts the banner; a tab whose ad list is
     * empty never reaches this.
     */
    private void showBanner(List<CourseAdEntity> adList) {
        this.adList = adList;
        banner.setVisibility(View.VISIBLE);
        banner.setImages(adList);
        banner.start();
    }

    private void initList() {
        initRefreshAndList();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; pages are added later through onDataLoaded.
        adapter = new LiveCardAdapter(R.layout.live_list_item_layout, null);
        initLoadMore();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // setHeaderAndEmpty(true) shows the header together with the empty view, so the search box
        // stays on screen when a search finds no rooms.
        if (type == ReqLiveList.TYPE_ALL_1) {
            View header = initHeaderView();
            adapter.addHeaderView(header);
            adapter.setHeaderAndEmpty(true);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes adapter.getData(), so it points at the tapped card's own item.
        LiveListItemEntity liveInfo = (LiveListItemEntity) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.iv_teacher_head:
            case R.id.tv_teacher_name:
                // Tapping the teacher's head or name opens the live detail web page. The URL
                // carries the room id, teacher uid and subject id, and then the business id.
                if (liveInfo != null) {
                    LiveInfoEntity data = new LiveInfoEntity();
                    data.id = liveInfo.id;
                    data.teacher_uid = liveInfo.teacher_uid;
                    data.subject_id = liveInfo.subject_id;
                    CommonWebViewActivity.start(getContext(), UrlParamUtil.appendBusinessId(
                            LiveRouter.appendLiveParams(ApiConfig.LIVE_DETAIL_URL, data)) , true);
                }
                break;
            case R.id.tv_live_follow:
                // 关注老师
                ReqTeacherAttention reqTeacherAttention = new ReqTeacherAttention();
                reqTeacherAttention.teacher_uid = liveInfo.teacher_uid;
                reqTeacherAttention.status = liveInfo.if_attention;
                requestFollow(reqTeacherAttention);
                pendingPosition = position;
                break;
            default:
                break;
        }
    }

    /**
     * Only fetches the room info here; onLiveInfoResult opens the room once the info has arrived.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListItemEntity liveInfo = (LiveListItemEntity) adapter.getData().get(position);
        ReqLive reqLiveInfo = new ReqLive();
        reqLiveInfo.live_id = liveInfo.id;
        showLoading();
        liveListViewModel.loadLiveInfo(reqLiveInfo);
    }

    private void requestFollow(ReqTeacherAttention reqTeacherAttention) {
        showLoading();
        teacherFollowViewModel.submitAttention(reqTeacherAttention);
    }

    /**
     * All three view models are scoped to this fragment, and each observer is tied to its
     * lifecycle.
     */
    private void initViewModels() {
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        liveListViewModel = ViewModelProviders.of(this).get(LiveListViewModel.class);
        teacherFollowViewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
        liveListViewModel.getResourceData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onResult((Resource<String>) o);
            }

            public void onResult(@Nullable Resource<String> resource) {
                // List-loading errors go to the base fragment's onLoadFailed.
                onLoadFailed(resource);
            }
        });
        liveListViewModel.liveListData.observe(this, liveListEntities -> onLiveListChanged(liveListEntities));
        liveListViewModel.liveInfoData.observe(this, resource -> onLiveInfoResult(resource));
        teacherFollowViewModel.followed.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFollowChanged((Boolean) o);
            }

            // Ignores the Boolean it is given and decides from the row's if_attention before the
            // change. For example, a row with 0 (not followed) shows the follow toast and passes 1
            // with the teacher uid to the adapter; any other value is treated as followed and
            // passes 0.
            public void onFollowChanged(@Nullable Boolean isFollowed) {
                dismissLoadingDialog();
                LiveListItemEntity liveInfo = (LiveListItemEntity) adapter.getItem(pendingPosition);
                if (liveInfo.if_attention == 0) {
                    ToastUtil.showCenteredToast("关注成功");
                    ((LiveCardAdapter) adapter).updateFollowState(1, liveInfo.teacher_uid);
                    // Type 1 posts LiveStub, which only the type 2 tab acts on in refreshMyFollow.
                    // Type 2 posts Pair2, which only the type 1 tab applies in refreshAllLive. The
                    // sender's own subscriber ignores its event because of the type checks.
                    if (type == ReqLiveList.TYPE_ALL_1) {
                        // 我的直播也要刷新
                        EventBus.getDefault().post(new LiveStub());
                    } else if (type == ReqLiveList.TYPE_FOLLOW_2) {
                        // 同步该老师在所有直播中的关注状态
                        EventBus.getDefault().post(new Pair2(1, liveInfo.teacher_uid));
                    }
                } else {
                    ToastUtil.showCenteredToast("取消关注");
                    ((LiveCardAdapter) adapter).updateFollowState(0, liveInfo.teacher_uid);
                    if (type == ReqLiveList.TYPE_ALL_1) {
                        // 我的直播也要刷新
                        EventBus.getDefault().post(new LiveStub());
                    } else if (type == ReqLiveList.TYPE_FOLLOW_2) {
                        // 同步该老师在所有直播中的关注状态
                        EventBus.getDefault().post(new Pair2(0, liveInfo.teacher_uid));
                    }
                }
            }
        });

        teacherFollowViewModel.getResourceData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFollowError((Resource<String>) o);
            }

            // A failed follow closes the loading dialog and shows the server message.
            public void onFollowError(@Nullable Resource<String> resource) {
                dismissLoadingDialog();
                ToastUtil.showCenteredToast(resource.message);
            }
        });

        courseViewModel.courseAds.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onAdsLoaded((List<CourseAdEntity>) o);
            }

            public void onAdsLoaded(@Nullable List<CourseAdEntity> entities) {
                // banner is only set on the type 1 tab, so the null check keeps ads off the
                // followed tab.
                if (entities != null && entities.size() > 0 && banner != null) {
                    showBanner(entities);
                }
            }
        });
    }

    private void onLiveListChanged(List entities) {
        // Passes the page to the base fragment, which handles the refresh and load-more state.
        onDataLoaded(entities);
    }

    private void onLiveInfoResult(Resource resource) {
        dismissLoadingDialog();
        // Only a successful result opens the room; any other status shows the resource's message.
        if (resource.status == Resource.Status.SUCCESS) {
            LiveInfoEntity liveInfo = (LiveInfoEntity) resource.data;
            LiveRouter.openLiveRoom(liveInfo, getContext());
        } else {
            ToastUtil.showCenteredToast(resource.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyFollow(LiveStub event) {
        // Only the followed tab reloads when a follow changes on the all-live tab.
        if (type == ReqLiveList.TYPE_FOLLOW_2) {
            postRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAllLive(Pair2 event) {
        if (type == ReqLiveList.TYPE_ALL_1) {
            ((LiveCardAdapter) adapter).updateFollowState(event.first, event.second);
        }
    }

    // 从其他页面返回刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWhenReturn(LiveMarker event) {
        // Both tabs reload when this event arrives, whatever their type.
        postRefresh();
    }

    @Override
    protected void loadData() {
        // Returns early when called before initViewModels has run.
        if (liveListViewModel == null) {
            return;
        }
        ReqLiveList reqLiveInfo = new ReqLiveList();
        reqLiveInfo.page_no = pageIndex;
        reqLiveInfo.page_size = pageSize;
        reqLiveInfo.type = type;
        try {
            // The search text is parsed as a room number, so "123" sends live_no 123. Text that is
            // not numeric or overflows an int throws, the exception is swallowed, and live_no
            // keeps its default 0, the same as an empty box.
            if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText())) {
                reqLiveInfo.live_no = Integer.valueOf(searchEdit.getText().toString());
            }
        } catch (Exception e) {
        }
        liveListViewModel.loadLiveList(reqLiveInfo);
    }
}
