/*
 * Binds VideoPlayFragment's fields to the views in its layout and sends clicks on eight of those
 * views to the fragment's onViewClicked handler. The constructor looks up each view by id, casts
 * it to the field's type and keeps each clickable view in a private field, so unbind can detach
 * its listener later. unbind nulls all 21 bound fields on the fragment, removes the eight
 * listeners and throws if it is called again.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.like.LikeButton;
import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.view.musicview.MusicLayout;
import com.pelbelor.tsdvideo.TsdVideoPlayView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null after unbind, which is what the repeat check in unbind tests.
   */
  private VideoPlayFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; fields that need no click
   * handler are not kept here.
   */
  private View teacherView;

  private View attentionView;

  private View commentView;

  private View shareView;

  private View invitationView;

  private View otherDownloadView;

  private View otherTeacherVideoView;

  private View musicLayoutView;

  @UiThread
  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    // The required lookup throws, naming the field, if the layout has no view with this id.
    target.tsdPlayView = Utils.findRequiredViewAsType(source, R.id.tsd_play_view, "field 'tsdPlayView'", TsdVideoPlayView.class);
    // Looked up as a plain View first, then cast to CircleImageView; the uncast reference is the
    // one stored for unbind.
    View view = Utils.findRequiredView(source, R.id.video_img_teacher, "field 'videoImgTeacher' and method 'onViewClicked'");
    target.videoImgTeacher = Utils.castView(view, R.id.video_img_teacher, "field 'videoImgTeacher'", CircleImageView.class);
    teacherView = view;
    // A debouncing listener ignores rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view on, so one handler serves all eight clickable views.
        target.onViewClicked(clickedView);
      }
    });
    // Same pattern as the teacher image: look up, cast, store, attach listener.
    view = Utils.findRequiredView(source, R.id.video_img_attention, "field 'videoImgAttention' and method 'onViewClicked'");
    target.videoImgAttention = Utils.castView(view, R.id.video_img_attention, "field 'videoImgAttention'", ImageView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The like and collect counters and their LikeButtons are bound without click handlers here.
    target.videoTvLike = Utils.findRequiredViewAsType(source, R.id.video_tv_like, "field 'videoTvLike'", TextView.class);
    target.videoTvCollect = Utils.findRequiredViewAsType(source, R.id.video_tv_collect, "field 'videoTvCollect'", TextView.class);
    target.videoImgLike = Utils.findRequiredViewAsType(source, R.id.video_img_like, "field 'videoImgLike'", LikeButton.class);
    target.videoImgCollect = Utils.findRequiredViewAsType(source, R.id.video_img_collect, "field 'videoImgCollect'", LikeButton.class);
    // The comment icon is clickable, while its counter on the next lookup is only bound.
    view = Utils.findRequiredView(source, R.id.video_img_comment, "field 'videoImgComment' and method 'onViewClicked'");
    target.videoImgComment = Utils.castView(view, R.id.video_img_comment, "field 'videoImgComment'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.videoTvComment = Utils.findRequiredViewAsType(source, R.id.video_tv_comment, "field 'videoTvComment'", TextView.class);
    // The right-hand function column is bound as a plain layout with no click handler.
    target.viewFunctionRight = Utils.findRequiredViewAsType(source, R.id.view_function_right, "field 'viewFunctionRight'", LinearLayout.class);
    // Share is a TextView, yet it takes clicks through the same listener pattern.
    view = Utils.findRequiredView(source, R.id.video_tv_share, "field 'videoTvShare' and method 'onViewClicked'");
    target.videoTvShare = Utils.castView(view, R.id.video_tv_share, "field 'videoTvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The time row and its current and duration labels are bound as display views only.
    target.viewTime = Utils.findRequiredViewAsType(source, R.id.view_time, "field 'viewTime'", LinearLayout.class);
    target.videoTvCurrent = Utils.findRequiredViewAsType(source, R.id.video_play_tv_current, "field 'videoTvCurrent'", TextView.class);
    target.videoTvDuration = Utils.findRequiredViewAsType(source, R.id.video_play_tv_duration, "field 'videoTvDuration'", TextView.class);
    // Invitation text, clickable.
    view = Utils.findRequiredView(source, R.id.video_tv_invitation, "field 'videoTvInvitation' and method 'onViewClicked'");
    target.videoTvInvitation = Utils.castView(view, R.id.video_tv_invitation, "field 'videoTvInvitation'", TextView.class);
    invitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Download text, clickable.
    view = Utils.findRequiredView(source, R.id.tv_other_download, "field 'tvOtherDownload' and method 'onViewClicked'");
    target.tvOtherDownload = Utils.castView(view, R.id.tv_other_download, "field 'tvOtherDownload'", TextView.class);
    otherDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Image for another teacher's video, clickable.
    view = Utils.findRequiredView(source, R.id.video_img_other_teacher_video, "field 'videoImgOtherTeacherVideo' and method 'onViewClicked'");
    target.videoImgOtherTeacherVideo = Utils.castView(view, R.id.video_img_other_teacher_video, "field 'videoImgOtherTeacherVideo'", ImageView.class);
    otherTeacherVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The music layout is a custom view type; the cast checks that the view at this id is that
    // type.
    view = Utils.findRequiredView(source, R.id.video_music_layout, "field 'musicLayout' and method 'onViewClicked'");
    target.musicLayout = Utils.castView(view, R.id.video_music_layout, "field 'musicLayout'", MusicLayout.class);
    musicLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The last three views, including the second player view, are bound without listeners.
    target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.niceVideoPlayer, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
    target.viewTeacher = Utils.findRequiredViewAsType(source, R.id.video_view_teacher, "field 'viewTeacher'", FrameLayout.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the repeat check and the nulling
    // below both use it.
    VideoPlayFragment target = this.target;
    // A second unbind reaches this line with a null target and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the fragment holds no views after unbinding.
    target.tsdPlayView = null;
    target.videoImgTeacher = null;
    target.videoImgAttention = null;
    target.videoTvLike = null;
    target.videoTvCollect = null;
    target.videoImgLike = null;
    target.videoImgCollect = null;
    target.videoImgComment = null;
    target.videoTvComment = null;
    target.viewFunctionRight = null;
    target.videoTvShare = null;
    target.viewTime = null;
    target.videoTvCurrent = null;
    target.videoTvDuration = null;
    target.videoTvInvitation = null;
    target.tvOtherDownload = null;
    target.videoImgOtherTeacherVideo = null;
    target.musicLayout = null;
    target.niceVideoPlayer = null;
    target.viewTeacher = null;
    target.viewContent = null;

    // Each listener is removed before its reference is dropped, so a click after unbind cannot
    // reach the fragment.
    teacherView.setOnClickListener(null);
    teacherView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    invitationView.setOnClickListener(null);
    invitationView = null;
    otherDownloadView.setOnClickListener(null);
    otherDownloadView = null;
    otherTeacherVideoView.setOnClickListener(null);
    otherTeacherVideoView = null;
    musicLayoutView.setOnClickListener(null);
    musicLayoutView = null;
  }
}
