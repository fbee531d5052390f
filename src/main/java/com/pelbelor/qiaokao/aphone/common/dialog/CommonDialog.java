/*
 * Chains calls on an AlertDialog.Builder and gives each button a View.OnClickListener instead of a
 * DialogInterface callback. The setters only record text and listeners; show() creates the dialog
 * and, once it is on screen, attaches the listeners, so a button no longer closes the dialog by
 * itself. The setters therefore belong before show(); before it, isShowing returns false and
 * dismiss does nothing.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message dialog with a title and up to two buttons; each button hands its own view to the
 * caller's listener, which decides whether to dismiss.
 */
public class CommonDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public CommonDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        // A null listener here still creates the button; its handler is attached later in bind.
        builder.setPositiveButton(text, null);
        return this;
    }

    public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        builder.setNegativeButton(text, null);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public CommonDialog show() {
        dialog = builder.create();
        // getButton only returns the buttons once the dialog is shown, so binding waits for the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(AlertDialog.BUTTON_POSITIVE, positiveListener);
                bind(AlertDialog.BUTTON_NEGATIVE, negativeListener);
            }
        });
        dialog.show();
        return this;
    }

    private void bind(int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // A button that was never set comes back null and is left alone.
        if (button != null) {
            // A caller listener replaces the default close, so it must call dismiss itself to
            // close the dialog.
            button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
