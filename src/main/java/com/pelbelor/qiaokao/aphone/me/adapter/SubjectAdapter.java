/*
 * Shows a two-level subject list in which first-level rows are expandable headers and second-level
 * rows hold a flex grid of numbered question cells. Each cell's selection is kept in selectedIds
 * by question guid and is toggled on tap. Cells whose guid is in downloadedIds show a download
 * mark and ignore taps. Each selection change reports the new count to the optional
 * SubjectCheckListener, and getSelectedIds returns the live list.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectSecondItem;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private SubjectCheckListener checkListener;

    public static final int TYPE_SUBJECT_FIRST = 1;
    public static final int TYPE_SUBJECT_SECOND = 2;

    /**
     * Guids the user has picked; the list starts empty and is only changed by onGuidClick.
     */
    private ArrayList<String> selectedIds;
    /**
     * Supplied by the caller and only read here, never changed.
     */
    private ArrayList<String> downloadedIds;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        convertItem(helper, item);
    }

    public SubjectAdapter(List<MultiItemEntity> data, ArrayList<String> downloadedIds) {
        super(data);
        addItemType(TYPE_SUBJECT_FIRST, R.layout.assistant_subject_first);
        addItemType(TYPE_SUBJECT_SECOND, R.layout.assistant_subject_second);

        this.downloadedIds = downloadedIds;
        this.selectedIds = new ArrayList<>();
    }

    protected void convertItem(BaseViewHolder helper, final MultiItemEntity multiItem) {
        switch (helper.getItemViewType()) {
            case TYPE_SUBJECT_FIRST:
                SubjectFirstItem item = (SubjectFirstItem)multiItem;
                helper.setText(R.id.subject_first_tv_content, item.name);
                // Only the first entry of the whole data list hides its top line; INVISIBLE rather
                // than GONE keeps the space the line takes, so the row keeps its height.
                if (getData().indexOf(multiItem) == 0) {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.VISIBLE);
                }

                // The icon follows the expanded state at bind time, so it changes when the row is
                // rebound after an expand or collapse.
                helper.setImageResource(R.id.subject_first_img_function,
                        item.isExpanded() ? R.drawable.assistant_subject_first_close : R.drawable.assistant_subject_first_more);
                break;

            case TYPE_SUBJECT_SECOND:
                SubjectSecondItem item2 = (SubjectSecondItem)multiItem;
                // A part_id of 0 hides the part column, so part_name is shown only for nonzero
                // ids.
                if (item2.part_id == 0) {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.VISIBLE);
                    helper.setText(R.id.subject_second_tv_content, item2.part_name);
                }

                FlexboxLayout flexboxLayout = helper.getView(R.id.flex_box_layout);
                // Holders are recycled, so the previous item's cells are removed before this
                // item's cells are added.
                flexboxLayout.removeAllViews();
                for (GuidItem guidItem : item2.guid_list) {
                    addGuidView(flexboxLayout, guidItem);
                }
                break;
        }
    }

    private void addGuidView(FlexboxLayout parent, final GuidItem guidItem)
    {
        // Inflated without a parent, so the layout params on the root of the cell layout are not
        // applied; addView gives the cell default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.me_video_cache_subject, null, false);
        TextView tvNum = view.findViewById(R.id.tv_num);
        final ImageView imgSelected = view.findViewById(R.id.img_video_selected);
        ImageView imgDownload = view.findViewById(R.id.img_video_download);
        tvNum.setText(String.valueOf(guidItem.ques_order));

        // Cells are rebuilt on every bind, so their marks are restored from the two id lists
        // rather than from any earlier view.
        if (selectedIds.contains(guidItem.ques_guid)) {
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            imgSelected.setVisibility(View.INVISIBLE);
        }

        if (downloadedIds.contains(guidItem.ques_guid)) {
            imgDownload.setVisibility(View.VISIBLE);
        } else {
            imgDownload.setVisibility(View.INVISIBLE);
        }

        view.setOnClickListener(v -> onGuidClick(guidItem, imgSelected, v));

        parent.addView(view);
    }

    /**
     * item控件的点击事件处理
     */
    @SensorsDataInstrumented
    private void onGuidClick(GuidItem guidItem, ImageView imageView, View v) {
        // Downloaded questions cannot be selected; the click is still reported to analytics before
        // returning.
        if (downloadedIds.contains(guidItem.ques_guid)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The mark's visibility serves as the toggle state, so the mark and selectedIds change
        // together without a rebind.
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.INVISIBLE);
            selectedIds.remove(guidItem.ques_guid);
        } else {
            imageView.setVisibility(View.VISIBLE);
            selectedIds.add(guidItem.ques_guid);
        }

        notifyCheckChange();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCheckListener(SubjectCheckListener listener) {
        checkListener = listener;
    }

    public interface SubjectCheckListener {
        void checkChange(int checkCount);
    }

    private void notifyCheckChange() {
        if (checkListener != null) {
            checkListener.checkChange(selectedIds.size());
        }
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }
}
