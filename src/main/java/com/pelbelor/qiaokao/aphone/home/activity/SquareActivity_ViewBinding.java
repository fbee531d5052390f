/*
 * Binds SquareActivity's tabLayout and viewPager by id, searching the window's decor view unless a
 * source view is given. findRequiredViewAsType fails when a view is missing or has the wrong type.
 * unbind nulls both fields and the target, so a second unbind throws IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;

public class SquareActivity_ViewBinding implements Unbinder {
  private SquareActivity target;

  @UiThread
  public SquareActivity_ViewBinding(SquareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SquareActivity_ViewBinding(SquareActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
