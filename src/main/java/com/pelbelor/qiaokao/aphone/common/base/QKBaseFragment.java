/*
 * Base fragment offering the same paged-list, loading-overlay and loading-dialog plumbing as the
 * activity base, with views looked up in the fragment's own view and dialogs shown through the
 * child fragment manager. A subclass calls initRefreshAndList, assigns adapter, calls initLoadMore
 * and overrides loadData; loadFirstPage and loadNextPage set loadMode before loadData, and
 * onDataLoaded routes the result to fillAdapter, which advances pageIndex. During a refresh,
 * load-more stays disabled until stopRefreshing turns it back on, and setHasMore(false) ends
 * paging even after a full page. Every lifecycle callback is logged, visibility-hint changes go to
 * the onVisible and onInvisible hooks, and a permission dialog can send the user to the app's
 * system settings.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.common.ui.CommonLoadMoreView;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.base.ProgressDialogFragment;

/**
 * Fragment基类
 */
public class QKBaseFragment extends BaseFragment {
    /**
     * All lifecycle logs are written under this tag at error level.
     */
    private static final String TAG = "test";
    protected static final int MODE_NONE = 0;
    protected static final int MODE_REFRESH = 1;
    protected static final int MODE_LOAD_MORE = 2;
    /**
     * Kept so that a second permission dialog is not shown while one is visible.
     */
    private CommonCenterDialog permissionDialog;


    /**
     * ui
     */
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Assigned by subclasses; while it is null, fillAdapter drops results and load-more is not
     * toggled.
     */
    protected BaseQuickAdapter adapter;
    protected RecyclerView recyclerView;
    protected View emptyView;

    protected ProgressDialogFragment progressDialog;

    // viewmodel
    protected BaseViewModel viewModel;

    // layout
    protected LoadingLayout loadingLayout;

    /**
     * data
     */
    protected boolean resumed;

    // 相关参数
    protected int pageIndex = 0;
    /**
     * Full-page threshold: a page with at least this many items keeps load-more open, as long as
     * hasMore is still true.
     */
    protected int pageSize = 20;

    /**
     * Set by loadFirstPage or loadNextPage just before loadData; onDataLoaded reads it to choose
     * between replacing and appending.
     */
    protected int loadMode = MODE_REFRESH;
    protected boolean hasMore = true; // 是否有更多数据
    protected boolean autoLoad = true;
    protected boolean isLoading = false;

    /** A request of the page failed; by default handled like a failed load. */
    protected void onRequestError(Resource<String> res) {
        onLoadFailed(res);
    }

    protected void onLoadFailed(Resource<String> res) {
        // The failure is only shown as a toast, and the overlay is not switched to its error
        // state; stopRefreshing also re-enables load-more.
        showToast(res.message);
        dismissLoadingDialog();
        stopRefreshing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint can arrive before onCreateView, so onVisible may run while the
        // fragment has no view.
        if (isVisibleToUser) {
            logLifecycle("handleFragmentVisible()");
            onVisible();
        } else {
            logLifecycle("handleFragmentInVisible()");
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    @Override
    public void onAttach(Context context) {
        logLifecycle("onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logLifecycle("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logLifecycle("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logLifecycle("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        logLifecycle("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        logLifecycle("onResume");
        super.onResume();
        // Stays true after the first resume.
        resumed = true;
    }

    @Override
    public void onPause() {
        logLifecycle("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        logLifecycle("onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logLifecycle("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logLifecycle("onDestroy");
        super.onDestroy();
    }

    protected void logLifecycle(String msg) {
        // Includes the instance's hash code so that several instances of one fragment class can be
        // told apart in the log.
        Log.e(TAG, msg + ",hashCode:" + hashCode());
    }


    // 数据加载方法,子类可重载
    protected void loadData() {

    }

    // dialog

    /**
     * 取消加载对话框
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示加载对话框
     */
    @Override
    public void showLoading() {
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

    public void openLoadingDialog(String msg, boolean canCancel) {
        showLoadingDialog(msg, canCancel);
    }

    protected void showLoadingDialog(String msg, boolean canCancel) {
        // A dialog that is already showing is kept instead of stacking a second one.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            return;
        }

        progressDialog = ProgressDialogFragment.newInstance(R.layout.loading_request_default, msg,
                dialog -> onLoadingDialogDismiss(canCancel, dialog), canCancel);
        // Shown through the child fragment manager, so the dialog belongs to this fragment and not
        // to the activity.
        progressDialog.show(getChildFragmentManager(), "loading" + System.currentTimeMillis());
    }

    private void onLoadingDialogDismiss(boolean canCancel, DialogInterface dialogInterface) {
        // 取消未完成的数据请求
        if (canCancel) {
            // Only a cancelable dialog cancels the view model's current request.
            cancelViewModelRequest();
        }
    }



    // view model

    /**
     * 取消请求,可重载
     */
    protected void cancelViewModelRequest() {
        if (viewModel != null) {
            viewModel.cancelCurrentRequest();
        }
    }

    protected void setViewModel(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    protected void initLoadingLayout() {
        // getView() is null until onCreateView has returned a view, so this lookup and the list
        // lookups must run after that.
        loadingLayout = (LoadingLayout) getView().findViewById(R.id.plat_loading_view);
        if (loadingLayout != null) {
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
        // The default retry only shows the loading state and starts no request.
        showLoadingState();
    }

    // fragment相关


    // view changes
    protected void showLoadingState() {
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
        // Unlike the show methods, this changes visibility only when the overlay is not already
        // gone.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void initRefreshAndList() {
        initRefreshLayout();
        initRecyclerView();
    }

    protected void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.baseSwipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> onRefresh());
        }
    }

    private void onRefresh() {
        loadFirstPage();
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.baseRecycleView);
        // Throws if the layout lacks baseRecycleView, because its parent is read; the empty view
        // is inflated unattached and used only when a refresh returns nothing.
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    protected void postRefresh() {
        if (refreshLayout != null) {
            // Posted so the spinner is set after layout; a first-page load then starts.
            refreshLayout.post(() -> doRefresh());
        }
    }

    private void doRefresh() {
        refreshLayout.setRefreshing(true);
        loadFirstPage();
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Turns back on the load-more that loadFirstPage switched off, so that pull-to-refresh
            // and load-more do not run together.
            adapter.setEnableLoadMore(true);
        }
    }

    protected void loadFirstPage() {
        pageIndex = 0;
        hasMore = true;
        loadMode = MODE_REFRESH;
        if (adapter != null) {
            // Load-more stays off during a refresh until the result or a failure reaches
            // stopRefreshing.
            adapter.setEnableLoadMore(false);
        }
        loadData();
    }

    protected void loadNextPage() {
        // pageIndex is left as fillAdapter advanced it, so loadData asks for the next page.
        loadMode = MODE_LOAD_MORE;
        loadData();
    }

    protected void setHasMore(boolean hasMore) {
        // Lets a subclass end paging even after a full page; fillAdapter reads the flag on the
        // next result.
        this.hasMore = hasMore;
    }

    protected void onDataLoaded(List<?> data) {
        if (loadMode == MODE_REFRESH) {
            onRefreshDataLoaded(data);
        } else if (loadMode == MODE_LOAD_MORE) {
            onLoadMoreDataLoaded(data);
        }
    }

    protected void onRefreshDataLoaded(List<?> data) {
        stopRefreshing();
        fillAdapter(true, data);
    }

    /**
     * 填充adapter
     */
    private void fillAdapter(boolean isRefresh, List<?> data) {
        if (adapter == null) {
            return;
        }
        // pageIndex counts delivered pages, empty ones included; it stays unchanged when adapter
        // is null.
        pageIndex++;
        int count = data == null ? 0 : data.size();
        // Null data counts as zero items, and only a refresh with zero items installs the empty
        // view.
        if (isRefresh && count == 0) {
            adapter.setEmptyView(emptyView);
        }
        if (isRefresh) {
            adapter.setNewData(data);
        } else if (count > 0) {
            adapter.addData(data);
        }

        // With pageSize 20: 20 items with hasMore true calls loadMoreComplete; 20 items after
        // setHasMore(false) calls loadMoreEnd; 5 items calls loadMoreEnd(true) on a refresh and
        // loadMoreEnd(false) on load-more.
        if (hasMore && count >= pageSize) {
            adapter.loadMoreComplete();
        } else {
            // 少于一页数据,或明确表示没有了,加载结束
            adapter.loadMoreEnd(isRefresh);
        }
    }

    protected void onLoadMoreDataLoaded(List<?> data) {
        fillAdapter(false, data);
    }

    protected void initLoadMore() {
        if (adapter != null) {
            adapter.setLoadMoreView(new CommonLoadMoreView());
            // Reaching the end of the list calls loadNextPage; call this after adapter is assigned
            // and recyclerView has been found.
            adapter.setOnLoadMoreListener(() -> onLoadMoreRequested(), recyclerView);
        }
    }

    private void onLoadMoreRequested() {
        loadNextPage();
    }

    protected void showPermissionDialog() {
        // Returns early while a permission dialog is showing, so repeated calls do not add a
        // second one.
        if (permissionDialog != null && permissionDialog.getDialog() != null && permissionDialog.getDialog().isShowing()) {
            return;
        }

        ComDialog dialog = new ComDialog();
        dialog.title = "提示";
        // The message comes from a string resource filled with the app name and a permission
        // label.
        dialog.content = getString(R.string.request_permission_setting, getString(R.string.app_name), "相机");
        dialog.left = "取消";
        dialog.right = "设置";
        permissionDialog = CommonCenterDialog.newInstance(dialog);
        permissionDialog.setOnItemClickListener((view, dial) -> onPermissionDialogClick(view, dial));
        // Not cancelable, so only its two buttons close it.
        permissionDialog.setCancelable(false);
        permissionDialog.show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    private void onPermissionDialogClick(View v, DialogFragment dial) {
        // The left button only closes the dialog; the right button closes it and opens this app's
        // page in system settings.
        if (v.getId() == R.id.tv_left) {
            dial.dismiss();
        } else if (v.getId() == R.id.tv_right) {
            dial.dismiss();
            // A package: URI identifies this app to the application-details settings screen.
            Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        }
    }
}
