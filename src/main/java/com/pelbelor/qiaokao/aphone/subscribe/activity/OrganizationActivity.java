/*
 * Displays one organization's profile: header, counts, description, a subscribe button and three
 * tabbed content pages. The request passed in the intent is stored on OrgHomeViewModel, which
 * loads the info. When the info arrives it fills the header, builds the tabs and enables the
 * subscribe button by setting orgInfo. Tapping the button sends the opposite state through
 * MySubscribeViewModel, and a successful result flips orgInfo locally, redraws the button and
 * posts SubscribeListEvent and SubscribeStateEvent. Scrolling the app bar fades in the toolbar
 * background and reveals the title once the header has collapsed past halfway.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.NumberFormatter;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeListEvent;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeStateEvent;
import com.pelbelor.qiaokao.aphone.subscribe.entity.OrgInfoEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.AlbumFragment;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.DynamicFragment;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SingleFragment;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.MySubscribeViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.OrgHomeViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;

public class OrganizationActivity extends QKBaseActivity {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subscribe_org_img_header)
    CircleImageView subscribeOrgImgHeader;
    @BindView(R.id.subscribe_org_tv_name)
    TextView subscribeOrgTvName;
    @BindView(R.id.subscribe_org_tv_state)
    TextView subscribeOrgTvState;
    @BindView(R.id.subscribe_org_tv_starts)
    TextView subscribeOrgTvStarts;
    @BindView(R.id.subscribe_org_tv_fun)
    TextView subscribeOrgTvFun;
    @BindView(R.id.subscribe_org_tv_desc)
    TextView subscribeOrgTvDesc;
    @BindView(R.id.plat_view_line)
    View platViewLine;
    @BindView(R.id.plat_loading_view)
    LoadingLayout platLoadingView;
    private OrgHomeViewModel orgViewModel;

    private MySubscribeViewModel subscribeViewModel;
    /**
     * Null until the first info load. It is set in showOrgInfo and flipped in place after each
     * successful toggle.
     */
    private OrgInfoEntity orgInfo;

    public static void start(Context context, ReqOrgInfo reqOrgInfo) {
        Intent intent = new Intent(context, OrganizationActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Read back under the same key in initViews.
        intent.putExtra("KEY_FIRST", reqOrgInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDivider = false;
        fitsSystemWindows = false;
        setContentView(R.layout.subscribe_org_activity);
        // The title starts hidden and is revealed by onAppBarOffset only after the header has
        // scrolled more than halfway away.
        titleView.setVisibility(View.INVISIBLE);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initLoadingLayout();
        showLoadingState();
        initTitleViews();
        // Both view models must exist before initToolbar registers observers on them.
        subscribeViewModel = ViewModelProviders.of(this).get(MySubscribeViewModel.class);
        orgViewModel = ViewModelProviders.of(this).get(OrgHomeViewModel.class);
        initToolbar();

        // Without extras, orgRequest keeps whatever value the view model already held.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orgViewModel.orgRequest = getIntent().getExtras().getParcelable("KEY_FIRST");
        }
        //加载页面数据
        orgViewModel.loadOrgInfo();

    }

    private void setupTabs(OrgInfoEntity data) {
        final List<Fragment> mFragments = new ArrayList<>();
        final List<String> mTitleList = new ArrayList<>();
        // Each tab title pairs a label with a count, for example "动态 12". Titles and fragments are
        // added in the same order, so index i of one list matches index i of the other.
        mTitleList.add("动态 " + data.getVideo_count());
        mTitleList.add("专辑 " + data.getCollection_count());
        mTitleList.add("单品 " + data.getSingle_count());
        // All three pages receive the same request object.
        mFragments.add(DynamicFragment.newInstance(orgViewModel.orgRequest));
        mFragments.add(AlbumFragment.newInstance(orgViewModel.orgRequest));
        mFragments.add(SingleFragment.newInstance(orgViewModel.orgRequest));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, mFragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // A limit of 3 keeps every page alive while the others are shown, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(mFragments.size());

    }

    private void initTitleViews() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffset(appBarLayout, verticalOffset));
    }

    private void onAppBarOffset(AppBarLayout appBarLayout, int verticalOffset) {
        // alpha is the collapsed fraction: with a scroll range of 400, an offset of -300 gives
        // 0.75 and an offset of 0 gives 0.
        float alpha = Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange();

        // The background keeps the theme color's RGB and scales its alpha by the collapsed
        // fraction.
        toolbar.setBackgroundColor(blendColor(getApplication().getResources().getColor(R.color.themeBackground), alpha));
        // Above halfway the title is shown with its text color faded by the same fraction; at or
        // below halfway it is hidden. The visibility checks skip redundant setVisibility calls on
        // each scroll step.
        if (alpha > 0.5) {
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setTextColor(blendColor(getResources().getColor(R.color.textColorTitle), alpha));
        } else {
            if (titleView.getVisibility() != View.INVISIBLE) {
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public int blendColor(int color, float ratio) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only alpha is scaled, then truncated: an opaque color with ratio 0.5 gives 127.5, which
        // is cast to 127.
        return Color.argb((int) (Color.alpha(color) * ratio), red, green, blue);
    }

    private void initToolbar() {
        // Load status goes to the error state and info goes to showOrgInfo. Toggle status goes
        // only to the error handler, and the toggle result goes to onSubscribeResult.
        orgViewModel.getResourceData().observe(this, this::onOrgResource);
        orgViewModel.orgInfo.observe(this, this::onOrgInfoLoaded);
        subscribeViewModel.getResourceData().observe(this, this::onSubscribeLoading);
        //处理订阅状态结果
        subscribeViewModel.stateResult.observe(this, this::onSubscribeResult);
    }

    private void onOrgResource(Resource resource) {
        onRequestError(resource);
        // Any status from the info load puts the page in its error state.
        showErrorState();
    }

    private void onOrgInfoLoaded(OrgInfoEntity orgInfoEntity) {
        showOrgInfo(orgInfoEntity);
    }

    private void onSubscribeLoading(Resource resource) {
        // Unlike the info load, a toggle status leaves the loaded page on screen.
        onRequestError(resource);
    }

    private void onSubscribeResult(Resource resource) {
        // Dismisses the dialog shown by toggleSubscribe on both success and failure.
        dismissLoadingDialog();
        if (resource.status == Resource.Status.SUCCESS) {
            if (orgInfo != null) {
                // sub still holds the state from before the request, so 1 means the subscription
                // was cancelled. The value is then flipped locally instead of reloading.
                if (orgInfo.getSub() == 1) {
                    ToastUtil.showCenteredToast("取消订阅成功");
                    orgInfo.setSub(0);
                } else {
                    orgInfo.setSub(1);
                    ToastUtil.showCenteredToast("订阅成功");
                }
                updateSubscribeButton(orgInfo);
            }
            //通知订阅列表更新订阅状态
            EventBus.getDefault().post(new SubscribeListEvent());
            // Both events are posted on success whether or not orgInfo is set.
            EventBus.getDefault().post(new SubscribeStateEvent());
        } else {
            // On failure the local state and the button stay unchanged.
            ToastUtil.showCenteredToast(resource.message);
        }
    }

    private void showOrgInfo(OrgInfoEntity data) {
        // The tabs are rebuilt with a new adapter each time info arrives.
        setupTabs(data);
        // Setting orgInfo here is what lets onViewClicked send toggles.
        orgInfo = data;
        ImageLoader3.loadImage(this, subscribeOrgImgHeader, data.getImage_url());
        titleView.setText(data.getName());
        subscribeOrgTvName.setText(data.getName());
        subscribeOrgTvStarts.setText(NumberFormatter.formatCount(data.getPraise_count()));
        subscribeOrgTvFun.setText(NumberFormatter.formatCount(data.getFans_count()));
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder text.
        if (TextUtils.isEmpty(data.getDescription())) {
            subscribeOrgTvDesc.setText("这个家伙很懒,什么都没有留下");
        } else {
            subscribeOrgTvDesc.setText(data.getDescription());
        }
        updateSubscribeButton(data);
        // The loading overlay is hidden only after every field is filled.
        hideLoadingState();
    }

    private void updateSubscribeButton(OrgInfoEntity data) {
        // Any sub value other than 1 is drawn as not subscribed.
        if (data.getSub() == 1) {
            subscribeOrgTvState.setBackgroundResource(R.drawable.common_button_gray);
            subscribeOrgTvState.setText("取消订阅");
        } else {
            subscribeOrgTvState.setBackgroundResource(R.drawable.common_button_bg);
            subscribeOrgTvState.setText("+ 订阅");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so that share callbacks started from
        // this screen can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.subscribe_org_tv_state)
    public void onViewClicked() {
        // orgInfo is null until info has loaded; a tap before that does nothing.
        if (orgInfo == null) {
            return;
        }
        toggleSubscribe(orgInfo);
    }

    private void toggleSubscribe(OrgInfoEntity data) {
        showLoadingMessage("处理中,请稍后");
        ReqSubscribeState reqState = new ReqSubscribeState();
        reqState.id = data.getId();
        // Same mapping as the list screen: sub 1 requests status 0, and anything else requests 1.
        if (data.getSub() == 1) {
            reqState.status = 0;
        } else {
            reqState.status = 1;
        }
        // 订阅状态
        subscribeViewModel.updateSubscribeState(reqState);

    }

}
