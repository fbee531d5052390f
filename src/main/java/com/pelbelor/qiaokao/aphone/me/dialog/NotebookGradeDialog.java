/*
 * Centered dialog that shows the grade list from GradeUtil in a three-column grid, with the grade
 * whose id matches the argument marked as checked. A newly picked grade is published to a
 * GradeSelectViewModel shared through the host activity. initView finds the RecyclerView.
 * onActivityCreated then gets the view model and builds the grid.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.home.adapter.GradeAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.viewmodel.GradeSelectViewModel;

import java.util.List;

public class NotebookGradeDialog extends CenterDialog {
  RecyclerView recyclerView;

  private GradeAdapter adapter;

  private GradeSelectViewModel viewModel;

  public static NotebookGradeDialog newInstance(int id) {
    NotebookGradeDialog dialog = new NotebookGradeDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("KEY_FIRST", id);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.notebook_grade_fragment;
  }

  @Override
  public void initView(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.baseRecycleView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel = ViewModelProviders.of(getActivity()).get(GradeSelectViewModel.class);
    // The id stored by newInstance picks which grade starts as checked.
    int gradeId = getArguments().getInt("KEY_FIRST");
    initGrid(gradeId);
  }

  private void initGrid(int gradeId) {
    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    List<GradeInfo> list = GradeUtil.getGradeList();

    // Only the first grade with a matching id is marked, and the flag is set on the list items
    // themselves. With no match, no item is checked.
    for (GradeInfo info : list) {
      if (info.id == gradeId) {
        info.checked = true;
        break;
      }
    }
    adapter = new GradeAdapter(R.layout.home_grade_fragment_item, list);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((adapter, view, position) -> onItemSelected(adapter, view, position));
  }

  private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
    GradeInfo gradeInfo = (GradeInfo) adapter.getItem(position);
    // Tapping the already-checked grade does nothing and keeps the dialog open; any other grade is
    // published and the dialog closes.
    if (gradeInfo.checked) {
      return;
    }
    viewModel.setGradeInfo(gradeInfo);
    dismiss();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
