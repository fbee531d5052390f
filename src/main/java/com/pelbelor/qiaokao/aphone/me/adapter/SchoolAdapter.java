/*
 * Binds each school row's name, shows its checked flag on the text view, and shows the check icon
 * only for checked schools.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;

import java.util.List;

public class SchoolAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {
        convertItem(helper, item);
    }

    public SchoolAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    /**
     * Nothing here changes item.checked; the caller sets the flags and refreshes the list for a
     * row to update.
     */
    protected void convertItem(BaseViewHolder helper, SchoolInfo item) {
        helper.setText(R.id.text, item.name);
        helper.setChecked(R.id.text, item.checked);
        helper.setVisible(R.id.iv_checked, item.checked);
    }
}
