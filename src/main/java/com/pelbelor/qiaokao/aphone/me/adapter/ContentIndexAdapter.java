/*
 * Shows each content index as its number in a single text view; the layout comes from the
 * constructor.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;

/**
 * 内容索引列表适配器
 */
public class ContentIndexAdapter extends BaseQuickAdapter<ContentIndex, BaseViewHolder> {

    public ContentIndexAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentIndex item) {
        // The index is turned into text so setText does not read it as a string resource id.
        helper.setText(R.id.tv_teaching_assistant_content_index, String.valueOf(item.index));
    }
}
