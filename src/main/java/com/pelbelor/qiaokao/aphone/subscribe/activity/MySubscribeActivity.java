/*
 * Shows the user's subscriptions as a list, where a row's child view toggles that subscription and
 * a tap on the row opens the organization's page. The view model supplies the list, the load
 * status and the toggle result through LiveData observers wired during onCreate. A child click
 * stores the tapped entity and position and sends the toggle request, and the result callback uses
 * those stored values to flip that row. EventBus is registered from onCreate until onDestroy, so a
 * SubscribeListEvent posted elsewhere triggers a refresh, and each successful toggle here posts a
 * SubscribeStateEvent.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.SubscribeSearchAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeListEvent;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeStateEvent;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.MySubscribeViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;

public class MySubscribeActivity extends QKBaseActivity {

    private MySubscribeViewModel subscribeViewModel;
    /**
     * Entity and row index from the most recent child click. onSubscribeResult reads both to pick
     * the toast and flip the matching row, so they must describe the request that is in flight.
     */
    private SubscribeEntity selectedEntity;
    private int position;

    public static void start(Context context) {
        Intent intent = new Intent(context, MySubscribeActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        // Contexts of the BaseActivity type launch into the current task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_my_activity);

        // The view model is fetched before initViews because initTitleViews subscribes to its
        // LiveData.
        subscribeViewModel = ViewModelProviders.of(this).get(MySubscribeViewModel.class);
        ButterKnife.bind(this);
        setTitle2("我的订阅");
        initLoadingLayout();
        showLoadingState();
        initViews();

        // Registered last and unregistered in onDestroy, which bounds when subscribeEvent can be
        // called.
        EventBus.getDefault().register(this);

    }

    @OnClick(R.id.view_subscribe_search)
    public void onViewClicked() {
        SearchActivity.start(this);
    }

    private void initViews() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.plat_empty_layout, null);
        initRefreshAndList();
        initToolbar();
        initTitleViews();
    }

    @Override
    protected void retryLoading() {
        // Puts the page back into its loading state before the list is requested again.
        showLoadingState();
        loadData();
    }

    private void onRefreshDataLoaded(List<SubscribeEntity> subscribes) {
        onDataLoaded(subscribes);
    }

    private void initTitleViews() {
        //刷新
        subscribeViewModel.getSubscribes(new BaseReqEntity()).observe(this, this::onRefreshDataLoaded);
        //处理请求加载状态
        subscribeViewModel.getResourceData().observe(this, this::onLoadResult);
        //处理订阅状态结果
        subscribeViewModel.stateResult.observe(this, this::onSubscribeResult);
    }

    private void onLoadResult(Resource resource) {
        // Every status resource goes to the base error handler and then switches the page to its
        // error state.
        onRequestError(resource);
        showErrorState();
    }

    private void onSubscribeResult(Resource resource) {
        dismissLoadingDialog();
        if (resource.status == Resource.Status.SUCCESS) {
            if (selectedEntity != null) {
                // Read before the adapter flips the row, so sub 1 here means the request just
                // cancelled the subscription.
                if (selectedEntity.getSub() == 1) {
                    ToastUtil.showCenteredToast("取消订阅成功");
                } else {
                    ToastUtil.showCenteredToast("订阅成功");
                }
                ((SubscribeSearchAdapter) adapter).toggleSubscribe(position);

                // Tells other screens that a subscription state changed.
                EventBus.getDefault().post(new SubscribeStateEvent());
            }
        } else {
            // On failure the row stays as it was and the server message is shown.
            ToastUtil.showCenteredToast(resource.message);
        }
    }

    private void initToolbar() {
        // Builds the vertical list, an adapter with no initial data, and both click handlers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SubscribeSearchAdapter(R.layout.subscribe_search_item, null);
        //设置子view点击事件
        adapter.setOnItemChildClickListener(((adapter, view, position) -> {
            // The lambda's adapter parameter shadows the field. The entity and index are saved for
            // the result callback before the request is sent.
            selectedEntity = (SubscribeEntity) ((SubscribeSearchAdapter) adapter).getItem(position);
            this.position = position;
            toggleSubscribe(selectedEntity);
        }));

        //设置条目点击事件
        adapter.setOnItemClickListener(((adapter, view, position) -> {
            // Opens the organization page for the tapped row, passing only its id.
            OrganizationActivity.start(this, new ReqOrgInfo(((SubscribeEntity) ((SubscribeSearchAdapter) this.adapter).getItem(position)).getId()));
        }));
        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Requests a fresh list; the results arrive through the observer on getSubscribes.
        subscribeViewModel.fetchSubscribes(new BaseReqEntity());
    }

    private void toggleSubscribe(SubscribeEntity entity) {
        // Shows a blocking message that onSubscribeResult dismisses on either outcome.
        showLoadingMessage("处理中,请稍后");
        ReqSubscribeState reqState = new ReqSubscribeState();
        reqState.id = entity.getId();
        // The requested status is the opposite of the current one: sub 1 sends 0 to cancel, while
        // 0 or any other value sends 1 to subscribe.
        if (entity.getSub() == 1) {
            reqState.status = 0;
        } else {
            reqState.status = 1;
        }
        // 订阅状态
        subscribeViewModel.updateSubscribeState(reqState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because postRefresh drives the list UI. OrganizationActivity posts
     * this event after a toggle succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeEvent(SubscribeListEvent event) {
        postRefresh();
    }
}
