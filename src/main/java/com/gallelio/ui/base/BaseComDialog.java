/*
 * Base dialog fragment that inflates a layout from the subclass, hands the view to the subclass
 * for binding, and on each start sizes, places, dims and animates its window from a set of
 * configurable fields. The fields are set through setters before showing, written to the saved
 * state bundle and read back in onCreate, so a recreated dialog keeps its settings. init reads
 * them through getters, so a subclass that overrides a getter, as for gravity or animation, wins
 * over the stored field. Visibility, resume and view-creation callbacks are also passed to the
 * Sensors analytics helper.
 */
package com.gallelio.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gallelio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseComDialog extends DialogFragment {
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; each field is written and read back
     * under the same key.
     */
    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String CANCEL = "out_cancel";
    private static final String ANIM = "anim_style";
    private static final String LAYOUT = "layout_id";
    private static final String GRAVITY = "gravity";

    private static final boolean DEBUG = true;

    //defined variables...
    private int margin;     //left and right margin...
    /**
     * -1 equals WindowManager.LayoutParams.MATCH_PARENT and makes init fill the screen width less
     * the margin on each side; -2 means wrap content; any other value is taken as dp.
     */
    private int width = -1;
    /**
     * Same coding as width: -2 wraps content, -1 matches parent, any other value is dp.
     */
    private int height = -2;
    private boolean showBottom;
    private float dimAmount = 0.5f;
    /**
     * Kept in state and applied to the dialog in init as its touch-outside cancel setting.
     */
    private boolean outCancel = true;       //if cancel when out of dialog...
    @StyleRes
    private int animStyle;
    @LayoutRes
    protected int layoutId;
    private int gravity = Gravity.CENTER;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyBaseDialog);

        // Taken from the subclass first; when restoring, the saved value below replaces it, which
        // keeps a layout id set at runtime (as BottomDialog.setLayoutId does) after recreation.
        layoutId = intLayoutId();

        // Only present when the fragment is being recreated; otherwise the field defaults and any
        // values set before show stay as they are.
        if(savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);

            width = savedInstanceState.getInt(WIDTH);
            height = savedInstanceState.getInt(HEIGHT);
            dimAmount =savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(CANCEL);

            animStyle = savedInstanceState.getInt(ANIM);
            layoutId = savedInstanceState.getInt(LAYOUT);
            gravity = savedInstanceState.getInt(GRAVITY);
        }

        if (DEBUG) log("dialogOnCreate");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses layoutId as resolved in onCreate; the container only supplies layout params, the
        // view is not attached to it here.
        View view = inflater.inflate(layoutId, container, false);

        // Subclasses look up their child views here, before onActivityCreated, so views they store
        // can be used there.
        bindView(view);

        if (DEBUG) log("dialogOonCreateView");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by now, and init runs on every start, so setter changes made
        // while the dialog is stopped take effect at the next start.
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        Window window = getDialog().getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = getDimAmount();     //set dim_amount/背景透明度...
            params.gravity = getGravity();       //set dialog_contents position...
            // Example: a 1080 px screen at density 3.0 with margin 16 dp gives 1080 - 48 * 2 = 984
            // px; with margin 0 the width is MATCH_PARENT instead.
            if (getWidth() == -1) {
                //if width = -1, make left and right margin.
                if (margin == 0) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = getScreenWidth(getContext()) - dip2px(getContext(), (float) getMargin()) * 2;
                }
            } else if (getWidth() == WindowManager.LayoutParams.WRAP_CONTENT) {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // Example: width 300 dp at density 2.0 becomes 600 px.
                params.width = dip2px(getContext(), (float) getWidth());
            }

            if (getHeight() == -2) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (getHeight() == -1) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                // Example: height 200 dp at density 2.75 is 550.0 + 0.5, giving 550 px.
                params.height = dip2px(getContext(), (float) getHeight());
            }

            // Read through getAnimStyle, so BottomDialog and LeftDialog supply their own style
            // here.
            window.setWindowAnimations(getAnimStyle());
            // The changed params only reach the window once written back with setAttributes.
            window.setAttributes(params);
        }
        // Set before setCancelable, because setCanceledOnTouchOutside(true) also makes the dialog
        // cancelable.
        getDialog().setCanceledOnTouchOutside(isOutCancel());
        setCancelable(isCancelable());
    }

    /**
     * set layout content...
     * @return the layout resource id
     */
    public abstract int intLayoutId();

    public abstract void bindView(View view);

    public void show(FragmentManager fragmentManager) {
        String tag = getFragmentTag();
        show(fragmentManager, tag);
    }

    protected String getFragmentTag() {
        // The current time in the tag makes each show call normally get a distinct tag.
        return String.valueOf("MyDialog" + System.currentTimeMillis());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Every configurable field is written here so onCreate can restore it; a new field needs a
        // put here and a matching get there.
        outState.putInt(MARGIN, margin);
        outState.putInt(WIDTH, width);
        outState.putInt(HEIGHT, height);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);
        outState.putBoolean(CANCEL, outCancel);

        outState.putInt(ANIM, animStyle);
        outState.putInt(LAYOUT, layoutId);
        outState.putInt(GRAVITY, gravity);
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public BaseComDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public BaseComDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public boolean isOutCancel() {
        return outCancel;
    }

    public BaseComDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public int getAnimStyle() {
        return animStyle;
    }

    public BaseComDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public BaseComDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    private void log(String msg) {
        Log.d(getClass().getName(), msg);
    }

    private int dip2px(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5
        // + 0.5 = 17.0, giving 17 rather than 16.
        return (int) (value * scale + 0.5F);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Full display width in pixels, the base from which init subtracts both margins.
        return dm.widthPixels;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // This and the three overrides below call super first, then report the same event to the
        // Sensors analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
