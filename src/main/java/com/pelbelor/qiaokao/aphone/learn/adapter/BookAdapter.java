/*
 * Shows book entries as rows whose root view is a TextView, and highlights the one whose book_id
 * matches a stored selection. A tap or a call to setSelectedBookId replaces that selection and
 * redraws every row, so only one row stays highlighted.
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
 * 教材教法的教材适配器
 */

public class BookAdapter extends BaseQuickAdapter<RspTeachingMaterialEntity.BookEntity, BaseViewHolder> {

    /**
     * Compared with each item's book_id on bind; it is set by the constructor, by taps and by
     * setSelectedBookId.
     */
    private long selectedBookId;
    private int selectedTextColor = Color.parseColor("#ff333333");
    private int textColor = Color.parseColor("#ff666666");

    private int horizontalPadding;

    public BookAdapter(int layoutResId, long selectedBookId) {
        super(layoutResId);
        this.selectedBookId = selectedBookId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspTeachingMaterialEntity.BookEntity item) {
        // The item layout's root must itself be a TextView, or this cast throws.
        TextView textView = (TextView)helper.itemView;
        textView.setText(item.name);
        if (selectedBookId == item.book_id) {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(selectedTextColor);
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(textColor);
        }

        // Zero means not yet computed: 20dp is converted to pixels once, using the first bound
        // row's context, and then reused.
        if (horizontalPadding == 0) {
            horizontalPadding = DisplayUtils.dp2px(textView.getContext(), 20.0F);
        }

        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    public void setOnItemClick(View v, int position) {
        super.setOnItemClick(v, position);

        // A full refresh is needed because the row that was highlighted before must also be
        // rebound to lose its white background.
        RspTeachingMaterialEntity.BookEntity data = getData().get(position);
        selectedBookId = data.book_id;
        notifyDataSetChanged();
    }

    public void setSelectedBookId(long selectedBookId) {
        this.selectedBookId = selectedBookId;
        notifyDataSetChanged();
    }
}
