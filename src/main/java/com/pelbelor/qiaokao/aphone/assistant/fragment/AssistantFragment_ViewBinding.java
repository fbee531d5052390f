/*
 * Looks up AssistantFragment's photo icon, tab strip and pager in the inflated layout, writes them
 * into the fragment's fields and sends photo clicks to onViewClicked. unbind clears the fields and
 * the listener. ButterKnife.bind in onCreateView creates this object and onDestroyView unbinds it,
 * so the fields hold views only between those two calls.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;

public class AssistantFragment_ViewBinding implements Unbinder {
  private AssistantFragment target;

  private View ivHomePhotoView;

  @UiThread
  public AssistantFragment_ViewBinding(final AssistantFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing view fails at bind time
    // instead of later.
    view = Utils.findRequiredView(source, R.id.iv_home_photo, "field 'ivHomePhoto' and method 'onViewClicked'");
    target.ivHomePhoto = Utils.castView(view, R.id.iv_home_photo, "field 'ivHomePhoto'", ImageView.class);
    ivHomePhotoView = view;
    // The debouncing listener ignores rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHomePhoto = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listener drops the view's reference back to the fragment.
    ivHomePhotoView.setOnClickListener(null);
    ivHomePhotoView = null;
  }
}
