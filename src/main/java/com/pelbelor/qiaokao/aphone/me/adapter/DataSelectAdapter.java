/*
 * A data list adapter with an optional multi-select mode. Rows show name, grade and term, video
 * count, size and cover, plus a checkbox that appears only in select mode. Ticks are kept in
 * selectedEntities, and each change reports the selected count to CheckChangeListener; the bulk
 * methods rebuild rows and report the new count, except setSelectMode and clearSelection, which do
 * not report.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的资料列表适配器
 */
public class DataSelectAdapter extends BaseQuickAdapter<DataEntity, BaseViewHolder> {
    /**
     * Membership uses contains and remove, so it follows DataEntity's equals.
     */
    private List<DataEntity> selectedEntities = new ArrayList<>();
    private boolean selectMode;
    private CheckChangeListener checkListener;

    public DataSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataEntity item) {
        bindData(helper, item);
    }

    protected void bindData(BaseViewHolder helper, DataEntity item) {
        helper.setText(R.id.data_tv_name, item.name);
        helper.setText(R.id.data_tv_grade, GradeUtil.getGradeName(item.grade) + GradeUtil.getSemesterName(item.term));
        helper.setText(R.id.data_tv_video_count, item.video_count + "个视频");
        helper.setText(R.id.data_tv_size, StorageUtils.formatSize(item.video_size));

        CheckBox checkBox = helper.getView(R.id.data_check_box);
        // The listener is removed first because setChecked would otherwise fire the recycled
        // view's old listener for a different item.
        checkBox.setOnCheckedChangeListener(null);
        if (selectMode) {
            if (checkBox.getVisibility() != View.VISIBLE) {
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (checkBox.getVisibility() != View.GONE) {
                checkBox.setVisibility(View.GONE);
            }
        }

        if (selectedEntities.contains(item)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Attached after the state is set, so only user taps reach onItemChecked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, buttonView, isChecked));

        ImageView imgHeader = helper.getView(R.id.data_img);
        ImageLoader3.loadAssistantImageSimple(imgHeader, item.cover_img_url);
    }

    @SensorsDataInstrumented
    private void onItemChecked(DataEntity item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Guards against adding the same item twice if the event repeats.
            if (!selectedEntities.contains(item)) {
                selectedEntities.add(item);
            }
        } else {
            selectedEntities.remove(item);
        }
        notifyCheckChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 直接通过这个method控制编辑模式(控制view显隐)
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving or entering select mode always drops earlier ticks, but no count is reported.
        selectedEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * 只清空选择(不通知设置view显隐)
     */
    public void clearSelection() {
        // Rows are not redrawn here, so visible checkboxes keep their state until the next bind.
        selectedEntities.clear();
    }

    /**
     * 全选
     */
    public void selectAll() {
        selectedEntities.clear();
        // Every item in the current data becomes selected, so the count reported equals the data
        // size.
        selectedEntities.addAll(getData());
        notifyDataSetChanged();
        notifyCheckChange();
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        selectedEntities.clear();
        notifyDataSetChanged();
        notifyCheckChange();
    }

    public void setCheckChangeListener(CheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    private void notifyCheckChange() {
        if (null != checkListener) {
            checkListener.checkChange(selectedEntities.size());
        }
    }

    public void removeSelected() {
        for (DataEntity entity : selectedEntities) {
            // Items are removed from the adapter's backing list directly before the selection is
            // emptied.
            getData().remove(entity);
        }
        selectedEntities.clear();
        notifyDataSetChanged();
        // The listener is told about the change whether or not the list became empty.
        notifyCheckChange();
    }

    public List<DataEntity> getSelectedEntities() {
        // Returns the live list, so changes by the caller alter the adapter's selection.
        return selectedEntities;
    }

    public interface CheckChangeListener {
        void checkChange(int count);
    }
}
