/*
 * Shows the user's error notebooks in a three-column grid and opens the notebook's list screen
 * when an item is tapped. The grade starts from the stored user info and then follows the grade
 * selection view model, which is scoped to the activity, so a grade picked elsewhere in the
 * activity causes a refresh. loadData sends the list request for the current grade. Results and
 * errors come back through the fragment-scoped notebook view model's live data.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.me.adapter.ErrorNotebookAdapter;
import com.pelbelor.qiaokao.aphone.me.activity.ErrorNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.viewmodel.ErrorNotebookViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.GradeSelectViewModel;

import java.util.ArrayList;
import java.util.List;

public class ErrorNotebookFragment extends QKBaseFragment {


    private GradeSelectViewModel gradeViewModel;
    private ErrorNotebookViewModel viewModel;
    /**
     * Sent with every list request and replaced whenever the shared selection changes.
     */
    private int grade;

    public static ErrorNotebookFragment newInstance() {
        ErrorNotebookFragment fragment = new ErrorNotebookFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_error_notebook_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the first postRefresh, so the first request uses the user's own grade.
        grade = App.getUserInfo().grade;
        initViews();
        //默认刷新一次
        postRefresh();
    }

    private void initViews() {
        initLoadingLayout();
        // initRefreshAndList runs before setupRecycler, which uses the base recyclerView field.
        initRefreshAndList();
        setupRecycler();
        initViewModels();
    }

    private void initViewModels() {
        gradeViewModel = ViewModelProviders.of(getActivity()).get(GradeSelectViewModel.class);
        viewModel = ViewModelProviders.of(this).get(ErrorNotebookViewModel.class);

        // If a grade is already selected, observing delivers it at once and triggers a second
        // refresh.
        gradeViewModel.gradeInfo.observe(this, this::onGradeChanged);
        viewModel.notebookList.observe(this, this::onItemsLoaded);
        viewModel.getResourceData().observe(this, this::onResourceLoaded);
    }

    private void onGradeChanged(GradeInfo gradeInfo) {
        grade = gradeInfo.id;
        postRefresh();
    }

    private void onItemsLoaded(List<ErrorNotebookEntity> dataList) {
        hideLoadingState();
        onDataLoaded(dataList);
    }

    private void onResourceLoaded(Resource resource) {
        onRequestError(resource);
    }

    private void setupRecycler() {
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no data; items arrive through onDataLoaded.
        adapter = new ErrorNotebookAdapter(R.layout.me_error_notebook_fragment_item, null);
        initLoadMore();
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Copies the item's grade and subject into the bundle, names it subject name plus "错题本",
        // and uses note type 0. catalog_id is left unset.
        ErrorNotebookEntity itemData = ((ErrorNotebookAdapter) adapter).getItem(position);
        BundleNotebookList bundle = new BundleNotebookList();
        bundle.grade = itemData.grade;
        bundle.name = itemData.subject_name + "错题本";
        bundle.subject_id = itemData.subject_id;
        bundle.note_type = 0;
        ErrorNotebookActivity.start(getContext(), bundle);
    }

    @Override
    protected void loadData() {
        // The request carries only the current grade.
        ReqNotebook req = new ReqNotebook(grade);
        viewModel.loadNotebookList(req);
    }


    private List<ErrorNotebookEntity> createPlaceholderList() {
        List<ErrorNotebookEntity> placeholders = new ArrayList<>();
        // Builds 22 default-constructed entities.
        for (int i = 0; i < 22; i++) {
            placeholders.add(new ErrorNotebookEntity());
        }
        return placeholders;
    }
}
