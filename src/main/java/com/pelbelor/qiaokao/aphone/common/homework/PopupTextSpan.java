/*
 * A clickable span that draws its range black and underlined. On click it shows a fixed text in a
 * popup that is built the first time it is needed. The popup sits below the anchor view, shifted
 * right to the span's start and down to the bottom of the line that holds its end. A click while
 * the popup is showing dismisses it.
 */
package com.pelbelor.qiaokao.aphone.common.homework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;

public class PopupTextSpan extends ClickableSpan {

    /**
     * Character offsets into the clicked TextView's text; they are used with its layout as given,
     * without range checks.
     */
    private int start;
    private int end;
    private String popupText;
    private Context context;
    private TextView anchorView;


    private PopupWindow popupWindow;
    private TextView popupTextView;

    public PopupTextSpan(int start, int end, String popupText, Context context, TextView anchorView) {
        this.start = start;
        this.end = end;
        this.popupText = popupText;
        this.context = context;
        this.anchorView = anchorView;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        //文字设为黑色并显示下划线
        ds.setColor(Color.BLACK);
        ds.setUnderlineText(true);
    }

    private void initPopup() {
        // The popup wraps its content, and because it is outside-touchable and focusable, a tap
        // outside closes it.
        View view = LayoutInflater.from(context).inflate(R.layout.lispopwondow_view, null);
        popupTextView = (TextView) view.findViewById(R.id.tv_lisPopwindow);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);//点击窗口外面窗口消失
        popupWindow.setFocusable(true);//设置窗口可获取焦点
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindow_rounded_coners_bg));
    }

    public int getStart() {
        return start;
    }


    public int getEnd() {
        return end;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        TextView textView = (TextView) widget;

        Layout layout = textView.getLayout();
        Rect rect = new Rect();
        // rect.bottom is measured from the top of the layout, so it gives the pixel depth of the
        // line that contains end.
        layout.getLineBounds(layout.getLineForOffset(end), rect);//获取对应文本的位置
        float firstSelected = layout.getPrimaryHorizontal(start);//start左边距离容器左边的距离
        float secondSelected = layout.getSecondaryHorizontal(end);//end左边距离容器左边的距离

        if (popupWindow == null) {
            //初始化popupWindow
            initPopup();
        }
        if (!popupWindow.isShowing()) {
            popupTextView.setText(popupText);//显示文本内容
            // showAsDropDown places the popup at the anchor's bottom-left, so yoff = rect.bottom -
            // height moves it up to the line's bottom, e.g. a 300 px anchor with the line bottom
            // at 120 gives -180.
            popupWindow.showAsDropDown(anchorView, (int) firstSelected, rect.bottom - anchorView.getHeight());//显示PopupWindow
        } else {
            popupWindow.dismiss();
        }
        // Reports the click to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
