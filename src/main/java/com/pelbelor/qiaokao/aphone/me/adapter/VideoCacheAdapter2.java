/*
 * Lists cached videos with a title, teacher, duration, size, cover image and progress area, plus
 * check boxes that appear only in edit mode. Selected entities are kept in checkedEntities. Check
 * box changes, selectAll, deselectAll and deleteSelected update that list and report the count to
 * the optional VideoCheckListener. setEditMode starts each mode with no selection, and
 * deleteSelected removes the chosen entities from the data and refreshes the list.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DisplayUtils;

public class VideoCacheAdapter2 extends BaseQuickAdapter<RspVideoDownEntity, BaseViewHolder> {

    private boolean editMode;

    /**
     * Checked with contains and remove, so matching follows the entity's equals; onItemChecked
     * keeps duplicates out.
     */
    private List<RspVideoDownEntity> checkedEntities = new ArrayList<>();

    private VideoCheckListener listener;

    @Override
    protected void convert(BaseViewHolder helper, RspVideoDownEntity item) {
        convertItem(helper, item);
    }

    public VideoCacheAdapter2(int layoutResId) {
        super(layoutResId);
    }

    protected void convertItem(BaseViewHolder helper, final RspVideoDownEntity item) {
        // 标题
        StringBuilder title = new StringBuilder();
        // catalog_name is used only when module_name is empty. For example, module "M", part "P"
        // and question "Q" give "M P Q", while catalog "C" with no module or part gives "C Q".
        if (!TextUtils.isEmpty(item.module_name)) {
            title.append(item.module_name).append(" ");
        } else {
            if (!TextUtils.isEmpty(item.catalog_name)) {
                title.append(item.catalog_name).append(" ");
            }
        }

        if (!TextUtils.isEmpty(item.part_name))
            title.append(item.part_name).append(" ");

        title.append(item.question_name);

        helper.setText(R.id.video_tv_title, title.toString());

        helper.setText(R.id.video_tv_teacher, "主讲老师：" + item.teacher_name);

        helper.setText(R.id.video_tv_duration, "时长 " + formatDuration(item.duration));
        helper.setText(R.id.video_tv_size, StorageUtils.formatSize(item.video_size));

        // 下载进度
        ProgressBar progress_bar = helper.getView(R.id.video_progressBar);

        CheckBox check_box = helper.getView(R.id.video_check_box);
        if (editMode) {
            if (check_box.getVisibility() != View.VISIBLE)
                check_box.setVisibility(View.VISIBLE);
        } else {
            if (check_box.getVisibility() != View.GONE)
                check_box.setVisibility(View.GONE);
        }

        // The checked state is set before the new listener is attached. The previous item's
        // listener is detached first, so it does not fire for the old item.
        check_box.setOnCheckedChangeListener(null);
        // Each bind reads the state from checkedEntities, so checks survive view recycling and
        // follow selectAll and deselectAll after their full refresh.
        if (checkedEntities.contains(item)) {
            check_box.setChecked(true);
        } else {
            check_box.setChecked(false);
        }

        check_box.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, buttonView, isChecked));

        int img_width, img_height;
        // Template 2 covers get a 54x38 dp slot and all others get 54x68 dp; the dp values are
        // converted to pixels for the screen density.
        if (item.template == 2) {
            img_width = DisplayUtils.dp2px(BaseApplication.get(), 54.0F);
            img_height = DisplayUtils.dp2px(BaseApplication.get(), 38.0F);
        } else {
            img_width = DisplayUtils.dp2px(BaseApplication.get(), 54.0F);
            img_height = DisplayUtils.dp2px(BaseApplication.get(), 68.0F);
        }

        ImageView img_header = helper.getView(R.id.video_img);
        // The cast requires the image's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_header.getLayoutParams();
        params.width = img_width;
        params.height = img_height;

        img_header.setLayoutParams(params);
        Glide.with(img_header)
                .load(item.content_combine_image_url)
                .dontAnimate()
                .placeholder(R.drawable.assistant_list_item_img_holder)
                .error(R.drawable.assistant_list_item_img_holder)
                .into(img_header);

        View view_progress = helper.getView(R.id.video_view_progress);
        View tv_duration = helper.getView(R.id.video_tv_duration);
        // State 0 shows the progress area at 0% in place of the duration; any other state hides
        // the progress area, shows the duration and sets the bar to 100%.
        if (item.state == 0) {
            view_progress.setVisibility(View.VISIBLE);
            tv_duration.setVisibility(View.GONE);
            progress_bar.setProgress(0);
            helper.setText(R.id.video_tv_progress, "0%");
        } else {
            view_progress.setVisibility(View.GONE);
            tv_duration.setVisibility(View.VISIBLE);
            progress_bar.setProgress(100);
            helper.setText(R.id.video_tv_progress, "100%");
        }
    }

    @SensorsDataInstrumented
    private void onItemChecked(RspVideoDownEntity item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Keeps the list free of duplicates so the reported count matches the checked rows.
            if (!checkedEntities.contains(item))
                checkedEntities.add(item);
        } else {
            checkedEntities.remove(item);
        }

        notifyCheckChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Any change of mode drops the selection, but the listener is not told; a caller that
        // shows the count must reset it itself.
        checkedEntities.clear();
        notifyDataSetChanged();
    }

    public void clearChecked() {
        // Neither refreshes the rows nor notifies the listener, so visible check boxes keep their
        // state until the next bind.
        checkedEntities.clear();
    }

    public void selectAll() {
        checkedEntities.clear();
        // Every data entry is selected, so the listener receives the full data size.
        checkedEntities.addAll(getData());
        notifyDataSetChanged();
        notifyCheckChange();
    }

    public void deselectAll() {
        checkedEntities.clear();
        notifyDataSetChanged();
        notifyCheckChange();
    }

    public void setCheckListener(VideoCheckListener listener) {
        this.listener = listener;
    }

    public interface VideoCheckListener {
        void checkChange(int checkCount);
    }

    private void notifyCheckChange() {
        if (listener != null) {
            listener.checkChange(checkedEntities.size());
        }
    }

    /**
     * The listener is told about the change whether or not the list ends up empty.
     */
    public void deleteSelected() {
        // The loop iterates checkedEntities, not the data, so removing entries from the data
        // inside it is allowed; each removal matches by equality.
        for (RspVideoDownEntity entity : checkedEntities)
            getData().remove(entity);
        checkedEntities.clear();
        notifyDataSetChanged();
        notifyCheckChange();
    }

    public List<RspVideoDownEntity> getSelectedEntities() {
        return checkedEntities;
    }

    public ArrayList<String> getAllGuids() {
        ArrayList<String> guids = new ArrayList<>(getData().size());
        for (RspVideoDownEntity entity : getData()) {
            guids.add(entity.ques_guid);
        }
        return guids;
    }

    private String formatDuration(int duration) {
        // Durations are in seconds. Above 3600 the format is h:mm:ss, so 3725 gives "01:02:05";
        // otherwise it is mm:ss, so 125 gives "02:05".
        if (duration > 3600) {
            return padTwoDigits(duration / 3600) + ":" + padTwoDigits(duration % 3600 / 60) + ":" + padTwoDigits(duration % 60);
        } else {
            return padTwoDigits(duration / 60) + ":" + padTwoDigits(duration % 60);
        }
    }

    private String padTwoDigits(int number) {
        // Pads only 0 to 9; larger or negative values are returned unchanged, so 12 gives "12".
        if (number >= 0 && number <= 9) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }

    /**
     * 查找第一个 state 不为 2 的条目下标
     *
     * @return 该条目的下标，没有时为 -1
     */
    public int findFirstUnfinishedIndex()
    {
        int size = getData().size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            RspVideoDownEntity item = getData().get(i);
            // Unlike convertItem, which tests only state 0, this treats every state other than 2
            // as unfinished.
            if (item.state != 2) {
                index = i;
                break;
            }
        }

        return index;
    }
}
