/*
 * Shows GradeInfo entries as text cells whose colors follow each item's checked flag.
 * toggleChecked flips one item and refreshes only its row. selectExclusive clears every flag,
 * checks the chosen item and refreshes all rows, unless that item is already checked.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter<GradeInfo, BaseViewHolder> {

    public GradeAdapter(int layoutResId, @Nullable List<GradeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeInfo item) {
        bindGrade(helper, item);
    }

    protected void bindGrade(BaseViewHolder helper, GradeInfo item){
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // Both branches set background and text color, since a recycled cell may still carry the
        // other state's style.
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
        ((GradeInfo)getItem(position)).checked = !((GradeInfo)getItem(position)).checked;
        // Only this row can have changed, so only one row is rebound.
        notifyItemChanged(position);
    }
    public void selectExclusive(int position){
        // An item that is already checked leaves nothing to change, so the method returns without
        // a refresh.
        if(((GradeInfo)getItem(position)).checked){
            return;
        }else{
            for (GradeInfo gradeInfo : getData()){
                gradeInfo.checked = false;
            }
            ((GradeInfo)getItem(position)).checked = true;
            // Any row may have lost its check, so every row is rebound.
            notifyDataSetChanged();
        }
    }
}
