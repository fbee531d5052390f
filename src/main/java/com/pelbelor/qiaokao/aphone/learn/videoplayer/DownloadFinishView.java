/*
 * Draws a filled circle in the current color and, once an animation offset has been set, strokes a
 * two-segment check-shaped path over it. setAnim takes a fraction of the width and turns it into
 * an x position in pixels. Small fractions grow the first segment, and larger ones complete it and
 * extend the second segment. Both setters call invalidate, so animators can drive them frame by
 * frame.
 */
package com.pelbelor.qiaokao.aphone.learn.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

public class DownloadFinishView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();

    private int color;
    /**
     * X coordinate in pixels where the path currently ends; zero means no path is drawn.
     */
    private float animOffset;

    public DownloadFinishView(Context context) {
        this(context,null);
    }

    public DownloadFinishView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DownloadFinishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = ContextCompat.getColor(context, R.color.round_download_bg_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        // The centre and radius come from the width only, so the circle is centred at (w/2, w/2)
        // whatever the height.
        canvas.drawCircle(width / 2.0f, width / 2.0f, width / 2.0f, paint);

        if (animOffset != 0) {
            path.reset();
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(getContext(),R.color.round_download_bg_color));
            path.moveTo(width * 0.2f, width * 0.5f);
            // With width 100 and offset 30, the path goes from (20,50) to (30,60); with offset 60
            // it goes to (42.5,72.5) and then up to (60,55).
            if (animOffset >= width * 0.2f && animOffset <= width * 0.425f) {
                path.lineTo(animOffset, width * 0.5f + animOffset - width * 0.2f);
            } else {
                path.lineTo(width * 0.425f, width * 0.725f);
                path.lineTo(animOffset, width * 0.725f - animOffset + width * 0.425f);
            }
            canvas.drawPath(path, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /**
     * Before layout getWidth() is 0, so the offset stays 0 and no path is drawn.
     */
    public void setAnim(float offset) {
        animOffset = offset * getWidth();
        invalidate();
    }
}
