/*
 * Static helpers that turn a touch point inside a TextView into a character offset using its text
 * Layout, plus screen width and dp-to-pixel conversions from the display metrics.
 * getOffsetForPoint gives a raw offset. getAdjustedOffset refines an offset near line wraps: a tap
 * past a midpoint snaps across the wrap, and a tap less than half a line outside the offset's own
 * line stays on that line. Both return -1 while the TextView has no Layout yet.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

public class LayoutUtils {

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getOffsetForPoint(TextView textView, int x, int y) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            int offsetLeft = layout.getOffsetForHorizontal(line, x);
            int offsetRight = (int) layout.getPrimaryHorizontal(offsetLeft);
            // getOffsetForHorizontal can return a character whose leading edge lies right of x;
            // stepping one to the left keeps the result at or before the touch.
            if (offsetRight > x) {
                return layout.getOffsetToLeftOf(offsetLeft);
            } else {
                return offsetLeft;
            }
        } else {
            return -1;
        }
    }

    public static int getAdjustedOffset(TextView textView, int x, int y, int offset) {
        Layout layout = textView.getLayout();
        if (layout == null) return -1;
        int targetLine = layout.getLineForVertical(y);

        // When offset begins a wrapped line, x is compared with the midpoint between the preceding
        // character and the tapped line's right edge; past it, the offset moves back to the end of
        // the previous line.
        if (isLineStart(layout, offset)) {
            int offsetLeft = (int) layout.getPrimaryHorizontal(offset - 1);
            int lineRight = (int) layout.getLineRight(targetLine);
            if (x > (lineRight - (lineRight - offsetLeft) / 2)) {
                offset--;
            }
        }
        int lineOffset = layout.getLineForOffset(offset);
        int lineTop = layout.getLineTop(lineOffset);
        int lineBottom = layout.getLineBottom(lineOffset);
        int gap = (lineBottom - lineTop) / 2;

        if (targetLine == lineOffset + 1 && y - lineBottom < gap) {
            //点击点离当前行底部不足半行，保持在当前行
        } else if (targetLine == lineOffset - 1 && lineTop - y < gap) {
            //点击点离当前行顶部不足半行，保持在当前行
        } else {
            //否则使用点击点所在的行
            lineOffset = targetLine;
        }
        int xOffset = layout.getOffsetForHorizontal(lineOffset, x);

        // The mirror case: if the next character starts a new line and x is past the midpoint,
        // step forward across the wrap. The length check keeps xOffset + 1 inside the text.
        if (xOffset < textView.getText().length() - 1 && isLineStart(layout, xOffset + 1)) {
            int offsetLeft = (int) layout.getPrimaryHorizontal(xOffset);
            int lineRight = (int) layout.getLineRight(lineOffset);
            if (x > (lineRight - (lineRight - offsetLeft) / 2)) {
                xOffset++;
            }
        }
        return xOffset;
    }

    private static boolean isLineStart(Layout layout, int offset) {
        if (offset <= 0) return false;
        int lineOffset = layout.getLineForOffset(offset);
        int lineOffsetBefore = layout.getLineForOffset(offset - 1);
        // True only for the first character of a line after the first; offsets of 0 or below never
        // count as a line start.
        return lineOffset == lineOffsetBefore + 1;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
