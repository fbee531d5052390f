/*
 * Connects a SettingPwd4ThreePartyActivity's password field, show-password checkbox, submit button
 * and name field to its fields, and sends submit-button taps to its onViewClicked. The constructor
 * looks each view up in the given root and throws if one is missing or has the wrong type. unbind
 * nulls those fields and detaches the listener, and it can succeed only once.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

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

public class SettingPwd4ThreePartyActivity_ViewBinding implements Unbinder {
  private SettingPwd4ThreePartyActivity target;

  /**
   * Kept only so unbind can remove the click listener from the submit button.
   */
  private View viewPersonBtnSubmit;

  @UiThread
  public SettingPwd4ThreePartyActivity_ViewBinding(SettingPwd4ThreePartyActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPwd4ThreePartyActivity_ViewBinding(final SettingPwd4ThreePartyActivity target,
      View source) {
    this.target = target;

    View view;
    target.personEtPwd = Utils.findRequiredViewAsType(source, R.id.person_et_pwd, "field 'personEtPwd'", EditText.class);
    target.personCbShow = Utils.findRequiredViewAsType(source, R.id.person_cb_show, "field 'personCbShow'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.person_btn_submit, "field 'personBtnSubmit' and method 'onViewClicked'");
    target.personBtnSubmit = Utils.castView(view, R.id.person_btn_submit, "field 'personBtnSubmit'", TextView.class);
    viewPersonBtnSubmit = view;
    // The debouncing listener ignores further taps until the previous one has been let through on
    // the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.personRegisterEtName = Utils.findRequiredViewAsType(source, R.id.person_register_et_name, "field 'personRegisterEtName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPwd4ThreePartyActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personEtPwd = null;
    target.personCbShow = null;
    target.personBtnSubmit = null;
    target.personRegisterEtName = null;

    viewPersonBtnSubmit.setOnClickListener(null);
    viewPersonBtnSubmit = null;
  }
}
