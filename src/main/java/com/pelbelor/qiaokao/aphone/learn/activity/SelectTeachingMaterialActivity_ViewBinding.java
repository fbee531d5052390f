/*
 * Connects the activity's two RecyclerView fields to the views with ids rv_left and rv_right, and
 * clears them again in unbind. The views are looked up from the window's decor view unless a root
 * view is passed in. unbind sets target to null first, so a second call finds it null and throws
 * IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class SelectTeachingMaterialActivity_ViewBinding implements Unbinder {
    private SelectTeachingMaterialActivity target;

    @UiThread
    public SelectTeachingMaterialActivity_ViewBinding(SelectTeachingMaterialActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public SelectTeachingMaterialActivity_ViewBinding(SelectTeachingMaterialActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the view is missing or has another type, and names the
        // field in its message.
        target.rvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'rvLeft'", RecyclerView.class);
        target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTeachingMaterialActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvLeft = null;
        target.rvRight = null;
    }
}
