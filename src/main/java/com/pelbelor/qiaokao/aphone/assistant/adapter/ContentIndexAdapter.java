/*
 * Fills a single-layout list with ContentIndex labels, showing indexStr when it is non-empty and
 * otherwise the numeric index as text.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;

public class ContentIndexAdapter extends BaseQuickAdapter{
    public ContentIndexAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindIndex(helper, (ContentIndex) item);
    }

    protected void bindIndex(BaseViewHolder helper, ContentIndex item){
        String indexStr = item.indexStr;
        // A null or empty indexStr falls back to the index, so index 3 shows "3".
        helper.setText(R.id.tv_teaching_assistant_content_index,TextUtils.isEmpty(indexStr) ? String.valueOf(item.index) : indexStr);
    }
}
