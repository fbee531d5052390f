/*
 * Lists downloaded entries that TsdVideoViewModel loads for the source type passed under
 * KEY_FIRST, and lets the user select and delete them in an edit mode. The view model's list
 * LiveData feeds showList, and selection changes from the adapter feed updateSelectionUi, which
 * updates the delete and select-all labels and reacts when the list is empty. Deleting hands the
 * selection to the view model; each deletedSize value then shrinks the video cache size and posts
 * a Marker event. This fragment receives Marker events too, and for each one it reloads the list
 * and disk size. The host must implement OnFragmentInteractionListener, and EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.event.Marker;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.qiaokao.aphone.me.activity.VideoAlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.adapter.DataSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlreadyDownFragment extends QKBaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.diskSizeView)
    DiskSizeView diskSizeView;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.view_fun)
    LinearLayout viewFun;

    private DataSelectAdapter adapter;
    private View emptyView;

    private TsdVideoViewModel videoViewModel;

    /**
     * Read from the KEY_FIRST argument in onActivityCreated and passed unchanged to
     * loadDataEntities on every reload.
     */
    private int sourceType;

    /**
     * Set in onAttach and cleared in onDetach; told when the list becomes empty after a selection
     * change.
     */
    private OnFragmentInteractionListener listener;

    /**
     * The host context must implement this, or onAttach throws.
     */
    public interface OnFragmentInteractionListener {
        void onListEmpty();
    }

    /**
     * Stores first under KEY_FIRST; onActivityCreated reads it back, so a fragment made without
     * this factory has null arguments and fails there.
     */
    public static AlreadyDownFragment newInstance(int first) {
        AlreadyDownFragment fragment = new AlreadyDownFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_FIRST", first);
        fragment.setArguments(args);
        return fragment;
    }

    Unbinder binder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life rather than the view's, so Marker events can
        // arrive while the view is gone; onVideoUpdateEvent checks diskSizeView for null because
        // of this.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_already_down_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which onVideoUpdateEvent relies on to skip work
        // after the view is destroyed.
        binder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sourceType = getArguments().getInt("KEY_FIRST");
        // Scoped to this fragment, so each fragment instance gets its own view model.
        videoViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        observeViewModel();
        // setupRecycler has to run before any list reaches showList, because showList uses adapter
        // and emptyView.
        setupRecycler();
        loadVideos();
        diskSizeView.setDiskSize(StorageUtils.getDiskSize());
    }

    private void createEmptyView() {
        // Inflated against the RecyclerView's parent for layout params but not attached; it
        // appears only once it is passed to setEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_qk, (ViewGroup) recycleView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无已下载内容！");
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        adapter = new DataSelectAdapter(R.layout.me_already_down_activity_item);
        // Selection changes from the adapter drive the delete count and the select-all label.
        adapter.setCheckChangeListener(this::onSelectCountChanged);
        recycleView.setAdapter(adapter);
        createEmptyView();
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onSelectCountChanged(int selectCount) {
        updateSelectionUi(selectCount);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoAlreadyDownActivity.start(getActivity(), this.adapter.getItem(position));
    }

    /**
     * With 3 items and 2 selected, delete reads 删除(2) and the toggle reads 全选; with all 3 selected
     * the toggle reads 取消全选; with 0 items edit mode ends, the empty view is set and the host is
     * notified.
     */
    private void updateSelectionUi(int selectCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("删除");
        if (selectCount > 0) {
            builder.append("(").append(selectCount).append(")");
        }
        tvDelete.setText(builder.toString());
        // A count of zero always shows 全选, even on an empty list where zero equals the size.
        if (selectCount == 0 || selectCount != adapter.getData().size()) {
            tvSelectAll.setText("全选");
        } else {
            tvSelectAll.setText("取消全选");
        }
        // The empty case is only checked here, so an empty list is noticed only when the adapter
        // reports a selection change.
        if (adapter.getData().size() == 0) {
            exitEditMode();
            adapter.setEmptyView(emptyView);
            if (listener != null) {
                listener.onListEmpty();
            }
        }
    }

    /**
     * enterEditMode and exitEditMode swap viewFun and diskSizeView, so only one of the two is
     * visible at a time.
     */
    public void enterEditMode() {
        viewFun.setVisibility(View.VISIBLE);
        diskSizeView.setVisibility(View.GONE);
        adapter.setSelectMode(true);
    }

    public void exitEditMode() {
        viewFun.setVisibility(View.GONE);
        diskSizeView.setVisibility(View.VISIBLE);
        adapter.setSelectMode(false);
    }

    /**
     * Needs setupRecycler to have run; before onActivityCreated the adapter is null.
     */
    public boolean hasData() {
        return adapter.getData().size() > 0;
    }

    private void observeViewModel() {
        videoViewModel.dataEntities.observe(this, this::onListChanged);
        // Each deletedSize value is subtracted from the video cache size and announced with a
        // Marker event.
        videoViewModel.deletedSize.observe(this, AlreadyDownFragment::deleteVideo);
    }

    private void onListChanged(List list) {
        showList(list);
    }

    /**
     * Static, so it touches no fragment state; the Marker it posts also reaches this fragment's
     * onVideoUpdateEvent, which reloads the list and the disk size.
     */
    private static void deleteVideo(Long ret) {
        VideoCache.reduceCacheSize(ret);
        EventBus.getDefault().post(new Marker());
        ToastUtil.showToast("删除成功");
    }

    private void loadVideos() {
        videoViewModel.loadDataEntities(sourceType);
    }

    private void showList(List<DataEntity> list) {
        // On null or empty, the previous data is cleared from the adapter and the empty view is
        // set.
        if (list == null || list.size() == 0) {
            adapter.setNewData(new ArrayList<>());
            adapter.setEmptyView(emptyView);
            return;
        }
        adapter.setNewData(list);
    }

    @OnClick({R.id.tv_select_all, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private void toggleSelectAll() {
        // The label text itself holds the toggle state, so it must stay in step with the adapter's
        // selection; updateSelectionUi writes the same two strings.
        if (tvSelectAll.getText().equals("全选")) {
            adapter.selectAll();
            tvSelectAll.setText("取消全选");
        } else {
            adapter.deselectAll();
            tvSelectAll.setText("全选");
        }
    }

    private void deleteSelected() {
        // Does nothing when no row is selected.
        if (adapter.getSelectedEntities().size() > 0) {
            DataEntity[] entitys = new DataEntity[adapter.getSelectedEntities().size()];
            // The selection is passed to the view model before removeSelected takes those rows out
            // of the adapter.
            videoViewModel.deleteDataEntities(adapter.getSelectedEntities().toArray(entitys));
            adapter.removeSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpdateEvent(Marker marker) {
        // Events can arrive after onDestroyView, when unbind has set the views to null.
        if (diskSizeView == null) {
            return;
        }
        loadVideos();
        diskSizeView.setDiskSize(StorageUtils.getDiskSize());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host does not implement the listener, so listener is
        // non-null until onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
