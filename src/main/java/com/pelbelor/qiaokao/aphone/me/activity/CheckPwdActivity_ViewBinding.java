/*
 * Binds CheckPwdActivity to its layout. The constructor finds the password field and show checkbox
 * by id and type and assigns them into the activity. It also gives the forget-password link and
 * the submit button debouncing listeners that call onViewClicked. unbind undoes all of this and
 * may run only once per binding.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class CheckPwdActivity_ViewBinding implements Unbinder {
    private CheckPwdActivity target;

    private View viewTvForgetPwd;
    private View viewPersonBtnSubmit;

    @UiThread
    public CheckPwdActivity_ViewBinding(CheckPwdActivity target) {
        // The one-argument form searches the activity window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckPwdActivity_ViewBinding(final CheckPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // description string names the field in that error.
        target.personEtPwdOld = Utils.findRequiredViewAsType(source, R.id.person_et_pwd_old, "field 'personEtPwdOld'", EditText.class);
        target.personCbShowOld = Utils.findRequiredViewAsType(source, R.id.person_cb_show_old, "field 'personCbShowOld'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
        viewTvForgetPwd = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a double tap on the link opens RetrievePwdActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.person_btn_submit, "method 'onViewClicked'");
        viewPersonBtnSubmit = view;
        // The same debouncing on submit means a double tap sends one verification request.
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
        CheckPwdActivity target = this.target;
        // target is nulled by the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.personEtPwdOld = null;
        target.personCbShowOld = null;

        // Removing the listeners drops the anonymous classes that reference the activity.
        viewTvForgetPwd.setOnClickListener(null);
        viewTvForgetPwd = null;
        viewPersonBtnSubmit.setOnClickListener(null);
        viewPersonBtnSubmit = null;
    }
}
