/*
 * Binds each error-notebook item to a row with its subject name, its question count followed by 题,
 * and a header image. The binding sits in bindItem so a subclass can override it.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;

import java.util.List;

/**
 * 个人中心-错题本 列表
 */
public class ErrorNotebookAdapter extends BaseQuickAdapter<ErrorNotebookEntity, BaseViewHolder> {

    public ErrorNotebookAdapter(int layoutResId, @Nullable List<ErrorNotebookEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrorNotebookEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ErrorNotebookEntity item) {
        helper.setText(R.id.error_notebook_tv_subject, item.subject_name);
        // The count is joined with the unit, for example 5 becomes 5题.
        helper.setText(R.id.error_notebook_tv_count, item.count + "题");
        ImageView imgHeader = helper.getView(R.id.error_notebook_img_header);
        ImageLoader3.loadAssistantImage(imgHeader, item.image_url);
    }
}
