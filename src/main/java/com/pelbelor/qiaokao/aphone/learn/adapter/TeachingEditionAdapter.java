/*
 * Shows teaching editions as TextView rows and highlights the one whose edition_id equals the
 * stored selection with a white background and blue text. Tapping a row moves the selection and
 * redraws every row.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;

import zhl.common.utils.DisplayUtils;

/**
 * 教材版本适配器
 */

public class TeachingEditionAdapter extends BaseQuickAdapter<RspTeachingMaterialEntity, BaseViewHolder> {

    /**
     * Set only by the constructor and by taps; the class has no setter for it.
     */
    private long selectedEditionId;
    private int selectedTextColor = Color.parseColor("#ff45b7fd");
    private int textColor = Color.parseColor("#ff666666");

    private int horizontalPadding;

    public TeachingEditionAdapter(int layoutResId, long selectedEditionId) {
        super(layoutResId);
        this.selectedEditionId = selectedEditionId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspTeachingMaterialEntity item) {
        // The row layout's root must be a TextView for this cast to succeed.
        TextView textView = (TextView)helper.itemView;
        textView.setText(item.edition_name);
        if (selectedEditionId == item.edition_id) {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(selectedTextColor);
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(textColor);
        }

        // Computed once from the first bound row: 15dp is converted to pixels, and zero means it
        // has not been computed yet.
        if (horizontalPadding == 0) {
            horizontalPadding = DisplayUtils.dp2px(textView.getContext(), 15.0F);
        }

        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    public void setOnItemClick(View v, int position) {
        super.setOnItemClick(v, position);

        RspTeachingMaterialEntity data = getData().get(position);
        selectedEditionId = data.edition_id;
        // A full refresh is needed so that the row selected before also loses its highlight.
        notifyDataSetChanged();
    }
}
