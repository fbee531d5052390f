/*
 * A bottom dialog for picking a grade, then a textbook version, then a book series, all from one
 * list whose rows are swapped at each level. Picking a row at one level stores it, and the list
 * that was on screen at that moment, then loads the row's children for the next level. The three
 * tabs redisplay a level stored earlier, with its pick marked. A new choice at a higher level
 * clears the picks below it. Confirm checks that all three levels are chosen and hands a request
 * built from them to the listener.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.adapter.CommonMaterialAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;

import java.util.ArrayList;
import java.util.List;

public class MaterialSelectDialog extends ButtomDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommonMaterialAdapter adapter;

    private OnMaterialSelectedListener listener;

    private TextView gradeView;
    private TextView versionView;
    private TextView bookView;

    /**
     * The list that was shown when a row of this level was picked, kept so the level's tab can
     * show it again; null until that happens.
     */
    private List<CommonMaterialEntity> grades;
    private List<CommonMaterialEntity> versions;
    private List<CommonMaterialEntity> books;

    /**
     * Each level's chosen row, or null; a change of grade or version clears the levels below it.
     */
    private CommonMaterialEntity selectedGrade;
    private CommonMaterialEntity selectedVersion;
    private CommonMaterialEntity selectedBook;

    /**
     * The top-level rows travel in the fragment arguments under "KEY_FIRST" and are read back in
     * onActivityCreated.
     */
    public static MaterialSelectDialog newInstance(ArrayList<CommonMaterialEntity> grades) {
        MaterialSelectDialog dialog = new MaterialSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_FIRST", grades);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.learn_material_select_dialog;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        gradeView = view.findViewById(R.id.tv_grade);
        versionView = view.findViewById(R.id.tv_version);
        bookView = view.findViewById(R.id.tv_book);

        gradeView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_define).setOnClickListener(this);

        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the adapter built in setupRecyclerView, so that must already have run; column mode
        // 1 marks the grade level.
        ArrayList<CommonMaterialEntity> grades = getArguments().getParcelableArrayList("KEY_FIRST");
        adapter.setColumnMode(1);
        adapter.setNewData(grades);
    }

    private void setupRecyclerView() {
        adapter = new CommonMaterialAdapter(R.layout.learn_materail_select_dialog_item);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemSelected(adapter, view, position));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the row from the field adapter by position and sends it to selectMaterial, which
     * decides the level by the row's type.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        selectMaterial((CommonMaterialEntity) this.adapter.getItem(position));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tab only reacts once a row of its level has been picked, because only selectMaterial
        // fills both the stored list and the selection; before that the click is ignored.
        switch (v.getId()) {
            case R.id.tv_grade:
                if (grades != null && selectedGrade != null) {
                    adapter.setSelectedId(selectedGrade.id);
                    adapter.setColumnMode(1);
                    adapter.setNewData(grades);

                    highlightSelected(gradeView);
                }
                break;
            case R.id.tv_version:
                if (versions != null && selectedVersion != null) {
                    adapter.setSelectedId(selectedVersion.id);
                    adapter.setColumnMode(2);
                    adapter.setNewData(versions);

                    highlightSelected(versionView);
                }
                break;
            case R.id.tv_book:
                if (books != null && selectedBook != null) {
                    adapter.setSelectedId(selectedBook.id);
                    adapter.setColumnMode(3);
                    adapter.setNewData(books);
                    highlightSelected(bookView);
                }
                break;
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_define:
                submitSelection();
                break;
        }
        // Reached for every click, cancel and confirm included, after the switch has done its
        // work.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks run in the order grade, version, book, and only the first missing level is reported.
     * This method does not close the dialog: it is passed to the listener, and with no listener
     * nothing happens.
     */
    private void submitSelection() {
        if (selectedGrade == null) {
            ToastUtil.showCenteredToast("请选择年级信息");
            return;
        }
        if (selectedVersion == null) {
            ToastUtil.showCenteredToast("请选择教材版本");
            return;
        }
        if (selectedBook == null) {
            ToastUtil.showCenteredToast("请选择教材系列");
            return;
        }

        ReqSubmitMaterial req = new ReqSubmitMaterial();
        req.grade_id = selectedGrade.id;
        req.grade_name = selectedGrade.desc;
        req.version_id = selectedVersion.id;
        req.version_name = selectedVersion.desc;
        req.book_id = selectedBook.id;
        req.book_name = selectedBook.desc;

        if (listener != null) {
            listener.onItemClick(req, this);
        }
    }

    /**
     * Resets all three tabs to the secondary colour, then paints only the given one blue.
     */
    private void highlightSelected(TextView textView) {
        int normal = getContext().getResources().getColor(R.color.textColorSecondary);
        gradeView.setTextColor(normal);
        versionView.setTextColor(normal);
        bookView.setTextColor(normal);
        textView.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));
    }

    private void selectMaterial(CommonMaterialEntity item) {
        if (item.type == 1) {//年级
            // Picking a different grade, say C after A with version V and book B chosen, puts back
            // both placeholder labels and nulls both picks, so their tabs stay inert until they
            // are picked again. Picking A again keeps V and B.
            if (selectedGrade != null && selectedGrade.id != item.id) {
                versionView.setText("教材版本");
                bookView.setText("教材系列");
                selectedVersion = null;
                selectedBook = null;
            }
            gradeView.setText(item.desc);
            // The list on screen is the grade list at this point, so it is saved for the grade
            // tab.
            grades = adapter.getData();
            selectedGrade = item;
            gradeView.setTextColor(getContext().getResources().getColor(R.color.textColorSecondary));
            // The grade tab goes grey and the version tab blue, marking the next level as the one
            // to fill.
            versionView.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));

            adapter.setColumnMode(2);
            adapter.setNewData(item.children);
        } else if (item.type == 2) {
            versionView.setText(item.desc);
            if (selectedVersion != null && selectedVersion.id != item.id) {
                bookView.setText("教材系列");
                selectedBook = null;
            }
            versions = adapter.getData();
            selectedVersion = item;
            versionView.setTextColor(getContext().getResources().getColor(R.color.textColorSecondary));
            bookView.setTextColor(getContext().getResources().getColor(R.color.textColorPrimaryBlue));

            adapter.setColumnMode(3);
            adapter.setNewData(item.children);
        } else if (item.type == 3) {
            bookView.setText(item.desc);
            books = adapter.getData();
            selectedBook = item;
        }
    }

    public void setListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMaterialSelectedListener {
        public void onItemClick(ReqSubmitMaterial req, DialogFragment dialogFragment);
    }
}
