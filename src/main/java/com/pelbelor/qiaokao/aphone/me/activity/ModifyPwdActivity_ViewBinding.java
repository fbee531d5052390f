/*
 * Binds ModifyPwdActivity's views. It casts the two password fields, their checkboxes and the
 * submit button into the activity's fields. Submit and the forget-password link both call the same
 * onViewClicked, which chooses a branch by view id. unbind nulls the fields and removes both
 * listeners.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * Kept only so unbind can detach the submit listener.
   */
  private View viewSubmit;

  /**
   * The forget-password link has no field in the activity; this reference exists only to remove
   * its listener.
   */
  private View viewForgetPwd;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so binding
    // fails at once rather than later.
    target.personEtPwdOld = Utils.findRequiredViewAsType(source, R.id.person_et_pwd_old, "field 'personEtPwdOld'", EditText.class);
    target.personCbShowOld = Utils.findRequiredViewAsType(source, R.id.person_cb_show_old, "field 'personCbShowOld'", CheckBox.class);
    target.personEtPwdNew = Utils.findRequiredViewAsType(source, R.id.person_et_pwd_new, "field 'personEtPwdNew'", EditText.class);
    target.personCbShowNew = Utils.findRequiredViewAsType(source, R.id.person_cb_show_new, "field 'personCbShowNew'", CheckBox.class);
    // Submit is both a field and a click target. It is looked up once, then cast, and
    // castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.person_btn_submit, "field 'personBtnSubmit' and method 'onViewClicked'");
    target.personBtnSubmit = Utils.castView(view, R.id.person_btn_submit, "field 'personBtnSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, because onViewClicked switches on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v is what lets the shared handler open the forget-password screen for this view.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personEtPwdOld = null;
    target.personCbShowOld = null;
    target.personEtPwdNew = null;
    target.personCbShowNew = null;
    target.personBtnSubmit = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
  }
}
