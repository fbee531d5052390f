/*
 * Binds InnerNetChangeActivity to its layout. The three environment text views and the save button
 * are each found, cast to their field type, and given a debouncing click listener that calls
 * onViewClicked. The two address views are bound as fields only. Each lookup throws when a
 * required id is missing or has the wrong type. unbind clears every field and listener, and it may
 * run only once.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class InnerNetChangeActivity_ViewBinding implements Unbinder {
    private InnerNetChangeActivity target;

    /**
     * These references are kept only so unbind can remove the click listeners.
     */
    private View viewTvRelease;
    private View viewTvDeveloper;
    private View viewTvDebug;
    private View viewBtnInnerNetSave;

    @UiThread
    public InnerNetChangeActivity_ViewBinding(InnerNetChangeActivity target) {
        // Searches the decor view, so setContentView must already have run on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InnerNetChangeActivity_ViewBinding(final InnerNetChangeActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both as the field value and as the click source. The description names
        // both uses for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_release, "field 'tvRelease' and method 'onViewClicked'");
        // castView throws if the view is not a TextView, so a layout type change fails at bind
        // time and not on first use.
        target.tvRelease = Utils.castView(view, R.id.tv_release, "field 'tvRelease'", TextView.class);
        viewTvRelease = view;
        // Debouncing drops a second click that arrives before the main thread re-enables clicks,
        // so a double tap runs selectEnv once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_developer, "field 'tvDeveloper' and method 'onViewClicked'");
        target.tvDeveloper = Utils.castView(view, R.id.tv_developer, "field 'tvDeveloper'", TextView.class);
        viewTvDeveloper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_debug, "field 'tvDebug' and method 'onViewClicked'");
        target.tvDebug = Utils.castView(view, R.id.tv_debug, "field 'tvDebug'", TextView.class);
        viewTvDebug = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The address views have no click handler, so a single typed lookup is enough and no view
        // reference is kept for unbind.
        target.tvAddressNative = Utils.findRequiredViewAsType(source, R.id.tv_address_native, "field 'tvAddressNative'", TextView.class);
        target.tvAddressWeb = Utils.findRequiredViewAsType(source, R.id.tv_address_web, "field 'tvAddressWeb'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_inner_net_save, "field 'btnInnerNetSave' and method 'onViewClicked'");
        target.btnInnerNetSave = Utils.castView(view, R.id.btn_inner_net_save, "field 'btnInnerNetSave'", Button.class);
        viewBtnInnerNetSave = view;
        // A double tap on save therefore triggers one saveEnv, with a single logout and a single
        // LoginActivity start.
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
        InnerNetChangeActivity target = this.target;
        // target is nulled on the first call, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views that belong to a discarded
        // layout.
        target.tvRelease = null;
        target.tvDeveloper = null;
        target.tvDebug = null;
        target.tvAddressNative = null;
        target.tvAddressWeb = null;
        target.btnInnerNetSave = null;

        // Each stored view loses its listener, which also releases the anonymous class holding
        // target.
        viewTvRelease.setOnClickListener(null);
        viewTvRelease = null;
        viewTvDeveloper.setOnClickListener(null);
        viewTvDeveloper = null;
        viewTvDebug.setOnClickListener(null);
        viewTvDebug = null;
        viewBtnInnerNetSave.setOnClickListener(null);
        viewBtnInnerNetSave = null;
    }
}
