/*
 * Connects SettingPwdActivity's password field, checkbox, submit button, name field and name row
 * to its fields, and sends submit taps to its onViewClicked. Each lookup throws an exception
 * naming the field when the view is absent or has the wrong type. unbind nulls every bound field,
 * detaches the listener and refuses a second call.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class SettingPwdActivity_ViewBinding implements Unbinder {
  private SettingPwdActivity target;

  /**
   * Held so unbind can detach the click listener after the activity's fields are cleared.
   */
  private View viewPersonBtnSubmit;

  @UiThread
  public SettingPwdActivity_ViewBinding(SettingPwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPwdActivity_ViewBinding(final SettingPwdActivity target, View source) {
    this.target = target;

    View view;
    target.personEtPwd = Utils.findRequiredViewAsType(source, R.id.person_et_pwd, "field 'personEtPwd'", EditText.class);
    target.personCbShow = Utils.findRequiredViewAsType(source, R.id.person_cb_show, "field 'personCbShow'", CheckBox.class);
    // One lookup serves both the field and the click method, so a failure message names both.
    view = Utils.findRequiredView(source, R.id.person_btn_submit, "field 'personBtnSubmit' and method 'onViewClicked'");
    target.personBtnSubmit = Utils.castView(view, R.id.person_btn_submit, "field 'personBtnSubmit'", TextView.class);
    viewPersonBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.personRegisterEtName = Utils.findRequiredViewAsType(source, R.id.person_register_et_name, "field 'personRegisterEtName'", EditText.class);
    // The layout must contain view_name even in modify mode, because the activity hides the row
    // only after binding.
    target.viewName = Utils.findRequiredViewAsType(source, R.id.view_name, "field 'viewName'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPwdActivity target = this.target;
    // target is cleared first, so any later call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personEtPwd = null;
    target.personCbShow = null;
    target.personBtnSubmit = null;
    target.personRegisterEtName = null;
    target.viewName = null;

    viewPersonBtnSubmit.setOnClickListener(null);
    viewPersonBtnSubmit = null;
  }
}
