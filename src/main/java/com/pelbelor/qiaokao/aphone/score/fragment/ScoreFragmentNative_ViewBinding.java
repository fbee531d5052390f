/*
 * Binds the photo button, tab layout and view pager of the native score fragment to its fields,
 * failing if any is absent from the layout, and routes photo-button clicks to onViewClicked.
 * unbind nulls those fields, detaches the click listener and rejects a second call.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;

public class ScoreFragmentNative_ViewBinding implements Unbinder {
    private ScoreFragmentNative target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View clickView;

    @UiThread
    public ScoreFragmentNative_ViewBinding(ScoreFragmentNative target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_home_photo, "field 'ivHomePhoto' and method 'onViewClicked'");
        target.ivHomePhoto = Utils.castView(view, R.id.iv_home_photo, "field 'ivHomePhoto'", ImageView.class);
        clickView = view;
        // The debouncing listener drops further clicks that arrive before the first click's reset
        // runs on the main thread, so a quick double tap triggers one permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreFragmentNative target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHomePhoto = null;
        target.tabLayout = null;
        target.viewPager = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
