/*
 * Shows the stored location and a three-column grid of grades. Tapping a grade reports its id to
 * an activity-scoped SelectViewModel and asks the adapter to select that position alone. The
 * location comes from a LocationInfo object saved in AppPrefs under KEY_LOCATION_INFO. The grade
 * list comes from GradeUtil and is rebuilt with a new adapter each time onActivityCreated runs.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.LocationInfo;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.home.adapter.GradeAdapter;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

/**
 * @desc:选择年级页面
 */

public class GradeSelectFragment extends QKBaseFragment {

    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.baseRecycleView)
    RecyclerView baseRecycleView;
    Unbinder unbinder;

    private GradeAdapter gradeAdapter;
    private SelectViewModel viewModel;

    public static GradeSelectFragment newInstance() {
        return new GradeSelectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_grade_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity scope lets other fragments of the same activity that ask for SelectViewModel
        // read the grade chosen here.
        viewModel = ViewModelProviders.of(getActivity()).get(SelectViewModel.class);
        LocationInfo info = (LocationInfo) AppPrefs.readObject(getContext().getApplicationContext(), "KEY_LOCATION_INFO");
        // A missing object or an empty city shows a placeholder text. Otherwise city and district
        // are joined with no separator between them.
        if (info == null || TextUtils.isEmpty(info.city)) {
            tvLocation.setText("定位中...");
        } else {
            tvLocation.setText(info.city + info.district);
        }

        doRefresh();
    }

    private void doRefresh() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        baseRecycleView.setLayoutManager(layoutManager);

        gradeAdapter = new GradeAdapter(R.layout.home_grade_fragment_item, GradeUtil.getGradeList());
        baseRecycleView.setAdapter(gradeAdapter);

        gradeAdapter.setOnItemClickListener((adapter, view, position) -> {

            GradeInfo gradeInfo = (GradeInfo) gradeAdapter.getItem(position);
            // Tapping the grade already checked returns early, so the view model is not told the
            // same id again. Otherwise the view model is told first, and then the adapter's
            // selectExclusive gets the tapped position.
            if (gradeInfo.checked) {
                return;
            }
            viewModel.selectIndex(gradeInfo.id);

            gradeAdapter.selectExclusive(position);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
