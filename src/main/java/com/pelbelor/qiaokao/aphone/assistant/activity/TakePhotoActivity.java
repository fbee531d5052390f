/*
 * Runs a full-screen capture screen that takes a photo from the live camera or from the gallery,
 * lets the user crop it, and passes the saved crop to AnswerAnalysisActivity. doRefresh and
 * onRefresh swap the camera layer and the crop layer, and they also stop or restart the camera and
 * the orientation listener, the same pair of helpers that onPause and onResume use. A shutter
 * press ends in the camera callback, which writes the raw bytes to disk, rotates the image by its
 * EXIF tag, downsamples it and posts it to the crop view. A gallery pick is decoded and
 * downsampled, then shown on the same crop layer. The orientation listener stores the snapped
 * device angle, and confirmCrop rotates the crop by that angle before saving it.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ImageAnalysis;
import com.pelbelor.qiaokao.aphone.assistant.view.camara.CameraView;
import com.pelbelor.qiaokao.aphone.assistant.view.camara.FocusView;
import com.pelbelor.qiaokao.aphone.assistant.view.cropper.CropImageView;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.FilePathUtils;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

public class TakePhotoActivity extends QKBaseActivity {
    private static final String TAG = "TakePhotoActivity";

    /**
     * Contexts that are not BaseActivity instances get FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when an activity is started from a context that is not an Activity.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, TakePhotoActivity.class);
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @BindView(R.id.cameraPreview)
    CameraView mCameraView;
    @BindView(R.id.view_take_photo)
    RelativeLayout viewTakePhoto;
    @BindView(R.id.focusView)
    FocusView focusView;
    @BindView(R.id.img_flash)
    ImageView imgFlash;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.img_take_picture)
    ImageView imgTakePicture;
    @BindView(R.id.img_take_photo)
    ImageView imgTakePhoto;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.view_photo_fun)
    RelativeLayout viewPhotoFun;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.crop_hint)
    TextView cropHint;
    @BindView(R.id.img_crop_confirm)
    ImageView imgCropConfirm;
    @BindView(R.id.img_crop_close)
    ImageView imgCropClose;
    @BindView(R.id.view_crop_image)
    LinearLayout viewCropImage;

    /**
     * Created in onCreate before any lifecycle callback uses it; onResume, onPause and onDestroy
     * enable or disable it without a null check.
     */
    OrientationListener orientationListener;


    /**
     * Last snapped device angle, always 0, 90, 180 or 270; confirmCrop rotates the cropped bitmap
     * by this many degrees before saving.
     */
    private int orientation = 0;
    /**
     * Used as the start angle when the controls animate back to upright, e.g. after snapping to 90
     * it holds -90, so the return animates from -90 to 0.
     */
    private float lastRotation;//上一次状态的旋转角度

    /**
     * Created lazily by loadNextPage and reused afterwards, so at most one background thread is
     * started per activity instance.
     */
    private Handler backgroundHandler;
    /**
     * Sent with the gallery pick intent in initViews.
     */
    private static final int REQUEST_CODE_PICK = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.assistant_take_photo);
        // Binding must come before addCallback, because mCameraView stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        setupOrientationListener();
        mCameraView.addCallback(mCameraCallback);
        SensorsTracker.trackCameraSearchPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera only while the activity is in the foreground; onPause stops it again
        // through initToolbar.
        initTitleViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        initToolbar();
    }


    private void initTitleViews() {
        // Starts the preview and orientation tracking; initToolbar is the counterpart that stops
        // both.
        mCameraView.start();
        orientationListener.enable();
    }

    private void initToolbar() {
        mCameraView.stop();
        orientationListener.disable();
    }

    /**
     * 获取一个后台线程的handler
     */
    private Handler loadNextPage() {
        if (backgroundHandler == null) {
            // The thread must be started before getLooper, which returns null for a thread that
            // was never started.
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }


    /**
     * One handler serves all six clickable views and dispatches on the view id.
     */
    @OnClick({R.id.img_close, R.id.img_crop_confirm, R.id.img_crop_close, R.id.img_flash, R.id.img_take_photo, R.id.img_take_picture})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.img_close:
                finish();
                break;

            case R.id.img_crop_close:
                onRefresh();
                break;

            case R.id.img_crop_confirm:
                confirmCrop();
                break;

            case R.id.img_flash:
                // Toggles the camera's flash setting between the values 2 and 0; any value other
                // than 2 switches to 2.
                if (mCameraView.getFlash() == 2) {
                    mCameraView.setFlash(0);
                } else {
                    mCameraView.setFlash(2);
                }
                break;

            case R.id.img_take_photo:
                SensorsTracker.trackCameraSearchClick();
                onLoadMoreRequested();
                break;

            case R.id.img_take_picture:
                initViews();
                break;
        }
    }

    private void onLoadMoreRequested() {
        if (mCameraView != null) {
            // The picture does not come back from this call; it arrives later through
            // mCameraCallback.onPictureTaken.
            mCameraView.takePicture();
        }
    }

    /**
     * Switches from the camera layer to the crop layer and stops the camera, since the preview is
     * hidden while cropping; the visibility checks skip redundant setVisibility calls.
     */
    private void doRefresh() {
        if (viewTakePhoto.getVisibility() != View.GONE) {
            viewTakePhoto.setVisibility(View.GONE);
        }
        if (viewCropImage.getVisibility() != View.VISIBLE) {
            viewCropImage.setVisibility(View.VISIBLE);
        }
        initToolbar();
    }

    /**
     * Reverses doRefresh: it shows the camera layer, hides the crop layer and restarts the camera
     * and orientation tracking when a crop is discarded.
     */
    private void onRefresh() {
        if (viewTakePhoto.getVisibility() != View.VISIBLE) {
            viewTakePhoto.setVisibility(View.VISIBLE);
        }
        if (viewCropImage.getVisibility() != View.GONE) {
            viewCropImage.setVisibility(View.GONE);
        }
        initTitleViews();
    }

    /**
     * A null crop leaves the screen unchanged. The file is written before AnswerAnalysisActivity
     * starts, and getCropFilePath returns the same path both times, so the next screen reads
     * exactly what was saved.
     */
    private void confirmCrop() {
        Bitmap bitmap = cropImageView.getCroppedImage();
        if (bitmap != null) {
            // rotateBitmap may recycle its input, so only the returned bitmap is used after this
            // line.
            bitmap = rotateBitmap(bitmap, orientation);
            saveBitmap(bitmap);
            ImageAnalysis data = new ImageAnalysis();
            data.imagePath = getCropFilePath();
            AnswerAnalysisActivity.start(this, data);
            finish();
        }
    }

    /**
     * Removes any earlier crop, then writes the bitmap as JPEG at quality 100. Failures are only
     * printed, so the next screen may receive a missing or partial file.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = new File(getCropFilePath());
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private String getCropFilePath() {
        // Always resolves to the same file under the storage root, so each confirm overwrites the
        // previous crop; missing parent directories are created on each call.
        String path = "/zhlhbqkstu/image/" + getCropFileName();
        File f = new File(DisplayUtils.getStoragePath() + path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        return f.toString();
    }

    private String getCropFileName() {
        return "crop.png";
    }

    private String getRawFilePath() {
        // Fixed location for raw camera captures, so each shot replaces the previous one.
        File file = new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/image/pic.png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file.toString();
    }

    /**
     * 打开本地相册
     */
    public void initViews() {
        // Asks for an image from the external media store; the choice comes back through
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null intent goes on. A cancelled pick, or a path that decodes
        // to a null bitmap, leaves the current layer as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    String filePath = FilePathUtils.getPathFromUri(this, data.getData());
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        showImageForCrop(scaleBitmap(bitmap));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the camera and orientation tracking once more; in the normal lifecycle onPause has
        // already done this.
        mCameraView.stop();
        orientationListener.disable();
    }

    private void showImageForCrop(Bitmap bitmap) {
        // doRefresh runs first, so the crop layer is visible and the camera is stopped before the
        // image is set.
        doRefresh();
        //显示裁剪图层
        cropImageView.setImageBitmap(bitmap);
    }


    /**
     * 按比例压缩图片
     *
     * @param bitmap 源图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // The target box is the full screen height minus 88dp by the full screen width; e.g.
        // 1080x1920 at density 3 gives 1080 wide by 1920-264=1656 high.
        int reqHeight = DisplayUtils.getScreenHeight(getApplicationContext()) -
                DisplayUtils.dp2px(getApplicationContext(), 88.0F);
        int reqWidth = DisplayUtils.getScreenWidth(getApplicationContext());

        // The bitmap is re-encoded as JPEG at quality 100. If that exceeds 1,048,576 bytes, the
        // stream is cleared and the bitmap is encoded again at quality 80.
        int MAX_BITMAP_SIZE = 1024 * 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] b = out.toByteArray();
        if (b.length > MAX_BITMAP_SIZE) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // 把压缩后的数据存放到bais中
        ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());
        // 设置压缩参数
        // 设置图片参数
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; in this mode the decoded bitmap is
        // null.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeStream(bais, null, bitmapFactoryOptions);

        bitmapFactoryOptions.inJustDecodeBounds = false;
        int be = calculateInSampleSize(bitmapFactoryOptions, reqWidth, reqHeight);
        bitmapFactoryOptions.inSampleSize = be;// 设置采样率
        // reset moves the stream back to position 0, its initial mark, so the second decode reads
        // the same bytes from the start.
        bais.reset();
        bitmap = BitmapFactory.decodeStream(bais, null, bitmapFactoryOptions);
        return bitmap;
    }

    /**
     * When either side exceeds the target, the smaller of the rounded height and width ratios is
     * used. E.g. 3000x4000 against 1080x1656 gives heightRatio round(2.42)=2 and widthRatio
     * round(2.78)=3, so the result is 2, roughly 1500x2000. An image within both bounds keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The open and close callbacks only log; onPictureTaken hands the captured bytes to
     * handlePictureData.
     */
    private CameraView.CameraCallback mCameraCallback = new CameraView.CameraCallback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            handlePictureData(data);
        }
    };

    /**
     * Animates all five controls together so they stay readable as the device turns; the preview
     * itself is not rotated.
     */
    private void rotateViews(float from, float to) {
        animateRotation(imgFlash, from, to);
        animateRotation(tvHint, from, to);
        animateRotation(imgTakePhoto, from, to);
        animateRotation(imgTakePicture, from, to);
        animateRotation(imgClose, from, to);

    }

    private void setupOrientationListener() {
        orientationListener = new OrientationListener(this);
        // Turns the listener on only when the device can report orientation; otherwise it is
        // explicitly disabled.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * Readings snap to 0, 90, 180 or 270 only within 10 degrees of each angle. A reading in
         * between, e.g. 45, leaves orientation unchanged, which stops jitter near a boundary.
         * Device 90 turns the controls to -90, 270 turns them to 90, and 180 turns them to 180. An
         * animation runs only when the snapped angle changes.
         */
        @Override
        public void onOrientationChanged(int changeOrientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies close to flat, so the last
            // snapped angle is kept.
            if (changeOrientation == ORIENTATION_UNKNOWN) return;
            if (changeOrientation > 350 || changeOrientation < 10) {
                if (orientation != 0) {
                    rotateViews(lastRotation, 0);
                    lastRotation = 0;
                }
                orientation = 0;
            } else if (changeOrientation > 80 && changeOrientation < 100) {
                if (orientation != 90) {
                    rotateViews(0, -90);
                    lastRotation = -90;
                }
                orientation = 90;
            } else if (changeOrientation > 170 && changeOrientation < 190) {
                if (orientation != 180) {
                    rotateViews(0, 180);
                    lastRotation = 180;
                }
                orientation = 180;
            } else if (changeOrientation > 260 && changeOrientation < 280) {
                if (orientation != 270) {
                    rotateViews(0, 90);
                    lastRotation = 90;
                }
                orientation = 270;
            }
        }
    }

    /**
     * Rotates the bitmap through a filtered matrix into a new bitmap sized to the rotated bounds.
     * The input is recycled only when a different bitmap comes back, so callers must stop using
     * the bitmap they passed in.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }

        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Each call starts a fresh 500 ms linear animator on the view's rotation property.
     */
    private void animateRotation(View view, float from, float to) {
        ObjectAnimator rotationOA = ObjectAnimator.ofFloat(view,
                "rotation", from, to);
        rotationOA.setDuration(500);
        rotationOA.setInterpolator(new LinearInterpolator());
        rotationOA.start();
    }

    /**
     * Maps the EXIF orientation tag to degrees. Only the three pure rotation values give a
     * non-zero result; normal, missing or mirrored tags give 0, and so does a read failure.
     */
    private int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * The bytes are written to disk first because EXIF is read from the file. A failed decode
     * returns early and leaves the camera layer showing. The image is rotated before scaling, and
     * the layer switch is posted to cropImageView so it runs on that view's UI thread whatever
     * thread delivered the bytes.
     */
    private void handlePictureData(byte[] data) {
        File file = new File(getRawFilePath());
        writeBytesToFile(file, data);
        int rotation = getExifRotation(file.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        bitmap = rotateBitmap(bitmap, rotation);
        final Bitmap b = scaleBitmap(bitmap);
        cropImageView.post(() -> showDecodedBitmap(b));
    }

    private void showDecodedBitmap(Bitmap bitmap) {
        showImageForCrop(bitmap);
    }


    /**
     * Deletes any earlier capture first so a shorter write leaves no stale trailing bytes. Write
     * failures are only logged, so EXIF and decoding may then see a missing or partial file.
     */
    private void writeBytesToFile(File file, byte[] data) {
        if (file.exists()) {
            file.delete();
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
            // Closing inside try logs a failing close; the finally block still closes after a
            // write that threw, and a second close of a FileOutputStream has no effect.
            os.close();
        } catch (IOException e) {
            Log.e(TAG, "writeBytesToFile failed", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
