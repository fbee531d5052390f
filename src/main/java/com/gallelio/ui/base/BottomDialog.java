/*
 * Dialog pinned to the bottom of the screen with its own animation style, built through create and
 * chained setters and then shown with the fragment manager stored at creation.
 */
package com.gallelio.ui.base;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.gallelio.R;

public class BottomDialog extends BaseComDialog {
    private FragmentManager mFragmentManager;

    public static BottomDialog create(FragmentManager fragmentManager) {
        BottomDialog dialog = new BottomDialog();
        dialog.setFragmentManager(fragmentManager);
        return dialog;
    }

    public BottomDialog setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    @Override
    public int getAnimStyle() {
        // init reads this getter, so a value given to setAnimStyle is not used by this class.
        return R.style.BottomDialogAnimationStyle;
    }

    public BottomDialog show() {
        // Uses the manager stored by create or setFragmentManager.
        show(mFragmentManager);
        return this;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int intLayoutId() {
        // Returns the field set by setLayoutId; onCreate copies it back into layoutId, so
        // setLayoutId must be called before the dialog is created.
        return layoutId;
    }

    public BottomDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public void bindView(View view) {

    }
}
