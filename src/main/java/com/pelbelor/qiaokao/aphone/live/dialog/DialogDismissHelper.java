/*
 * Lets a FrameLayout close a bottom dialog: a click on it dismisses the fragment, allowing state
 * loss, and then reports the click to SensorsData tracking.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogDismissHelper {

    /**
     * 点击该布局时，关闭弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void bindDismissOnClick(FrameLayout layout, final BaseBottomDialogFragment fragment) {
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Allowing state loss keeps the dismiss from failing after the activity state is
                // saved.
                fragment.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
