/*
 * Shows an error message in an alert dialog with one OK button. The Builder puts the message in
 * the fragment's arguments, hands over the button's listener, and shows the fragment in the
 * activity's support fragment manager.
 */
package zhl.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * An error message with one confirm button.
 */
public class ErrorDialogFragment extends DialogFragment {
    /**
     * Bundle key under which the message is kept in the fragment's arguments.
     */
    private static final String ARG_MESSAGE = "message";
    private DialogInterface.OnClickListener onClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments or no message, the dialog shows no message text.
        String message = getArguments() == null ? null : getArguments().getString(ARG_MESSAGE);
        // The OK button calls the listener given to the Builder; with none, it only closes the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .create();
    }

    public static class Builder {
        private final Activity activity;
        private String message;
        private DialogInterface.OnClickListener onClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public ErrorDialogFragment show() {
            ErrorDialogFragment fragment = new ErrorDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            fragment.onClickListener = onClickListener;
            // Only a FragmentActivity can show it; otherwise the fragment is returned unshown.
            if (activity instanceof FragmentActivity) {
                fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "zhl_error_dialog");
            }
            return fragment;
        }
    }
}
