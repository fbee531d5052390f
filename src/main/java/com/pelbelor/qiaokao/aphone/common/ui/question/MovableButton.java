/*
 * A button the user can drag by touch, kept inside the screen width and either the screen height
 * or the content height of the nearest enclosing ScrollView. ACTION_DOWN records the start bounds
 * and the raw touch point. Each ACTION_MOVE shifts the view by the raw delta and applies it
 * directly through super.layout. On release the button either performs a click or returns to its
 * start bounds. Once saveOriginalBounds has stored a non-zero home rectangle, the overridden
 * layout re-applies the current bounds, so parent layout passes do not undo a drag.
 * animateToOrigin and animateToView move the button, animated over 200 ms when needMoveAnimation
 * is set, and the gray background view sits 4 px inside the home rectangle.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.pelbelor.qiaokao.aphone.R;

import zhl.common.utils.DisplayUtils;

@SuppressLint({"ClickableViewAccessibility", "AppCompatCustomView"})
public class MovableButton extends Button implements View.OnTouchListener {

    // Bounds at ACTION_DOWN; the release handler measures drag distance from downLeft and downTop
    // and restores all four when no click is performed.
    private int downLeft;
    private int downTop;
    private int downRight;
    private int downBottom;
    // Updated after every move, so each ACTION_MOVE applies only the change since the previous
    // event.
    public int touchRawX; //记录点击事件的位置x
    public int touchRawY;
    // Home rectangle in parent coordinates; all four at zero means not yet saved, and only in that
    // state does saveOriginalBounds fill it and layout accept the parent's bounds.
    public int originLeft;
    public int originRight;
    public int originBottom;
    public int originTop;

    // Drag limits, filled lazily by findScrollParent on the first handled touch and zero until
    // then.
    public int screenWidth;
    public int screenHeight;
    // Decides the release outcome: true leads to performClick when the button is clickable, false
    // to a return to the down bounds; reset to false on each ACTION_DOWN.
    private boolean hasMoved = true;

    private ScrollView scrollParent;

    private boolean needMoveAnimation = false;
    // When false, onTouch consumes every event without moving, so touch yields neither a drag nor
    // a click.
    private boolean movableByTouch = true;
    // Set before the lookup so the parent chain is walked once per instance, even when no
    // ScrollView is found.
    private boolean scrollParentFound = false;

    private View btnBackgroundView;

    public MovableButton(Context context) {
        super(context);
        // The button listens to its own touches, so all drag handling happens in onTouch.
        this.setOnTouchListener(this);
    }

    public MovableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public MovableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    // Stores the current bounds only while all four home values are zero, so later calls keep the
    // first saved position; called before the first layout it stores zeros and the rectangle stays
    // unsaved.
    public void saveOriginalBounds() {
        if (originLeft == 0 && originRight == 0 && originBottom == 0 && originTop == 0) {
            originLeft = getLeft();
            originTop = getTop();
            originRight = getRight();
            originBottom = getBottom();
        }
    }

    // Walks up the parent chain recursively. With no ScrollView ancestor the limits are the screen
    // size; with one, the height is the larger of its first child and the screen, so the button
    // can travel over the whole scrolled content. Example: screen 1920 high and content 2600 high
    // gives screenHeight 2600.
    private void findScrollParent(ViewParent parent) {
        if (parent == null) {
            scrollParent = null;
            screenWidth = DisplayUtils.getScreenWidth(getContext());
            screenHeight = DisplayUtils.getScreenHeight(getContext());
            return;
        }
        if (parent instanceof ScrollView) {
            scrollParent = (ScrollView) parent;
            screenWidth = DisplayUtils.getScreenWidth(getContext());
            screenHeight = Math.max(scrollParent.getChildAt(0).getHeight(), DisplayUtils.getScreenHeight(getContext()));
        } else {
            findScrollParent(parent.getParent());
        }
    }

    public void animateToView(View view) {
        if (view == null) {
            return;
        }
        // The target's position is relative to its own parent; adding the parent's left and top
        // moves it up one level of nesting, while the button keeps its own width and height.
        ViewGroup parent = (ViewGroup) view.getParent();
        int left = view.getLeft() + parent.getLeft();
        int top = view.getTop() + parent.getTop();
        animateLayout(left, top, left + getWidth(), top + getHeight(), 200);
    }

    public void animateToOrigin() {
        this.animateLayout(originLeft, originTop, originRight, originBottom, 200);
    }

    /**
     * 动画移动
     */
    public void animateLayout(int left, int top, int right, int bottom, int duration) {
        // Without the animation flag the bounds are applied at once through super.layout,
        // bypassing the overridden layout that would otherwise keep the current bounds.
        if (!needMoveAnimation) {
            setClickable(true);
            super.layout(left, top, right, bottom);
            return;
        }
        // Animates the left, right, top and bottom setters together, so the button moves without a
        // layout pass.
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("left", left),
                PropertyValuesHolder.ofInt("right", right),
                PropertyValuesHolder.ofInt("top", top),
                PropertyValuesHolder.ofInt("bottom", bottom)
        ).setDuration(duration);

        // One listener is created on first use and shared by all later animations; it turns clicks
        // off while moving and back on at end or cancel.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(true);
                    Log.i("@@@@@@", " onAnimationEnd position " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        animator2.addListener(animatorListener);
        animator2.start();
    }

    private Animator.AnimatorListener animatorListener;

    /**
     * 只处理touch事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning true consumes the event, so the button neither moves nor gets a click.
        if (!isMovableByTouch()) {
            return true;
        }

        if (!scrollParentFound) {
            scrollParentFound = true;
            findScrollParent(getParent());
        }

        // During a gesture the ScrollView is told not to intercept, so vertical drags move the
        // button instead of scrolling; ACTION_UP allows interception again.
        if (scrollParent != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollParent.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollParent.requestDisallowInterceptTouchEvent(true);
            }
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                // The arguments are ignored, because the background view's layout always places it
                // 4 px inside the home rectangle.
                getBtnBackgroundView().layout(0, 0, 0, 0);
                downLeft = view.getLeft();
                downTop = view.getTop();
                downRight = view.getRight();
                downBottom = view.getBottom();
                touchRawX = (int) event.getRawX();
                touchRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Delta since the previous event, not since ACTION_DOWN.
                int dx = (int) event.getRawX() - touchRawX;
                int dy = (int) event.getRawY() - touchRawY;

                left = view.getLeft() + dx;
                top = view.getTop() + dy;
                right = view.getRight() + dx;
                bottom = view.getBottom() + dy;

                // 设置不能出界
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }
                // Each clamp pins one edge and rebuilds the opposite one from the width or height.
                // Example: screenWidth 1080, width 200, left 950 gives right 1150, clamped to
                // right 1080 and left 880.
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - view.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - view.getHeight();
                }
                // super.layout is used because the overridden layout would discard the new bounds
                // once the home rectangle is saved.
                super.layout(left, top, right, bottom);

                Log.i("@@@@@@", "position " + left + ", " + top + ", " + right + ", " + bottom);
                touchRawX = (int) event.getRawX();
                touchRawY = (int) event.getRawY();
                break;


            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // 总偏移
                int totalOffsetVertical = Math.abs(getTop() - downTop);
                int totalOffsetHorizontal = Math.abs(getLeft() - downLeft);
                // 是否移动了
                if (totalOffsetVertical > getHeight() || totalOffsetHorizontal > getWidth()) {
                    // Dragged farther than its own height or width, which counts toward the click
                    // path.
                    hasMoved = true;
                }

                // A gesture that stays within 2 px on at least one axis also sets the flag.
                // Example: 1 px right and 40 px down gives a horizontal offset of 1, so the flag
                // is set.
                if (!hasMoved && (totalOffsetVertical <= 2 || totalOffsetHorizontal <= 2)) {
                    hasMoved = true;
                }


                if (hasMoved && isClickable()) {

                    // Turned on before the click, so any animateLayout call made from the click
                    // listener animates rather than jumps.
                    needMoveAnimation = true;  //触发移动动画;
                    performClick();

                } else {
                    // Returns to the bounds recorded at ACTION_DOWN, instantly or over 100 ms
                    // depending on needMoveAnimation.
                    animateLayout(downLeft, downTop, downRight, downBottom, 100);
                }
                return true;
        }
        // Events other than down, move, up and cancel are not consumed.
        return false;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Until the home rectangle is saved the parent's bounds are applied; after that each pass
        // re-applies the current bounds, so drags and animations survive relayouts.
        if (originLeft == 0 && originRight == 0 && originBottom == 0 && originTop == 0) {
            super.layout(l, t, r, b);
        } else {
            super.layout(getLeft(), getTop(), getRight(), getBottom());
        }

    }

    // Created on the first call and reused afterwards; this class never adds it to a parent
    // itself.
    public View getBtnBackgroundView() {
        if (btnBackgroundView == null) {
            btnBackgroundView = new MovableButtonBackgroundView(getContext());
            btnBackgroundView.setBackgroundColor(getResources().getColor(R.color.question_gray_line));
        }
        return btnBackgroundView;
    }

    // Lays itself out from the outer button's home rectangle whatever bounds it is given. It
    // measures to 0×0, reports zero padding, and returns one reused zero-margin WRAP_CONTENT
    // params object.
    private class MovableButtonBackgroundView extends View {


        public MovableButtonBackgroundView(Context context) {
            super(context);
        }


        public MovableButtonBackgroundView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MovableButtonBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            layoutParams.setMargins(0, 0, 0, 0);
            return layoutParams;
        }

        @Override
        public void layout(int l, int t, int r, int b) {
            // Example: home rectangle 100,200,300,280 gives bounds 104,204,296,276.
            super.layout(originLeft + 4, originTop + 4, originRight - 4, originBottom - 4);
        }

        @Override
        public int getPaddingBottom() {
            return 0;
        }

        @Override
        public int getPaddingLeft() {
            return 0;
        }

        @Override
        public int getPaddingRight() {
            return 0;
        }

        @Override
        public int getPaddingTop() {
            return 0;
        }
    }

    public boolean isNeedMoveAnimation() {
        return needMoveAnimation;
    }

    // Also switched on automatically when a release ends in a click.
    public void setNeedMoveAnima(boolean needMoveAnima) {
        this.needMoveAnimation = needMoveAnima;
    }

    public boolean isMovableByTouch() {
        return movableByTouch;
    }

    public void setMovableByTouch(boolean movableByTouch) {
        this.movableByTouch = movableByTouch;
    }

}
