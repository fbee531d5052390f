/*
 * Keeps two rectangles in view pixels: imageRect, where the picture is drawn fitted and centred,
 * and window, the crop frame inside it. layoutImage resets both whenever the picture or the view
 * size changes. A touch down asks CropHandleUtils which handle was hit and fills touchOffset; each
 * move then places that handle at the finger plus the offset, clamped to the picture and to a
 * minimum size. getCroppedImage maps window back to bitmap pixels with the factor by which the
 * picture was scaled.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelor.qiaokao.aphone.assistant.view.cropper.geometry.CropHandleUtils;
import com.pelbelor.qiaokao.aphone.assistant.view.cropper.window.handle.Handle;

/**
 * Shows a picture fitted into the view with a crop window over it: the corners and edges resize
 * the window, its middle moves it, and {@link #getCroppedImage()} cuts the framed part out of the
 * picture at its own resolution.
 */
public class CropImageView extends View {

    /**
     * The smallest width and height, in dp, that dragging an edge leaves the window.
     */
    private static final float MIN_WINDOW_DP = 48f;
    /**
     * The distance, in dp, that findHandle accepts between a touch and a part of the window.
     */
    private static final float TOUCH_TOLERANCE_DP = 24f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Black with alpha 0x99, laid over the picture outside the window.
     */
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /**
     * Kept inside imageRect by layoutImage and by every kind of move in moveHandle.
     */
    private final RectF window = new RectF();
    /**
     * Filled by CropHandleUtils.moveDelta on press and added to every later move point.
     */
    private final PointF touchOffset = new PointF();

    private Bitmap bitmap;
    /**
     * Null when no drag is in progress.
     */
    private Handle pressedHandle;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dp(1));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(dp(3));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resets the window to its default band. Before the view is measured this returns early,
        // and onSizeChanged lays the picture out later.
        layoutImage();
        invalidate();
    }

    /** The framed part of the picture, or null when there is no picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return null;
        }
        // One factor is enough because layoutImage keeps the aspect ratio. For example, a 2000 px
        // wide bitmap drawn 1000 px wide gives 2, so a window left of 150 with imageRect.left at
        // 40 maps to (150 − 40) × 2 = 220.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((window.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((window.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        // The clamps keep the cut inside the bitmap and at least 1 px in size despite rounding.
        // Because left is at most width − 1, the upper bound is never below 1.
        int width = clamp(Math.round(window.width() * scale), 1, bitmap.getWidth() - left);
        int height = clamp(Math.round(window.height() * scale), 1, bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture into the view and frames the middle of it. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the picture to the view while keeping its aspect ratio. For example, a 3000×4000
        // bitmap in a 1080×1500 view gives min(0.36, 0.375) = 0.36, so it is drawn 1080×1440 with
        // left 0 and top 30.
        float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        imageRect.set(left, top, left + width, top + height);
        // The window starts 10% in from the sides and 30% from the top and bottom; in that example
        // it spans x 108–972 and y 462–1038.
        window.set(imageRect.left + width * 0.1f, imageRect.top + height * 0.3f,
                imageRect.right - width * 0.1f, imageRect.bottom - height * 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Full-width bands are drawn above and below the window, and side pieces only between its
        // top and bottom, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
        float corner = dp(16);
        // The signs of dx and dy turn each corner's arms inward from the window's corner.
        drawCorner(canvas, window.left, window.top, corner, corner);
        drawCorner(canvas, window.right, window.top, -corner, corner);
        drawCorner(canvas, window.left, window.bottom, corner, -corner);
        drawCorner(canvas, window.right, window.bottom, -corner, -corner);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are left for other views.
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = CropHandleUtils.findHandle(event.getX(), event.getY(), window.left, window.top,
                        window.right, window.bottom, dp(TOUCH_TOLERANCE_DP));
                if (pressedHandle == null) {
                    // Returning false on ACTION_DOWN means the rest of this gesture is not sent to
                    // the view.
                    return false;
                }
                CropHandleUtils.moveDelta(pressedHandle, event.getX(), event.getY(), window.left, window.top,
                        window.right, window.bottom, touchOffset);
                // Stops a parent, such as a scroll container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    moveHandle(event.getX() + touchOffset.x, event.getY() + touchOffset.y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                // Lets the parent intercept touches again once the drag ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the held part of the window to (x, y), keeping it inside the picture and not too small. */
    private void moveHandle(float x, float y) {
        float min = dp(MIN_WINDOW_DP);
        switch (pressedHandle) {
            // Keeps the window's size and clamps its centre so the whole window stays on the
            // picture. For example, with a picture spanning 0–1080 and a 400-wide window, the
            // centre stays in 200–880, so a finger at 950 puts the window at 680–1080.
            case CENTER:
                float halfWidth = window.width() / 2f;
                float halfHeight = window.height() / 2f;
                float centerX = Math.max(imageRect.left + halfWidth, Math.min(x, imageRect.right - halfWidth));
                float centerY = Math.max(imageRect.top + halfHeight, Math.min(y, imageRect.bottom - halfHeight));
                window.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                return;
            // A corner moves its two edges independently, each with its own clamp.
            case TOP_LEFT:
                moveLeft(x, min);
                moveTop(y, min);
                break;
            case TOP_RIGHT:
                moveRight(x, min);
                moveTop(y, min);
                break;
            case BOTTOM_LEFT:
                moveLeft(x, min);
                moveBottom(y, min);
                break;
            case BOTTOM_RIGHT:
                moveRight(x, min);
                moveBottom(y, min);
                break;
            case LEFT:
                moveLeft(x, min);
                break;
            case TOP:
                moveTop(y, min);
                break;
            case RIGHT:
                moveRight(x, min);
                break;
            case BOTTOM:
                moveBottom(y, min);
                break;
            default:
                break;
        }
    }

    private void moveLeft(float x, float min) {
        // The window's right edge minus min caps the new left, keeping the width at least min, and
        // the picture's left edge is the floor. Math.max runs last, so staying on the picture wins
        // over the minimum size.
        window.left = Math.max(imageRect.left, Math.min(x, window.right - min));
    }

    private void moveTop(float y, float min) {
        window.top = Math.max(imageRect.top, Math.min(y, window.bottom - min));
    }

    private void moveRight(float x, float min) {
        // Mirrors moveLeft; Math.min runs last, so the picture's right edge wins over the minimum
        // size.
        window.right = Math.min(imageRect.right, Math.max(x, window.left + min));
    }

    private void moveBottom(float y, float min) {
        window.bottom = Math.min(imageRect.bottom, Math.max(y, window.top + min));
    }

    private static int clamp(int value, int min, int max) {
        // When min is greater than max, min wins.
        return Math.max(min, Math.min(value, max));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
