/*
 * Shows the back camera's preview in a SurfaceView child that fills the frame, and takes JPEG
 * pictures from it. A preview needs two things: start() must have opened the camera, and the
 * surface must exist. The flags started and surfaceReady let whichever comes last, start() or
 * surfaceCreated(), begin the preview. takingPicture allows only one capture at a time. After a
 * capture, the preview restarts only if the view is still started. Flash, focus, format and
 * rotation settings are applied when the camera opens and again whenever the flash changes.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.camara;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the back camera that takes JPEG pictures: start() opens the camera and shows its
 * preview, stop() releases it, and the callbacks hear when it opened, closed and took a picture.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    /**
     * Mapped to Camera flash modes in applyParameters; any other value is treated as off.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;

    /** Told what the camera does; pictures arrive on the main thread as JPEG bytes. */
    public abstract static class CameraCallback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final SurfaceView surfaceView;
    /**
     * Called in the order they were added; nothing removes a callback, and one added twice is told
     * twice.
     */
    private final List<CameraCallback> callbacks = new ArrayList<>();
    private Camera camera;
    /**
     * True from surfaceCreated until surfaceDestroyed; startPreview does nothing while it is
     * false.
     */
    private boolean surfaceReady;
    /**
     * The caller's wish for a running camera, so that a surface created later can still start the
     * preview.
     */
    private boolean started;
    /**
     * Set while a capture is in flight so that a second takePicture is ignored; it is cleared by
     * the JPEG callback or by stop().
     */
    private boolean takingPicture;
    private int flash = FLASH_OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Opens the camera only when none is open, so calling start() again only restarts the preview.
     * If opening fails, started stays true but no callback fires.
     */
    public void start() {
        started = true;
        if (camera == null) {
            try {
                // Camera.open() without an id returns null when there is no back-facing camera and
                // throws when the camera is busy; the check below covers both cases.
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera not available", e);
                camera = null;
            }
            if (camera == null) {
                return;
            }
            // Parameters are applied before onCameraOpened, so listeners see a camera that is
            // already configured.
            applyParameters();
            for (CameraCallback callback : callbacks) {
                callback.onCameraOpened(this);
            }
        }
        // Returns early until the surface exists; surfaceCreated then starts the preview.
        startPreview();
    }

    public void stop() {
        started = false;
        // Only an open camera is stopped and released, so onCameraClosed fires once per opened
        // camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Cleared here so that a later takePicture is not blocked by a capture on the released
            // camera.
            takingPicture = false;
            for (CameraCallback callback : callbacks) {
                callback.onCameraClosed(this);
            }
        }
    }

    public int getFlash() {
        return flash;
    }

    /** One of FLASH_OFF, FLASH_ON, FLASH_TORCH. */
    public void setFlash(int flash) {
        // applyParameters does nothing without a camera; the stored value is applied on the next
        // start().
        this.flash = flash;
        applyParameters();
    }

    public void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> {
            takingPicture = false;
            for (CameraCallback callback : callbacks) {
                callback.onPictureTaken(CameraView.this, data);
            }
            // The camera's preview stops after a picture, so it is restarted here unless stop()
            // ran in the meantime.
            if (started && camera != null) {
                camera.startPreview();
            }
        });
    }

    /**
     * Each flash and focus mode is set only when the camera lists it as supported; otherwise the
     * current mode stays. If setParameters refuses the set, the error is logged and the old
     * settings remain.
     */
    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = flash == FLASH_TORCH ? Camera.Parameters.FLASH_MODE_TORCH
                    : flash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            // The preview is shown upright in portrait; the picture gets the same turn in its EXIF.
            parameters.setRotation(90);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera parameters refused", e);
        }
    }

    /**
     * Needs both an open camera and a ready surface. The display is turned 90° so the preview
     * looks upright in portrait, and a failure here is only logged.
     */
    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open, and the next surfaceCreated restarts
        // the preview if the view is still started.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
