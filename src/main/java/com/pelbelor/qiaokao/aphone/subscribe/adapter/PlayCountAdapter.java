/*
 * Shows play-count tiles. convert casts each row to RspVideoPlay, and bindPlayCount loads a cover
 * image and prints the play count. onTaskPraiseChanged patches the praise fields of a matching
 * item from a PraiseEvent.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;

import java.util.List;

public class PlayCountAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPlayCount(helper, (RspVideoPlay) item);
    }

    public PlayCountAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindPlayCount(BaseViewHolder helper, RspVideoPlay item) {
        // The image is chosen in order: a non-empty image_cut_url wins, then a nonzero dynamic_id
        // uses video_cover_img_url, otherwise the first question mapping's combined image. For
        // example, an empty cut url with dynamic_id 0 needs at least one question mapping.
        ImageLoader3.loadAssistantImage((ImageView) helper.getView(R.id.org_single_item_img_header),
                !TextUtils.isEmpty(item.image_cut_url) ? item.image_cut_url
                        : (item.dynamic_id != 0 ? item.video_cover_img_url
                        : item.question_mapping.get(0).combine_image_url));
        helper.setText(R.id.org_single_item_tv_count, String.valueOf(item.getPlay_count()));
    }

    /**
     * Changes praise state in the backing data only, with no notify call, so rows show it when
     * next bound. A positive dynamicId matches by dynamic_id; otherwise it matches by
     * task_video_id. The loop stops at the first match.
     */
    public void onTaskPraiseChanged(PraiseEvent event) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            if (event.dynamicId > 0) {
                if (((RspVideoPlay) getData().get(i)).dynamic_id == event.dynamicId) {
                    ((RspVideoPlay) getData().get(i)).setIs_praise(event.isPraise);
                    ((RspVideoPlay) getData().get(i)).setPraise_count(event.praiseCount);
                    break;
                }
            } else {
                if (event.taskVideoId == ((RspVideoPlay) getData().get(i)).task_video_id) {
                    ((RspVideoPlay) getData().get(i)).setIs_praise(event.isPraise);
                    ((RspVideoPlay) getData().get(i)).setPraise_count(event.praiseCount);
                    break;
                }
            }
        }
    }
}
