/*
 * Finds the views of AlreadyDownFragment by id, assigns them to its fields, and sends clicks on
 * tv_select_all and tv_delete to onViewClicked through DebouncingOnClickListener. unbind nulls
 * those fields and removes both click listeners; a second unbind throws IllegalStateException, so
 * each binding may be unbound once.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;

public class AlreadyDownFragment_ViewBinding implements Unbinder {
  private AlreadyDownFragment target;

  private View tvSelectAllView;

  private View tvDeleteView;

  @UiThread
  public AlreadyDownFragment_ViewBinding(final AlreadyDownFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must contain every id used here.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.diskSizeView = Utils.findRequiredViewAsType(source, R.id.diskSizeView, "field 'diskSizeView'", DiskSizeView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    // The raw view is kept so unbind can remove its listener after the field is cleared.
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // viewFun has no click handler and is only assigned.
    target.viewFun = Utils.findRequiredViewAsType(source, R.id.view_fun, "field 'viewFun'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlreadyDownFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call fails at the check above instead of clearing
    // twice.
    this.target = null;

    target.recycleView = null;
    target.diskSizeView = null;
    target.tvSelectAll = null;
    target.tvDelete = null;
    target.viewFun = null;

    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
