/*
 * A base for custom dialogs. onCreateView inflates the subclass's layout and passes its view
 * holder and the dialog to initView. onStart then applies the settings chosen through the chained
 * setters, so those setters take effect only if called before the dialog starts.
 */
package zhl.common.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A dialog whose content is the subclass's layout, bound in {@link #initView}; its width is in dp
 * (0: the layout's own), and it closes on a touch outside only when setOutCancel(true).
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * By default, the dialog closes on a touch outside.
     */
    private boolean outCancel = true;
    /**
     * Width in dp; 0 or less keeps the width the window already has.
     */
    private int width;

    public abstract int getLayoutId();

    public abstract void initView(DialogViewHolder holder, BaseFragmentDialog dialog);

    public BaseFragmentDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseFragmentDialog setWidth(int widthDp) {
        this.width = widthDp;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(DialogViewHolder.from(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // No dialog means the fragment is shown embedded, so there is nothing to style.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(outCancel);
        Window window = dialog.getWindow();
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        if (width > 0) {
            // Converts dp to px with rounding: 300 dp at density 2.75 gives 825.5, which the cast
            // makes 825.
            params.width = (int) (width * getResources().getDisplayMetrics().density + 0.5f);
        }
        window.setAttributes(params);
    }

    public BaseFragmentDialog showIn(FragmentManager manager) {
        // The class's simple name is the tag, so each subclass is found by its own name.
        show(manager, getClass().getSimpleName());
        return this;
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
