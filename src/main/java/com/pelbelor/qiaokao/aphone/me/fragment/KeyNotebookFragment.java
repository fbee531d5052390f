/*
 * Shows the notebooks for one grade in a three-column grid whose last tile is an "add" tile, and
 * handles creating, renaming, deleting and picking them. Dialogs and other screens talk to it
 * through activity-scoped view models: the input dialog posts text that inputMode routes to create
 * or rename, and the edit switch toggles checkboxes and the bottom bar. Rename and delete share
 * one update request and one result stream, so pendingAction must be set before either dialog
 * opens. Grid positions key the adapter's checked-item map, so that map is cleared whenever the
 * list is replaced.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.activity.KeyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.adapter.KeyNotebookAdapter;
import com.pelbelor.qiaokao.aphone.me.dialog.KeyNotebookInputDialog;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.viewmodel.EditStateChangeViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.GradeSelectViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNoteBookSelectViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookInputViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 重点手册
 */

public class KeyNotebookFragment extends QKBaseFragment {
    private static final int MODE_RENAME = 1;
    private static final int MODE_ADD = 2;
    private static final int ACTION_SELECT_ALL = 1;
    private static final int ACTION_DELETE = 2;
    public static final int ENTRY_PICKER = 1;
    public static final int ENTRY_MANAGE = 2;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.view_fun)
    LinearLayout viewFun;
    Unbinder unbinder;
    public int entryMode;
    /**
     * Starts as the user's grade and is replaced by each GradeSelectViewModel emission; every
     * list, create and rename request is built with it.
     */
    private int gradeId;
    /**
     * Set only when an input dialog is shown; while it is still 0, onInputConfirmed ignores text.
     */
    private int inputMode;
    /**
     * Tells onModifyResult whether the shared update result belongs to a delete or a rename.
     */
    private int pendingAction;
    private KeyNotebookViewModel notebookViewModel;
    private GradeSelectViewModel gradeSelectViewModel;
    private EditStateChangeViewModel editStateViewModel;
    private KeyNotebookInputViewModel inputViewModel;
    private KeyNoteBookSelectViewModel selectViewModel;

    public static KeyNotebookFragment newInstance(int first) {
        KeyNotebookFragment fragment = new KeyNotebookFragment();
        Bundle bundle = new Bundle();
        // Read back in initView as entryMode, ENTRY_PICKER or ENTRY_MANAGE.
        bundle.putInt("KEY_FIRST",first);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.me_key_notebook_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inherited paging flag, cleared before the first load.
        hasMore = false;
        gradeId = App.getUserInfo().grade;
        initView();
        postRefresh();
    }

    private void initView() {
        initRefreshAndList();
        initRecyclerView4();
        initViewModels();
        // The recycler's parent is passed only for layout params; the view is not attached here.
        emptyView = getLayoutInflater().inflate(R.layout.me_key_notebook_empty_layout, (ViewGroup) recyclerView.getParent(), false);
        // The empty layout's add button ends in showAddDialog through onRetryClicked and
        // doRefresh.
        emptyView.findViewById(R.id.btn_add).setOnClickListener(this::onRetryClicked);
        // Without arguments entryMode stays 0, which every check here treats like ENTRY_MANAGE,
        // since only ENTRY_PICKER is ever tested.
        if(getArguments() != null){
            entryMode = getArguments().getInt("KEY_FIRST");
        }
        // Picker mode shows checkboxes from the start instead of waiting for an edit-state change.
        if (entryMode == ENTRY_PICKER) {
            KeyNotebookAdapter adapter = (KeyNotebookAdapter)this.adapter;
            adapter.setEditMode(true);
        }
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View v) {
        doRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doRefresh() {
        showAddDialog();
    }

    private void initViewModels() {
        // All but notebookViewModel are scoped to the activity, so the dialogs and screens sharing
        // that activity post into them; notebookViewModel belongs to this fragment alone.
        gradeSelectViewModel = ViewModelProviders.of(getActivity()).get(GradeSelectViewModel.class);
        inputViewModel = ViewModelProviders.of(getActivity()).get(KeyNotebookInputViewModel.class);
        editStateViewModel = ViewModelProviders.of(getActivity()).get(EditStateChangeViewModel.class);
        notebookViewModel = ViewModelProviders.of(this).get(KeyNotebookViewModel.class);
        selectViewModel = ViewModelProviders.of(getActivity()).get(KeyNoteBookSelectViewModel.class);
        gradeSelectViewModel.gradeInfo.observe(this, this::onGradeSelected);
        // LiveData hands its latest value to a new observer, so text left from before may arrive
        // at once; with inputMode still 0, onInputConfirmed then does nothing.
        inputViewModel.inputText.observe(this, this::onInputConfirmed);
        editStateViewModel.editState.observe(this, this::onEditStateChanged);
        notebookViewModel.getResourceData().observe(this, this::onLoadResult);
        notebookViewModel.notebookList.observe(this, this::onNotebookListLoaded);
        notebookViewModel.notebookDetail.observe(this, this::onEntitySaved);
        notebookViewModel.updateResult.observe(this, this::onModifyResult);
    }

    private void onGradeSelected(GradeInfo gradeInfo) {
        gradeId = gradeInfo.id;
        postRefresh();
    }

    /**
     * Routes confirmed dialog text by the mode set when the dialog was opened: renaming the
     * checked notebook, or creating a new one.
     */
    private void onInputConfirmed(String inputText) {
        if (inputMode == MODE_RENAME) {
            renameNotebook(inputText);
        } else if (inputMode == MODE_ADD) {
            createNotebook(inputText);
        }
    }

    /**
     * Shared edit switch: turns the adapter's checkboxes on or off and shows the bottom bar with
     * the rename and delete buttons only while editing.
     */
    private void onEditStateChanged(Boolean editState) {
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        adapter.setEditMode(editState);
        // The Boolean is unboxed, so only true or false may be posted to editState.
        if (editState) {
            viewFun.setVisibility(View.VISIBLE);
        } else {
            viewFun.setVisibility(View.GONE);
        }
    }

    /**
     * Load status and errors go to the base class's error handling.
     */
    private void onLoadResult(Resource resource) {
        onRequestError(resource);
    }

    private void onNotebookListLoaded(List data) {
        // The add tile is appended only to a non-empty list, for example 3 notebooks become 4
        // items with the add tile last; an empty result keeps no add tile.
        if (data != null && data.size() > 0) {
            // 添加一个虚拟实体
            data.add(createAddEntity());
        }
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        // Checked items are keyed by position, so old keys would point at the wrong notebooks in
        // the new list.
        adapter.getCheckedItems().clear();
        onDataLoaded(data);
        if (selectViewModel != null) {
            // A notebook picked from the old list may not exist in the new one, so the shared pick
            // is reset.
            selectViewModel.selectedNotebook.setValue(null);
        }
    }

    /**
     * Receives the notebook created by createNotebook and inserts it in front of the add tile
     * without reloading the list.
     */
    private void onEntitySaved(KeyNotebookEntity entity) {
        dismissLoadingDialog();
        this.addEntityToList(entity);
    }

    /**
     * On success it changes the grid in place instead of reloading; on failure it shows the server
     * message and leaves the checked items as they were.
     */
    private void onModifyResult(Resource resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            if (pendingAction == ACTION_DELETE) {
                KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
                adapter.deleteChecked();
            } else if (pendingAction == ACTION_SELECT_ALL) {
                KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
                Map<Integer, KeyNotebookEntity> checkedItems = adapter.getCheckedItems();
                Set<Map.Entry<Integer, KeyNotebookEntity>> entities = checkedItems.entrySet();
                // Still holds the text just confirmed in the rename dialog, so it becomes the new
                // name shown.
                String text = inputViewModel.inputText.getValue();
                Iterator<Map.Entry<Integer, KeyNotebookEntity>> iterator = entities.iterator();
                // Only the first checked entry is renamed; its key is used as the adapter
                // position.
                if (iterator.hasNext()) {
                    Map.Entry<Integer, KeyNotebookEntity> check = iterator.next();
                    KeyNotebookEntity entity = adapter.getItem(check.getKey());
                    entity.name = text;
                    entity.checked = false;
                    adapter.notifyItemChanged(check.getKey());
                }
                checkedItems.clear();
            }
        } else {
            ToastUtil.showCenteredToast(resource.message);
        }
        // Runs on both branches, so the loading dialog shown by rename or delete always closes.
        dismissLoadingDialog();
    }

    /**
     * The answer comes back through notebookDetail to onEntitySaved.
     */
    private void createNotebook(String content) {
        ReqNotebook entity = new ReqNotebook(gradeId);
        entity.name = content;
        showLoadingMessage("提交中...");
        notebookViewModel.loadNotebookDetail(entity);
    }

    /**
     * Sends a rename for the first checked notebook; showRenameDialog sets MODE_RENAME only after
     * finding a checked item, so one id is expected here.
     */
    private void renameNotebook(String content) {
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        Map<Integer, KeyNotebookEntity> items = adapter.getCheckedItems();
        Set<Map.Entry<Integer, KeyNotebookEntity>> entities = items.entrySet();
        ReqNotebook reqNotebook = new ReqNotebook(gradeId);
        reqNotebook.name = content;
        // Type 0 marks a rename request; deleteSelected sends type 1 through the same
        // updateNotebook call.
        reqNotebook.type = 0;
        Iterator<Map.Entry<Integer, KeyNotebookEntity>> iterator = entities.iterator();
        if (iterator.hasNext()) {
            Map.Entry<Integer, KeyNotebookEntity> entityItem = iterator.next();
            KeyNotebookEntity keyNotebookEntity = entityItem.getValue();
            reqNotebook.ids = String.valueOf(keyNotebookEntity.id);
        }
        showLoadingMessage("提交中...");
        notebookViewModel.updateNotebook(reqNotebook);
    }

    private void initRecyclerView4() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty and is filled through onDataLoaded or onRefreshDataLoaded.
        adapter = new KeyNotebookAdapter(new ArrayList());
        initLoadMore();
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A type 1 entry is the add tile and opens the add dialog. In picker mode, tapping a real
     * notebook does nothing, because picking goes through the checkbox. Otherwise the notebook's
     * list screen opens with its grade, name and id.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyNotebookEntity entity = (KeyNotebookEntity) ((KeyNotebookAdapter) this.adapter).getItem(position);
        int type = entity.type;
        if (type == 1) {
            doRefresh();
        } else {
            if (entryMode == ENTRY_PICKER) {
                return;
            }
            BundleNotebookList bundle = new BundleNotebookList();
            bundle.grade = gradeId;
            bundle.name = entity.name;
            bundle.catalog_id = entity.id;
            bundle.note_type = 1;
            KeyNotebookActivity.start(getContext(), bundle);
        }
    }

    /**
     * In picker mode a checkbox tap keeps a single selection and publishes it. In manage mode it
     * toggles one item and shows the rename button and divider only while exactly one item is
     * checked: checking a second hides them, and unchecking back to one shows them again.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.key_notebook_checkbox) {
            if (entryMode == ENTRY_PICKER) {
                KeyNotebookAdapter keyNoteBookAdapter = (KeyNotebookAdapter) this.adapter;
                keyNoteBookAdapter.selectSingle(position);
                selectViewModel.setSelectedNotebook(keyNoteBookAdapter.getItem(position));
            } else {
                KeyNotebookAdapter keyNoteBookAdapter = (KeyNotebookAdapter) this.adapter;
                keyNoteBookAdapter.toggleChecked(position);
                if (keyNoteBookAdapter.getCheckedItems().size() == 1) {
                    tvSelectAll.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    if (tvSelectAll.getVisibility() != View.GONE) {
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    if (viewDivider.getVisibility() != View.GONE) {
                        viewDivider.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Asks for the current grade's notebooks; the list arrives through notebookList in
     * onNotebookListLoaded.
     */
    @Override
    protected void loadData() {
        notebookViewModel.loadNotebookList(new ReqNotebook(gradeId));
    }

    /**
     * 将一个新建的实体添加到列表倒数第二项
     *
     * @param entity 新建的实体
     */
    private void addEntityToList(KeyNotebookEntity entity) {
        // Relies on the last item of a non-empty list being the add tile, as onNotebookListLoaded
        // and this method arrange: [A, B, +] becomes [A, B, C, +], and [] becomes [C, +].
        List<KeyNotebookEntity> data = adapter.getData();
        if (data.size() == 0) {
            data.add(entity);
            data.add(createAddEntity());
        } else {
            int position = data.size() - 1;
            // 移除虚拟实体
            KeyNotebookEntity addEntity = data.remove(position);
            // 添加一个实体
            data.add(entity);
            // 将虚拟实体添加到最后
            data.add(addEntity);
        }
        onRefreshDataLoaded(data);
    }

    /**
     * 创建一个添加按钮项
     *
     * @return KeyNotebookEntity
     */
    private KeyNotebookEntity createAddEntity() {
        // Only the type is set, so id and name keep their defaults; type 1 is what onItemClick
        // checks for.
        KeyNotebookEntity entity = new KeyNotebookEntity();
        entity.type = 1;
        return entity;
    }

    /**
     * show rename dialog, prefilled with the checked notebook's name
     */
    private void showRenameDialog() {
        // Does nothing when nothing is checked, so inputMode then keeps its old value.
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        Map<Integer, KeyNotebookEntity> checkedItems = adapter.getCheckedItems();
        if (checkedItems.size() == 0) {
            // 没有选择项
            return;
        }
        Set<Map.Entry<Integer, KeyNotebookEntity>> items = checkedItems.entrySet();
        ComDialog dialog = new ComDialog();
        Iterator<Map.Entry<Integer, KeyNotebookEntity>> iterator = items.iterator();
        if (iterator.hasNext()) {
            Map.Entry<Integer, KeyNotebookEntity> entry = iterator.next();
            KeyNotebookEntity item = entry.getValue();
            // The dialog is prefilled with the first checked notebook's name.
            dialog.content = item.name;
        }
        dialog.title = "重命名";
        KeyNotebookInputDialog inputDialog = KeyNotebookInputDialog.newInstanceWithDialog(dialog);
        inputDialog.setCancelable(false);
        inputDialog.showIn(getChildFragmentManager());
        // Set after showing, because the text arrives later through inputViewModel.
        inputMode = MODE_RENAME;
    }

    /**
     * show add dialog, default:empty
     */
    private void showAddDialog() {
        KeyNotebookInputDialog dialog = KeyNotebookInputDialog.newInstance();
        dialog.setCancelable(false);
        dialog.showIn(getChildFragmentManager());
        inputMode = MODE_ADD;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * pendingAction is stored before the dialog opens so that onModifyResult can tell the two
     * update results apart.
     */
    @OnClick({R.id.tv_delete, R.id.tv_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                pendingAction = ACTION_DELETE;
                showDeleteConfirm();
                break;
            case R.id.tv_select_all:
                pendingAction = ACTION_SELECT_ALL;
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除确认
     */
    private void showDeleteConfirm() {
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        Map<Integer, KeyNotebookEntity> items = adapter.getCheckedItems();
        // With nothing checked, no confirmation dialog is shown.
        if (items.size() == 0) return;
        ComDialog dialog = new ComDialog();
        dialog.title = "提示";
        dialog.content = "确定删除该重点手册吗？删除后将无法恢复！";
        dialog.left = "取消";
        dialog.right = "确定";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialog);
        centerDialog.setOnItemClickListener(this::onPermissionDialogClick);
        centerDialog.showIn(getChildFragmentManager());
    }

    /**
     * The left button only closes the dialog; the right one closes it and then sends the delete.
     */
    private void onPermissionDialogClick(View view, DialogFragment dialog) {
        switch (view.getId()) {
            case R.id.tv_left:
                dialog.dismiss();
                break;
            case R.id.tv_right:
                dialog.dismiss();
                deleteSelected();
                break;
            default:
                break;
        }
    }

    /**
     * 删除所有勾选项
     */
    private void deleteSelected() {
        KeyNotebookAdapter adapter = (KeyNotebookAdapter) this.adapter;
        Map<Integer, KeyNotebookEntity> checkedItems = adapter.getCheckedItems();
        Set<Map.Entry<Integer, KeyNotebookEntity>> entities = checkedItems.entrySet();
        if(entities.size()==0){
            // 未勾选，不执行删除
            return;
        }
        // Built without a grade; only the type and the ids are set for a delete.
        ReqNotebook reqNotebook = new ReqNotebook();
        reqNotebook.type = 1;
        String idList = "";
        Iterator<Map.Entry<Integer, KeyNotebookEntity>> iterator = entities.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, KeyNotebookEntity> entity = iterator.next();
            // Ids are joined in the map's iteration order with a trailing comma, for example ids 5
            // and 9 give "5,9,", and the substring below cuts this to "5,9". The size check above
            // guarantees at least one id.
            idList = idList + entity.getValue().id + ",";
        }
        reqNotebook.ids = idList.substring(0, idList.length() - 1);
        showLoadingMessage("删除中...");
        notebookViewModel.updateNotebook(reqNotebook);
    }
}
