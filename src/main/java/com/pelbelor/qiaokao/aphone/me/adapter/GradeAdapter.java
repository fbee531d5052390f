/*
 * Shows each grade's name in one text view; binding goes through bindGrade so subclasses can
 * change it.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

public class GradeAdapter extends BaseQuickAdapter<GradeInfo, BaseViewHolder> {
    public GradeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeInfo item) {
        bindGrade(helper, item);
    }

    protected void bindGrade(BaseViewHolder helper, GradeInfo item) {
        helper.setText(R.id.person_dialog_tv_grade, item.name);
    }
}
