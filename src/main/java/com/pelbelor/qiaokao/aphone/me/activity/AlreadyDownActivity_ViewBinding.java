/*
 * Connects AlreadyDownActivity to its views. The edit label is stored both in the activity's field
 * and in viewPlatTvEdit, and gets a debouncing listener that calls the no-argument onViewClicked.
 * The tab layout and pager are looked up by id and cast. unbind clears all three fields and the
 * listener, and throws if it runs twice.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.HackyViewPager;

public class AlreadyDownActivity_ViewBinding implements Unbinder {
  private AlreadyDownActivity target;

  private View viewPlatTvEdit;

  @UiThread
  public AlreadyDownActivity_ViewBinding(AlreadyDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlreadyDownActivity_ViewBinding(final AlreadyDownActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.plat_tv_edit, "field 'platTvEdit' and method 'onViewClicked'");
    target.platTvEdit = Utils.castView(view, R.id.plat_tv_edit, "field 'platTvEdit'", TextView.class);
    viewPlatTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view is not passed on, because the activity's handler takes no arguments.
        target.onViewClicked();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlreadyDownActivity target = this.target;
    // The target becomes null after the first unbind, which marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.platTvEdit = null;
    target.tabLayout = null;
    target.viewPager = null;

    viewPlatTvEdit.setOnClickListener(null);
    viewPlatTvEdit = null;
  }
}
