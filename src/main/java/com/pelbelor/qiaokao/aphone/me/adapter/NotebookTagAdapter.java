/*
 * Fills each row's flexbox with tag labels built in code. Every bind clears the flexbox and adds
 * six identical tags, each 24dp high with a 10dp right margin, 5dp side padding, grey 12sp centred
 * text and a shared background.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.entity.CommonNotebookEntity;

import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 笔记标签适配器
 */
public class NotebookTagAdapter extends BaseQuickAdapter<CommonNotebookEntity, BaseViewHolder> {

    public NotebookTagAdapter(int layoutResId, @Nullable List<CommonNotebookEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonNotebookEntity item) {
        // Rows are recycled, so the tags are rebuilt on every bind; without the clearing inside
        // addTagViews they would pile up.
        FlexboxLayout flexBoxLayout = helper.getView(R.id.flex_box_layout);
        addTagViews(flexBoxLayout);
    }

    /**
     * 动态添加Tag的view
     */
    private void addTagViews(FlexboxLayout flexBoxLayout) {
        //先清除所有
        flexBoxLayout.removeAllViews();
        for(int i = 0; i < 6; ++i) {
            int itemHeight = DensityUtils.dp2px(mContext, 24f);
            int marginRight = DensityUtils.dp2px(mContext, 10f);
            TextView tagView = new TextView(mContext);
            // Width wraps the text while height is fixed, so the flexbox wraps tags onto new lines
            // as they fill the row.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            params.rightMargin = marginRight;
            tagView.setLayoutParams(params);
            int padding = DensityUtils.dp2px(mContext, 5f);
            tagView.setPadding(padding, 0, padding, 0);
            tagView.setBackgroundResource(R.drawable.me_notebook_item_tag_bg);
            tagView.setTextSize(12f);
            tagView.setTextColor(Color.parseColor("#999999"));
            tagView.setGravity(Gravity.CENTER);
            tagView.setText("知识点未掌握");
            flexBoxLayout.addView(tagView);
        }
    }
}
