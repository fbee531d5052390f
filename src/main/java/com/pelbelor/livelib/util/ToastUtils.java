/*
 * Shows short toasts centered on screen using three cached Toast instances: plain text, icon plus
 * text, and a layout inflated from a resource. Each toast is built on its first use and then
 * reused, with later calls only replacing the text or icon before showing it again. The plain and
 * center toasts use the application context from LiveGlobalData, while the icon toast keeps
 * whatever context it was first built with.
 */
package com.pelbelor.livelib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.livelib.R;
import com.pelbelor.livelib.data.LiveGlobalData;

public class ToastUtils {

    /**
     * Toasts are reused, so repeated calls update one toast rather than creating a new one each
     * time.
     */
    private static Toast textToast;
    private static Toast iconToast;
    private static Toast centerToast;

    /**
     * 显示toast
     * @param content 显示的文本
     */
    public static void showToast(String content) {
        // Any exception from creating or showing the toast is caught and its stack trace printed.
        try {
            if (null == textToast) {
                textToast = Toast.makeText(LiveGlobalData.getAppContext(), content, Toast.LENGTH_SHORT);
                textToast.setGravity(Gravity.CENTER, 0, 0);
            }

            textToast.setText(content);
            textToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示toast
     * @param content 显示的文本
     * @param iconResId 图标
     */
    public static void showIconToast(String content, int iconResId) {
        showIconToastInContext(LiveGlobalData.getAppContext(), iconResId, content);
    }

    /**
     * 带图标的自定义Toast
     * @param context 上下文
     * @param iconResId 图标
     * @param content 显示文本内容
     */
    public static void showIconToastInContext(Context context,final int iconResId,final String content) {
        // The first call builds the view; later calls find the icon at child 0 and the text at
        // child 1, which depends on the order the views are added below.
        if(null == iconToast){
            LinearLayout toastView = new LinearLayout(context);
            // The size is 200 by 200 raw pixels, not dp.
            LinearLayout.LayoutParams paramLl = new LinearLayout.LayoutParams(200, 200);

            toastView.setLayoutParams(paramLl);
            toastView.setOrientation(LinearLayout.VERTICAL);
            toastView.setGravity(Gravity.CENTER);
            //自定义toast背景
            // 1dp对应的像素数
            int dip1 = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
            int dip20 = dip1 * 20;
            int dip10 = dip1 * 10;
            int dip5 = dip1 * 5;
            toastView.setPadding(dip20, dip10, dip20, dip10);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dip5);
            // An alpha of 0x88 (136 of 255) makes the background black at about 53% opacity.
            drawable.setColor(0x88000000);
            toastView.setBackgroundDrawable(drawable);

            ImageView iconView = new ImageView(context);
            iconView.setPadding(dip10, dip10, dip10, dip10);

            iconView.setImageResource(iconResId);
            toastView.addView(iconView);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16.0f);
            textView.setText(content);
            toastView.addView(textView);

            // The context passed on this first call is the one the toast keeps; contexts passed on
            // later calls are ignored.
            iconToast = new Toast(context);
            iconToast.setView(toastView);
            iconToast.setGravity(Gravity.CENTER, 0, 0);
        }else{
            LinearLayout toastView = (LinearLayout) iconToast.getView();
            ImageView ivIcon = (ImageView) toastView.getChildAt(0);
            TextView tvContent = (TextView) toastView.getChildAt(1);
            ivIcon.setImageResource(iconResId);
            tvContent.setText(content);
        }
        iconToast.show();
    }

    /** 将尺寸资源转换为像素 **/
    public static int dimenToPx(Context context, int dimen) {
        int d = context.getResources().getDimensionPixelSize(dimen);
        // getDimensionPixelSize already returns pixels, so the value is returned as it is.
        return d;
    }

    /**
     * 屏幕正中间显示的toast
     * @param title 标题（未使用）
     * @param content 显示文本内容
     */
    public static void showCenterToast(String title,String content) {
        // The title argument is never read; only content is shown.
        if (null == centerToast) {
            LayoutInflater inflater = LayoutInflater.from(LiveGlobalData.getAppContext());
            View centerView = inflater.inflate(R.layout.live_toast_center, null);
            TextView centerText = (TextView) centerView.findViewById(R.id.text);
            centerText.setText(content);
            centerToast= new Toast(LiveGlobalData.getAppContext());
            centerToast.setView(centerView);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        }else{
            View view = centerToast.getView();
            // The text view is found again by R.id.text inside the cached layout.
            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(content);
        }
        centerToast.show();
    }
}
