/*
 * Hosts one swipeable tab per study subject and keeps a header line showing the current subject's
 * textbook version and grade. On start it asks the view model for subjects, and when they arrive
 * it requests the reward status. Only the reward result builds the tabs, one LearnMathFragment per
 * cached subject, and may then offer a free VIP dialog whose claim updates the stored user info.
 * Switching pages restyles the tab titles, refreshes the header, and opens the textbook picker
 * when the subject has no user selection. A submitted choice is written into the cached subject,
 * announced on the event bus and sent to the view model, so the subjects and fragments lists must
 * stay index-aligned with the pager positions.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.dialog.FreeViplDialog;
import com.pelbelor.qiaokao.aphone.learn.dialog.MaterialSelectDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetReward;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;
import com.pelbelor.qiaokao.aphone.learn.event.EmptyHolder;
import com.pelbelor.qiaokao.aphone.learn.event.PagingInfo;
import com.pelbelor.qiaokao.aphone.learn.event.PlaceholderModel;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens to its own ViewPager, so page selection drives the header text, the tab styling and the
 * textbook check.
 */
public class LearnFragment extends QKBaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_grade)
    TextView tvGrade;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; it is null
     * before the first view is created.
     */
    Unbinder unbinder;

    private LearnViewModel learnViewModel;

    /**
     * Subjects from the view model, in tab order; onPageSelected, trackSubjectClick and
     * onMaterialSubmitted index it with the pager position, and onMaterialSubmitted edits its
     * entries in place.
     */
    private List<RspLearnSubjectEntity> subjects;

    /**
     * One LearnMathFragment per subject, in the same order as subjects; it stays null until
     * showSubjects runs, which showMaterialDialog checks for.
     */
    private List<Fragment> fragments;

    /**
     * Created lazily on the first camera request and reused afterwards.
     */
    private RxPermissions permissions;

    /**
     * Builds the fragment with an empty argument bundle, so no state is passed in.
     */
    public static LearnFragment newInstance() {
        Bundle args = new Bundle();
        LearnFragment fragment = new LearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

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
        View view = inflater.inflate(R.layout.learn_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        // After this, PlaceholderModel events are no longer received until onCreateView runs again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: initViewModel creates learnViewModel, which loadSubjects dereferences, so it
     * must run first; the page listener and loading layout are set up before any data can arrive.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerPageListener();
        initLoadingLayout();
        showLoadingState();
        initViewModel();
        loadSubjects();//加载科目
    }

    private void onRefresh() {

        List<RspLearnSubjectEntity> subjects = new ArrayList<>();
        RspLearnSubjectEntity mathSubject = new RspLearnSubjectEntity();
        mathSubject.subject_id = 1;
        mathSubject.subject_name = "数学";

        RspLearnSubjectEntity EnglishSubject = new RspLearnSubjectEntity();
        EnglishSubject.subject_id = 1;
        EnglishSubject.subject_name = "英语";

        subjects.add(mathSubject);
        subjects.add(EnglishSubject);
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 显示科目
     *
     * @param subjects              科目列表
     * @param if_show_custom_tishen 传给每个科目页的开关
     */
    private void showSubjects(List<RspLearnSubjectEntity> subjects, boolean if_show_custom_tishen) {
        // With null or empty input, nothing is built and any existing tabs stay as they are.
        if (subjects == null || subjects.size() == 0) {
            return;
        }

        this.subjects = subjects;//缓存科目数据
        List<String> tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        for (RspLearnSubjectEntity subject : subjects) {
            tabTitles.add(subject.subject_name);//添加科目标题
            // The banner is chosen by subject_id, and ids 1 to 5 map to fixed drawables. Any other
            // id keeps whatever banner_id the entity already had. The assignment happens before
            // newInstance, so each page receives its banner along with its subject.
            switch (subject.subject_id) {

                case 1:
                    subject.banner_id = R.drawable.learn_math_banner;
                    break;

                case 2: {
                    subject.banner_id = R.drawable.learn_english_banner_new;
                    break;
                }

                case 3: {
                    subject.banner_id = R.drawable.learn_chinese_banner;
                    break;
                }

                case 4: {
                    subject.banner_id = R.drawable.learn_physics_banner;
                    break;
                }

                case 5: {
                    subject.banner_id = R.drawable.learn_chemistry_banner;
                    break;
                }
            }

            // Every subject, whatever its id, gets a LearnMathFragment, and the boolean is passed
            // through unchanged as the page's second argument.
            fragments.add(LearnMathFragment.newInstance(subject, if_show_custom_tishen));
        }

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments));
        tabLayout.setViewPager(viewPager);
        // A limit equal to the page count keeps every subject page created instead of destroying
        // pages that are swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());

        //将第一个科目年级、版本信息显示
        RspLearnSubjectEntity firstSubject = subjects.get(0);
        showGrade(firstSubject.version_name, firstSubject.grade_name);

        // Called by hand so the first tab gets the same bold title, header text, textbook check
        // and tracking as a page reached by swiping.
        onPageSelected(0);
    }

    /**
     * 显示年级、版本信息
     */
    private void showGrade(String version_name, String grade_name) {
        // Format is version(grade); for example, version 人教版 and grade 七年级 give 人教版(七年级), and a
        // null part prints as null.
        tvGrade.setText(version_name + "(" + grade_name + ")");
    }

    private void requestCameraPermission() {

        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // The request emits a Boolean that is true when the permission is granted, and
        // onCameraPermissionResult handles it.
        permissions.request("android.permission.CAMERA")
                .subscribe(this::onCameraPermissionResult);
    }

    /**
     * 摄像头权限申请结果处理
     */
    private void onCameraPermissionResult(Boolean result) throws Exception {

        // Declared to throw Exception so it matches the RxJava Consumer that subscribe takes. A
        // granted permission opens the photo search screen, and a denied one shows the inherited
        // permission dialog.
        if (result) {
            TakePhotoActivity.start(getContext());
        } else {
            showPermissionDialog();
        }
    }

    @OnClick({R.id.img_member_search, R.id.img_search_by_take_photo, R.id.tv_grade})
    public void onViewClicked(View v) {

        // Each id here is wired to this method by LearnFragment_ViewBinding; tv_grade both opens
        // the textbook picker and records the event.
        switch (v.getId()) {
            case R.id.img_member_search: {
                SensorsTracker.trackHeadVipClick();
                ProgressWebViewActivity.start(getContext(), AppConfig.resolveFromRoot("views/pages/memberCenter.html"), true);
                break;
            }
            case R.id.img_search_by_take_photo: {//拍照搜搜
                requestCameraPermission();
                break;
            }
            case R.id.tv_grade: {
                showMaterialDialog();
                trackSubjectClick();
                break;
            }
        }
    }

    private void trackSubjectClick() {

        try {
            // Any failure is caught and printed, including a null subjects list, an out-of-range
            // position or a JSONException from put, so tracking never interrupts the click.
            RspLearnSubjectEntity subjectEntity = subjects.get(viewPager.getCurrentItem());
            JSONObject object = new JSONObject();
            object.put("subject_id", subjectEntity.subject_id);
            object.put("subject_name ", subjectEntity.subject_name);
            SensorsTracker.trackChangeTextbook(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackSubjectSelected(RspLearnSubjectEntity subjectEntity) {

        // JSONObject.put declares JSONException, hence the catch; failures are only printed.
        try {
            JSONObject object = new JSONObject();
            object.put("subject_id", subjectEntity.subject_id);
            object.put("subject_name ", subjectEntity.subject_name);
            SensorsTracker.trackLearnSubjectToolClick(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听数学教材变化，当前为第一个科目时弹出教材选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mathMaterialChange(PlaceholderModel placeholderModel) {

        // Delivered on the main thread while this fragment is registered; the picker opens only
        // when the first tab is showing.
        if (viewPager.getCurrentItem() == 0) {
            showMaterialDialog();
        }
    }

    /**
     * 点击年级、版本弹窗
     */
    private void showMaterialDialog() {

        // Returns early until showSubjects has built the pages.
        if (fragments == null) return;

        // The cast holds because showSubjects adds only LearnMathFragment pages. The picker data
        // comes from the page at the current position, and if that page has no materials the
        // dialog is not shown.
        LearnMathFragment learnMathFragment = (LearnMathFragment) fragments.get(viewPager.getCurrentItem());
        ArrayList<CommonMaterialEntity> commonMaterialEntities = learnMathFragment.getMaterials();
        if (commonMaterialEntities == null || commonMaterialEntities.size() <= 0) {
            return;
        }

        MaterialSelectDialog materialSelectDialog = MaterialSelectDialog.newInstance(commonMaterialEntities);
        // The dialog reports its choice to onMaterialSubmitted together with itself, so it can be
        // dismissed there.
        materialSelectDialog.setListener(this::onMaterialSubmitted);
        materialSelectDialog.showIn(getChildFragmentManager());
    }

    /**
     * Applies a textbook choice to the subject on the current page. Setting if_user_selection to 1
     * stops onPageSelected from reopening the picker for that subject. PagingInfo carries only the
     * subject id, and the submitted request takes subject_id from the cached subject rather than
     * from the dialog's request.
     */
    private void onMaterialSubmitted(ReqSubmitMaterial reqSubmitMaterial, DialogFragment fragment) {
        showGrade(reqSubmitMaterial.version_name, reqSubmitMaterial.grade_name);
        fragment.dismiss();
        RspLearnSubjectEntity subjectEntity = subjects.get(viewPager.getCurrentItem());
        subjectEntity.grade_id = reqSubmitMaterial.grade_id;
        subjectEntity.grade_name = reqSubmitMaterial.grade_name;
        subjectEntity.version_id = reqSubmitMaterial.version_id;
        subjectEntity.version_name = reqSubmitMaterial.version_name;
        subjectEntity.book_id = reqSubmitMaterial.book_id;
        subjectEntity.if_user_selection = 1;
        EventBus.getDefault().post(new PagingInfo(subjectEntity.subject_id));
        ReqSubmitMaterial reqSubmitMaterialNew = new ReqSubmitMaterial();
        reqSubmitMaterialNew.subject_id = subjectEntity.subject_id;
        reqSubmitMaterialNew.grade_id = reqSubmitMaterial.grade_id;
        reqSubmitMaterialNew.version_id = reqSubmitMaterial.version_id;
        reqSubmitMaterialNew.book_id = reqSubmitMaterial.book_id;
        submitMaterial(reqSubmitMaterialNew);
    }

    /**
     * Builds a three-level tree of 6 grades, each with 8 versions, each with 5 books, giving 240
     * leaves; type 1, 2 and 3 mark the level. Ids are sums of the loop indices, so i=1, j=2, k=3
     * gives grade 8, version 14 and book 117. Labels concatenate left to right as strings, so
     * grade i=1 reads 7年级1 and book k=3 reads 必修13.
     */
    public ArrayList<CommonMaterialEntity> doRefresh() {

        ArrayList<CommonMaterialEntity> commonMaterialEntities = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CommonMaterialEntity model = new CommonMaterialEntity();
            commonMaterialEntities.add(model);
            model.id = 7 + i;
            model.desc = 7 + "年级" + i;
            model.type = 1;

            ArrayList children = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                // The same list object is reassigned on every pass, so each grade ends up holding
                // all 8 versions.
                model.children = children;
                CommonMaterialEntity child = new CommonMaterialEntity();
                children.add(child);
                child.id = 11 + j + i;
                child.desc = "人教版" + j;
                child.type = 2;

                ArrayList grandchildren = new ArrayList<>();
                for (int k = 0; k < 5; k++) {
                    child.children = grandchildren;
                    CommonMaterialEntity grandchild = new CommonMaterialEntity();
                    grandchildren.add(grandchild);
                    grandchild.id = 111 + k + i + j;
                    grandchild.desc = "必修" + 1 + k;
                    grandchild.type = 3;
                }
            }
        }
        return commonMaterialEntities;
    }

    private void initViewModel() {

        // Scoped to this fragment, so the same view model and its LiveData survive configuration
        // changes.
        learnViewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
        // Observers are removed first, so running this again for the same owner does not attach a
        // second copy of each.
        learnViewModel.getResourceData().removeObservers(this);
        learnViewModel.learnEntity.removeObservers(this);
        learnViewModel.rewardResult.removeObservers(this);
        learnViewModel.centerInfo.removeObservers(this);
        learnViewModel.subjects.removeObservers(this);
        // Any resource value is treated as a failure: it goes to onRequestError and the page
        // switches to its error state, from which retryLoading reloads the subjects.
        learnViewModel.getResourceData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResource((Resource) o);
            }

            public void handleResource(@Nullable Resource<String> resource) {
                onRequestError(resource);
                showErrorState();
            }
        });
        learnViewModel.learnEntity.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleEntity((RspLearnEntity) o);
            }

            public void handleEntity(@Nullable RspLearnEntity learnEntity) {

            }
        });
        // Chain: subjects goes to onSubjectsChanged, which calls loadReward; rewardResult goes to
        // onRewardResult, which builds the tabs; a claimed reward answers through centerInfo.
        learnViewModel.rewardResult.observe(this, this::onRewardResult);
        learnViewModel.centerInfo.observe(this, this::onRewardClaimed);
        learnViewModel.subjects.observe(this, this::onSubjectsChanged);
    }

    /**
     * 领奖结果
     */
    private void onRewardResult(RspRewardResult rewardResult) {

        // Tabs are built from the cached field, so this depends on onSubjectsChanged having stored
        // the list; if_pop both controls the dialog and is handed to every page.
        hideLoadingState();

        //显示科目
        showSubjects(subjects, rewardResult.if_pop);

        //需要弹领取提示
        if (rewardResult.if_pop) {
            showFreeVipDialog();
        }
    }

    /**
     * Closes the progress dialog opened by claimReward. It stores the new center data on the
     * current user when there is one and posts EmptyHolder for other subscribers.
     */
    private void onRewardClaimed(RspCenterEntity rspCenterEntity) {
        dismissLoadingDialog();

        ToastUtil.showCenteredToast("领取成功");

        //更新用户中心信息
        UserEntity userEntity = App.getUserInfo();
        if (userEntity != null) {
            userEntity.rspCenterEntity = rspCenterEntity;
            App.upDateUserInfo(userEntity);
        }

        //发送事件
        EventBus.getDefault().post(new EmptyHolder());
    }

    private void onSubjectsChanged(List<RspLearnSubjectEntity> subjects) {
        // Stores the list before asking for the reward, because onRewardResult reads this field
        // rather than receiving the list.
        this.subjects = subjects;
        reloadSubjects();
    }

    @Override
    protected void retryLoading() {
        // Triggered from the error state; it restarts the whole chain from the subject load.
        super.retryLoading();

        loadSubjects();
    }

    /**
     * 加载奖励
     */
    private void reloadSubjects() {
        learnViewModel.loadReward();
    }

    /**
     * 领取免费VIP
     */
    private void claimReward() {
        // The progress dialog opened here is closed in onRewardClaimed.
        showLoadingMessage("领取中");
        learnViewModel.claimReward(new ReqGetReward(18));
    }

    /**
     * 加载科目
     */
    private void loadSubjects() {
        learnViewModel.loadSubjects();
    }

    private void submitMaterial(ReqSubmitMaterial material) {
        learnViewModel.submitMaterial(material);
    }

    private void showFreeVipDialog() {
        FreeViplDialog dialog = FreeViplDialog.newInstance(new ComDialog());
        // Not cancelable, so back presses and outside taps do not close it; it closes only through
        // onPermissionDialogClick.
        dialog.setCancelable(false);
        dialog.setListener(this::onPermissionDialogClick);
        dialog.showIn(getChildFragmentManager());
    }

    private void onPermissionDialogClick(View v, DialogFragment dialogFragment) {
        // Any click closes the dialog, and only the tv_vip_get view also claims the reward.
        if (v.getId() == R.id.tv_vip_get) {
            claimReward();
        }
        dialogFragment.dismiss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The position indexes the cached subjects, which share their order with the pages.
        RspLearnSubjectEntity subject = subjects.get(position);
        showGrade(subject.version_name, subject.grade_name);

        // Any value other than 1 means no textbook has been chosen yet, so the picker opens when
        // the page is reached.
        if (subject.if_user_selection != 1) { //检查是否设置了教材
            showMaterialDialog();
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // The tab layout's first child is the LinearLayout holding one view per tab; views
            // without tv_tab_title are skipped.
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            boolean select = i == position;
            TextView tv_tab_title = tabView.findViewById(R.id.tv_tab_title);
            if (tv_tab_title != null) {
                // The selected title is bold at 18sp and the others are normal at 14sp, since
                // setTextSize uses sp by default.
                if (select) {
                    tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_tab_title.setTextSize(18);
                } else {
                    tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_tab_title.setTextSize(14);
                }
            }
        }

        trackSubjectSelected(subject);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
