/*
 * Dialog pinned to the left edge with its own animation style, built through create and chained
 * setters and then shown with the fragment manager stored at creation.
 */
package com.gallelio.ui.base;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.gallelio.R;

public class LeftDialog extends BaseComDialog {
    private FragmentManager mFragmentManager;

    public static LeftDialog create(FragmentManager fragmentManager) {
        LeftDialog dialog = new LeftDialog();
        dialog.setFragmentManager(fragmentManager);
        return dialog;
    }

    public LeftDialog setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    @Override
    public int getAnimStyle() {
        // init reads this getter, so a value given to setAnimStyle is not used by this class.
        return R.style.LeftDialogAnimationStyle;
    }

    public LeftDialog show() {
        show(mFragmentManager);
        return this;
    }

    @Override
    public int getGravity() {
        // Likewise overrides any setGravity value, since init asks this getter.
        return Gravity.LEFT;
    }

    @Override
    public int intLayoutId() {
        // Returns the field set by setLayoutId, which must therefore be called before onCreate.
        return layoutId;
    }

    public LeftDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public void bindView(View view) {

    }
}
