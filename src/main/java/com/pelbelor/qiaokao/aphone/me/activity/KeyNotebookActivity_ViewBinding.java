/*
 * Binds KeyNotebookActivity's tab strip and view pager from a root view by id and type, without
 * click listeners. unbind clears both fields and may run only once.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;

public class KeyNotebookActivity_ViewBinding implements Unbinder {
    private KeyNotebookActivity target;

    @UiThread
    public KeyNotebookActivity_ViewBinding(KeyNotebookActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KeyNotebookActivity_ViewBinding(KeyNotebookActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KeyNotebookActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
