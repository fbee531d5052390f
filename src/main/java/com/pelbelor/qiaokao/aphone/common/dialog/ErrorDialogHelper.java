package com.pelbelor.qiaokao.aphone.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains a recording that could not start because the microphone is unavailable (no permission,
 * or in use by another recording), and offers the app's settings page.
 */
public class ErrorDialogHelper {

    private static final String MESSAGE = "无法使用麦克风录音，请检查是否已允许录音权限，或麦克风是否正被其他应用占用。";

    public static void show(final Activity activity, boolean cancelable) {
        // A finishing activity cannot show a new window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(MESSAGE)
                .setCancelable(cancelable)
                .setNegativeButton("知道了", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page, where the microphone permission can
                        // be granted.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
