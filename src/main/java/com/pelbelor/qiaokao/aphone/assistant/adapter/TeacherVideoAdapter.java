/*
 * Binds other-teacher video rows. Each row's image view is resized by the item's template, then
 * Glide fills it from the item's URL, showing the same holder drawable while loading and on
 * failure.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspOtherTeacherVideo;

import zhl.common.utils.DisplayUtils;

public class TeacherVideoAdapter extends BaseQuickAdapter<RspOtherTeacherVideo, BaseViewHolder> {
    public TeacherVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspOtherTeacherVideo item) {
        bindVideo(helper, item);
    }

    protected void bindVideo(BaseViewHolder helper, RspOtherTeacherVideo item) {
        ImageView iv = helper.getView(R.id.dialog_video_img);

        int iv_width;
        int iv_height;

        // Template 2 gets a landscape 120x70 dp frame, and every other value gets a portrait
        // 120x160 dp frame. Both sizes are set on every bind because a recycled row keeps the size
        // of the item it showed last.
        if (item.template == 2) {
            // 模板二
            iv_width = DisplayUtils.dp2px(BaseApplication.get(), 120);
            iv_height = DisplayUtils.dp2px(BaseApplication.get(), 70);
        } else {
            iv_width = DisplayUtils.dp2px(BaseApplication.get(), 120);
            iv_height = DisplayUtils.dp2px(BaseApplication.get(), 160);
        }

        // The cast needs the image view's parent in the row layout to be a RelativeLayout; any
        // other parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.width = iv_width;
        layoutParams.height = iv_height;
        iv.setLayoutParams(layoutParams);

        Glide.with(iv)
                .load(item.ques_url)
                .placeholder(R.drawable.assistant_list_item_img_holder)
                .error(R.drawable.assistant_list_item_img_holder)
                .dontAnimate()
                .into(iv);
    }
}
