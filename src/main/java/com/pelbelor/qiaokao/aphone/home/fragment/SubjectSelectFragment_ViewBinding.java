/*
 * Assigns the layout's RecyclerView to SubjectSelectFragment.baseRecycleView and fails if the id
 * is missing or the view has another type. Unbind nulls the field and rejects a second call with
 * IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class SubjectSelectFragment_ViewBinding implements Unbinder {
  private SubjectSelectFragment target;

  @UiThread
  public SubjectSelectFragment_ViewBinding(SubjectSelectFragment target, View source) {
    this.target = target;

    target.baseRecycleView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'baseRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectSelectFragment target = this.target;
    // target is cleared first, so only the first unbind gets through to the field reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseRecycleView = null;
  }
}
