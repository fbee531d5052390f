/*
 * An ImageSpan that centres its drawable vertically against the surrounding text. getSize reports
 * the drawable's width and, when font metrics are requested, rewrites them around half the
 * drawable height so the line makes room for the image; draw then shifts the drawable to the
 * middle of the line box. The constructors only forward to ImageSpan, so any vertical alignment
 * they take is stored but not read by these two overrides.
 */
package com.pelbelor.qiaokao.aphone.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Bitmap b) {
        super(b);
    }

    public CenteredImageSpan(@NonNull Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public CenteredImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source) {
        super(d, source);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Reads the drawable's bounds, so they must already be set; the returned width is the
        // bounds' right edge, which equals the width when the bounds start at 0.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // Example: font top -30 and bottom 8 give fontHeight 38 and fontCenter 9; a 40px
            // drawable gives centerY 20, so top becomes -29 and bottom 11 in the metrics.
            int fontCenter = fontHeight / 4;
            int top = centerY + fontCenter;
            int bottom = centerY - fontCenter;
            fm.top = -top;
            fm.bottom = bottom;
            fm.ascent = -top;
            fm.descent = bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable d = getDrawable();
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        // Centres on the line box and ignores the baseline y; for example top 0, bottom 50 and a
        // drawable bottom of 40 give an offset of 5.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

}
