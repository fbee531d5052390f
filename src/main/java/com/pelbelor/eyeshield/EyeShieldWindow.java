/*
 * Shows the eye-shield icon as a small floating application window that the user can drag and that
 * snaps to the left or right screen edge on release. show2 must run first: it builds the
 * WindowManager layout, picks a tired or happy icon from EyeAlarmScheduler.lastAlarmTime, adds the
 * view and applies the stored open flag. onTouch handles down, move and up, and keeps the start
 * point and drag offset in fields between those events. A release within 5 pixels of the press
 * opens EyeShieldDialog, whose close action turns the shield off. hide removes the view and
 * detaches the window from EyeShieldManager.
 */
package com.pelbelor.eyeshield;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import zhl.common.utils.DensityUtils;

/**
 * 护眼盾-窗口
 */
public class EyeShieldWindow implements View.OnTouchListener {
    public FragmentActivity activity;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout rootLayout;
    private ImageView eyeImage;
    boolean isIdle = true;
    long lastTouchTime = 0;
    int dragOffsetX = 0;
    int dragOffsetY = 0;
    int touchStartX;
    int touchStartY;
    boolean isTouching = false;
    int touchEndX;
    int touchEndY;
    /**
     * Edge the icon is docked to; it is passed to the dialog so the dialog opens on that side.
     */
    int gravity = Gravity.RIGHT;
    int initialY = 0;
    private boolean isDragging = false;

    public void show2(FragmentActivity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 52 by 66 dp; the width is widened to 60 dp while a finger is down.
        layoutParams = new WindowManager.LayoutParams(DensityUtils.dp2px(this.activity, 52),
                DensityUtils.dp2px(this.activity, 66), 0, 0, PixelFormat.TRANSPARENT);
        // Not focusable, so key input and focus stay with the activity below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        //item向右方贴边
        layoutParams.x = DensityUtils.getScreenWidth(activity);
        layoutParams.y = DensityUtils.getScreenHeight(activity) / 3;
        //初始内height赋值
        initialY = DensityUtils.getScreenHeight(activity) / 3;
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.eye_shield_window, null);
        eyeImage = rootLayout.findViewById(R.id.iv_eye_shield_img);
        if (eyeImage != null) {
            ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // More than 15 minutes since the last scheduled alarm shows the tired icon; while
            // lastAlarmTime is still 0 the gap is the whole current epoch time, so the icon is
            // tired.
            if (System.currentTimeMillis() - EyeAlarmScheduler.lastAlarmTime > EyeAlarmScheduler.QUARTER_HOUR_MILLIS) {
                eyeImage.setImageResource(R.drawable.eye_shield_tired_icon);
            } else {
                eyeImage.setImageResource(R.drawable.eye_shield_happy_icon);
            }
        }
        rootLayout.setOnTouchListener(this);
        windowManager.addView(rootLayout, layoutParams);
        // Default true: the window shows unless the user has turned the shield off.
        setVisible(EyeShieldPrefs.getBoolean2(this.activity, "KEY_IS_OPEN_EYE_SHIELD", true));
    }

    public void setVisible(boolean b) {
        if (windowManager == null || rootLayout == null) return;
        if (b) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * removeRule needs API 17, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // The edge rules are removed before CENTER_HORIZONTAL is added so they cannot
                // override the centering.
                if (eyeImage != null) {
                    //需先remove所有所有规则再重置-这里为水平居中
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                //每次按下大小还原为60dip大小
                layoutParams.width = DensityUtils.dp2px(activity, 60);
                //触摸了需要移动 所以不是空闲
                isTouching = true;
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                // Offset from the window's origin to the finger; e.g. x 900 and rawX 930 give 30,
                // so a move to rawX 500 puts the window at 470.
                dragOffsetX = (int) (event.getRawX() - layoutParams.x);
                dragOffsetY = (int) (event.getRawY() - layoutParams.y);
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag background is set once per press, on the first move event.
                if (!isDragging) {
                    rootLayout.setBackgroundResource(R.drawable.eye_drag);
                    isDragging = true;
                }
                // Moves within 100 ms of the press are not applied, so a quick tap does not shift
                // the window.
                if (System.currentTimeMillis() - lastTouchTime > 100) {
                    //移动了
                    isIdle = false;
                    layoutParams.x = (int) event.getRawX() - dragOffsetX;
                    layoutParams.y = (int) event.getRawY() - dragOffsetY;
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                } else {
                    //移动的时间不超过0.1秒 不算作移动
                    isIdle = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int screenWidth = DensityUtils.getScreenWidth(EyeShieldManager.getInstance().application);
                // Past the middle of the screen the icon docks right; otherwise it docks left at x
                // 0.
                if (layoutParams.x > screenWidth / 2) {
                    if (eyeImage != null) {
                        ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    gravity = Gravity.RIGHT;
                    //item右方贴边
                    layoutParams.x = DensityUtils.getScreenWidth(EyeShieldManager.getInstance().application);
                    rootLayout.setBackgroundResource(R.drawable.eye_shouqi_right_normal);
                } else {
                    if (eyeImage != null) {
                        ((RelativeLayout.LayoutParams) eyeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    gravity = Gravity.LEFT;
                    //item左方贴边
                    layoutParams.x = 0;
                    rootLayout.setBackgroundResource(R.drawable.eye_shouqi_left_normal);
                }
                // Back to the 52 dp docked width after the 60 dp used while touching.
                layoutParams.width = DensityUtils.dp2px(activity, 52);
                windowManager.updateViewLayout(rootLayout, layoutParams);

                touchEndX = (int) event.getRawX();
                touchEndY = (int) event.getRawY();
                //当前按钮触摸点击高度+ item的高度
                int currentHeight = layoutParams.y + DensityUtils.dp2px(activity, 8);
                //计算点击时手指与开始时手指的位置关在小于5时算作点击
                int distance = (int) Math.sqrt(Math.pow(Math.abs(touchEndX - touchStartX), 2) + Math.pow(Math.abs(touchEndY - touchStartY), 2));
                if (distance < 5) {//点击
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    // The dialog is placed at the window's top plus 8 dp, on the docked side.
                    EyeShieldDialog newInstance = EyeShieldDialog.newInstance(gravity, currentHeight, new EyeShieldDialog.CloseListener() {
                        @Override
                        public void onClose() {
                            //取消护眼盾
                            EyeShieldPrefs.putBoolean(EyeShieldWindow.this.activity, "KEY_IS_OPEN_EYE_SHIELD", false);
                            //隐藏护眼盾
                            setVisible(false);
                            Toast.makeText(EyeShieldWindow.this.activity, EyeShieldWindow.this.activity.getString(R.string.eye_shield_close_done_hint), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Using the current time as the tag gives each dialog a distinct fragment tag.
                    newInstance.show(supportFragmentManager, String.valueOf(System.currentTimeMillis()));
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    public void setIconRes(@DrawableRes int resId) {
        if (eyeImage != null) {
            eyeImage.setImageResource(resId);
        }
    }

    public void hide() {
        if (windowManager != null && rootLayout != null) {
            // removeViewImmediate detaches the view synchronously; the manager's reference is then
            // cleared so that register creates a fresh window.
            windowManager.removeViewImmediate(rootLayout);
        }
        activity = null;
        EyeShieldManager.getInstance().eyeShieldWindow = null;
    }

    public void refresh() {
        if (windowManager == null || rootLayout == null) return;
        rootLayout.invalidate();
    }
}
