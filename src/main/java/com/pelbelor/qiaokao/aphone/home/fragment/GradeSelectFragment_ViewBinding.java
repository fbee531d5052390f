/*
 * Connects GradeSelectFragment's tvLocation and baseRecycleView fields to the views with ids
 * tv_location and baseRecycleView during ButterKnife.bind, and clears both on unbind.
 * findRequiredViewAsType throws when either view is absent or has another type.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class GradeSelectFragment_ViewBinding implements Unbinder {
  private GradeSelectFragment target;

  @UiThread
  public GradeSelectFragment_ViewBinding(GradeSelectFragment target, View source) {
    this.target = target;

    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.baseRecycleView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'baseRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GradeSelectFragment target = this.target;
    // unbind nulls target on its first call, so a repeated call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.baseRecycleView = null;
  }
}
