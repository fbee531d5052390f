/*
 * Abstract base activity that wraps the layout passed to setContentView in a reusable FrameLayout
 * and wires a shared title bar, loading overlay, left-edge swipe-back gesture and an optional
 * swipe-refresh list with paged loading. A subclass calls setContentView, then initRefreshAndList,
 * assigns adapter and calls initLoadMore, and overrides loadData to fetch a page and report
 * through onDataLoaded or onLoadFailed. pageIndex and loadMode are the shared paging state:
 * loadFirstPage and the load-more listener set loadMode right before loadData, onDataLoaded reads
 * it to choose replace or append, and fillAdapter advances pageIndex after each delivered page. A
 * progress dialog, RxJava disposables and the view model's current request are also tracked here
 * and are cancelled or released on dismiss and on destroy.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.ui.CommonLoadMoreView;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import zhl.common.base.BaseActivity;
import zhl.common.base.ProgressDialogFragment;

public abstract class QKBaseActivity extends BaseActivity implements SwipeBackActivityBase {

    // static
    private static final int MODE_REFRESH = 1;
    /**
     * With MODE_REFRESH, one of the two values of loadMode that onDataLoaded uses to decide
     * between replacing the list and appending to it.
     */
    private static final int MODE_LOAD_MORE = 2;
    /**
     * Page a refresh restarts from; fillAdapter adds one per delivered page, so pageIndex is 1
     * after the first page arrives.
     */
    protected static final int PAGE_START = 0;

    // views
    private FrameLayout contentContainer;
    /**
     * The layout inflated by setContentView, kept so setContentFitsSystemWindows can change it
     * later; null until setContentView runs.
     */
    private View contentView;
    /**
     * Title-bar views found by id in setContentView; each stays null when the layout lacks that
     * id, which is why the title setters check for null.
     */
    protected TextView titleView;
    protected TextView rightTitleView;
    protected View closeButton;
    protected ImageButton rightButton;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Assigned by subclasses; while it is null, fillAdapter and initLoadMore do nothing, so loaded
     * pages are dropped.
     */
    protected BaseQuickAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Inflated by initRecyclerView and handed to the adapter only when a refresh returns no items.
     */
    protected View emptyView;

    /**
     * The dialog most recently created by showLoadingDialog; dropped in onDestroy.
     */
    protected ProgressDialogFragment progressDialog;

    // view models
    protected BaseViewModel viewModel;
    protected LoadingLayout loadingLayout;

    // rxjava
    private CompositeDisposable disposables;

    // swipe back
    private SwipeBackActivityHelper swipeBackHelper;
    private boolean pendingFlag;

    // api
    protected int pageIndex = PAGE_START;
    /**
     * A page with fewer items than this ends load-more; for example, 7 items with the default of
     * 20 leads to loadMoreEnd.
     */
    protected int pageSize = 20;
    /**
     * Mode of the request in flight: written just before loadData and read when its result reaches
     * onDataLoaded.
     */
    private int loadMode = MODE_REFRESH;


    /**
     * Both flags are read inside setContentView, so a subclass must change them before calling it;
     * a later fits-system-windows change needs setContentFitsSystemWindows.
     */
    protected boolean fitsSystemWindows = true;
    protected boolean showDivider = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.configureActivity(this);
        ActivityUtils.configureWindow(this);
        // The helper is created only here, so getSwipeBackLayout, setSwipeBackEnable and
        // scrollToFinishActivity fail on a null helper if they are called before this onCreate.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only a drag that starts at the left edge begins the swipe-back gesture.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The container is built once and reused, so a second setContentView call swaps the inner
        // layout instead of creating a new root.
        if (contentContainer == null) {
            contentContainer = new FrameLayout(this);
            contentContainer
                    .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentContainer.removeAllViews();
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // setFitsSystemWindows is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentView.setFitsSystemWindows(fitsSystemWindows);
        }
        contentContainer.removeAllViews();
        contentContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container, not the inflated layout, becomes the activity's content view.
        super.setContentView(contentContainer);
        // The title views and loading overlay are looked up only after the layout is attached, so
        // findViewById can reach them; every call repeats the lookups.
        initContentViews();
        initLoadingLayout();
    }

    protected void setContentFitsSystemWindows(boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && contentView != null) {
            contentView.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    private void initContentViews() {
        findTitleViews();
    }

    private void findTitleViews() {
        titleView = (TextView) findViewById(R.id.plat_tv_title);
        rightTitleView = (TextView) findViewById(R.id.plat_tv_right);
        View line = findViewById(R.id.plat_view_line);
        closeButton = findViewById(R.id.plat_close_btn);
        rightButton = (ImageButton) findViewById(R.id.plat_right_btn);
        if (closeButton != null) {
            // The close button just finishes the activity.
            closeButton.setOnClickListener(v -> onCloseClicked(v));
        }
        // The divider is hidden only when showDivider was false before setContentView and the
        // layout contains plat_view_line.
        if (!showDivider && line != null) {
            line.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        // Closes the screen first, then reports the click to the Sensors Data auto-tracking
        // helper.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setTitleRes(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setupToolbar() {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_plat_arrow_back);
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Second step of the swipe-back helper's setup, which was begun in onCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean flag) {
        SwipeBackLayout swipeBackLayout = this.getSwipeBackLayout();
        swipeBackLayout.setEnableGesture(flag);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the slide-out so that whatever lies beneath shows
        // while this screen scrolls away.
        Utils.convertActivityToTranslucent(this);
        this.getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Expects baseSwipeRefreshLayout, which is optional, and baseRecycleView, which is required
     * because initRecyclerView reads its parent.
     */
    protected void initRefreshAndList() {
        initRefreshLayout();
        initRecyclerView();
    }

    protected void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.baseSwipeRefreshLayout);
        if (refreshLayout != null) {
            // A pull-to-refresh always restarts from the first page.
            refreshLayout.setOnRefreshListener(() -> onSwipeRefresh());
        }
    }

    private void onSwipeRefresh() {
        loadFirstPage();
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.baseRecycleView);
        // The empty view is inflated against the list's parent for its layout params but is not
        // attached; a layout without baseRecycleView throws here because recyclerView is null.
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    protected void postRefresh() {
        if (refreshLayout != null) {
            // Posting defers the spinner and the first load until the refresh layout has been laid
            // out, so the spinner can appear.
            refreshLayout.post(() -> startRefreshing());
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
        loadFirstPage();
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Resets paging so that the result of this loadData replaces the list instead of being
     * appended.
     */
    protected void loadFirstPage() {
        pageIndex = PAGE_START;
        loadMode = MODE_REFRESH;
        loadData();
    }

    /**
     * pageIndex is left as fillAdapter advanced it, so loadData asks for the next page; after two
     * pages, for example, it is 2.
     */
    private void startLoadMore() {
        loadMode = MODE_LOAD_MORE;
        loadData();
    }

    /**
     * Empty by default, so nothing loads unless a subclass overrides it; its results are routed by
     * onDataLoaded according to loadMode.
     */
    protected void loadData() {

    }

    protected void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    /**
     * Dispatches on the loadMode current when the result arrives, so a result that comes back
     * after a newer request changed the mode is handled under that newer mode.
     */
    protected void onDataLoaded(List<?> data) {
        if (loadMode == MODE_REFRESH) {
            onRefreshDataLoaded(data);
        } else if (loadMode == MODE_LOAD_MORE) {
            onLoadMoreDataLoaded(data);
        }
    }

    private void onRefreshDataLoaded(List<?> data) {
        // A refresh result clears every loading indicator (the dialog, the overlay and the
        // spinner) before the list is replaced; a load-more result touches only the adapter.
        dismissLoadingDialog();
        hideLoadingState();
        stopRefreshing();
        fillAdapter(true, data);
    }

    private void onLoadMoreDataLoaded(List<?> data) {
        fillAdapter(false, data);
    }

    protected void initLoadMore() {
        if (adapter != null) {
            adapter.setLoadMoreView(new CommonLoadMoreView());
            // Call this after the adapter is assigned and initRecyclerView has run; reaching the
            // end of the list calls startLoadMore.
            adapter.setOnLoadMoreListener(() -> onLoadMore(), recyclerView);
        }
    }

    private void onLoadMore() {
        startLoadMore();
    }

    private void fillAdapter(boolean isRefresh, List<?> data) {
        if (adapter == null) {
            return;
        }
        // pageIndex advances even for an empty page, but not when adapter is null.
        pageIndex++;
        // A null result counts as zero items.
        int count = data == null ? 0 : data.size();
        // The empty view is set only on a refresh, so an empty load-more page leaves the list as
        // it is.
        if (isRefresh && count == 0) {
            adapter.setEmptyView(emptyView);
        }
        if (isRefresh) {
            // A refresh replaces everything, while load-more appends only when the page brought
            // items.
            adapter.setNewData(data);
        } else if (count > 0) {
            adapter.addData(data);
        }
        // With pageSize 20: a refresh of 20 items calls loadMoreComplete so scrolling can fetch
        // more; a later page of 7 calls loadMoreEnd(false); a refresh of 0 shows the empty view
        // and calls loadMoreEnd(true).
        if (count < pageSize) {
            // 少于一页数据,加载结束
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /** A request of the screen failed; by default handled like a failed load. */
    protected void onRequestError(Resource<String> res) {
        onLoadFailed(res);
    }

    protected void onLoadFailed(Resource<String> res) {
        // Passes the failure message to setTitle2, then clears the dialog and the overlay before
        // switching the overlay to its error state.
        setTitle2(res.message);
        dismissLoadingDialog();
        hideLoadingState();
        showErrorState();
    }


    protected void setFullScreen() {
        Window window = getWindow();
        // Sets the fullscreen window flag, which hides the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // dialogs
    protected void dismissLoadingDialog() {
        // Dismisses only when the fragment exists, has a dialog and that dialog is showing;
        // otherwise it does nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 显示加载对话框
     */
    @Override
    public void showLoading() {
        // The default loading dialog has no message and is cancelable, so its callback cancels the
        // view model's current request.
        showLoadingDialog(null, true);
    }

    /**
     * 显示加载对话框
     *
     * @param msg 加载对话框的msg
     */
    @Override
    public void showLoadingMessage(String msg) {
        showLoadingDialog(msg, true);
    }

    /**
     * Public entry point that lets a caller choose whether the dialog is cancelable.
     */
    public void openLoadingDialog(String msg, boolean canCancel) {
        showLoadingDialog(msg, canCancel);
    }

    protected void showLoadingDialog(String msg, boolean canCancel) {
        // A dialog already showing is kept, so dismissLoadingDialog always closes the one shown.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            return;
        }
        // Each dialog gets a time-based tag, and the callback decides whether the view model
        // request is cancelled.
        progressDialog = ProgressDialogFragment.newInstance(R.layout.loading_request_default, msg,
                dialog -> onLoadingDialogDismiss(canCancel, dialog), canCancel);
        progressDialog.show(getSupportFragmentManager(), "loading" + System.currentTimeMillis());
    }

    private void onLoadingDialogDismiss(boolean canCancel, DialogInterface dialogInterface) {
        // 取消未完成的数据请求
        if (canCancel) {
            // Only a cancelable dialog cancels the request; a non-cancelable one leaves it
            // running.
            cancelViewModelRequest();
        }
    }

    // viewModel
    protected void cancelViewModelRequest() {
        // Does nothing until setViewModel has been called.
        if (viewModel != null) {
            viewModel.cancelCurrentRequest();
        }
    }

    protected void setViewModel(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    protected void initLoadingLayout() {
        // Optional overlay with id plat_loading_view; when it is absent, every show and hide state
        // method does nothing.
        loadingLayout = (LoadingLayout) findViewById(R.id.plat_loading_view);
        if (loadingLayout != null) {
            // Tapping the error view runs retryLoading and then records the click with Sensors
            // Data.
            loadingLayout.setErrorClickListener(v -> onRetryClicked(v));
            loadingLayout.bind(this);
        }
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View v) {
        retryLoading();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void retryLoading() {
        // The default retry only switches the overlay to its loading state and starts no request;
        // an actual reload needs an override.
        showLoadingState();
    }

    // view changes
    protected void showLoadingState() {
        // Each show method makes the overlay visible if needed and then switches it to the
        // matching state.
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showLoading();
        }
    }

    protected void showErrorState() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showError();
        }
    }

    protected void showEmptyState() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.showEmpty();
        }
    }

    protected void hideLoadingState() {
        if (loadingLayout != null) {
            // Hides the whole overlay, whatever state it was showing.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references and disposes every tracked RxJava subscription before the base
        // class tears down; clear leaves the composite usable.
        progressDialog = null;
        loadingLayout = null;
        clearDisposables();
        super.onDestroy();
    }

    protected void addDisposable(Disposable disposable) {
        // Created lazily on first use, so screens that never add a subscription allocate no
        // composite.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
