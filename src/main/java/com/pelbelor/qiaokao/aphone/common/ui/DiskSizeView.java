/*
 * Draws a storage bar made of a grey track, a translucent fill for the used share of storage, and
 * a line of centred text with the used and free sizes. setDiskSize stores both byte counts, builds
 * the text once and asks for a redraw. onDraw only reads those fields, so the fill and the text
 * always come from the same call.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * The storage bar under the download lists: a bar filled by the used share of the device storage,
 * with "已用 X，剩余 Y 可用" over it. Sizes come as {total bytes, available bytes}
 * (StorageUtils.getDiskSize()).
 */
public class DiskSizeView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint usedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private long totalBytes;
    private long availableBytes;
    private String text = "";

    public DiskSizeView(Context context) {
        this(context, null);
    }

    public DiskSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        // ANDing with this mask keeps the colour's RGB and lowers its alpha, so an opaque colour
        // ends up with alpha 0x66 and the fill is translucent over the track.
        usedPaint.setColor(context.getResources().getColor(R.color.textColorPrimaryBlue) & 0x66FFFFFF);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param sizes {total bytes, available bytes}; null or a short array shows nothing
     */
    public void setDiskSize(long[] sizes) {
        if (sizes == null || sizes.length < 2) {
            totalBytes = 0;
            availableBytes = 0;
            text = "";
        } else {
            totalBytes = Math.max(0, sizes[0]);
            // Available is clamped to 0..total, so used is never negative and the fill never runs
            // past the track; for example, total 100 with available 150 gives available 100 and
            // used 0.
            availableBytes = Math.max(0, Math.min(sizes[1], totalBytes));
            long used = totalBytes - availableBytes;
            text = "已用 " + Formatter.formatFileSize(getContext(), used)
                    + "，剩余 " + Formatter.formatFileSize(getContext(), availableBytes) + " 可用";
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 28 dp of height; the width takes what the parent's spec offers.
        int wanted = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + width, top + height);
        canvas.drawRect(rect, trackPaint);
        if (totalBytes > 0) {
            // Example: total 64 GB and available 16 GB give a share of 0.75, so on a 400 px bar
            // the fill ends 300 px from the left. With total 0 this block is skipped and only the
            // track shows.
            float usedShare = (totalBytes - availableBytes) / (float) totalBytes;
            rect.set(left, top, left + width * usedShare, top + height);
            canvas.drawRect(rect, usedPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // until the middle of the glyphs sits on the middle of the bar.
        float baseline = top + height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, left + width / 2f, baseline, textPaint);
    }
}
