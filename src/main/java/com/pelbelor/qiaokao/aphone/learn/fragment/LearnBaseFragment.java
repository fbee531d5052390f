/*
 * Base fragment for a subject's learning tab: it shows a banner and an expandable knowledge
 * catalog, blocks lessons with purview 2 for users without membership, and opens videos or unit
 * word lists. onRetryClicked binds banner, recyclerView and teachingMaterialText, and must run
 * before onStart and the data callbacks that dereference them. The subclasses call it from
 * onCreateView, then call onLoadMoreRequested and doRefresh after super.onActivityCreated, before
 * starting the banner. Data comes from LearnHomeViewModel: requestMaterialData leads to
 * onMaterialsLoaded, which calls requestLearnData, whose home info reaches applyHomeInfo to fill
 * knowledgeAdapter. EventBus events for paging, membership refresh and next-lesson requests
 * re-enter these paths, each filtered by subjectEntity, which must be set before any callback or
 * click runs.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.event.PracticeVideoCloseEvent;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.util.KnowledgeCatalogConverter;
import com.pelbelor.qiaokao.aphone.learn.adapter.KnowledgeAdapter;
import com.pelbelor.qiaokao.aphone.learn.activity.SelectTeachingMaterialActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.VideoActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.learn.dialog.LearnVipDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqUnitWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnHomeInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnToolEntity;
import com.pelbelor.qiaokao.aphone.learn.event.EmptyHolder;
import com.pelbelor.qiaokao.aphone.learn.event.MaterialGuideEvent;
import com.pelbelor.qiaokao.aphone.learn.event.NextKnowledgeEvent;
import com.pelbelor.qiaokao.aphone.learn.event.PagingInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnHomeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LearnBaseFragment extends QKBaseFragment {

    /**
     * Clickable label that opens SelectTeachingMaterialActivity; it also supplies the Handler for
     * the delayed VIP dialog in jumpToNextKnowledge.
     */
    protected TextView teachingMaterialText;
    /**
     * Its subject_id and book_id key every request, the event filters and the membership check, so
     * it must be assigned before the first callback or click.
     */
    protected RspLearnSubjectEntity subjectEntity;
    protected Banner banner;
    /**
     * Last list delivered by the materials LiveData; null until that first delivery, and
     * getMaterials returns it as-is.
     */
    protected ArrayList<CommonMaterialEntity> materialList;
    private LearnHomeViewModel viewModel;
    /**
     * Created in onLoadMoreRequested, so it is null before that call; only refreshLearnVip checks
     * for null.
     */
    protected KnowledgeAdapter knowledgeAdapter;
    /**
     * Read with subjectEntity in onMaterialsLoaded to decide whether MaterialGuideEvent is posted.
     */
    protected boolean materialLoaded;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for EventBus with each view and unregisters in onDestroyView. Move both calls
        // together if either moves.
        EventBus.getDefault().register(this);
        initLoadingLayout();
        initViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop; banner is already bound from onCreateView
        // by then.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }


    /**
     * 初始化 ViewModel 并订阅数据
     */
    private void initViewModel() {
        // Scoped to this fragment rather than its activity, so each subject tab gets its own
        // LearnHomeViewModel.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this)
                                              .get(LearnHomeViewModel.class);
        // Each method reference makes a new observer object, so without clearing first, a second
        // run of onActivityCreated would add another observer and every update would be handled
        // twice.
        viewModel.getResourceData().removeObservers(this);
        viewModel.homeInfo.removeObservers(this);
        viewModel.materials.removeObservers(this);
        viewModel.getResourceData()
                  .observe(this, this::onResourceLoaded);
        viewModel.homeInfo
                  .observe(this, this::onHomeInfoLoaded);
        viewModel.materials
                  .observe(this, this::onMaterialsLoaded);
    }

    /**
     * Any value on the resource LiveData is treated as a failure: base failure handling runs, then
     * the error layout is shown.
     */
    private void onResourceLoaded(Resource resource) {
        onLoadFailed(resource);
        showErrorState();
    }

    /**
     * The loading layout and the refresh indicator are cleared before the list is rebuilt.
     */
    private void onHomeInfoLoaded(RspLearnHomeInfo homeInfo) {
        hideLoadingState();
        stopRefreshing();
        applyHomeInfo(homeInfo);
    }

    /**
     * Receiving materials triggers the learn-home request, so materials always arrive before the
     * home info they lead to.
     */
    private void onMaterialsLoaded(ArrayList<CommonMaterialEntity> materialList) {
        this.materialList = materialList;
        requestLearnData();
        // Example: subject_id 1 with if_user_selection 0 and materialLoaded false posts the guide
        // event; subject_id 2, or if_user_selection 1, never does.
        if (subjectEntity.if_user_selection != 1 && subjectEntity.subject_id == 1 && !materialLoaded) {
            EventBus.getDefault().post(new MaterialGuideEvent());
        }

    }


    /**
     * Play permission is refreshed first so rebuilt rows draw with the current membership state.
     */
    private void applyHomeInfo(RspLearnHomeInfo rspLearnHomeInfo) {
        stopRefreshing();
        knowledgeAdapter.setPlayEnabled(hasMemberAccess(subjectEntity.subject_id));
        RspLearnEntity knowledgeInfo = rspLearnHomeInfo.knowledge_info;
        // A null knowledge_info, a null catalog or an empty catalog all fall back to the empty
        // view inflated in onLoadMoreRequested.
        if (knowledgeInfo == null || knowledgeInfo.changedCatalog == null || knowledgeInfo.changedCatalog.size() == 0) {
            knowledgeAdapter.setEmptyView(emptyView);

        } else {
            // last_study_resource_id is set as current before setNewData so the highlight is in
            // place when rows bind.
            knowledgeAdapter.setCurrentResourceId(knowledgeInfo.last_study_resource_id);
            knowledgeAdapter.setNewData(knowledgeInfo.changedCatalog);
            knowledgeAdapter.expandAll(0, false);
        }
        // Runs on both branches, so subclasses get study_tool_list, possibly null, even when the
        // catalog is empty.
        onStudyToolsLoaded(rspLearnHomeInfo.study_tool_list);
    }


    /**
     * No-op hook for subclasses; the list comes straight from the home-info response.
     */
    protected void onStudyToolsLoaded(List<RspLearnToolEntity> list) {
    }

    public ArrayList<CommonMaterialEntity> getMaterials() {
        return materialList;
    }

    @Override
    protected void retryLoading() {
        // Only the learn-home request is repeated; materials are not reloaded.
        super.retryLoading();
        requestLearnData();
    }

    /**
     * 请求学习数据
     */
    protected void requestLearnData() {
        // The result arrives through the homeInfo or resource observers set in initViewModel.
        ReqLearn reqLearn = new ReqLearn();
        reqLearn.book_id = subjectEntity.book_id;
        reqLearn.subject_id = subjectEntity.subject_id;
        viewModel.loadLearnHome(reqLearn);
    }

    protected void requestMaterialData() {
        // Its result reaches onMaterialsLoaded, which chains requestLearnData, so this one call
        // loads both materials and home info.
        ReqGetMaterial reqGetMaterial = new ReqGetMaterial();
        reqGetMaterial.subject_id = subjectEntity.subject_id;
        viewModel.loadMaterials(reqGetMaterial);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onActivityCreated; see the note there.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Binds the three shared views from the inflated root; onStart, doRefresh and
     * onLoadMoreRequested all rely on them being set.
     */
    protected void onRetryClicked(View rootView) {
        banner = rootView.findViewById(R.id.banner);
        recyclerView = rootView.findViewById(R.id.baseRecycleView);
        teachingMaterialText = rootView.findViewById(R.id.learn_tv_teaching_material);

        teachingMaterialText.setOnClickListener(v -> {
            onTeachingMaterialClick(v);
        });
    }

    private void onTeachingMaterialClick(View v) {
        SelectTeachingMaterialActivity.start(getActivity());
    }

    protected void onLoadMoreRequested() {
        // Starts with no data; it needs subjectEntity for the display mode and recyclerView
        // already bound.
        knowledgeAdapter = new KnowledgeAdapter(null);
        knowledgeAdapter.setDisplayMode(subjectEntity.subject_id);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(knowledgeAdapter);
        knowledgeAdapter.setOnItemClickListener((adapter, view, position) -> {
            toggleKnowledgeExpand(adapter, view, position);
        });
        knowledgeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onKnowledgeChildClick(adapter, view, position);
        });
        // Inflated against the list's parent only for layout params and not attached;
        // applyHomeInfo installs it when the catalog is empty.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_learn_knowledge, (ViewGroup) recyclerView.getParent(), false);
    }


    private static void toggleKnowledgeExpand(BaseQuickAdapter adapter, View view, int position) {
        KnowledgeEntity knowledgeEntity = (KnowledgeEntity) adapter.getItem(position);
        // Leaf entries return early, so only items with children toggle.
        if (knowledgeEntity.getSubItems() == null || knowledgeEntity.getSubItems().size() == 0) return;
        if (knowledgeEntity.isExpanded()) {
            // getItem takes a data index but expand and collapse take adapter positions, so header
            // rows are added: with one header, data index 3 toggles position 4.
            adapter.collapse(position + adapter.getHeaderLayoutCount());
        } else {
            adapter.expand(position + adapter.getHeaderLayoutCount());
        }
    }

    private void onKnowledgeChildClick(BaseQuickAdapter adapter, View view, int position) {
        KnowledgeEntity itemEntity = (KnowledgeEntity) knowledgeAdapter.getItem(position);
        // Tracking runs for every child click, before the view id is checked.
        trackSubjectInfo();
        // Only the to-learn button acts; other child views do nothing beyond tracking.
        if (view.getId() == R.id.tv_knowledge_item_to_learn) {
            // A purview 2 item without membership for this subject shows the VIP dialog instead of
            // any content.
            if (itemEntity.purview == 2 && !hasMemberAccess(subjectEntity.subject_id)) {
                showVipDialog();
            } else {
                // subject_id 2 opens the unit word list keyed by parent_resouce_id; every other
                // subject plays the item's video.
                if (subjectEntity.subject_id==2) {
                    UnitWordsActivity.start(getActivity(), new ReqUnitWord(itemEntity.parent_resouce_id).setTitle(itemEntity.content).setBookId(subjectEntity.book_id).setSubjectId(subjectEntity.subject_id));
                } else{
                    playKnowledgeVideo(itemEntity);
                }
            }
        }
    }
    private void trackSubjectInfo(){
        // Any exception while building or sending the event is printed and swallowed, so the click
        // still proceeds.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("subject_id",subjectEntity.subject_id);
            jsonObject.put("subject_name ",subjectEntity.subject_name);
            SensorsTracker.trackKnowledgeAreaLearn(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放课程
     */
    private void playKnowledgeVideo(KnowledgeEntity itemEntity) {
        String videoUrl = itemEntity.video_url;
        // A null or empty video_url shows an error toast and nothing else runs.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtil.showCenteredToast("资源出错");
        } else {
            VideoLeanSkipEntity skipEntity = new VideoLeanSkipEntity();
            skipEntity.knowledge_id = itemEntity.resource_id;
            skipEntity.video_ur =videoUrl;
            skipEntity.title = itemEntity.content;
            skipEntity.if_has_question = itemEntity.if_has_question;
            skipEntity.subject_id = subjectEntity.subject_id;
            skipEntity.book_id = subjectEntity.book_id;
            skipEntity.if_has_question = 1;

            // Opens the player directly; jumpToNextKnowledge posts the same kind of entity on the
            // EventBus instead.
            VideoActivity.startWithSkipEntity(getActivity(), skipEntity);

            // Marks the chosen item as current and redraws every row so the highlight moves.
            knowledgeAdapter.setCurrentResourceId(itemEntity.resource_id);
            knowledgeAdapter.notifyDataSetChanged();

            // The study is logged after launching, keyed by subject, book and resource id.
            viewModel.submitLearnLog(new ReqLearnLog(subjectEntity.subject_id, subjectEntity.book_id, itemEntity.resource_id));
        }
    }

    /**
     * 判断会员
     */
    private boolean hasMemberAccess(int memberType) {
        // rspCenterEntity's list is preferred and memberInfo's is used only when the first is
        // absent; with neither, access is denied.
        List<UserMemberEntity.MemberInfo> memberInfoList = null;
        // App.getUserInfo() is dereferenced without a check, so it must not be null here.
        final UserEntity userInfo1 = App.getUserInfo();
        if (userInfo1.rspCenterEntity != null) {
            memberInfoList = userInfo1.rspCenterEntity.member_info_list;
        }
        if (memberInfoList == null && userInfo1.memberInfo != null) {
            memberInfoList = App.getUserInfo().memberInfo.member_info_list;
        }
        if (memberInfoList == null) {
            return false;
        }
        // The first match wins: argument 3 with entries {type 3, status 1} and {type 20, status 0}
        // returns true through the second, while {type 3, status 1} alone returns false. Callers
        // pass subject_id as the argument.
        for (UserMemberEntity.MemberInfo memberInfo : memberInfoList) {
            // 会员类型与当前类型相同或为 20，且状态为 0
            if ((memberInfo.member_type == memberType || memberInfo.member_type == 20) && memberInfo.status == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出VIP解锁框
     */
    private void showVipDialog() {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        LearnVipDialog dialog = LearnVipDialog.newInstance();
        dialog.setListener((view, fragment) -> {
            onPermissionDialogClick(view, fragment);
        });
        dialog.showIn(getChildFragmentManager());
    }


    private void onPermissionDialogClick(View view, DialogFragment fragment) {
        // The dialog is dismissed first, then the member-center page opens in
        // ProgressWebViewActivity.
        fragment.dismiss();
        ProgressWebViewActivity.start(getContext(), AppConfig.resolveFromRoot("views/pages/memberCenter.html"), true);
    }

    /**
     * Sets the banner's loader, click handler and style; the subclasses call it before
     * banner.start(), so the loader is in place when images load.
     */
    protected void doRefresh() {
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadImage(context, path, (ImageView) imageView);
            }

            public void loadImage(Context context, final Object path, ImageView imageView) {
                // Paths are cast to Integer, so banner images must be drawable resource ids; any
                // other type throws ClassCastException here.
                Glide.with(context)
                     .load((Integer) path)
                     .centerCrop()
                     .into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                // Each page is a RoundedImageView whose corners use banner_radius.
                RoundedImageView roundedImageView = new RoundedImageView(context);
                roundedImageView.setCornerRadiusDimen(R.dimen.banner_radius);
                return roundedImageView;
            }
        });
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMaterialInfo(PagingInfo pagingInfo) {
        // PagingInfo.code is compared with subject_id so only the tab for that subject reloads;
        // other registered tabs ignore it.
        if (pagingInfo.code == subjectEntity.subject_id) {
            showLoadingState();
            requestLearnData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLearnVip(EmptyHolder event) {
        // The event can arrive after registration in onActivityCreated but before a subclass
        // creates the adapter, hence the null check.
        if (knowledgeAdapter != null) {
            knowledgeAdapter.setPlayEnabled(hasMemberAccess(subjectEntity.subject_id));
            knowledgeAdapter.notifyDataSetChanged();
        }
        // For subject_id 1 this posts MaterialGuideEvent on every membership refresh, without the
        // extra conditions used in onMaterialsLoaded.
        if (subjectEntity.subject_id == 1) {
            EventBus.getDefault().post(new MaterialGuideEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToNextKnowledge(NextKnowledgeEvent event) {
        // Events for other subjects are ignored.
        if (event.subjectId != subjectEntity.subject_id) {
            return;
        }
        KnowledgeEntity knowledgeEntity = findNextKnowledge(event.knowledgeId);
        if (knowledgeEntity == null) {
            ToastUtil.showCenteredToast("没有更多课程");
            return;
        }
        VideoLeanSkipEntity skipEntity = new VideoLeanSkipEntity();
        // A purview 2 next lesson without membership closes the practice and video screens instead
        // of continuing.
        if (knowledgeEntity.purview == 2 && !hasMemberAccess(subjectEntity.subject_id)) {
            // The delay lets the video and practice screens close before the dialog is shown here.
            EventBus.getDefault().post(new PracticeVideoCloseEvent());
            // teachingMaterialText only supplies the Handler for the delay.
            teachingMaterialText.postDelayed(this::showVipDialogLater, 200);
        } else {
            skipEntity.knowledge_id = knowledgeEntity.resource_id;
            skipEntity.video_ur =knowledgeEntity.video_url;
            skipEntity.title = knowledgeEntity.content;
            skipEntity.if_has_question = knowledgeEntity.if_has_question;
            skipEntity.subject_id = subjectEntity.subject_id;
            skipEntity.book_id = subjectEntity.book_id;
            skipEntity.if_has_question = 1;

            // Unlike playKnowledgeVideo, the entity goes onto the EventBus rather than starting
            // VideoActivity.
            EventBus.getDefault().post(skipEntity);

            // The highlight update and learn log follow the same steps as playKnowledgeVideo.
            knowledgeAdapter.setCurrentResourceId(knowledgeEntity.resource_id);
            knowledgeAdapter.notifyDataSetChanged();

            viewModel.submitLearnLog(new ReqLearnLog(subjectEntity.subject_id, subjectEntity.book_id, knowledgeEntity.resource_id));
        }

    }

    private void showVipDialogLater() {
        showVipDialog();
    }

    /**
     * 查找下一节课的信息
     */
    private KnowledgeEntity findNextKnowledge(int knowledgeId) {
        // Scans the flat knowledgeList, not the changedCatalog shown in the list, and needs
        // homeInfo to hold a value already, since getValue() is dereferenced.
        if (viewModel.homeInfo != null) {
            RspLearnEntity knowledgeInfo = viewModel.homeInfo.getValue().knowledge_info;
            if (knowledgeInfo == null || knowledgeInfo.knowledgeList == null) {
                return null;
            }
            final int knowledgeNum = knowledgeInfo.knowledgeList.size();
            for (int i = 0; i < knowledgeNum; i++) {
                // Example: ids [5, 7, 9] with knowledgeId 7 return the entry for 9; 9, or an id
                // not in the list, returns null.
                if (knowledgeInfo.knowledgeList.get(i).resource_id == knowledgeId) {
                    // The last entry has no next item.
                    if (i < (knowledgeNum - 1)) {
                        return knowledgeInfo.knowledgeList.get(i + 1);
                    }
                }
            }
        }
        return null;
    }


    /**
     * 制造一些假数据
     */
    private List<MultiItemEntity> createDemoCatalog() {
        // Builds chapter 1 with section 1.1 (two lessons, 112 marked PURVIEW_VIP) and section 1.2,
        // which nests 1.2.1 (two PURVIEW_VIP lessons) and 1.2.2 (one lesson); children are linked
        // through children_list.
        List<KnowledgeEntity> root = new ArrayList<>();

        KnowledgeEntity chapter1 = new KnowledgeEntity("第1章 集合与函数概念", KnowledgeEntity.TYPE_CATOLOG, 1);
        root.add(chapter1);

        ArrayList<KnowledgeEntity> chapter1Children = new ArrayList<>();
        chapter1.children_list = chapter1Children;

        KnowledgeEntity section11 = new KnowledgeEntity("1.1 集合", KnowledgeEntity.TYPE_CATOLOG, 11);
        chapter1Children.add(section11);

        ArrayList<KnowledgeEntity> section11Children = new ArrayList<>();
        section11.children_list = section11Children;

        KnowledgeEntity lesson111 = new KnowledgeEntity("集合的含义", KnowledgeEntity.TYPE_KNOWLEDGE, 111);
        KnowledgeEntity lesson112 = new KnowledgeEntity("元素与集合关系的判断", KnowledgeEntity.TYPE_KNOWLEDGE, 112);
        lesson112.purview = KnowledgeEntity.PURVIEW_VIP;
        section11Children.add(lesson111);
        section11Children.add(lesson112);

        KnowledgeEntity section12 = new KnowledgeEntity("1.2 有理数", KnowledgeEntity.TYPE_CATOLOG, 12);
        chapter1Children.add(section12);

        ArrayList<KnowledgeEntity> section12Children = new ArrayList<>();
        section12.children_list = section12Children;

        KnowledgeEntity section121 = new KnowledgeEntity("1.2.1 有理数及分类", KnowledgeEntity.TYPE_CATOLOG, 121);
        section12Children.add(section121);

        ArrayList<KnowledgeEntity> section121Children = new ArrayList<>();
        section121.children_list = section121Children;

        KnowledgeEntity lesson1211 = new KnowledgeEntity("有理数的含义", KnowledgeEntity.TYPE_KNOWLEDGE, 1211);
        lesson1211.purview = KnowledgeEntity.PURVIEW_VIP;
        KnowledgeEntity lesson1212 = new KnowledgeEntity("元素与集合关系的判断", KnowledgeEntity.TYPE_KNOWLEDGE, 1212);
        lesson1212.purview = KnowledgeEntity.PURVIEW_VIP;
        section121Children.add(lesson1211);
        section121Children.add(lesson1212);

        KnowledgeEntity section122 = new KnowledgeEntity("1.2.2 有理数概念", KnowledgeEntity.TYPE_CATOLOG, 122);
        section12Children.add(section122);

        ArrayList<KnowledgeEntity> section122Children = new ArrayList<>();
        section122.children_list = section122Children;

        KnowledgeEntity lesson1221 = new KnowledgeEntity("有理数的分类", KnowledgeEntity.TYPE_KNOWLEDGE, 1221);
        section122Children.add(lesson1221);
        // KnowledgeCatalogConverter flattens the tree, with 111 as its second argument.
        return KnowledgeCatalogConverter.convert(root,111);
    }


    private List<MultiItemEntity> createDemoItems() {
        // Builds ten identical top-level items, each with two second-level items holding five
        // children: four fourth-type leaves and one third-type item that holds four more
        // fourth-type leaves.
        List<MultiItemEntity> res = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            KnowledgeEntity level0Item = new KnowledgeEntity();
            level0Item.setMyItemType(KnowledgeEntity.TYPE_FIRST);
            level0Item.content = "第一章 有理数";
            List<KnowledgeEntity> level1 = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                KnowledgeEntity level1Item = new KnowledgeEntity();
                level1Item.setMyItemType(KnowledgeEntity.TYPE_SECOND);
                level1Item.content = "1.1 正数和负数" + j;
                List<KnowledgeEntity> level2 = new ArrayList<>();
                for (int k = 0; k < 2; k++) {
                    // k takes only 0 and 1, so k % 2 picks the direct leaf run for 0 and the
                    // nested third-type item for 1.
                    if (k % 2 == 0) {
                        for (int z = 0; z < 4; z++) {
                            KnowledgeEntity level2Item = new KnowledgeEntity();
                            // In each run of four, the first item hides its top line and the last
                            // hides its bottom line.
                            if (z == 0) {
                                level2Item.showTopLine = false;
                            }
                            if (z == 3) {
                                level2Item.showBottomLine = false;
                            }

                            level2Item.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
                            level2Item.content = "1.1.1.4 有理数的加法" + z;
                            level2.add(level2Item);
                        }
                    } else {
                        KnowledgeEntity level2Item = new KnowledgeEntity();
                        level2Item.setMyItemType(KnowledgeEntity.TYPE_THIRD);
                        level2Item.content = "1.1.1 有理数的加法" + k;
                        List<KnowledgeEntity> level3 = new ArrayList<>();
                        for (int z = 0; z < 4; z++) {
                            KnowledgeEntity level3Item = new KnowledgeEntity();
                            if (z == 0) {
                                level3Item.showTopLine = false;
                            }
                            if (z == 3) {
                                level3Item.showBottomLine = false;
                            }
                            level3Item.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
                            level3Item.content = "1.1.1.4 有理数的加法" + z;
                            level3.add(level3Item);
                        }
                        level2Item.setSubItems(level3);
                        level2.add(level2Item);
                    }
                }
                level1Item.setSubItems(level2);
                level1.add(level1Item);
            }
            level0Item.setSubItems(level1);
            res.add(level0Item);

        }
        return res;
    }
}
