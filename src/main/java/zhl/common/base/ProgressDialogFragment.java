/*
 * Shows a title-less loading dialog. Its view is the layout whose id is stored in its arguments,
 * or a plain ProgressBar when that id is 0, and the message goes into the first TextView found.
 * newInstance fills the arguments and listeners for callers such as BaseActivity. Builder shows
 * one under its own tag, and hide(Activity) closes it by that tag. Cancel and dismiss events reach
 * the optional listeners after the framework has handled them.
 */
package zhl.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: the app's loading layout (or a plain spinner), with the message in the
 * layout's first TextView.
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Tag of dialogs shown by Builder. hide looks only for this tag, so dialogs shown under
     * another tag, such as BaseActivity's, are not closed by it.
     */
    private static final String TAG = "zhl_progress_dialog";
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_MESSAGE = "message";

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public static ProgressDialogFragment newInstance(int layoutId, String message,
                                                     DialogInterface.OnDismissListener onDismissListener,
                                                     boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.onDismissListener = onDismissListener;
        // When cancelable, back or an outside touch cancels the dialog, which runs onCancel before
        // onDismiss.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /** Hides the dialog that a {@link Builder} showed in this activity. */
    public static void hide(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            DialogFragment shown = (DialogFragment) fm.findFragmentByTag(TAG);
            if (shown != null) {
                // Allowing state loss lets this run after the activity has saved its state without
                // throwing.
                shown.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must come before the dialog's content is set, so it is done here rather than in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing layout key falls back to the app's loading layout. A value of 0 means no
        // layout was set.
        int layoutId = args.getInt(ARG_LAYOUT, BaseActivity.loadingLayout);
        View view = layoutId != 0 ? inflater.inflate(layoutId, container, false) : new ProgressBar(getActivity());
        String message = args.getString(ARG_MESSAGE);
        TextView text = firstTextView(view);
        // Without a TextView, or with a null message, the layout's own text stays.
        if (text != null && message != null) {
            text.setText(message);
        }
        return view;
    }

    /**
     * Searches depth-first in child order: the view itself if it is a TextView, else the first
     * match in the first child's subtree, then in the next child's.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** Shows a loading dialog in an activity; {@link #hide(Activity)} closes it. */
    public static class Builder {
        private final Activity activity;
        private final int style;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Activity activity, int style) {
            this.activity = activity;
            this.style = style;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public ProgressDialogFragment show() {
            // The dialog can be cancelled only when a cancel listener was given; otherwise back
            // does not close it.
            ProgressDialogFragment fragment = newInstance(BaseActivity.loadingLayout, null, null, onCancelListener != null);
            fragment.onCancelListener = onCancelListener;
            if (style != 0) {
                // A non-zero style is used as the theme, together with the no-title style.
                fragment.setStyle(STYLE_NO_TITLE, style);
            }
            if (activity instanceof FragmentActivity) {
                // Closes any dialog shown under this tag first, so the new one replaces the last
                // one shown.
                hide(activity);
                fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
            }
            return fragment;
        }
    }
}
