/*
 * Shows a three-column grid of subject choices passed in through arguments and records the checked
 * type_id values in an activity-scoped SelectViewModel. Because the ViewModel comes from the
 * activity, other fragments of that activity share the same selection. Each tap first updates the
 * selected set in the ViewModel and then flips the row's checked flag in the adapter.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.home.adapter.SubjectSelectAdapter;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SubjectSelectFragment extends QKBaseFragment {

    Unbinder binder;
    @BindView(R.id.baseRecycleView)
    RecyclerView baseRecycleView;
    private SubjectSelectAdapter subjectAdapter;
    private SelectViewModel selectViewModel;


    public static SubjectSelectFragment newInstance(ArrayList<HomeCommonSelect> subjectList) {
        SubjectSelectFragment fragment = new SubjectSelectFragment();
        Bundle bundle = new Bundle();
        // Read back in onActivityCreated as the adapter's data, so the list order becomes the grid
        // order.
        bundle.putParcelableArrayList("KEY_FIRST", subjectList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_subject_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to getActivity() rather than this fragment, so the selection outlives this
        // fragment's view.
        selectViewModel = ViewModelProviders.of(getActivity()).get(SelectViewModel.class);
        setupSubjectList();
        // Runs after setupSubjectList, which creates subjectAdapter; in the reverse order
        // subjectAdapter would still be null.
        subjectAdapter.setNewData(getArguments().getParcelableArrayList("KEY_FIRST"));
    }

    private void setupSubjectList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        baseRecycleView.setLayoutManager(gridLayoutManager);
        subjectAdapter = new SubjectSelectAdapter(R.layout.home_grade_fragment_item, null);
        baseRecycleView.setAdapter(subjectAdapter);
        subjectAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeCommonSelect entity = subjectAdapter.getItem(position);
            Set<Integer> newData;
            // With no value yet, a new LinkedHashSet keeps type_ids in tap order; otherwise the
            // current set is changed in place and then passed back. For example, {3} plus a tap on
            // unchecked type_id 5 gives {3, 5}, and tapping 5 again removes it.
            if (selectViewModel.selectedSubjects.getValue() == null) {
                newData = new LinkedHashSet<>();
            } else {
                newData = selectViewModel.selectedSubjects.getValue();
            }
            if(entity.checked) {
                newData.remove(entity.type_id);
            }else{
                newData.add(entity.type_id);
            }
            // checked still holds its value from before the tap when the set is updated, so
            // toggleChecked has to come after.
            selectViewModel.selectSubjects(newData);
            subjectAdapter.toggleChecked(position);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }
}
