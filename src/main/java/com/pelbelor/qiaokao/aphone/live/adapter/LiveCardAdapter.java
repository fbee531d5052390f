/*
 * Binds live course items to a card layout through BaseQuickAdapter, with each title prefixed by
 * an inline subject icon drawn as an image span. convert delegates to bindLiveItem. That method
 * registers child click targets for the follow button, teacher name and avatar. It then fills the
 * status badge, the start time with course number, the profile, avatar and teacher name, and the
 * price and follow labels. updateFollowState rewrites the follow flag of every item from one
 * teacher and redraws the whole list.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.view.CenteredImageSpan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zhl.common.utils.DateUtils;

/**
 * 直播课程列表adapter
 *
 */

public class LiveCardAdapter extends BaseQuickAdapter<LiveListItemEntity, BaseViewHolder> {

  /**
   * The caller supplies the layout, which must contain every view id that bindLiveItem looks up.
   */
  public LiveCardAdapter(int layoutResId, @Nullable List<LiveListItemEntity> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, LiveListItemEntity item) {
    bindLiveItem(helper, item);
  }

  protected void bindLiveItem(BaseViewHolder helper, LiveListItemEntity item) {
    // Clicks on these child views are delivered to the adapter's item-child click listener rather
    // than the row click listener.
    helper.addOnClickListener(R.id.tv_live_follow);
    helper.addOnClickListener(R.id.tv_teacher_name);
    helper.addOnClickListener(R.id.iv_teacher_head);

    TextView tvLiveTitle = helper.getView(R.id.tv_live_title);
    // the leading space is replaced by the subject icon span
    String titleHead = "  ";
    if (!TextUtils.isEmpty(item.title)) {
      titleHead = titleHead + item.title;
    }

    // subject_id values 1 to 9 each pick an icon. Any other value leaves 0, which buildTitle
    // treats as "no icon".
    int mathIcon = 0;
    switch (item.subject_id) {
      case 1:
        mathIcon = R.drawable.live_subject_math_icon;
        break;
      case 2:
        mathIcon = R.drawable.live_subject_english_icon;
        break;
      case 3:
        mathIcon = R.drawable.live_subject_chinese_icon;
        break;
      case 4:
        mathIcon = R.drawable.live_subject_physics_icon;
        break;
      case 5:
        mathIcon = R.drawable.live_subject_chemistry_icon;
        break;
      case 6:
        mathIcon = R.drawable.live_subject_biology_icon;
        break;
      case 7:
        mathIcon = R.drawable.live_subject_politics_icon;
        break;
      case 8:
        mathIcon = R.drawable.live_subject_geography_icon;
        break;
      case 9:
        mathIcon = R.drawable.live_subject_history_icon;
        break;
    }

    tvLiveTitle.setText(buildTitle(mContext,titleHead,mathIcon));

    TextView tvLiveStatus = helper.getView(R.id.tv_live_status);
    // Reset on every bind because row views are reused. Only status 1 (playing) and status 3
    // (replay) show the badge; any other status keeps it hidden but still taking up space.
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
        tvLiveStatus.setText("回放");
        break;
    }

    TextView tvLiveTimeNumber = helper.getView(R.id.tv_live_time_number);
    String liveTime = DateUtils.formatDate(item.start_time, "M月dd日HH:mm上课");
    // The course number follows the date after two spaces and a colon, for example "...上课  直播课程号:"
    // followed by live_no.
    String liveCourseNumber = "  直播课程号:";
    liveCourseNumber= liveCourseNumber + item.live_no;
    String liveTimeAndNumber = liveTime.concat(liveCourseNumber);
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
    }
    if (item.free == 1){
      tvIsFree.setText("付费课程");
    }
    TextView tvLiveFollow = helper.getView(R.id.tv_live_follow);
    //是否关注，0：未关注，1：已关注
    if (item.if_attention == 0){
      tvLiveFollow.setText("关注");
    }
    if (item.if_attention == 1){
      tvLiveFollow.setText("已关注");
    }
  }

  /**
   * With id 0 the text is trimmed, dropping the two leading spaces, so an empty title gives "".
   * With a non-zero id the spaces are kept. If the drawable cannot be loaded, the plain text is
   * returned with no span. Otherwise a centered image span replaces the first character; for
   * example, title "Algebra" with subject 1 shows the math icon, a space, then "Algebra".
   */
  private SpannableStringBuilder buildTitle(
      Context context,
      String source,
      @DrawableRes int id) {
    SpannableStringBuilder spannableString;
    if (id != 0) {
      spannableString = new SpannableStringBuilder(source);
      Drawable  drawable = ContextCompat.getDrawable(context, id);
      if (drawable == null) {
        return spannableString;
      }
      CenteredImageSpan span = new CenteredImageSpan(context, id);
      spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      spannableString = new SpannableStringBuilder(source.trim());
    }

    return spannableString;
  }

  //修改集合中关注的值
  public void updateFollowState(int if_attention ,int teacher_uid){
    // Every course by that teacher is updated, since one teacher can appear on several rows.
    // notifyDataSetChanged then rebinds all visible rows.
    for (LiveListItemEntity item:this.getData()){
      if (item.teacher_uid == teacher_uid){
        item.if_attention = if_attention;
      }
    }
    notifyDataSetChanged();
  }

}
