/*
 * Bottom dialog showing a title and a single-choice list from a ComDialogEntity, with cancel and
 * confirm buttons. The entity travels in the fragment arguments, so it is read again after
 * recreation; bindView builds an empty adapter, then onActivityCreated fills in the title, the
 * checked id and the list. Tapping a row moves the check, and confirm hands the checked id and
 * this dialog to the listener.
 */
package com.gallelio.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallelio.R;
import com.gallelio.model.ComDialogEntity;
import com.gallelio.model.ComItemDesc;
import com.gallelio.ui.base.BottomDialog;
import com.gallelio.ui.dialog.adapter.DialogDataAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonBottomDialog extends BottomDialog implements View.OnClickListener {
    private static final String KEY_DATA = "dialogData";
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private DialogDataAdapter adapter;
    private ItemClickListener clickListener;

    public static CommonBottomDialog newInstance(ComDialogEntity model) {
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments rather than a field so the data survives fragment recreation.
        bundle.putParcelable(KEY_DATA, model);
        commonBottomDialog.setArguments(bundle);
        return commonBottomDialog;
    }

    @Override
    public int intLayoutId() {
        // Replaces the field-based layout of BottomDialog with a fixed layout.
        return R.layout.common_dialog_layout;
    }

    @Override
    public void bindView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        initRecycleView();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_confirm && clickListener != null) {
            // Confirm does not dismiss; the listener gets this fragment to do so. The listener is
            // held only in a field, so after recreation confirm does nothing until
            // setClickListener is called again.
            clickListener.onItemClick(adapter.getCheckId(), this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so tvTitle and adapter already exist here.
        ComDialogEntity model = getArguments().getParcelable(KEY_DATA);
        tvTitle.setText(model.title);
        // The check id is set before the data so the first binding already draws the preset
        // choice.
        adapter.setCheckId(model.checkId);
        adapter.setNewData(model.list);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no rows; onActivityCreated supplies the list.
        adapter = new DialogDataAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DialogDataAdapter dialogDataAdapter = (DialogDataAdapter) adapter;
                ComItemDesc comItemDesc = (ComItemDesc) dialogDataAdapter.getItem(position);
                dialogDataAdapter.setCheckId(comItemDesc.id);
                // Redraws every row so the previously checked row loses its highlight.
                dialogDataAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setClickListener(ItemClickListener l) {
        clickListener = l;
    }

    public interface ItemClickListener {
        void onItemClick(int checkId, DialogFragment dialogFragment);
    }

}
