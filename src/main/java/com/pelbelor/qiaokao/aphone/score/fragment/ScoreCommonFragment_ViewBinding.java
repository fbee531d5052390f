/*
 * Binds the fragment's recycleView field to the view with id recycleView in the inflated layout,
 * throwing if it is missing, and clears the field again on unbind.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class ScoreCommonFragment_ViewBinding implements Unbinder {
    private ScoreCommonFragment target;

    @UiThread
    public ScoreCommonFragment_ViewBinding(ScoreCommonFragment target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreCommonFragment target = this.target;
        // A second unbind fails here because the first one already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
    }
}
