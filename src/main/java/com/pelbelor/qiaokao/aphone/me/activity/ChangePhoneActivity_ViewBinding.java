/*
 * Connects ChangePhoneActivity to its views: it looks up the phone label and the two option texts
 * and stores them in the activity's fields. It also keeps the two options in its own fields so
 * unbind can remove their click listeners. Each option gets a debouncing listener that passes the
 * tapped view to onViewClicked, which switches on its id. unbind clears the activity's fields,
 * removes and forgets the listeners, and may run only once.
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

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View viewChangeByPwd;

  private View viewChangeByCode;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // With no root given, the window's decor view is used, so the whole activity view tree is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // One required lookup serves both the field and the click handler; it throws with this
    // description if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_change_phone_by_pwd, "field 'tvChangePhoneByPwd' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView.
    target.tvChangePhoneByPwd = Utils.castView(view, R.id.tv_change_phone_by_pwd, "field 'tvChangePhoneByPwd'", TextView.class);
    viewChangeByPwd = view;
    // A second click that arrives before the first has been handled is ignored, so a double tap
    // opens only one next screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_phone_by_code, "field 'tvChangePhoneByCode' and method 'onViewClicked'");
    target.tvChangePhoneByCode = Utils.castView(view, R.id.tv_change_phone_by_code, "field 'tvChangePhoneByCode'", TextView.class);
    viewChangeByCode = view;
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
    ChangePhoneActivity target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvChangePhoneByPwd = null;
    target.tvChangePhoneByCode = null;

    viewChangeByPwd.setOnClickListener(null);
    viewChangeByPwd = null;
    viewChangeByCode.setOnClickListener(null);
    viewChangeByCode = null;
  }
}
