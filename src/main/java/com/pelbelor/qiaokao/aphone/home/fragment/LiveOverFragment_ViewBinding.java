/*
 * Binds the views of the LiveOverFragment layout to the fragment's fields and sends taps on the
 * close and follow images to its onViewClicked. The constructor looks up each view by id and fails
 * if any view is missing or has the wrong type. It keeps the two clickable views so that unbind
 * can detach their listeners. Unbind clears the fragment's view fields, and calling it a second
 * time throws.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveOverFragment_ViewBinding implements Unbinder {
  private LiveOverFragment target;

  /**
   * Kept only so that unbind can remove the click listener attached to it.
   */
  private View closeView;

  private View followView;

  @UiThread
  public LiveOverFragment_ViewBinding(final LiveOverFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener drops rapid repeat taps; both clickable views call the same
    // onViewClicked and pass the tapped view along.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgTeacherHeader = Utils.findRequiredViewAsType(source, R.id.img_teacher_header, "field 'imgTeacherHeader'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.img_teacher_follow, "field 'imgTeacherFollow' and method 'onViewClicked'");
    target.imgTeacherFollow = Utils.castView(view, R.id.img_teacher_follow, "field 'imgTeacherFollow'", ImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'tvLiveTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveOverFragment target = this.target;
    // Because target is cleared here first, a second unbind fails at this check instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgTeacherHeader = null;
    target.imgTeacherFollow = null;
    target.tvTeacherName = null;
    target.tvLiveTime = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener objects.
    closeView.setOnClickListener(null);
    closeView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
