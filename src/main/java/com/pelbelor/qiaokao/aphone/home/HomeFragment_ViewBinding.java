/*
 * Binds HomeFragment's pager and two click targets. The constructor finds them in the inflated
 * view, assigns the pager field and sends clicks on both targets to onViewClicked, which tells
 * them apart by view id. unbind clears the pager field and both listeners. It throws if called
 * again, because the first call sets target to null.
 */
package com.pelbelor.qiaokao.aphone.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewHomePhoto;

  private View viewHomeLive;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks this id or the view has another type, so a
    // layout change fails at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", VerticalViewPager.class);
    view = Utils.findRequiredView(source, R.id.view_home_photo, "method 'onViewClicked'");
    viewHomePhoto = view;
    // DebouncingOnClickListener drops quick repeated clicks, so a double tap does not open a
    // screen or permission request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_home_live, "method 'onViewClicked'");
    viewHomeLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a second unbind fail the check above.
    this.target = null;

    target.viewPager = null;

    viewHomePhoto.setOnClickListener(null);
    viewHomePhoto = null;
    viewHomeLive.setOnClickListener(null);
    viewHomeLive = null;
  }
}
