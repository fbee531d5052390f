/*
 * A side dialog listing videos from VideoPlayViewModel. newInstance stores a request and a mode
 * flag, and onActivityCreated gets the fragment-scoped view model, subscribes, then loads: flag 1
 * fetches other teachers' videos, flag 2 fetches question videos. Both lists fill the same
 * adapter, and any Resource message shows a toast and closes the dialog. Tapping a row passes that
 * item and this dialog to the registered listener.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.TeacherVideoAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspOtherTeacherVideo;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.dialog.RightDialog;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;

import java.util.List;

public class OtherTeacherVideoDialog extends RightDialog implements View.OnClickListener {
    private OnVideoItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    private VideoPlayViewModel viewModel;
    /**
     * Created from initView, and every list update goes through it, so initView must run before
     * the view model delivers data.
     */
    private TeacherVideoAdapter adapter;

    public static OtherTeacherVideoDialog newInstance(ReqVideoPlay request, int flag) {
        OtherTeacherVideoDialog dialog = new OtherTeacherVideoDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", request);
        args.putInt("KEY_SECOND", flag);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment; observers are
        // attached before the load request is made.
        viewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        observeViewModel();
        requestVideo(getArguments().getParcelable("KEY_FIRST"), getArguments().getInt("KEY_SECOND"));
    }

    private void setupRecyclerView() {
        adapter = new TeacherVideoAdapter(R.layout.assistant_exam_video_other_dialog_item);
        // The lambda's own adapter argument is ignored, and onAdapterItemClick reads from the
        // field instead.
        adapter.setOnItemClickListener((adapter, view, position) -> onAdapterItemClick(adapter, view, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row at the tapped position is cast to RspOtherTeacherVideo and forwarded.
        RspOtherTeacherVideo teacherVideo = (RspOtherTeacherVideo) this.adapter.getItem(position);
        dispatchItemClick(teacherVideo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 每个视图返回的ID。
     *
     */
    @Override
    public int getLayoutResId() {
        return R.layout.assistant_exam_video_other_dialog;
    }

    /**
     * 对话框宽度
     *
     */
    @Override
    public int getWidth() {
        // Returned to RightDialog as this dialog's width; the unit is whatever RightDialog
        // applies.
        return 160;
    }

    private void dispatchItemClick(RspOtherTeacherVideo item) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(item, this);
        }
    }

    /**
     * Set listener for item click
     */
    public void setOnItemClickListener(OnVideoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void setVideoList(List list) {
        adapter.setNewData(list);
    }

    private void observeViewModel() {
        // Both lists feed the same adapter, and setNewData replaces the contents, so whichever
        // list arrives last is the one shown.
        viewModel.otherTeacherVideos.observe(this, list -> setVideoList(list));
        viewModel.questionVideos.observe(this, list -> setRecommendedList(list));
        // Every Resource posted here shows its message and dismisses the dialog, whatever its
        // status.
        viewModel.getResourceData().observe(this, resource -> showResultMessage(resource));
    }

    private void setRecommendedList(List list) {
        adapter.setNewData(list);
    }

    private void showResultMessage(Resource resource) {
        ToastUtil.showToast(resource.message);
        dismiss();
    }

    private void requestVideo(ReqVideoPlay request, int flag) {
        // Flags other than 1 and 2 load nothing, so the list stays empty.
        if (flag == 1) {
            viewModel.loadOtherTeacherVideos(request);
        } else if (flag == 2) {
            viewModel.loadQuestionVideos(request);
        }

    }

    /**
     * The receiver also gets the dialog, so it can dismiss it after handling the chosen video.
     */
    public interface OnVideoItemClickListener {
        void onItemClick(RspOtherTeacherVideo video, DialogFragment dialog);
    }
}
