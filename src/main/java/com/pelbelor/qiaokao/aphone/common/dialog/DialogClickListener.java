package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * A click on a view of a dialog fragment.
 */
public interface DialogClickListener {
    /**
     * The dialog is passed in so the listener can dismiss it itself.
     */
    void onItemClick(View view, DialogFragment dialog);
}
