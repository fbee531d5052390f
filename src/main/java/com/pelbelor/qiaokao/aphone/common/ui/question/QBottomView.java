/*
 * A bottom panel whose height the user changes by dragging vertically. Each move shrinks or grows
 * the layout height by the raw finger delta, clamped between minHeight and maxHeight. Defaults are
 * a 50 dp minimum and the screen height minus 300 px as the maximum. Every height setter applies
 * the same clamp, and onTouchEvent consumes every event that reaches it.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zhl.common.utils.DisplayUtils;

public class QBottomView extends FrameLayout {

    private int maxHeight;

    private int minHeight;

    private int touchStartY;

    private int touchSlop;

    private Context context;

    public QBottomView(Context context) {
        super(context);
        init(context);
    }


    public QBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Stored first because setMinHeightDp, called next, converts dp with it.
        this.context = context;
        setMinHeightDp(50);
        // In pixels: 300 px is subtracted, not 300 dp.
        maxHeight = DisplayUtils.getScreenHeight(context) - 300;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getRawY();
                Log.e("BottomView", "ACTION_DOWN" + touchStartY);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("BottomView", "ACTION_MOVE");
                // Dragging up gives a negative delta and so a taller panel. Example: height 400
                // and finger 30 px up gives 400 - (-30) = 430.
                float deltaY = event.getRawY() - touchStartY;

                Log.e("BottomView", "ACTION_MOVE_CHANGE");

                ViewGroup.LayoutParams layoutParams = getLayoutParams();

                layoutParams.height = (int) (layoutParams.height - deltaY);

                if (layoutParams.height < minHeight) {
                    layoutParams.height = minHeight;
                }
                if (layoutParams.height > maxHeight) {
                    layoutParams.height = maxHeight;
                }
                setLayoutParams(layoutParams);

                // Resetting the start point makes each move apply only the change since the
                // previous event.
                touchStartY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Changes only the bound; the current height is not re-clamped until the next drag or set
     * call.
     */
    public void setMinHeightDp(int heightDp) {
        minHeight = DisplayUtils.dp2px(context, heightDp);
    }


    /**
     * Converts dp to pixels and then clamps; getLayoutParams is null until the view has params, so
     * call this after it has them.
     */
    public void setHeightDp(int heightDp) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.height = DisplayUtils.dp2px(context, heightDp);

        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Same clamp as setHeightDp, but the value is already in pixels.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.height = height;
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
        }
        setLayoutParams(layoutParams);
    }


    public void setMaxHeightDp(int heightDp) {
        maxHeight = DisplayUtils.dp2px(context, heightDp);
    }


    public void resetToMinHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sets minHeight directly, without checking it against maxHeight.
        layoutParams.height = minHeight;
        setLayoutParams(layoutParams);
    }
}
