/*
 * ButterKnife binding for JinFanFragment. The constructor looks up the pager, both arrows and the
 * counter in the inflated view, assigns them to the fragment's fields and routes arrow clicks to
 * onViewClicked. unbind clears those fields and listeners and may run once, because a second call
 * throws.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class JinFanFragment_ViewBinding implements Unbinder {
    private JinFanFragment target;

    /**
     * The arrow views are kept so that unbind can remove their click listeners.
     */
    private View leftView;
    private View rightView;

    @UiThread
    public JinFanFragment_ViewBinding(final JinFanFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or holds another type; the string
        // names the field in that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        View view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
        target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
        leftView = view;
        // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
        // double tap moves a single page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
        target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JinFanFragment target = this.target;
        // Guards against a second unbind; target is cleared right after, so the check holds on any
        // later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.imgLeft = null;
        target.imgRight = null;
        target.tvNumber = null;

        // Removing the listeners releases the anonymous classes that hold the fragment.
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
