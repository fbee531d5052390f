/*
 * Shows short toasts through the application context, so callers need no Activity. The plain and
 * centered variants drop everything up to and including the first colon. The custom variant shows
 * the text unchanged in the cus_toast layout, centered.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;

/**
 * Toast 显示
 */
public class ToastUtil {

    public static void showToast(int resId) {
        showToast(BaseApplication.get().getString(resId));
    }

    public static void showToast(String text) {
        // For example "1002:Network error" becomes "Network error". Only the first colon counts,
        // so "a:b:c" becomes "b:c".
        if (text.contains(":")) {
            text = text.substring(text.indexOf(":") + 1);
        }
        Toast.makeText(BaseApplication.get(), text,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the same colon stripping as showToast, then centers the toast with no offset.
     */
    public static void showCenteredToast(String text) {
        if (text.contains(":")) {
            text = text.substring(text.indexOf(":") + 1);
        }
        Toast toast = Toast.makeText(BaseApplication.get(), text,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomToast(int resId) {
        showCustomToast(BaseApplication.get().getString(resId));
    }

    public static void showCustomToast(String text) {
        Toast toast = new Toast(BaseApplication.get().getApplicationContext());

        View view = LayoutInflater.from(BaseApplication.get().getApplicationContext()).inflate(R.layout.cus_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.msg);
        // The text goes into the msg TextView of cus_toast, and that inflated view becomes the
        // whole toast.
        tv.setText(text);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
