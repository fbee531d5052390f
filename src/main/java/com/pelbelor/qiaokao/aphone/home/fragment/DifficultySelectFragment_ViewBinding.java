/*
 * Connects DifficultySelectFragment's flexBoxLayout field to the view with id flex_box_layout when
 * the fragment calls ButterKnife.bind, and clears that field again on unbind.
 * findRequiredViewAsType throws when the view is absent or of another type.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.R;

public class DifficultySelectFragment_ViewBinding implements Unbinder {
  private DifficultySelectFragment target;

  @UiThread
  public DifficultySelectFragment_ViewBinding(DifficultySelectFragment target, View source) {
    this.target = target;

    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flex_box_layout, "field 'flexBoxLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DifficultySelectFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flexBoxLayout = null;
  }
}
