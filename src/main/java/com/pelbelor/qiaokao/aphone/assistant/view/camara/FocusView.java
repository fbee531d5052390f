/*
 * Draws four L-shaped white corner marks at 10% and 90% of the view's width and 30% and 70% of its
 * height. These are the same fractions CropImageView uses for its first crop window. The stroke
 * width and the arm length scale with screen density.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.camara;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over the camera preview that shows where to put the question: four corner marks
 * around the middle band of the view.
 */
public class FocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 1080×1920 view gives left 108, right 972, top 576 and bottom 1344; at
        // density 3 each arm is 60 px long and each stroke 9 px wide.
        float left = getWidth() * 0.1f;
        float right = getWidth() * 0.9f;
        float top = getHeight() * 0.3f;
        float bottom = getHeight() * 0.7f;
        float mark = 20 * getResources().getDisplayMetrics().density;
        // Each pair of lines draws one corner, with both arms pointing into the frame.
        canvas.drawLine(left, top, left + mark, top, paint);
        canvas.drawLine(left, top, left, top + mark, paint);
        canvas.drawLine(right, top, right - mark, top, paint);
        canvas.drawLine(right, top, right, top + mark, paint);
        canvas.drawLine(left, bottom, left + mark, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - mark, paint);
        canvas.drawLine(right, bottom, right - mark, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - mark, paint);
    }
}
