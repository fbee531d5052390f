/*
 * Bottom dialog that lists grades in a vertical RecyclerView and passes the tapped GradeInfo,
 * together with the dialog itself, to a listener. newInstance stores the list as a parcelable
 * argument. initView builds the RecyclerView, divider and adapter, and onActivityCreated later
 * loads the stored list into that adapter. The dialog does not dismiss itself on a selection; the
 * listener receives the DialogFragment instead.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.me.adapter.GradeAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

import java.util.ArrayList;

public class GradeDialog extends ButtomDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private GradeAdapter adapter;
    private GradeSelectListener listener;

    public static GradeDialog newInstance(ArrayList<GradeInfo> firstList) {
        GradeDialog fragment = new GradeDialog();
        Bundle bundle = new Bundle();
        // Read back under the same key in onActivityCreated.
        bundle.putParcelableArrayList("KEY_FIRST", firstList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.me_person_grade_dialog;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<GradeInfo> gradeInfos = getArguments().getParcelableArrayList("KEY_FIRST");
        // Expects initView to have already created the adapter.
        adapter.setNewData(gradeInfos);
    }

    private void initRecyclerView() {
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.color_divider_white_dialog))
                .sizeResId(R.dimen.list_item_divider_height)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GradeAdapter(R.layout.me_person_volume_dialog_item);
        // The lambda parameter shadows the field, so onItemSelected gets the adapter that reported
        // the click.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemSelected(adapter, view, position));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up by position in the adapter's current data.
        GradeInfo comInfo = (GradeInfo) adapter.getItem(position);
        selectGrade(comInfo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // onClick only reports the click to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectGrade(GradeInfo gradeInfo) {
        // With no listener, taps do nothing and the dialog stays open.
        if (listener != null) {
            listener.onItemClick(gradeInfo, this);
        }
    }

    public void setListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    public interface GradeSelectListener {
        void onItemClick(GradeInfo gradeInfo, DialogFragment dialogFragment);
    }
}
