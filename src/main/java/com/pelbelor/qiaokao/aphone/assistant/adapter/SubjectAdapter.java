/*
 * Renders a two-level subject list. First-level rows show a name and an expand or collapse icon.
 * Second-level rows show an optional part header and a wrapping grid of numbered question chips
 * built by addGuidView. convert casts each item, and convertItem picks the binding by the view
 * type registered in the constructor. selectedGuidId decides which chip is highlighted and
 * listener receives chip taps; setting either does not rebind rows, so the adapter must be
 * refreshed for a change to show.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectSecondItem;

import java.util.List;

public class SubjectAdapter extends BaseMultiItemQuickAdapter {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private OnGuidClickListener listener;
    private String selectedGuidId;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (MultiItemEntity) item);
    }

    public SubjectAdapter(List data) {
        super(data);
        // Each type has its own layout, and convertItem binds nothing for items reporting any
        // other type.
        addItemType(TYPE_FIRST, R.layout.assistant_subject_first);
        addItemType(TYPE_SECOND, R.layout.assistant_subject_second);
    }


    protected void convertItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_FIRST:
                SubjectFirstItem sfi = (SubjectFirstItem) item;
                helper.setText(R.id.subject_first_tv_content, sfi.name);
                // indexOf returns the first equal item, so only the row at the top of the data
                // hides its upper connecting line.
                if (getData().indexOf(item) == 0) {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.subject_first_line_top).setVisibility(View.VISIBLE);
                }
                helper.setImageResource(R.id.subject_first_img_function, sfi.isExpanded() ? R.drawable.assistant_subject_first_close : R.drawable.assistant_subject_first_more);

                break;
            case TYPE_SECOND:
                SubjectSecondItem ssi = (SubjectSecondItem) item;

                // A part_id of 0 means the row has no part header, so the header column is removed
                // from layout.
                if (ssi.part_id == 0) {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view_subject_second_column).setVisibility(View.VISIBLE);

                    helper.setText(R.id.subject_second_tv_content, ssi.part_name);
                }

                FlexboxLayout flexboxLayout = helper.getView(R.id.flex_box_layout);
                // Holders are recycled, so chips from the previously bound item must be cleared
                // before this item's chips are added.
                flexboxLayout.removeAllViews();
                for (GuidItem guidItem : ssi.guid_list) {
                    addGuidView(flexboxLayout, guidItem);
                }
                break;
        }
    }

    private void addGuidView(FlexboxLayout flexboxLayout, final GuidItem guidItem) {
        // Inflated without a parent, so the root layout attributes in the chip's XML are not
        // applied when it is added to the flexbox.
        View view = LayoutInflater.from(mContext).inflate(R.layout.assistant_subject_second_item, null, false);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        ImageView imgVideoVip = (ImageView) view.findViewById(R.id.img_video_vip);
        // Calling equals on ques_guid means a null selectedGuidId highlights no chip.
        if (guidItem.ques_guid.equals(selectedGuidId)) {
            tvNum.setTextColor(Color.WHITE);
            tvNum.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle_selected);
        } else {
            tvNum.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
            tvNum.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle);
        }

        if (guidItem.payment == 1) {
            //付费的
            imgVideoVip.setVisibility(View.VISIBLE);
        } else {
            imgVideoVip.setVisibility(View.GONE);
        }

        tvNum.setText(String.valueOf(guidItem.ques_order));
        // The listener field is read at click time, so a listener set after the chips are built
        // still receives taps. The Sensors tracking call runs after it.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemChildClick(guidItem);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        flexboxLayout.addView(view);
    }

    public void setListener(OnGuidClickListener listener) {
        this.listener = listener;
    }

    public interface OnGuidClickListener {
        void onItemChildClick(GuidItem item);
    }

    public void setSelectedGuidId(String selectedGuidId) {
        this.selectedGuidId = selectedGuidId;
    }

    public String getSelectedGuidId() {
        return selectedGuidId;
    }
}
