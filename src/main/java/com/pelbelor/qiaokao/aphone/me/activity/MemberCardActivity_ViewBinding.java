/*
 * Binds MemberCardActivity's views. It looks up the camera view, wires the take-photo button to
 * onViewClicked, and undoes both in unbind.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.view.CameraSurfaceView;

public class MemberCardActivity_ViewBinding implements Unbinder {
  private MemberCardActivity target;

  /**
   * Kept so that unbind can detach the button's click listener.
   */
  private View viewTakePhoto;

  @UiThread
  public MemberCardActivity_ViewBinding(MemberCardActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberCardActivity_ViewBinding(final MemberCardActivity target, View source) {
    this.target = target;

    View view;
    target.cvCamera = Utils.findRequiredViewAsType(source, R.id.cv_camera, "field 'cvCamera'", CameraSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.bt_take_photo, "method 'onViewClicked'");
    viewTakePhoto = view;
    // DebouncingOnClickListener drops a second click arriving before the next frame. The isCapturing
    // flag covers the longer wait for the picture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberCardActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the activity from holding the camera view after unbinding.
    target.cvCamera = null;

    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
  }
}
