/*
 * Binds live course items for a list layout in which the subject icon is a separate ImageView
 * rather than a span inside the title. convert delegates to bindLiveItem, which registers click
 * targets for the follow button, teacher name and avatar. It then fills the title, status badge,
 * time and course number, profile, avatar, teacher name, price and follow labels. Status 3 is
 * shown as "已结束" here. updateFollowState rewrites the follow flag for all items from one teacher
 * and rebinds the list.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zhl.common.utils.DateUtils;

/**
 * 直播课程列表adapter
 *
 */

public class LiveListAdapter extends BaseQuickAdapter<LiveListItemEntity, BaseViewHolder> {

  public LiveListAdapter(int layoutResId, @Nullable List<LiveListItemEntity> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, LiveListItemEntity item) {
    bindLiveItem(helper, item);
  }

  protected void bindLiveItem(BaseViewHolder helper, LiveListItemEntity item) {
    helper.addOnClickListener(R.id.tv_live_follow);
    helper.addOnClickListener(R.id.tv_teacher_name);
    helper.addOnClickListener(R.id.iv_teacher_head);

    // Only subject_id 1 to 9 sets an image; other values leave the ImageView showing whatever it
    // last held.
    ImageView ivLiveSubject = helper.getView(R.id.iv_live_subject);
    switch (item.subject_id) {
      case 1:
        ivLiveSubject.setImageResource(R.drawable.live_subject_math_icon);
        break;
      case 2:
        ivLiveSubject.setImageResource(R.drawable.live_subject_english_icon);
        break;
      case 3:
        ivLiveSubject.setImageResource(R.drawable.live_subject_chinese_icon);
        break;
      case 4:
        ivLiveSubject.setImageResource(R.drawable.live_subject_physics_icon);
        break;
      case 5:
        ivLiveSubject.setImageResource(R.drawable.live_subject_chemistry_icon);
        break;
      case 6:
        ivLiveSubject.setImageResource(R.drawable.live_subject_biology_icon);
        break;
      case 7:
        ivLiveSubject.setImageResource(R.drawable.live_subject_politics_icon);
        break;
      case 8:
        ivLiveSubject.setImageResource(R.drawable.live_subject_geography_icon);
        break;
      case 9:
        ivLiveSubject.setImageResource(R.drawable.live_subject_history_icon);
        break;
    }

    TextView tvLiveTitle = helper.getView(R.id.tv_live_title);
    // An empty or null title leaves the view's current text in place.
    if (!TextUtils.isEmpty(item.title)) {
      tvLiveTitle.setText(item.title);
    }
    TextView tvLiveStatus = helper.getView(R.id.tv_live_status);
    // Hidden by default on each bind, and shown only for status 1 (playing) or 3 (ended).
    tvLiveStatus.setVisibility(View.INVISIBLE);
    switch (item.live_status) {
      case 1:
        tvLiveStatus.setVisibility(View.VISIBLE);
        tvLiveStatus.setBackgroundResource(R.drawable.live_playing_icon);
        tvLiveStatus.setText("进行中");
        break;
      case 3:
        tvLiveStatus.setVisibility(View.VISIBLE);
        tvLiveStatus.setBackgroundResource(R.drawable.live_over_icon);
        tvLiveStatus.setText("已结束");
        break;
    }

    TextView tvLiveTimeNumber = helper.getView(R.id.tv_live_time_number);
    String liveTime = DateUtils.formatDate(item.start_time, "M月dd日HH:mm上课");
    // Unlike the card layout, the label has no colon, so live_no follows "直播课程号" directly.
    String liveCourseNumber = "  直播课程号";
    liveCourseNumber= liveCourseNumber + item.live_no;
    String liveTimeAndNumber = liveTime + liveCourseNumber;
    tvLiveTimeNumber.setText(liveTimeAndNumber);
    TextView tvLiveIntroduce = helper.getView(R.id.tv_live_introduce);
    tvLiveIntroduce.setText(item.profile);
    CircleImageView avatar = helper.getView(R.id.iv_teacher_head);
    ImageLoader3.loadImage(avatar, item.teacher_avatar_url);
    TextView tvTeacherName = helper.getView(R.id.tv_teacher_name);
    tvTeacherName.setText(item.teacher_name+"老师");
    TextView tvIsFree = helper.getView(R.id.tv_is_free);
    //0：免费，1：付费
    if (item.free == 0){
      tvIsFree.setText("免费课程");
    }else if (item.free == 1){
      tvIsFree.setText("付费课程");
    }
    TextView tvLiveFollow = helper.getView(R.id.tv_live_follow);
    //是否关注，0：未关注，1：已关注
    if (item.if_attention == 0){
      tvLiveFollow.setText("关注");
    }else if (item.if_attention == 1){
      tvLiveFollow.setText("已关注");
    }
  }
  //修改集合中关注的值
  public void updateFollowState(int if_attention ,int teacher_uid){
    // Matches on teacher_uid, so every course by that teacher changes, and then the full list is
    // redrawn.
    for (LiveListItemEntity item:this.getData()){
      if (item.teacher_uid == teacher_uid){
        item.if_attention = if_attention;
      }
    }
    notifyDataSetChanged();
  }
}
