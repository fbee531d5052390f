/*
 * Binds live-session cards: title, status label, follow button, cover, teacher avatar, watch
 * count, and a time range built from timestamps in seconds. Follow state lives in each item's
 * if_attention field. toggleAttention flips it and either restyles a given button or rebinds the
 * row. findPositionById maps an entity id back to its adapter position, and clicks on the follow
 * area are reported through the adapter's child click listener.
 */
package com.pelbelor.qiaokao.aphone.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class LiveSquareAdapter extends BaseQuickAdapter<RspLiveSquareEntity, BaseViewHolder> {

    public LiveSquareAdapter(int layoutResId, @Nullable List<RspLiveSquareEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspLiveSquareEntity item) {
        bindEntity(helper, item);
    }
    protected void bindEntity(BaseViewHolder helper, RspLiveSquareEntity item){

        helper.setText(R.id.tv_live_name,item.title);
        TextView tvState = helper.getView(R.id.tv_live_state);
        // Rows are recycled and an earlier binding may have hidden the label, so it is made
        // visible before styling.
        if(tvState.getVisibility() != View.VISIBLE){
            tvState.setVisibility(View.VISIBLE);
        }
        // Statuses 1, 2 and 3 each get a label and a background, with 2 and 3 sharing one
        // background; any other value hides the label.
        if(item.live_status == 1){
            tvState.setBackgroundResource(R.drawable.shape_live_living);
            tvState.setText("\u76f4\u64ad\u4e2d");
        }else if(item.live_status == 2){
            tvState.setBackgroundResource(R.drawable.shape_live_follow);
            tvState.setText("\u5373\u5c06\u5f00\u59cb");
        }else if (item.live_status==3){
            tvState.setBackgroundResource(R.drawable.shape_live_follow);
            tvState.setText("\u5df2\u7ed3\u675f");
        }else{
            tvState.setVisibility(View.GONE);
        }
        // Follow styling goes through the same method as toggleAttention, so both paths render it
        // the same way.
        bindFollowButton(item, helper.getView(R.id.tv_live_follow));
        ImageLoader3.loadImageColorPlaceholder((RoundedImageView) helper.getView(R.id.img_live_desc),item.cover_img_url);
        // Status 2 hides the watch count; every other status shows it.
        if(item.live_status == 2){
            helper.setVisible(R.id.tv_live_person_count, false);
        }else{
            helper.setVisible(R.id.tv_live_person_count, true);
            helper.setText(R.id.tv_live_person_count,String.valueOf(item.live_watch_count));
        }
        ImageLoader3.loadImage((CircleImageView) helper.getView(R.id.img_live_teacher),item.teacher_avatar_url);
        // Times arrive in seconds and are turned into milliseconds; the long factor makes the
        // product a long, so it cannot overflow int range.
        helper.setText(R.id.tv_live_date, formatDateRange(item.start_time * 1000L, item.end_time * 1000L));
        helper.addOnClickListener(new int[]{R.id.ll_live_follow_click});
    }
    private void bindFollowButton(RspLiveSquareEntity item,TextView tvFollowButton){
        // Only 1 counts as followed; any other value gets the unfollowed style.
        if(item.if_attention == 1){
            tvFollowButton.setBackgroundResource(R.drawable.shape_live_follow);
            tvFollowButton.setText("\u5df2\u5173\u6ce8");
        }
        else{
            tvFollowButton.setBackgroundResource(R.drawable.shape_live_living);
            tvFollowButton.setText("\u5173\u6ce8");
        }
    }

    /**
     * Produces "<month>月<day>日 HH:mm-HH:mm" in the device's default time zone. Only the start date
     * is shown, so an end on another day still shows just its time. A start at 9:05 and an end at
     * 10:30 give the time part "09:05-10:30".
     */
    private String formatDateRange(long startTimeMlSec, long endTimeMlSec){
        StringBuffer sb = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMlSec);
        // Calendar.MONTH counts from 0, hence the + 1.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMin = calendar.get(Calendar.MINUTE);
        sb.append(startMonth).append("月").append(startDay).append("日 ");
        // Manual zero padding: hour 9 is appended as "0" then "9".
        if (startHour < 10){
            sb.append(0);
        }
        sb.append(startHour).append(":");
        if (startMin < 10){
            sb.append(0);
        }
        sb.append(startMin).append("-");
        // The calendar and the start variables are reused to hold the end time.
        calendar.setTimeInMillis(endTimeMlSec);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMin = calendar.get(Calendar.MINUTE);
        if (startHour < 10){
            sb.append(0);
        }
        sb.append(startHour).append(":");
        if (startMin < 10){
            sb.append(0);
        }
        sb.append(startMin);
        return sb.toString();
    }

    public void toggleAttention(int position, @Nullable TextView tvFollowButton){
        RspLiveSquareEntity entity = (RspLiveSquareEntity) getItem(position);
        // Only 0 and 1 are flipped; any other value is left as it is, but the view is still
        // refreshed.
        if (entity.if_attention == 1)
            entity.if_attention = 0;
        else if (entity.if_attention == 0) {
            entity.if_attention = 1;
        }
        // With a button at hand only its style is updated, avoiding a full rebind; otherwise the
        // row is rebound.
        if (tvFollowButton != null){
            bindFollowButton(entity,tvFollowButton);
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan that returns the first matching position, or -1 when no entity has that id.
     */
    public int findPositionById(int id){
        List<RspLiveSquareEntity> entityList = getData();
        for (int i = 0; i < entityList.size();i ++){
            if (entityList.get(i).id == id)
                return i;
        }
        return -1;
    }

}
