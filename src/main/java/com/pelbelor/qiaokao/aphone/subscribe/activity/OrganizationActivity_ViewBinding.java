/*
 * Connects OrganizationActivity's annotated view fields to views in its layout and hooks the
 * subscribe button's click to onViewClicked. The constructor looks up each id under the given root
 * and fails if a view is missing or has the wrong type. unbind clears every field and the click
 * listener, after which the activity's view fields are null. The single-argument constructor uses
 * the activity's window decor view as the root.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrganizationActivity_ViewBinding implements Unbinder {
  private OrganizationActivity target;

  private View viewSubscribeOrgTvState;

  @UiThread
  public OrganizationActivity_ViewBinding(OrganizationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizationActivity_ViewBinding(final OrganizationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is absent. A
    // layout without these ids therefore fails at bind time, not later through a null field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subscribeOrgImgHeader = Utils.findRequiredViewAsType(source, R.id.subscribe_org_img_header, "field 'subscribeOrgImgHeader'", CircleImageView.class);
    target.subscribeOrgTvName = Utils.findRequiredViewAsType(source, R.id.subscribe_org_tv_name, "field 'subscribeOrgTvName'", TextView.class);
    // The state view is both a field and a click source, so it is found once untyped, then cast,
    // and also kept separately for unbind.
    view = Utils.findRequiredView(source, R.id.subscribe_org_tv_state, "field 'subscribeOrgTvState' and method 'onViewClicked'");
    target.subscribeOrgTvState = Utils.castView(view, R.id.subscribe_org_tv_state, "field 'subscribeOrgTvState'", TextView.class);
    viewSubscribeOrgTvState = view;
    // Debounced, so a quick double tap sends a single toggle request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.subscribeOrgTvStarts = Utils.findRequiredViewAsType(source, R.id.subscribe_org_tv_starts, "field 'subscribeOrgTvStarts'", TextView.class);
    target.subscribeOrgTvFun = Utils.findRequiredViewAsType(source, R.id.subscribe_org_tv_fun, "field 'subscribeOrgTvFun'", TextView.class);
    target.subscribeOrgTvDesc = Utils.findRequiredViewAsType(source, R.id.subscribe_org_tv_desc, "field 'subscribeOrgTvDesc'", TextView.class);
    // platViewLine is kept as a plain View, so no cast is applied.
    target.platViewLine = Utils.findRequiredView(source, R.id.plat_view_line, "field 'platViewLine'");
    target.platLoadingView = Utils.findRequiredViewAsType(source, R.id.plat_loading_view, "field 'platLoadingView'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.subscribeOrgImgHeader = null;
    target.subscribeOrgTvName = null;
    target.subscribeOrgTvState = null;
    target.subscribeOrgTvStarts = null;
    target.subscribeOrgTvFun = null;
    target.subscribeOrgTvDesc = null;
    target.platViewLine = null;
    target.platLoadingView = null;

    // Removing the listener stops the view from calling into the activity after unbind.
    viewSubscribeOrgTvState.setOnClickListener(null);
    viewSubscribeOrgTvState = null;
  }
}
