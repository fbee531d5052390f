/*
 * Builds a smoothed Android Path from a stream of pen points and keeps the Paint used to draw it.
 * Callers run startStroke before adding points, then draw getPath with getPaint. Each new point
 * adds a quadratic curve controlled by the previous point and ending at the midpoint between the
 * two. The eraser flag chooses CLEAR or SRC_OVER blending and the stroke width when a segment is
 * added, and clearPath drops the path and stops drawing.
 */
package com.pelbelor.livelib.stream;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class StrokeRenderer {
    private final String tag = "StreamingController";
    private final float threshold = 400;
    private float lastX, lastY, lastPressure;
    private boolean moved = false;
    private boolean drawing = false;
    /**
     * Segments added since the last restart; addPoint restarts the path once this passes 30.
     */
    private long pointCount = 0;
    private float strokeWidth = 1;
    /**
     * Fixed width used while erasing, independent of strokeWidth.
     */
    private float eraserWidth = 20;
    /**
     * Midpoint where the last curve ended; a restarted path resumes from here.
     */
    private float midX = 0;
    private float midY = 0;
    private Path path = new Path();
    private Paint paint;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcOverMode;
    private boolean eraser;

    public StrokeRenderer(int width, int height) {
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStrokeWidth(float newWidth) {
        strokeWidth = newWidth;
        if (paint != null) {
            paint.setStrokeWidth(strokeWidth);
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void clearPath() {
        drawing = false;
        moved = false;
        path.reset();
    }

    public void startStroke() {
        drawing = true;
        // moved marks that the next point opens the path with moveTo rather than a curve.
        moved = true;
        pointCount = 0;
    }

    public void addPoint(float x, float y, float force) {
        if (drawing == false) {
            return;
        }
        // Once pointCount passes 30, the path is reset and restarted at the last midpoint, so it
        // holds at most about 31 curves. The recursive call only does moveTo there, and the
        // current point then continues the curve.
        if (pointCount > 30) {
            // 点数过多时从上一个中点重新开始一段路径
            pointCount = 0;
            clearPath();
            startStroke();
            addPoint(midX, midY, lastPressure);
        }
        if (moved) {
            moved = false;
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
            midX = x;
            midY = y;
            lastPressure = force;
        } else {
            // Blend mode and width are applied per segment, so a setEraser change affects the next
            // added point.
            if (eraser) {
                paint.setXfermode(clearMode);
                paint.setStrokeWidth(eraserWidth);
            } else {
                paint.setXfermode(srcOverMode);
                paint.setStrokeWidth(strokeWidth);
            }
            // Curve from the previous midpoint, controlled by the previous point; for example,
            // last (0,0) and new (10,20) give quadTo(0,0,5,10).
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            midX = (lastX + x) / 2;
            midY = (lastY + y) / 2;
            lastX = x;
            lastY = y;
            lastPressure = force;
            pointCount++;
        }
    }

    /**
     * Same smoothing as addPoint, but 1 wider than strokeWidth (3 becomes 4) and never restarted,
     * so the path grows until clearPath.
     */
    public void addWidePoint(float x, float y, float force) {
        if (drawing == false) {
            return;
        }
        if (moved) {
            moved = false;
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
            midX = x;
            midY = y;
            lastPressure = force;
        } else {
            if (eraser) {
                paint.setXfermode(clearMode);
                paint.setStrokeWidth(eraserWidth);
            } else {
                paint.setXfermode(srcOverMode);
                paint.setStrokeWidth(strokeWidth + 1);
            }
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            midX = (lastX + x) / 2;
            midY = (lastY + y) / 2;
            lastX = x;
            lastY = y;
            lastPressure = force;
            pointCount++;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }
}
