/*
 * Base for bottom-sheet dialog fragments. A subclass supplies a layout and binds its views, while
 * chained setters store window settings that onStart applies to the dialog window and the bottom
 * sheet. onCreate sets the no-title style and restores saved settings. onCreateView inflates the
 * layout and hands a view holder to bindViews, and onStart calls applyWindowParams once the dialog
 * exists. The class also offers toast helpers, a progress dialog, request senders that tag each
 * request with the fragment's hash code, and an optional listener called on dismiss.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RetryPolicy;
import com.pelbelor.qiaokao.aphone.R;

import zhl.common.base.ProgressDialogFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

/**
 * desc   :底部滑动对话框类
 */

public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment {
    /**
     * When true, the window is anchored to the bottom and falls back to a default animation if
     * none is set.
     */
    private boolean showBottom;
    @StyleRes
    private int animStyle;
    @LayoutRes
    protected int layoutId;
    private BottomSheetBehavior<FrameLayout> sheetBehavior;
    /**
     * Sizes are passed through DisplayUtils.dp2px, except height when heightFixed is set; zero
     * width means screen width minus the margin on both sides, and zero height means wrap content.
     */
    private int width, height, margin;
    private float dimAmount = 0.6f;
    private boolean outCancelable = true;
    private int progressStyle;

    /**
     * Bottom-sheet state pushed into the behavior in applyWindowParams; it defaults to expanded so
     * the sheet opens fully.
     */
    private int sheetState = BottomSheetBehavior.STATE_EXPANDED;

    /**
     * Bundle keys for the settings written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_MARGIN = "margin";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_DIM_AMOUNT = "dim_amount";
    private static final String KEY_SHOW_BOTTOM = "show_bottom";
    private static final String KEY_OUT_CANCEL = "out_cancel";
    private static final String KEY_ANIM_STYLE = "anim_style";
    private static final String KEY_LAYOUT_ID = "layout_id";
    /**
     * When true, height is used as a raw pixel value instead of going through dp2px; setHeight
     * clears it.
     */
    private boolean heightFixed;


    /**
     * Layout inflated by onCreateView; it is read in onCreate, though a saved layout id replaces
     * it on recreation.
     */
    public abstract int getLayoutId();

    /**
     * Called from onCreateView with a holder over the freshly inflated root, before that root is
     * returned.
     */
    public abstract void bindViews(DialogViewHolder holder, BaseBottomDialogFragment dialogFragment);


    /**
     * 对外监听
     */
    private DismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullDialog);
        layoutId = getLayoutId();
        // Only on recreation: restores the values written by onSaveInstanceState, overriding the
        // field defaults and the subclass layout id.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
            width = savedInstanceState.getInt(KEY_WIDTH);
            height = savedInstanceState.getInt(KEY_HEIGHT);
            dimAmount = savedInstanceState.getFloat(KEY_DIM_AMOUNT);
            showBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
            outCancelable = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
            animStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        bindViews(DialogViewHolder.from(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog and its window exist; because it runs on every
        // start, setter changes made while hidden take effect on the next show.
        applyWindowParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MARGIN, margin);
        outState.putInt(KEY_WIDTH, width);
        outState.putInt(KEY_HEIGHT, height);
        outState.putFloat(KEY_DIM_AMOUNT, dimAmount);
        outState.putBoolean(KEY_SHOW_BOTTOM, showBottom);
        outState.putBoolean(KEY_OUT_CANCEL, outCancelable);
        outState.putInt(KEY_ANIM_STYLE, animStyle);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
    }

    private void applyWindowParams() {
        Window window = getDialog().getWindow();
        // With no window, the window and sheet steps are skipped, but setCancelable below still
        // runs.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            if (showBottom) {
                attributes.gravity = Gravity.BOTTOM;
                // The fallback is written back to the field, so it is also saved and reused later.
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }
            // Example: if dp2px turns a margin of 16 into 48 pixels on a 1080-pixel-wide screen,
            // the width becomes 1080 - 48 * 2 = 984.
            if (width == 0) {
                attributes.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), (float) margin) * 2;
            } else {
                attributes.width = DisplayUtils.dp2px(getContext(), (float) width);
            }
            if (height == 0) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // Fixed heights are taken as pixels; otherwise the height is converted like the
                // width.
                if (heightFixed) {
                    attributes.height = height;
                } else {
                    attributes.height = DisplayUtils.dp2px(getContext(), (float) height);
                }
            }

            // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

            // The sheet container gets the same height as the window so the sheet fills the sized
            // window, and its behavior is then moved to sheetState.
            FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.height = attributes.height;
                sheetBehavior = BottomSheetBehavior.from(bottomSheet);

                sheetBehavior.setState(sheetState);
            }

            window.setWindowAnimations(animStyle);
            // setAttributes pushes the dim, gravity and size edits made above to the window.
            window.setAttributes(attributes);
        }
        // false keeps the user from cancelling the dialog.
        setCancelable(outCancelable);
    }

    /**
     * Chained setters only store values; nothing changes on screen until applyWindowParams runs in
     * the next onStart.
     */
    public BaseBottomDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseBottomDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Clears heightFixed, so the value goes through dp2px.
     */
    public BaseBottomDialogFragment setHeight(int height) {
        this.height = height;
        this.heightFixed = false;
        return this;
    }

    /**
     * With fixed true, the height is used as pixels exactly as given.
     */
    public BaseBottomDialogFragment setHeightWithFlag(int height, boolean fixed) {
        this.height = height;
        this.heightFixed = fixed;
        return this;
    }

    public BaseBottomDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseBottomDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseBottomDialogFragment setOutCancelable(boolean outCancelable) {
        this.outCancelable = outCancelable;
        return this;
    }

    public BaseBottomDialogFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Takes a BottomSheetBehavior state constant, applied in the next onStart.
     */
    public BaseBottomDialogFragment setSheetState(int sheetState) {
        this.sheetState = sheetState;
        return this;
    }

    /**
     * 在activity的生命周期结束后，调用fragment的show(防御crash)
     */
    public BaseBottomDialogFragment showDialog(FragmentManager manager) {
        // The tag is the current time in milliseconds, so each show usually gets its own tag; if
        // the state is already saved, the show is silently dropped and this is still returned.
        try {
            super.show(manager, String.valueOf(System.currentTimeMillis()));
        } catch (IllegalStateException e) {
            //fix an exception:Can not perform this action after onSaveInstanceState
        }
        return this;
    }

    public void showToast(String msg) {
        // Skips when detached or when DisplayUtils.isEmpty reports the message as empty.
        if (getActivity() != null && !DisplayUtils.isEmpty((Object) msg)) {
            makeToast(getActivity(), msg);
        }
    }

    public void showToastRes(int resId) {
        // Uses the stock toast view, centered, unlike showToast, which inflates simple_toast.
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Static, so any context can use it; it inflates simple_toast with no parent, puts msg in
     * tv_title and shows it centered for the short duration.
     */
    public static void makeToast(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastRoot = inflater.inflate(R.layout.simple_toast, null);
        ((TextView) toastRoot.findViewById(R.id.tv_title)).setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * @param progressStyle 请求时进度框的样式
     */
    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    /**
     * 显示默认dialogprogress
     */
    protected void showProgress() {
        // Uses the style from setProgressStyle; hideProgress closes it through
        // ProgressDialogFragment.hide on the same activity.
        new ProgressDialogFragment.Builder(getActivity(), progressStyle).show();
    }

    protected void hideProgress() {
        ProgressDialogFragment.hide(getActivity());
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 显示进度框并发送请求，进度框被取消时取消该请求
     */
    public void sendRequest(final Request2 request, RequestCallback callback) {
        // The progress dialog is not closed here; cancelling it cancels this request.
        new ProgressDialogFragment.Builder(getActivity(), progressStyle).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRequest(request);
            }
        }).show();
        // Every send method tags requests with this fragment's hash code, so all requests from one
        // instance share a tag.
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    /**
     * 发送请求，并另外指定错误监听
     */
    public void sendRequestWithCallback(Request2 request, RequestCallback callback,
                                        RetryPolicy errorListener) {
        // The third argument goes to RequestManager.execute as given, and no progress dialog is
        // shown.
        request.setTag(hashCode());
        RequestManager.execute(request, callback, errorListener);
    }

    /**
     * Same as sendRequest but without the progress dialog or its cancel hook.
     */
    public void sendRequestSilently(Request2 request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestManager.execute(request, callback);
    }

    public void sendDefaultRequest(Request2 request) {
        request.setTag(hashCode());
        // A null callback means nothing here receives the result.
        RequestManager.execute(request, null);
    }

    public void cancelRequest(Request2 request) {
        request.cancel();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told only after the base dismissal has run, and only if one was set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }


    /**
     * 外部监听
     */
    public interface DismissListener {
        void onDismissed();
    }
}
