/*
 * Bottom sheet that lists a live session's viewers page by page. newInstance stores the live id
 * and page size. bindViews wires the list, adapter and loading view and starts the first request.
 * Each response in onSuccess replaces or extends the shared students list and advances pageIndex
 * until the list reaches the reported viewer count. Taps on the empty area, the top bar or any row
 * close the dialog.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.CommonLoadMoreView;
import com.pelbelor.qiaokao.aphone.common.ui.RequestLoadingView;
import com.pelbelor.qiaokao.aphone.live.adapter.StudentListAdapter;
import com.pelbelor.qiaokao.aphone.live.entity.LiveStudentsListEntity;
import com.pelbelor.qiaokao.aphone.live.entity.StudentInfoListBean;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.request.Response2;

/**
 * desc   :直播观众列表对话框
 */

public class LiveFansListDialog extends BaseBottomDialogFragment implements View.OnClickListener, RequestCallback {
    public static final String KEY_LIVE_ID = "LIVE_ID";
    private RecyclerView recyclerView;
    private FrameLayout topBar;
    private RequestLoadingView loadingView;
    StudentListAdapter adapter;
    private View emptyView;
    private List<StudentInfoListBean> students;
    /**
     * Next page to fetch; it is reset to 0 on retry and advanced only after a page that leaves
     * more to load, so a failed load-more asks for the same page again.
     */
    private int liveId = 0;
    private int pageIndex = 0;

    /**
     * Rows per request; newInstance overwrites it.
     */
    private int pageSize = 2;

    /**
     * The values go straight into fields, with no arguments bundle.
     */
    public static LiveFansListDialog newInstance(int liveId, int pageSize) {
        LiveFansListDialog dialog = new LiveFansListDialog();
        dialog.liveId = liveId;
        dialog.pageSize = pageSize;
        return dialog;
    }


    @Override
    public void onStart() {
        // Must come before super.onStart, whose applyWindowParams reads showBottom to anchor the
        // window at the bottom.
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void bindViews(DialogViewHolder holder, BaseBottomDialogFragment dialogFragment) {
        recyclerView = (RecyclerView) holder.findView(R.id.recyclerView);
        topBar = (FrameLayout) holder.findView(R.id.fl_top);
        loadingView = (RequestLoadingView) holder.findView(R.id.rl_loading);
        emptyView = holder.findView(R.id.empty_space);
        emptyView.setOnClickListener(this);
        topBar.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds this same list, so onSuccess edits it in place and then notifies the
        // adapter.
        students = new ArrayList<>();
        adapter = new StudentListAdapter(students);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        // Reaching the end of the list fetches the page at the current pageIndex.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestStudents();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (students != null) {
                    students.size();
                }
                dismiss();
            }
        });
        initLoadingView();
    }

    /**
     * The retry listener restarts from the first page; the first load itself starts at the end of
     * this method.
     */
    private void initLoadingView() {
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                pageIndex = 0;
                loadingView.showLoading("正在加载，请稍候...");
                requestStudents();
            }
        });
        loadingView.showLoading("正在加载，请稍候...");
        requestStudents();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fans_list_dialog;
    }

    private void requestStudents() {
        // Sent without a progress dialog; results come back to this dialog's onSuccess or
        // onFailure.
        sendRequestSilently(RequestFactory.create(499, liveId, pageIndex, pageSize), this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both the empty area and the top bar close the dialog; every click is then reported to
        // tracking.
        switch (v.getId()) {
            case R.id.empty_space:
            case R.id.fl_top:
                dismissAllowingStateLoss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        if (response.isSuccess()) {
            LiveStudentsListEntity enty = (LiveStudentsListEntity) response.getData();
            if (enty != null) {
                if (enty.student_info_list.size() > 0) {
                    loadingView.showData(enty.student_info_list, "暂无用户");
                    // Page 0 replaces the list, and later pages append to it.
                    if (pageIndex == 0) {
                        students.clear();
                        students.addAll(enty.student_info_list);
                    } else {
                        students.addAll(enty.student_info_list);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: with viewer_count 5 and page size 2, pages 0 and 1 bring the list
                    // to 2 and then 4 rows and advance pageIndex, and page 2 adds 1 row to reach
                    // 5, which ends loading more.
                    if (students.size() >= enty.viewer_count) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                        pageIndex++;
                    }
                } else {
                    // An empty page passes the empty list to the loading view only on the first
                    // page; on later pages the existing rows stay and loading more just ends.
                    if (pageIndex == 0) {
                        loadingView.showData(enty.student_info_list, "暂无用户");
                    }
                    adapter.loadMoreEnd(true);
                }
            } else {
                // A missing data object is handed to the loading view as null with the empty text.
                loadingView.showData(null, "暂无用户");
            }
        } else {
            // A non-success response shows its message as an error.
            loadingView.showError(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        loadingView.showError(error);
    }
}
