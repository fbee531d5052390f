/*
 * Binds CommentDialog's three view fields by id and sends clicks on four views to its
 * onViewClicked through debouncing listeners; unbind undoes both. The constructor fails at once
 * through the findRequired calls if an id is absent from the layout, and unbind throws on a second
 * call because it clears target on the first.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

/**
 * The clickable views are kept so that unbind can remove their listeners.
 */
public class CommentDialog_ViewBinding implements Unbinder {
  private CommentDialog target;

  private View commentCountView;

  private View closeView;

  private View emotionView;

  private View inputView;

  @UiThread
  public CommentDialog_ViewBinding(CommentDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.video_tv_comment_count, "field 'videoTvCommentCount' and method 'onViewClicked'");
    target.videoTvCommentCount = Utils.castView(view, R.id.video_tv_comment_count, "field 'videoTvCommentCount'", TextView.class);
    commentCountView = view;
    // DebouncingOnClickListener drops a click arriving before the previous one has been handled,
    // so one tap doesn't run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_img_close, "field 'videoImgClose' and method 'onViewClicked'");
    target.videoImgClose = Utils.castView(view, R.id.video_img_close, "field 'videoImgClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list is bound as a field only, without a click listener.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    // The emotion and input views get listeners but no field in CommentDialog.
    view = Utils.findRequiredView(source, R.id.view_emotion, "method 'onViewClicked'");
    emotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_input, "method 'onViewClicked'");
    inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the exception above.
    this.target = null;

    target.videoTvCommentCount = null;
    target.videoImgClose = null;
    target.recycleView = null;

    // Removing the listeners stops these views from holding a reference to the dialog.
    commentCountView.setOnClickListener(null);
    commentCountView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    emotionView.setOnClickListener(null);
    emotionView = null;
    inputView.setOnClickListener(null);
    inputView = null;
  }
}
