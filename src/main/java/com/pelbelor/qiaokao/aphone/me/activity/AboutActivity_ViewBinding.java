/*
 * Connects AboutActivity to its views: the constructor finds the version label and three clickable
 * rows under a root view. It keeps each row in a field so unbind can detach its listener later.
 * Every row gets a debouncing listener that passes the tapped view to onViewClicked, which tells
 * the rows apart by id. unbind clears the activity's field and the listeners, and can run only
 * once per binding.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewPhone;

  private View viewTeam;

  private View viewService;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, the window's decor view is used, so the whole activity view tree is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and puts
    // the quoted description in the error message.
    target.meAboutVersion = Utils.findRequiredViewAsType(source, R.id.me_about_version, "field 'meAboutVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_phone, "method 'onViewClicked'");
    viewPhone = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_team, "method 'onViewClicked'");
    viewTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_service, "method 'onViewClicked'");
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meAboutVersion = null;

    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewTeam.setOnClickListener(null);
    viewTeam = null;
    viewService.setOnClickListener(null);
    viewService = null;
  }
}
