/*
 * Connects the fragment's two tag labels and divider to views in its layout and sends taps on both
 * labels to onViewClicked. unbind undoes all of this. findRequiredView throws when an id is
 * missing, so the layout must contain all three views.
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

public class CommonNotebookWebFragment_ViewBinding implements Unbinder {
  private CommonNotebookWebFragment fragment;

  /**
   * Kept so that unbind can remove the click listeners it set.
   */
  private View firstTagView;
  private View secondTagView;

  @UiThread
  public CommonNotebookWebFragment_ViewBinding(final CommonNotebookWebFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_tag_first, "field 'tvTagFirst' and method 'onViewClicked'");
    fragment.tvTagFirst = Utils.castView(view, R.id.tv_tag_first, "field 'tvTagFirst'", TextView.class);
    firstTagView = view;
    // The debouncing listener drops a repeated tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_second, "field 'tvTagSecond' and method 'onViewClicked'");
    fragment.tvTagSecond = Utils.castView(view, R.id.tv_tag_second, "field 'tvTagSecond'", TextView.class);
    secondTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonNotebookWebFragment fragment = this.fragment;
    // A second unbind call throws; the fragment reference is cleared before the fields are nulled.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.tvTagFirst = null;
    fragment.tvTagSecond = null;
    fragment.viewDivider = null;

    firstTagView.setOnClickListener(null);
    firstTagView = null;
    secondTagView.setOnClickListener(null);
    secondTagView = null;
  }
}
