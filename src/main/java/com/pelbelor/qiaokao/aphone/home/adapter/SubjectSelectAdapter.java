/*
 * Shows HomeCommonSelect entries as text cells styled by each item's checked flag, using the same
 * selected and normal backgrounds as the grade list. toggleChecked flips one item and rebinds only
 * that row, so several items can be checked at once.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;

import java.util.List;

public class SubjectSelectAdapter extends BaseQuickAdapter<HomeCommonSelect, BaseViewHolder> {

    public SubjectSelectAdapter(int layoutResId, @Nullable List<HomeCommonSelect> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCommonSelect item) {
        bindSubject(helper, item);
    }

    protected void bindSubject(BaseViewHolder helper, HomeCommonSelect item){
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // Both states set background and text color because cells are recycled.
        if(item.checked){
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_selected_bg);
            tvDesc.setTextColor(0xFFFFFFFF);
        }else{
            tvDesc.setTextColor(BaseApplication.get().getResources().getColor(R.color.textColorBlack));
            tvDesc.setBackgroundResource(R.drawable.home_grade_item_nomal_bg);
        }
        tvDesc.setText(item.name);
    }
    public void toggleChecked(int position){
        ((HomeCommonSelect)getItem(position)).checked = !((HomeCommonSelect)getItem(position)).checked;
        // Only the toggled row is rebound.
        notifyItemChanged(position);
    }
}
