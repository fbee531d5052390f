/*
 * Binds exam video rows from RspExamListItem: title, teacher line, formatted duration and a cover
 * loaded with Glide. formatDuration turns a count of seconds into mm:ss, or into hh:mm:ss above
 * one hour, with padTwoDigits zero-filling each field.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;

public class ExamListAdapter extends BaseQuickAdapter{
    public ExamListAdapter( int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (RspExamListItem) item);
    }

    protected void bindItem(BaseViewHolder helper, RspExamListItem rspExamListItem) {
        helper.setText(R.id.exam_list_item_tv_title,rspExamListItem.ques_name);
        helper.setText(R.id.exam_list_item_tv_teacher,"主讲老师："+rspExamListItem.teacher_name);
        // video_duration is treated as seconds by formatDuration.
        helper.setText(R.id.exam_list_item_tv_time,"时长 "+formatDuration(rspExamListItem.video_duration));
        ImageView imageView = helper.getView(R.id.exam_list_item_iv);
        Glide.with(imageView)
                .load(rspExamListItem.cover_img_url)
                .into(imageView);
    }

    private String formatDuration(int i){
        if(i > 3600){
            // For example, 3725 gives 01:02:05.
            return padTwoDigits(i/3600) + ":" + padTwoDigits(i%3600/60) +":" + padTwoDigits(i%60);
        }else{
            // For example, 125 gives 02:05.
            return padTwoDigits(i/60)+":" +padTwoDigits(i%60);
        }
    }

    private String padTwoDigits(int i){
        // Only 0 to 9 are padded; other values, including negatives, print as they are.
        if(i >= 0 && i <= 9){
            return "0"+i;
        }else {
            return ""+i;
        }
    }
}
