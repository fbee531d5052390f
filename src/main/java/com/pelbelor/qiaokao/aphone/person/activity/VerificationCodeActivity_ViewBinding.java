/*
 * Attaches VerificationCodeActivity's code input, phone text and countdown view to its fields, and
 * routes countdown-view taps to onViewClicked. unbind clears those fields, removes the listener
 * and throws if called a second time.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.person.view.PhoneCode;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewTvPhoneCountDown;

  @UiThread
  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming personPhoneCode if the view is missing or is not a PhoneCode.
    target.personPhoneCode = Utils.findRequiredViewAsType(source, R.id.person_phone_code, "field 'personPhoneCode'", PhoneCode.class);
    target.tvPhoneInfo = Utils.findRequiredViewAsType(source, R.id.tv_phone_info, "field 'tvPhoneInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_count_down, "field 'tvPhoneCountDown' and method 'onViewClicked'");
    target.tvPhoneCountDown = Utils.castView(view, R.id.tv_phone_count_down, "field 'tvPhoneCountDown'", TextView.class);
    viewTvPhoneCountDown = view;
    // The debouncing listener ignores repeat taps until the previous one has been let through on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeActivity target = this.target;
    // target is cleared on the first call, so a repeat unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personPhoneCode = null;
    target.tvPhoneInfo = null;
    target.tvPhoneCountDown = null;

    viewTvPhoneCountDown.setOnClickListener(null);
    viewTvPhoneCountDown = null;
  }
}
