package com.pelbelor.qiaokao.aphone.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview (back camera, portrait) for photographing a member card. The camera opens when
 * the surface appears and is released when it goes. With setDrawLine(true) a card-shaped frame is
 * drawn over the preview as an aiming guide.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** Width : height of a bank-card sized card. */
    private static final float CARD_RATIO = 85.6f / 54f;

    private Camera camera;
    private boolean drawLine;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Needed so onDraw runs and the guide is drawn over the preview.
        setWillNotDraw(false);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    /** The open camera, or null while the surface is not shown. */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure in this block, including having no camera to open, is caught and leaves
            // camera null, so surfaceChanged does nothing.
            camera = Camera.open();
            // Back-camera frames lie sideways; 90 shows the preview upright in portrait.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Set only when listed, since setParameters fails on an unsupported mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts here, not in surfaceCreated, once the surface has its size.
        if (camera == null) {
            return;
        }
        try {
            // The preview must be stopped before the display is set again. On the first call it
            // has not started yet.
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // not started yet
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            // Nulled so that a later call, or getCamera, sees no camera.
            camera = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawLine) {
            return;
        }
        // Example: a 1080 px wide view gives a frame 918 px wide and 918 / 1.585 ≈ 579 px tall, at
        // left 81 px and centred vertically.
        float width = getWidth() * 0.85f;
        float height = width / CARD_RATIO;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        float radius = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), radius, radius, linePaint);
    }
}
