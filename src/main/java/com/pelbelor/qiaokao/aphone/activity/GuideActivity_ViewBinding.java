/*
 * Wires GuideActivity's views and clicks in the Butter Knife style. Each view is looked up by ID
 * and written straight into the activity's non-private fields. The three clickable views get
 * debouncing listeners that forward to onViewClicked. unbind clears both the fields and the
 * listeners, and can run only once.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.qiaokao.aphone.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * These references are kept only so unbind can detach their listeners.
   */
  private View adView;
  private View passView;
  private View skipView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Searches the whole window's decor view, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the ID is missing or the view has another type; the quoted description is used
    // in that message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.sdv_ad, "field 'mSdvAd' and method 'onViewClicked'");
    target.mSdvAd = Utils.castView(view, R.id.sdv_ad, "field 'mSdvAd'", SimpleDraweeView.class);
    adView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'mTvPass' and method 'onViewClicked'");
    target.mTvPass = Utils.castView(view, R.id.tv_pass, "field 'mTvPass'", TextView.class);
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mRlAd'", RelativeLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSKip' and method 'onViewClicked'");
    target.mTvSKip = Utils.castView(view, R.id.tv_skip, "field 'mTvSKip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewLaunch is declared as a plain View, so no cast is needed.
    target.viewLaunch = Utils.findRequiredView(source, R.id.ll_launch, "field 'viewLaunch'");
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // The target is read and nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSdvAd = null;
    target.mTvPass = null;
    target.mRlAd = null;
    target.indicator = null;
    target.mTvSKip = null;
    target.viewLaunch = null;
    target.tvRecord = null;

    // Listeners are removed so the views stop referencing the anonymous classes, which hold the
    // activity.
    adView.setOnClickListener(null);
    adView = null;
    passView.setOnClickListener(null);
    passView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
