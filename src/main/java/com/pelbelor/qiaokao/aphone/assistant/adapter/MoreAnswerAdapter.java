/*
 * Binds answer rows in a quick-adapter list. Each item's title, teacher and cover image go into a
 * recycled row, and formatDuration turns its duration into a clock string using padTwo for each
 * field.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspMoreAnwser;

public class MoreAnswerAdapter extends BaseQuickAdapter<RspMoreAnwser, BaseViewHolder> {
    public MoreAnswerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspMoreAnwser item) {
        bindAnswer(helper, item);
    }

    protected void bindAnswer(BaseViewHolder helper, RspMoreAnwser item) {
        helper.setText(R.id.exam_list_item_tv_title, item.ques_name);

        helper.setText(R.id.exam_list_item_tv_teacher, "主讲老师：" + item.teacher_name);
        helper.setText(R.id.exam_list_item_tv_time, "时长 " + formatDuration(item.video_duration));

        ImageView iv = helper.getView(R.id.exam_list_item_iv);
        Glide.with(iv)
                .load(item.cover_img_url)
                .into(iv);
    }

    /**
     * Treats duration as seconds, and only values over 3600 get an hours field. For example, 3725
     * gives "01:02:05", 125 gives "02:05", and exactly 3600 gives "60:00".
     */
    private String formatDuration(int duration) {
        if (duration > 3600) {
            int time = duration / 3600;
            return padTwo(time) + ":" + padTwo((duration % 3600 / 60)) + ":" + padTwo(duration % 60);
        } else {
            return padTwo((duration / 60)) + ":" + padTwo(duration % 60);
        }
    }

    /**
     * Adds a leading zero only for 0 to 9, so 7 gives "07". Negatives and values of 10 or more
     * print unchanged.
     */
    private String padTwo(int i) {
        if (i <= 9 && i >= 0) {
            return "0" + i;
        } else {
            return i + "";
        }
    }
}
