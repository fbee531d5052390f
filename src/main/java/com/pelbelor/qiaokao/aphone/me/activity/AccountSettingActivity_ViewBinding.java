/*
 * Connects AccountSettingActivity to its views: the constructor stores the three status and phone
 * labels in the activity's fields. It also finds four clickable rows and keeps them so unbind can
 * detach their listeners. Each row gets a debouncing listener that passes the tapped view to
 * onViewClicked, which switches on the view id. unbind clears the activity's fields, removes and
 * forgets the listeners, and may run only once, because a null target marks the binding as
 * cleared.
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

public class AccountSettingActivity_ViewBinding implements Unbinder {
  private AccountSettingActivity target;

  private View viewModifyPwd;

  private View viewModifyPhone;

  private View viewBindWx;

  private View viewBindQq;

  @UiThread
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // With no root given, the window's decor view is used, so the lookup covers the whole activity
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not a TextView; the quoted
    // text names the field in that error.
    target.tvWxState = Utils.findRequiredViewAsType(source, R.id.tv_wx_state, "field 'tvWxState'", TextView.class);
    target.tvQqState = Utils.findRequiredViewAsType(source, R.id.tv_qq_state, "field 'tvQqState'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The row is needed only for its click, so it is kept as a plain View and never cast.
    view = Utils.findRequiredView(source, R.id.view_modify_pwd, "method 'onViewClicked'");
    viewModifyPwd = view;
    // A second click that arrives before the first has been handled is dropped, so a double tap
    // cannot open two screens or start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_modify_phone, "method 'onViewClicked'");
    viewModifyPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bind_wx, "method 'onViewClicked'");
    viewBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bind_qq, "method 'onViewClicked'");
    viewBindQq = view;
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
    AccountSettingActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWxState = null;
    target.tvQqState = null;
    target.tvPhone = null;

    // Clears each listener before dropping the row, so the views no longer point back to the
    // activity.
    viewModifyPwd.setOnClickListener(null);
    viewModifyPwd = null;
    viewModifyPhone.setOnClickListener(null);
    viewModifyPhone = null;
    viewBindWx.setOnClickListener(null);
    viewBindWx = null;
    viewBindQq.setOnClickListener(null);
    viewBindQq = null;
  }
}
