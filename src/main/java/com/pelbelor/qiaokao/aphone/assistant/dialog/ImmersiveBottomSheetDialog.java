/*
 * A BottomSheetDialog whose constructor flag picks one window setup in onCreate. Full-screen mode
 * sizes the window to the screen height minus the status bar. Otherwise it applies a fullscreen,
 * transparent status bar style according to the API level.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelbelor.qiaokao.aphone.BaseApplication;

/**
 * 带沉浸效果的 弹窗
 *
 */
public class ImmersiveBottomSheetDialog extends BottomSheetDialog {

    /**
     * Set only in the constructor and read once in onCreate.
     */
    private boolean fullScreen = false;

    public ImmersiveBottomSheetDialog(@NonNull Context context, int theme, boolean fullScreen) {
        super(context, theme);
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fullScreen) {
            // For example, 1920 - 72 gives a 1848 px high window; a result of exactly 0 falls back
            // to MATCH_PARENT.
            int height = BaseApplication.getScreenHeight() - BaseApplication.getStatusBarHeight();
            if (height == 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            Window window = getWindow();
            applyStatusBarStyle(window);
        }
    }

    /**
     * 设置状态栏
     * <pre>
     *     Android5.0及以上，直接使用代码设置状态栏颜色；
     *     Android4.4，则设置全屏标志；
     *     Android4.4以下，不进行任何的状态栏背景处理；
     * </pre>
     */
    private void applyStatusBarStyle(Window window) {
        // setSystemUiVisibility replaces the whole system UI flag value rather than adding to it,
        // so any flags set earlier on the decor view are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT); // SDK at least 21
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
