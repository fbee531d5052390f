/*
 * Connects a LoginActivity to the views in its layout: the constructor looks up each required view
 * by id in the source view, stores it in the activity's field (cast to the stated class where one
 * is given), and gives the clickable ones a debounced listener that forwards to
 * target.onViewClicked. Clicked views are also kept in private fields here. unbind reverses all of
 * it, nulling the activity's fields, detaching listeners and releasing the kept views, and may be
 * called only once.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class LoginActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  /**
   * Each View field below holds a clicked view only so unbind can remove its listener; for views
   * with no field on the activity it is the sole reference.
   */
  private View viewLoginBtnRegister;

  private View viewPersonLoginBtnForgetPwd;

  private View viewPersonLoginBtnRegister;

  private View viewPersonLoginPhoneClear;

  private View viewPersonLoginPwdClear;

  private View viewPersonLoginCodeClear;

  private View viewIvCode;

  private View viewIvPwd;

  private View viewTvForgetPwd;

  private View viewLoginBtnSelectPhone;

  private View viewLoginBtnSelectWx;

  private View viewLoginBtnSelectQq;

  private View viewPersonLoginTvGetCode;

  private View viewIvWx;

  private View viewIvQq;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set, otherwise
   * the required lookups fail.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every listener captures this final target, which is why unbind must detach the listeners as
   * well as clear the fields.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, kept for unbind, then given its listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent from source or the view is not of the given class.
    target.personLoginEtPhone = Utils.findRequiredViewAsType(source, R.id.person_login_et_phone, "field 'personLoginEtPhone'", EditText.class);
    target.personLoginEtPwd = Utils.findRequiredViewAsType(source, R.id.person_login_et_pwd, "field 'personLoginEtPwd'", EditText.class);
    // The two steps, findRequiredView then castView, keep the uncast View for the listener while
    // the field receives the typed view.
    view = Utils.findRequiredView(source, R.id.login_btn_register, "field 'loginBtnRegister' and method 'onViewClicked'");
    target.loginBtnRegister = Utils.castView(view, R.id.login_btn_register, "field 'loginBtnRegister'", TextView.class);
    viewLoginBtnRegister = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled
    // on the main thread, and this gate is shared by all these listeners, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share onViewClicked, which receives the clicked view and must tell
        // them apart, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_btn_forget_pwd, "field 'personLoginBtnForgetPwd' and method 'onViewClicked'");
    target.personLoginBtnForgetPwd = Utils.castView(view, R.id.person_login_btn_forget_pwd, "field 'personLoginBtnForgetPwd'", TextView.class);
    viewPersonLoginBtnForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_btn_register, "field 'personLoginBtnRegister' and method 'onViewClicked'");
    target.personLoginBtnRegister = Utils.castView(view, R.id.person_login_btn_register, "field 'personLoginBtnRegister'", TextView.class);
    viewPersonLoginBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_phone_clear, "field 'personLoginPhoneClear' and method 'onViewClicked'");
    target.personLoginPhoneClear = Utils.castView(view, R.id.person_login_phone_clear, "field 'personLoginPhoneClear'", ImageView.class);
    viewPersonLoginPhoneClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_pwd_clear, "field 'personLoginPwdClear' and method 'onViewClicked'");
    target.personLoginPwdClear = Utils.castView(view, R.id.person_login_pwd_clear, "field 'personLoginPwdClear'", ImageView.class);
    viewPersonLoginPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_code_clear, "field 'personLoginCodeClear' and method 'onViewClicked'");
    target.personLoginCodeClear = Utils.castView(view, R.id.person_login_code_clear, "field 'personLoginCodeClear'", ImageView.class);
    viewPersonLoginCodeClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four are field-only lookups and get no listener.
    target.tvLoginServicePrivacy = Utils.findRequiredViewAsType(source, R.id.tv_login_service_privacy, "field 'tvLoginServicePrivacy'", TextView.class);
    target.personLoginEtCode = Utils.findRequiredViewAsType(source, R.id.person_login_et_code, "field 'personLoginEtCode'", EditText.class);
    // Bound as plain View with no cast, so any view type at these ids is accepted.
    target.viewCodeInput = Utils.findRequiredView(source, R.id.view_code_input, "field 'viewCodeInput'");
    target.viewPwdInput = Utils.findRequiredView(source, R.id.view_pwd_input, "field 'viewPwdInput'");
    // Assigned without castView, so the field's declared type accepts a plain View.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'viewCode' and method 'onViewClicked'");
    target.viewCode = view;
    viewIvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd, "field 'viewPwd' and method 'onViewClicked'");
    target.viewPwd = view;
    viewIvPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views from here to boxLogin are looked up for fields only and get no listener, so unbind
    // just nulls them.
    target.personCbShow = Utils.findRequiredViewAsType(source, R.id.person_cb_show, "field 'personCbShow'", CheckBox.class);
    target.viewLoginOld = Utils.findRequiredView(source, R.id.view_login_old, "field 'viewLoginOld'");
    target.viewLoginSelect = Utils.findRequiredView(source, R.id.view_login_select, "field 'viewLoginSelect'");
    target.tvLoginAppName = Utils.findRequiredViewAsType(source, R.id.tv_login_app_name, "field 'tvLoginAppName'", TextView.class);
    target.tvLoginOldTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_old_title, "field 'tvLoginOldTitle'", TextView.class);
    target.tvLoginOldDesc = Utils.findRequiredViewAsType(source, R.id.tv_login_old_desc, "field 'tvLoginOldDesc'", TextView.class);
    target.tvLoginSelectProtocol = Utils.findRequiredViewAsType(source, R.id.tv_login_select_protocol, "field 'tvLoginSelectProtocol'", TextView.class);
    target.boxLogin = Utils.findRequiredViewAsType(source, R.id.box_login, "field 'boxLogin'", CheckBox.class);
    // The only view after the field-only block that is both stored on the activity and clicked.
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onViewClicked'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    viewTvForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the views trigger onViewClicked but have no activity field, so they are
    // reachable only through these private fields.
    view = Utils.findRequiredView(source, R.id.login_btn_select_phone, "method 'onViewClicked'");
    viewLoginBtnSelectPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_select_wx, "method 'onViewClicked'");
    viewLoginBtnSelectWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_select_qq, "method 'onViewClicked'");
    viewLoginBtnSelectQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_tv_get_code, "method 'onViewClicked'");
    viewPersonLoginTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "method 'onViewClicked'");
    viewIvWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onViewClicked'");
    viewIvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity.
    this.target = null;

    // Nulling the activity's fields drops its references to the views; code that runs on the
    // activity after unbind will find them null.
    target.personLoginEtPhone = null;
    target.personLoginEtPwd = null;
    target.loginBtnRegister = null;
    target.personLoginBtnForgetPwd = null;
    target.personLoginBtnRegister = null;
    target.personLoginPhoneClear = null;
    target.personLoginPwdClear = null;
    target.personLoginCodeClear = null;
    target.tvLoginServicePrivacy = null;
    target.personLoginEtCode = null;
    target.viewCodeInput = null;
    target.viewPwdInput = null;
    target.viewCode = null;
    target.viewPwd = null;
    target.personCbShow = null;
    target.viewLoginOld = null;
    target.viewLoginSelect = null;
    target.tvLoginAppName = null;
    target.tvLoginOldTitle = null;
    target.tvLoginOldDesc = null;
    target.tvLoginSelectProtocol = null;
    target.boxLogin = null;
    target.tvForgetPwd = null;

    // Removing each listener breaks the link from the view to the activity held inside the
    // listener, and nulling the field then releases the view; the order matters, since the field
    // is dereferenced first.
    viewLoginBtnRegister.setOnClickListener(null);
    viewLoginBtnRegister = null;
    viewPersonLoginBtnForgetPwd.setOnClickListener(null);
    viewPersonLoginBtnForgetPwd = null;
    viewPersonLoginBtnRegister.setOnClickListener(null);
    viewPersonLoginBtnRegister = null;
    viewPersonLoginPhoneClear.setOnClickListener(null);
    viewPersonLoginPhoneClear = null;
    viewPersonLoginPwdClear.setOnClickListener(null);
    viewPersonLoginPwdClear = null;
    viewPersonLoginCodeClear.setOnClickListener(null);
    viewPersonLoginCodeClear = null;
    viewIvCode.setOnClickListener(null);
    viewIvCode = null;
    viewIvPwd.setOnClickListener(null);
    viewIvPwd = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;
    viewLoginBtnSelectPhone.setOnClickListener(null);
    viewLoginBtnSelectPhone = null;
    viewLoginBtnSelectWx.setOnClickListener(null);
    viewLoginBtnSelectWx = null;
    viewLoginBtnSelectQq.setOnClickListener(null);
    viewLoginBtnSelectQq = null;
    viewPersonLoginTvGetCode.setOnClickListener(null);
    viewPersonLoginTvGetCode = null;
    viewIvWx.setOnClickListener(null);
    viewIvWx = null;
    viewIvQq.setOnClickListener(null);
    viewIvQq = null;
  }
}
