/*
 * Shows the signed-in user's "me" page: profile, message badge, balance, coupons, coins and
 * membership state, plus a grid of entries that open web pages, activities or dialogs. On activity
 * creation it gets a PersonViewModel and a TsdVideoViewModel scoped to this fragment, observes the
 * person model's home user data and resource stream, shows a loading state and requests videos.
 * Each onResume asks for home data again, and the UserEntity that arrives fills the header through
 * showRspCenter and showUserInfo, then hides the loading state. Customer-service and reward links
 * come from config requests answered through the RequestCallback methods, which build the final
 * URL with phone, business id and version parameters. EventBus events, received for the whole
 * fragment lifetime, redraw the profile or request videos again.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ReadBookCampaignActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.Marker;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.TestActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.activity.AlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.PersonInfoActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SchoolSelectActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.me.dialog.PraiseDialog;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import com.pelbelor.qiaokao.aphone.me.entity.SpokenConfigEntity;
import com.pelbelor.qiaokao.aphone.me.event.PagingParams;
import com.pelbelor.qiaokao.aphone.me.event.TypeHolder;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * Implements RequestCallback so requests started with executeRequest(..., this), the
 * customer-service and reward config lookups, report back to onSuccess and onFailure.
 */
public class MeFragment extends QKBaseFragment implements RequestCallback {
    /**
     * Sent as the key of request type 30 and also stored in pendingKey as the marker that the
     * answer should use the "index" path rather than "reward".
     */
    public static final String CUSTOMER_URL_KEY = "en_app_customer_url";
    @BindView(R.id.view_title) View viewTitle;
    @BindView(R.id.me_tv_title) TextView meTvTitle;
    @BindView(R.id.me_img_user_header) CircleImageView meImgUserHeader;
    @BindView(R.id.me_tv_user_name) TextView meTvUserName;
    @BindView(R.id.tv_view_school) TextView tvViewSchool;
    @BindView(R.id.tv_view_grade) TextView tvViewGrade;
    @BindView(R.id.me_tv_msg_account) TextView meTvMsgCount;
    @BindView(R.id.me_img_user_vip) ImageView meImgUserVip;
    @BindView(R.id.me_tv_user_vip) TextView meTvUserVip;
    @BindView(R.id.me_tv_account) TextView meTvAccount;
    @BindView(R.id.me_tv_coupon) TextView meTvCoupon;
    @BindView(R.id.me_tv_coin) TextView meTvCoin;
    @BindView(R.id.tv_me_expiration_time) TextView meTvExpirationTime;
    @BindView(R.id.me_img_view_praise) ImageView meImgViewPraise;
    @BindView(R.id.nestedScrollView) NestedScrollView nestedScrollView;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are only valid between
     * those two calls.
     */
    Unbinder unbinder;
    /**
     * Starts as App.getUserInfo() and is replaced by each home-data result and each TypeHolder
     * event; the profile entry passes it to PersonInfoActivity.
     */
    private UserEntity userEntity;

    private PersonViewModel personViewModel;
    private TsdVideoViewModel videoViewModel;

    /**
     * Pixel height of the main header, read at the end of onActivityCreated; onScrollChanged
     * treats it as the scroll distance at which the user name becomes fully opaque.
     */
    private int headerHeight;

    private RxPermissions rxPermissions;
    /**
     * Set just before request type 30 is sent and reset to "" once its answer builds a URL;
     * onSuccess calls pendingKey.equals, so it must be non-null by the time that answer arrives.
     */
    private String pendingKey;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // view is destroyed; the profile is then redrawn only while a view is present.
        EventBus.getDefault().register(this);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are obtained through ViewModelProviders.of(this), so they are scoped to
        // this fragment; the observers below need them to exist first.
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        videoViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        // Caps the school label at screen width minus 218dp, e.g. a 1080px screen at density 3
        // gives 1080 − 654 = 426px.
        tvViewSchool.setMaxWidth(DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 218.0F));
        setViewModel(personViewModel);

        // Shows the cached global user until the first home-data result replaces it in
        // handleUserEntity.
        userEntity = App.getUserInfo();
        // Observers are attached before the loading state is shown; that state is cleared only by
        // handleUserEntity or onRequestError, and both are reached through these observers.
        observeViewModels();
        initLoadingLayout();
        showLoadingState();
        // Videos are requested once here and afterwards only on Marker events.
        refreshVideo();
        setupPraiseHeight();

        headerHeight = getResources().getDimensionPixelOffset(R.dimen.main_header_height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Home data is requested on every resume, not only on first creation, so the header is
        // rebuilt each time the page comes back into view.
        refreshUser();
    }

    @OnClick({
            R.id.view_vip,//会员中心
            R.id.view_info_member_center,//会员中心
            R.id.view_msg,  //消息
            R.id.me_view_order, //我的订单
            R.id.me_view_flow, //我的关注
            R.id.me_view_take_pic,
            R.id.me_view_download, //我的下载
            R.id.me_view_learn_record, //学习记录
            R.id.me_view_collect_count, //我的收藏
            R.id.me_view_practice_history, //练习历史
            R.id.me_view_notebook, //电子笔记本
            R.id.me_view_card,
            R.id.me_view_coupon, //我的代金券
            R.id.me_view_custom, //联系客服
            R.id.me_view_recommend, //推荐朋友
            R.id.me_view_subscribe, //我的订购
            R.id.me_view_account, //我的账户
            R.id.me_view_person_account, //我的账户
            R.id.me_view_user_info, //个人信息
            R.id.me_view_coin,
            R.id.me_view_coin_shop, //金币商城
            R.id.me_view_course,
            R.id.tv_view_school,
            R.id.view_setting,
            R.id.me_view_evaluate,
            R.id.me_img_view_praise
    })
    public void onViewClicked(View view) {
        // Ids that share a case (the two member-center ids, the two account ids, evaluate and
        // praise image) do the same thing; relative pages are resolved through
        // AppConfig.resolveFromRoot.
        switch (view.getId()) {
            case R.id.view_vip:
            case R.id.view_info_member_center:
                ProgressWebViewActivity.start(getContext(), AppConfig.resolveFromRoot("views/pages/memberCenter.html"), true);
                SensorsTracker.trackMineVipClick();
                break;
            case R.id.view_setting:
                SettingActivity.start(getActivity());
                SensorsTracker.trackMineSettingClick();
                break;
            case R.id.tv_view_school:
                // Only reachable while the school label is clickable; showUserInfo turns clicking
                // off once a school name is known.
                SchoolSelectActivity.startWithFirst(getActivity(), true);
                SensorsTracker.trackMineSchoolClick();
                break;
            case R.id.me_view_take_pic:
                // Asks for camera permission first; the photo activity starts only after it is
                // granted.
                takePhoto();
                break;
            case R.id.me_view_recommend: //推荐朋友
                openWebPage("views/pages/recommend.html");
                SensorsTracker.trackMineInviteFriendClick();
                break;
            case R.id.view_msg: //我的消息
                openWebPage("views/pages/messageBox.html");
                SensorsTracker.trackMineMessageClick();
                break;
            case R.id.me_view_order: //我的订单
                openWebPage("views/pages/order.html");
                break;
            case R.id.me_view_notebook: //电子笔记本
                // The notebook, practice history, course, coin and coin shop entries only show a
                // centered toast and open nothing.
                ToastUtil.showCenteredToast("该功能即将开放");
                break;
            case R.id.me_view_flow: //我的关注
                openWebPage("views/pages/myFocus.html");
                break;
            case R.id.me_view_collect_count: //我的收藏
                openWebPage("views/pages/collection.html");
                break;
            case R.id.me_view_subscribe: //我的订购
                openWebPage("views/pages/mySubscription.html");
                break;
            case R.id.me_view_account: //我的账户
            case R.id.me_view_person_account: //我的账户
                ProgressWebViewActivity.start(getContext(), AppConfig.resolveFromRoot("views/pages/account.html"), true);
                SensorsTracker.trackMineAccountClick();
                break;
            case R.id.me_view_download: //我的下载
                AlreadyDownActivity.start(getActivity());
                SensorsTracker.trackMineDownloadClick();
                break;
            case R.id.me_view_user_info:  //个人信息
                SensorsTracker.trackMineProfileClick();
                PersonInfoActivity.start(getActivity(), userEntity);
                break;
            case R.id.me_view_custom:  //联系客服
                // Must be set before executeRequest, since the type-30 answer reads pendingKey to
                // choose its fallback path.
                pendingKey = CUSTOMER_URL_KEY;
                executeRequest(RequestFactory.create(30, CUSTOMER_URL_KEY), this);
                break;
            case R.id.me_view_coupon:  //我的代金券
                ProgressWebViewActivity.start(getActivity(), AppConfig.resolveFromRoot("views/pages/cardTicket.html"), true);
                break;
            case R.id.me_view_card:
                ProgressWebViewActivity.start(getActivity(), AppConfig.resolveFromRoot("views/pages/cardActivate.html"), true);
                break;
            case R.id.me_view_learn_record:  //学习记录
                openWebPage("views/pages/record.html");
                break;
            case R.id.me_view_practice_history:  //练习历史
                ToastUtil.showCenteredToast("该功能即将开放");
                break;
            case R.id.me_view_course:
                ToastUtil.showCenteredToast("该功能即将开放");
                break;
            case R.id.me_view_coin:
                ToastUtil.showCenteredToast("该功能即将开放");
                break;
            case R.id.me_view_coin_shop:
                ToastUtil.showCenteredToast("该功能即将开放");
                break;
            case R.id.me_view_evaluate:
                showPraiseDialog();
                break;
            case R.id.me_img_view_praise:
                showPraiseDialog();
                break;
        }
    }

    private void takePhoto() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Each tap sends a new permission request and subscription; a denial is dropped without
        // any message.
        rxPermissions.request("android.permission.CAMERA")
                .subscribe(this::onCameraPermission);
    }

    /**
     * Declared to throw Exception so it matches the RxJava Consumer signature that subscribe
     * expects.
     */
    private void onCameraPermission(Boolean granted) throws Exception {
        if (granted) {
            TakePhotoActivity.start(getContext());
        }
    }

    private void showPraiseDialog() {
        PraiseDialog dialog = PraiseDialog.newInstance("全优金牌");
        dialog.setItemClickListener(this::onPermissionDialogClick);
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        dialog.showIn(getChildFragmentManager());
    }

    /**
     * Any click the dialog reports dismisses it, whether or not the id matches a case; the reward
     * case only sends request 108, and its answer opens the page in onSuccess.
     */
    private void onPermissionDialogClick(View v, DialogFragment fragment) {
        switch (v.getId()) {
            case R.id.dialog_to_score:
                openMarket();
                break;
            case R.id.dialog_to_reward:
                executeRequest(RequestFactory.create(108, "en_app_get_reward_url"), this);
                break;
        }
        fragment.dismiss();
    }

    private void openWebPage(String relateUrl) {
        // Pages opened here use CommonWebViewActivity, whereas member center, account, coupon and
        // card use ProgressWebViewActivity with the flag true.
        CommonWebViewActivity.start(getActivity(), AppConfig.resolveFromRoot(relateUrl));
    }

    /**
     * 对请求返回结果的处理
     *
     * @param resource 请求返回结果
     */
    private void handleResource(Resource resource) {
        // Every Resource posted on the view model's resource data goes to onRequestError, which
        // reports it through the base class and hides the loading state.
        onRequestError(resource);
    }

    /**
     * ViewModel数据观察处理
     */
    private void observeViewModels() {
        // Observed with the fragment as lifecycle owner, so LiveData delivers values only while
        // the fragment is at least started.
        personViewModel.getResourceData().observe(this, this::handleResource);
        personViewModel.homeUserData.observe(this, this::handleUserEntity);
    }

    private void handleUserEntity(UserEntity entity) {
        userEntity = entity;

        // Counts and membership are drawn first, then name, school, grade and avatar, and only
        // then is the loading state cleared.
        showRspCenter(entity.rspCenterEntity);
        showUserInfo(entity);
        hideLoadingState();
    }

    @Override protected void onRequestError(Resource<String> resource) {
        super.onRequestError(resource);
        hideLoadingState();
    }

    /**
     * 展示用户信息
     *
     * @param entity 用户对象
     */
    private void showUserInfo(UserEntity entity) {
        //显示姓名
        if (!TextUtils.isEmpty(entity.name)) {
            // The name goes to both the title and the user-name label; with an empty name only the
            // title gets the placeholder, and the user-name label keeps its previous text.
            meTvTitle.setText(entity.name);
            meTvUserName.setText(entity.name);
        } else {
            meTvTitle.setText("请完成个人信息");
        }

        //显示学校
        if (!TextUtils.isEmpty(entity.school_name)) {
            tvViewSchool.setText(entity.school_name);
            // Once a school is present the label stops reacting to taps and nothing here turns
            // clicking back on; an empty name shows the placeholder and leaves clickability as it
            // was.
            tvViewSchool.setClickable(false);
        } else {
            tvViewSchool.setText("补充学校");
        }

        //显示年级
        if (entity.grade <= 0 || entity.term <= 0) {
            tvViewGrade.setVisibility(View.GONE);
        } else {
            // Grade name followed by the semester name in full-width parentheses.
            tvViewGrade.setText(GradeUtil.getGradeName(entity.grade) + "（" + GradeUtil.getSemesterName(entity.term) + "）");
            // Visibility is compared first so setVisibility is called only when it actually
            // changes.
            if (tvViewGrade.getVisibility() != View.VISIBLE) {
                tvViewGrade.setVisibility(View.VISIBLE);
            }
        }

        //显示头像
        ImageLoader3.loadImage(meImgUserHeader, entity.avatar_url);
    }

    /**
     * 更新消息数、账户和会员状态
     *
     * @param userMemberEntity 用户中心信息
     */
    private void showRspCenter(RspCenterEntity userMemberEntity) {
        // The badge shows for positive counts and becomes INVISIBLE, keeping its space, for zero
        // or negative counts.
        if (userMemberEntity.message_count > 0) {
            if (meTvMsgCount.getVisibility() != View.VISIBLE) {
                meTvMsgCount.setVisibility(View.VISIBLE);
            }
            if (userMemberEntity.message_count > 99) {
                // The clamp writes back into the entity itself, so 150 becomes 99 in the
                // RspCenterEntity too, not only on the badge.
                userMemberEntity.message_count = 99;
            }
            meTvMsgCount.setText(String.valueOf(userMemberEntity.message_count));
        } else {
            if (meTvMsgCount.getVisibility() != View.INVISIBLE) {
                meTvMsgCount.setVisibility(View.INVISIBLE);
            }
        }
        // remain_money is divided by 100 and shown with two decimals, e.g. 12345 gives "123.45";
        // String.format uses the default locale for the decimal separator.
        meTvAccount.setText(String.format("%.2f", userMemberEntity.remain_money / 100f));
        meTvCoupon.setText(String.valueOf(userMemberEntity.discount_voucher_count));
        // Integer division drops the remainder, e.g. gold 250 shows "2".
        meTvCoin.setText(String.valueOf(userMemberEntity.gold / 100));

        boolean isVip = false;
        // A null list leaves isVip false; the first entry whose member_type equals 20 sets isVip
        // and the expiry text, and later entries are ignored. Without a match the expiry label
        // keeps its previous text.
        if (userMemberEntity.member_info_list != null) {
            for (UserMemberEntity.MemberInfo memberInfo : userMemberEntity.member_info_list) {
                if (memberInfo.member_type == 20) {
                    isVip = true;
                    meTvExpirationTime.setText(memberInfo.expiration_time_str + " 到期");
                    break;
                }
            }
        }
        // Applied after the loop so the non-VIP path also resets the icon and badge left over from
        // an earlier VIP result.
        setVipState(isVip);
    }

    /**
     * Swaps the header icon, the badge background and the badge text together so the three always
     * agree.
     */
    private void setVipState(boolean isVip) {
        if (isVip) {
            meImgUserVip.setImageResource(R.drawable.ic_me_header_member_vip);
            meTvUserVip.setBackgroundResource(R.drawable.ic_me_member_vip);
            meTvUserVip.setText("尊贵会员");
        } else {
            meImgUserVip.setImageResource(R.drawable.ic_me_header_member_nomal);
            meTvUserVip.setBackgroundResource(R.drawable.ic_me_member_vip_not);
            meTvUserVip.setText("非会员");
        }
    }

    private void loadConfig() {
        // Sends the member-center request with an empty request entity; any result comes back
        // through the view model, not through this method.
        personViewModel.getMemberCenter(new BaseReqEntity());
    }

    private void clearViewModelRequest() {
        personViewModel.cancelAll();
    }

    private void refreshUser() {
        // The result arrives through homeUserData and is drawn by handleUserEntity.
        personViewModel.loadHomeData();
    }

    @Override protected void retryLoading() {
        // Retrying from the loading layout requests home data again.
        super.retryLoading();
        refreshUser();
    }

    //跳转应用商店
    private void openMarket() {
        try {
            // Builds a market URI from this app's package name; startActivity throws when no app
            // handles that scheme, and the catch turns any such exception into a toast.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            showToast("您的手机不支持打开应用商店！");
        }
    }

    @Override public void onSuccess(Request2 request, Response2 response) {
        // A response whose isSuccess is false only shows its message; both paths end by hiding the
        // loading dialog.
        if (response.isSuccess()) {
            switch (request.getType()) {
                // Type 30 is the customer-service config request sent from onViewClicked; type 108
                // is the reward request sent from the praise dialog.
                case 30:
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
                    // When key_name is empty nothing opens and, unlike type 108, no toast is
                    // shown.
                    if (!TextUtils.isEmpty(spokenConfigEntity.key_name)) {
                        // A pendingKey equal to CUSTOMER_URL_KEY picks "index" and any other value
                        // picks "reward"; it is then reset to "".
                        String path = pendingKey.equals(CUSTOMER_URL_KEY) ? "index" : "reward";
                        String url = "https://callcenter.example:4001/callcenter/" + path;
                        pendingKey = "";
                        // The config value replaces the default URL as the base, and the current
                        // global user's phone, business id 100020 and app version code are
                        // appended as query parameters.
                        url = (spokenConfigEntity != null ? spokenConfigEntity.value : url)
                                + "?phone=" + App.getUserInfo().phone
                                + "&businessid=" + 100020
                                + "&version=" + DisplayUtils.getVersionCode(getContext());
                        ProgressWebViewActivity.start(getContext(), url, true);
                    }
                    break;
                case 108:
                    CommonConfigEntity configEntity = (CommonConfigEntity) response.getData();
                    if (!TextUtils.isEmpty(configEntity.key_name)) {
                        String subUrl = "https://callcenter.example:4001/callcenter/reward";
                        // Same pattern as type 30, with a fixed reward path as the default base.
                        String url = (configEntity != null ? configEntity.value : subUrl)
                                + "?phone=" + App.getUserInfo().phone
                                + "&businessid=" + 100020
                                + "&version=" + DisplayUtils.getVersionCode(getContext());
                        ProgressWebViewActivity.start(getContext(), url, true);
                    } else {
                        // An empty key shows the server's message instead of opening a page.
                        showToast(response.getMessage());
                    }
                    break;
            }
        } else {
            showToast(response.getMessage());
        }

        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String errorMessage) {
        // A transport failure hides the loading dialog and toasts the error text.
        hideLoadingDialog();
        showToast(errorMessage);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events arrive from creation to destruction,
        // including while the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEntity(TypeHolder typeHolder) {
        // Re-reads the global user rather than using the event's payload; the TypeHolder only
        // triggers the refresh.
        userEntity = App.getUserInfo();
        if (getView() != null) {
            showUserInfo(userEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCenterEntity(PagingParams pagingParams) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpdateEvent(Marker marker) {
        // Any Marker event requests videos again, whatever it carries.
        refreshVideo();
    }

    /** 更新视频列表 */
    private void refreshVideo() {
        videoViewModel.requestVideos();
    }

    //设置滑动监听
    private void setupScrollListener() {
        // onScrollChanged reads headerHeight, so this listener relies on onActivityCreated having
        // set that value first.
        nestedScrollView.setOnScrollChangeListener(this::onScrollChanged);
    }
    //按滑动距离（最多到标题栏高度）设置用户名文字的透明度
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll past the header is clamped so the factor never exceeds 1, e.g. with headerHeight
        // 200, scrollY 100 gives 0.5 and scrollY 350 is clamped to 200, giving 1.0.
        if (scrollY > headerHeight) {
            scrollY = headerHeight;
        }
        meTvUserName.setTextColor(withAlpha(getContext().getResources().getColor(R.color.textColorTitle), Math.abs(1.0f * scrollY) / headerHeight));
    }
    //按比例缩放颜色的透明度
    private int withAlpha(int originalColor, float alpha) {
        // Scales the colour's existing alpha instead of replacing it: an opaque colour (255) with
        // factor 0.5 gives 127, since the cast truncates 127.5.
        int red = Color.red(originalColor);
        int green = Color.green(originalColor);
        int blue = Color.blue(originalColor);
        int alphaInt = (int) (Color.alpha(originalColor) * alpha);
        return Color.argb(alphaInt, red, green, blue);
    }

    private void setupPraiseHeight() {
        int screenWidth = App.getScreenWidth();
        // Height is 29% of the screen width, truncated, e.g. 1080 gives 313 from 313.2; only the
        // height changes, and setLayoutParams requests a new layout.
        int height = (int) (0.29 * screenWidth);
        ViewGroup.LayoutParams layoutParams = meImgViewPraise.getLayoutParams();
        layoutParams.height = height;
        meImgViewPraise.setLayoutParams(layoutParams);
    }

    private void openPrinter() {
        Intent intent = new Intent();
        String fileName = "123.pdf";
        // The PDF is looked up under the storage root in a fixed subfolder with a fixed file name.
        String filePath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/" + fileName;
        // Targets an explicit activity of an external printer-control app, so the intent resolves
        // only when that package is installed.
        intent.setComponent(new ComponentName("com.hp.printercontrol", "com.hp.printercontrol.base.PrinterControlActivity"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        // The authority packageName + ".fileprovider" must match a provider declared in the
        // manifest; getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
        intent.setData(uri);
        startActivity(intent);
    }

    private void startHearingTest() {
        // Opens ReadBookCampaignActivity through start3 with a fixed id and a fixed title.
        ReadBookCampaignActivity.start3(getContext(), 100313, "听力测试");
    }

    private void reserved() {

    }

    /**
     * 打印测试
     */
    private void printTest() {
        PrintHelper printHelper = new PrintHelper(getActivity());
        // SCALE_MODE_FIT scales the whole splash bitmap to fit the page while keeping its aspect
        // ratio; "test.print" is the print job name.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("test.print", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_splash));
    }

    private void openTest() {
        TestActivity.start(getActivity());
    }
}
