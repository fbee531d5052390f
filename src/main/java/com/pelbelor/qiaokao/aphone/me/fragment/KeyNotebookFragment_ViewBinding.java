/*
 * Binds the fragment's select-all and delete buttons, divider and bottom bar from its root view
 * into its fields, and sends clicks on both buttons to its onViewClicked. unbind clears those
 * fields and click listeners, and may run only once per binding.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class KeyNotebookFragment_ViewBinding implements Unbinder {
  private KeyNotebookFragment target;

  private View selectAllView;

  private View deleteView;

  @UiThread
  public KeyNotebookFragment_ViewBinding(final KeyNotebookFragment target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the error raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    selectAllView = view;
    // A debouncing listener drops rapid repeat clicks, so one tap cannot open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewFun = Utils.findRequiredViewAsType(source, R.id.view_fun, "field 'viewFun'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyNotebookFragment target = this.target;
    // A second unbind fails, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectAll = null;
    target.viewDivider = null;
    target.tvDelete = null;
    target.viewFun = null;

    // Held view references let the listeners be removed even though the fragment's fields are
    // already null.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
