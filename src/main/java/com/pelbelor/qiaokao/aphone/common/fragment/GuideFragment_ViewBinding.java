/*
 * Binds GuideFragment's views for ButterKnife. The constructor finds both image views in the
 * inflated layout and routes clicks on iv_enter to onViewClicked. unbind clears the fields and the
 * listener again.
 */
package com.pelbelor.qiaokao.aphone.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class GuideFragment_ViewBinding implements Unbinder {


  @UiThread
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    target.mIvGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mIvGuide'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.iv_enter, "field 'mIvEnter' and method 'onViewClicked'");
    target.mIvEnter = Utils.castView(view, R.id.iv_enter, "field 'mIvEnter'", ImageView.class);
    enterView = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p_clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFragment target = this.target;
    // unbind may run only once. target is cleared first, so a second call throws instead of
    // touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGuide = null;
    target.mIvEnter = null;

    enterView.setOnClickListener(null);
    enterView = null;
  }

  private GuideFragment target;

  private View enterView;
}
