/*
 * Binds each area to a row showing its name, with the row's checked flag driving both the text's
 * checked state and the tick icon.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;

import java.util.List;

/**
 * 区域适配器
 */
public class AreaAdapter extends BaseQuickAdapter<AreaInfo, BaseViewHolder> {

    public AreaAdapter(int layoutResId, @Nullable List<AreaInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaInfo item) {
        //省市区
        helper.setText(R.id.text, item.name);
        // The item's checked field is the only selection state; changing it needs a rebind to
        // show.
        helper.setChecked(R.id.text, item.checked);

        //打钩选择图标
        helper.setVisible(R.id.iv_checked, item.checked);
    }
}
