/*
 * Finds the views of CommonNotebookListFragment by id, assigns them to its fields, and sends
 * clicks on both tag labels to onViewClicked through DebouncingOnClickListener. unbind nulls those
 * fields and removes both listeners; a second call throws IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class CommonNotebookListFragment_ViewBinding implements Unbinder {
  private CommonNotebookListFragment target;

  private View tvTagFirstView;

  private View tvTagSecondView;

  @UiThread
  public CommonNotebookListFragment_ViewBinding(final CommonNotebookListFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_tag_first, "field 'tvTagFirst' and method 'onViewClicked'");
    target.tvTagFirst = Utils.castView(view, R.id.tv_tag_first, "field 'tvTagFirst'", TextView.class);
    // The raw view is kept so unbind can remove its listener after the field is cleared.
    tvTagFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_second, "field 'tvTagSecond' and method 'onViewClicked'");
    target.tvTagSecond = Utils.castView(view, R.id.tv_tag_second, "field 'tvTagSecond'", TextView.class);
    tvTagSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The divider is only assigned; it gets no click handler and is the anchor for both tag
    // popups.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonNotebookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.tvTagFirst = null;
    target.tvTagSecond = null;
    target.viewDivider = null;

    tvTagFirstView.setOnClickListener(null);
    tvTagFirstView = null;
    tvTagSecondView.setOnClickListener(null);
    tvTagSecondView = null;
  }
}
