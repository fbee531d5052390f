/*
 * Lets the user take or pick a photo, then does one of two things depending on the mode given at
 * construction: it crops the photo to a square and uploads it as a Base64 avatar, or it shrinks it
 * to a cached JPEG and hands that back. showChooserDialog opens a bottom sheet whose buttons
 * launch the camera, after a camera-permission check on API 23+, or the gallery. The host must
 * forward onActivityResult and onRequestPermissionsResult here, where request codes route each
 * result to rotation, cropping, compression or upload. The upload answer returns through the
 * RequestCallback methods, and avatarBitmap carries the cropped image from readCropResult through
 * uploadAvatar to onSuccess.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.UploadPhotoEntity;
import com.pelbelor.qiaokao.aphone.me.entity.SelectImageEntity;
import com.pelbelor.qiaokao.aphone.me.entity.SendUploadAvatarEntity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

/**
 * An instance holds per-screen state: the chooser and permission dialogs, the chosen mode and the
 * last avatar bitmap. It registers for neither activity results nor permission results itself, so
 * the host has to pass both in.
 */
public class PhotoUploadUtil implements RequestCallback {
    /**
     * MODE_CROP sends a chosen image to the square crop and the avatar upload. onActivityResult
     * treats every other mode value, MODE_DIRECT included, as compress-and-return.
     */
    public static final int MODE_CROP = 12;
    public static final int MODE_DIRECT = 11;
    /**
     * Size ceiling in whole kilobytes that saveCompressedBitmap tries to reach by lowering JPEG
     * quality.
     */
    public static final int MAX_IMAGE_KB = 500;
    private static final String LOG_TAG = "UploadPhotoUtil";
    /**
     * Request codes 1, 2 and 3 route gallery, camera and crop results in onActivityResult, so
     * other requests from the same host must not reuse these values.
     */
    private static final int REQUEST_CROP = 3;
    private static final String JPG_SUFFIX = ".jpg";
    private static final String MODULE_NAME = "sculpture";
    private static final String TEMP_SUFFIX = "_temp";
    private static final int JPEG_QUALITY = 100;
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * The temp dir, the camera output file and the crop output file all sit under the same root
     * from DisplayUtils.getStoragePath(). The double slash is kept exactly as written.
     */
    private static final String TEMP_DIR = DisplayUtils.getStoragePath() + "/zhlhbqkstu//tempphoto/";
    private static final String TEMP_PHOTO_PATH = DisplayUtils.getStoragePath() + "/zhlhbqkstu//tempphoto.jpg";
    private static final String CROP_PHOTO_DIR = DisplayUtils.getStoragePath() + "/zhlhbqkstu//cropphoto";
    /**
     * The camera writes its full-size output to tempPhotoFile, and rotateCapturedImage overwrites
     * it in place. cropPhotoFile is the crop intent's output target, which readCropResult decodes
     * when no bitmap comes back inline.
     */
    private final File tempPhotoFile = new File(TEMP_PHOTO_PATH);
    private final File cropPhotoFile = new File(CROP_PHOTO_DIR);
    private Context context;
    private BaseActivity activity;
    private int mode;
    private Dialog chooserDialog;
    /**
     * Must name a FileProvider declared for this package, since getUriForFile throws
     * IllegalArgumentException for an unknown authority or for a file outside that provider's
     * configured paths.
     */
    private String authority;
    /**
     * Set by readCropResult, encoded by uploadAvatar and saved and passed on by onSuccess, so it
     * holds the most recent cropped avatar.
     */
    private Bitmap avatarBitmap;
    private PhotoResultListener listener;
    private Fragment fragment;
    private AlertDialog cameraPermissionDialog;
    private AlertDialog settingsDialog;


    public PhotoUploadUtil(Fragment fragment, int mode) {
        // With a fragment set, startCrop launches the crop from the fragment, so the crop result
        // reaches the fragment's onActivityResult. Gallery and camera results still go to the
        // activity.
        this.fragment = fragment;
        this.mode = mode;
        // The fragment must already be attached, because getActivity has to return a BaseActivity
        // here. Unlike the activity constructor, this one does not create TEMP_DIR or the empty
        // camera output file.
        this.activity = (BaseActivity) fragment.getActivity();
        this.authority = activity.getPackageName() + ".fileprovider";
        initPermissionDialogs();
    }

    public PhotoUploadUtil(BaseActivity activity, int mode) {
        // Creates the temp directory and an empty camera output file before the first capture.
        // Creation failures are only logged, and construction continues.
        File dir = new File(TEMP_DIR);
        if (!dir.exists()) {
            boolean isCreate = dir.mkdirs();
            LogUtil.log("创建文件夹" + isCreate);
        }
        if (!tempPhotoFile.exists()) {
            try {
                boolean isCreate = tempPhotoFile.createNewFile();
                LogUtil.log("创建文件夹" + isCreate);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.activity = activity;
        this.mode = mode;
        this.authority = activity.getPackageName() + ".fileprovider";
        // A null fragment makes startCrop launch the crop from the activity instead.
        this.fragment = null;
        initPermissionDialogs();
    }


    public void setCallback(PhotoResultListener listener) {
        this.listener = listener;
    }

    public void showChooserDialog(Activity activity) {
        // The dialog is kept in a field because startCamera, onPickPhotoClick, onCancelClick and
        // dismissChooser all dismiss it. startCamera and the click handlers use it without a null
        // check, so this method must run before any of them.
        chooserDialog = new Dialog(activity, R.style.dim_dialog);
        chooserDialog.setContentView(R.layout.dialog_avatar_choose);
        chooserDialog.setCanceledOnTouchOutside(true);
        chooserDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooserDialog.getWindow().setGravity(Gravity.BOTTOM);
        View decorView = chooserDialog.getWindow().getDecorView();
        Button btnTakePicture = decorView.findViewById(R.id.take_picture_btn);
        Button btnChoosePicture = decorView.findViewById(R.id.choose_picture_btn);
        Button btnCancel = decorView.findViewById(R.id.cancel_btn);

        btnTakePicture.setOnClickListener(view -> onTakePhotoClick(activity, view));
        btnChoosePicture.setOnClickListener(v -> onPickPhotoClick(activity, v));
        btnCancel.setOnClickListener(v -> onCancelClick(v));
        chooserDialog.show();
    }

    /**
     * 拍照
     *
     * @param activity 当前Activity
     * @param view     拍照
     */
    @SensorsDataInstrumented
    private void onTakePhotoClick(Activity activity, View view) {
        //判断系统版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the camera permission is granted at install time, so the camera opens
            // at once.
            startCamera(activity);
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera(activity);
            } else {
                // Without the permission, the rationale dialog leads to the system request, whose
                // answer returns through onRequestPermissionsResult with code 100.
                showCameraRationaleDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 选择图片
     */
    @SensorsDataInstrumented
    private void onPickPhotoClick(Activity activity, View v) {
        chooserDialog.dismiss();
        // Opens the system picker over external images. Its answer comes back as
        // REQUEST_PICK_IMAGE to whichever activity was passed in.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Always started from the activity, even when a fragment was given, so that activity's
        // onActivityResult must forward the result here.
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 取消
     */
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        chooserDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void dismissChooser() {
        if (chooserDialog != null) {
            chooserDialog.dismiss();
        }
    }

    /**
     * 启动相机
     */
    public void startCamera(Activity activity) {
        chooserDialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, tempPhotoFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        }
        // The camera writes into tempPhotoFile. onActivityResult acts on request code 2 only when
        // resultCode is RESULT_OK.
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }


    private void initPermissionDialogs() {
        // Builds both AlertDialogs once per instance. The permission dialog is not cancelable, so
        // only its button closes it, while the settings dialog can also be closed with the back
        // key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(activity.getString(R.string.app_name) + "想要使用您的相机用于拍照，拒绝您将无法使用拍照功能");
        builder.setPositiveButton("确定", this::onCameraPermissionConfirm);
        cameraPermissionDialog = builder.create();

        AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(activity);
        settingsBuilder.setCancelable(true);
        settingsBuilder.setMessage("使用相机需要您到设置中点击权限，相机，允许");
        settingsBuilder.setNegativeButton("取消", this::onSettingsCancel);
        settingsBuilder.setPositiveButton("设置", this::onSettingsConfirm);
        settingsDialog = settingsBuilder.create();


    }

    @SensorsDataInstrumented
    private void onCameraPermissionConfirm(DialogInterface dialog, int which) {
        cameraPermissionDialog.dismiss();
        // Request code 100 is checked in onRequestPermissionsResult, which ignores other results.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onSettingsCancel(DialogInterface dialog, int which) {
        settingsDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onSettingsConfirm(DialogInterface dialog, int which) {
        settingsDialog.dismiss();
        // The package: URI opens this app's own details page in system settings, where the user
        // can switch the camera permission on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void showCameraPermissionDialog() {
        ComDialog model = new ComDialog();
        model.title = "提示";
        model.content = "使用相机需要您到设置中点击权限，相机，允许";
        model.left = "取消";
        model.right = "设置";
        final CommonCenterDialog dialog = CommonCenterDialog.newInstance(model);
        dialog.setOnItemClickListener(this::onSettingsDialogClick);
        dialog.setCancelable(false);
        // A millisecond timestamp becomes the fragment tag, giving each shown dialog a tag of its
        // own.
        dialog.show(activity.getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    private void onSettingsDialogClick(View v, DialogFragment dialog) {
        // The left button only closes the dialog. The right one opens this app's settings page,
        // the route left after the runtime request was denied.
        if (v.getId() == R.id.tv_left) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_right) {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    private void showCameraRationaleDialog() {
        ComDialog model = new ComDialog();
        model.title = "提示";
        model.content = activity.getString(R.string.app_name) + "想要使用您的相机用于拍照，拒绝您将无法使用拍照功能";
        model.left = "取消";
        model.right = "确定";
        CommonCenterDialog dialog = CommonCenterDialog.newInstance(model);
        dialog.setOnItemClickListener(this::onRationaleDialogClick);
        dialog.show(activity.getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
        dialog.setCancelable(false);
    }

    private void onRationaleDialogClick(View v, DialogFragment dialog) {
        if (v.getId() == R.id.tv_left) {
            dialog.dismiss();

        } else if (v.getId() == R.id.tv_right) {
            dialog.dismiss();
            // Uses the same code 100 as onCameraPermissionConfirm, so both paths end in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE: {
                //相册返回
                if (data != null) {
                    Uri selectImageUri = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 on, the picked content URI is resolved to a file path and
                        // re-wrapped through this app's FileProvider. When FilePathUtils returns
                        // no path for that URI, the original URI is kept.
                        String pickedPath = FilePathUtils.getPathFromUri(activity, data.getData());
                        if (pickedPath != null) {
                            selectImageUri = FileProvider.getUriForFile(activity, authority, new File(pickedPath));
                        }
                    }
                    // Crop mode defers the result until the REQUEST_CROP answer arrives. Otherwise
                    // the image is compressed into TEMP_DIR right away and delivered as a one-item
                    // list.
                    if (mode == MODE_CROP) {
                        startCrop(selectImageUri);
                    } else {
                        SelectImageEntity selectImageEntity = new SelectImageEntity();
                        selectImageEntity.compressedImagePath = compressImageFromUri(selectImageUri);
                        selectImageEntity.imageUri = selectImageUri;
                        // An empty path means compressImageFromUri found no file path for the URI.
                        // The listener is then not called.
                        if (!TextUtils.isEmpty(selectImageEntity.compressedImagePath)) {
                            List<SelectImageEntity> selectedImages = new ArrayList<>();
                            selectedImages.add(selectImageEntity);
                            if (listener != null) {
                                listener.onImagesSelected(selectedImages);
                            }
                        } else {
                            ToastUtil.showToast("图片地址异常");
                        }
                    }
                }
            }
            break;
            case REQUEST_TAKE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    // The URI is rebuilt for tempPhotoFile rather than read from data, because the
                    // camera was told to write there. Rotation to upright happens next, before
                    // crop or compression read the rewritten file.
                    Uri selectImageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(activity, authority, tempPhotoFile)
                            : Uri.fromFile(tempPhotoFile);
                    //拍照返回
                    selectImageUri = rotateCapturedImage(selectImageUri);
                    if (mode == MODE_CROP) {
                        startCrop(selectImageUri);
                    } else {
                        SelectImageEntity selectImageEntity = new SelectImageEntity();
                        selectImageEntity.compressedImagePath = compressImageFromUri(selectImageUri);
                        selectImageEntity.imageUri = selectImageUri;
                        if (!TextUtils.isEmpty(selectImageEntity.compressedImagePath)) {
                            List<SelectImageEntity> selectedImages = new ArrayList<>();
                            selectedImages.add(selectImageEntity);
                            if (listener != null) {
                                listener.onImagesSelected(selectedImages);
                            }
                        } else {
                            ToastUtil.showToast("图片地址异常");
                        }
                    }
                }
            }
            break;

            case REQUEST_CROP: {
                // Rebuilt the same way as the camera URI, but for cropPhotoFile. A null data
                // intent means no upload starts.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, authority, cropPhotoFile)
                        : Uri.fromFile(cropPhotoFile);
                if (data != null) {
                    readCropResult(data, uri);
                }
            }
            break;
        }
    }

    /**
     * 读取并旋转拍摄照片
     *
     * @param imageUri 拍摄生成的图片URI
     * @return 旋转后的图片URI
     */
    private Uri rotateCapturedImage(final Uri imageUri) {
        // EXIF orientation is read from TEMP_PHOTO_PATH, not from imageUri. That matches the only
        // call, which passes the URI of tempPhotoFile.
        int rotateDegree = readExifRotation(TEMP_PHOTO_PATH);
        // Only a reading of 90, 180 or 270 triggers a rewrite. A reading of 0 returns the input
        // URI unchanged and leaves the file untouched.
        if (rotateDegree > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null, options);
                // inSampleSize 4 decodes at a quarter of each side. For example, a 4000x3000
                // capture becomes 1000x750, and after a 90 degree turn it becomes 750x1000, so the
                // rewritten temp file is smaller than the camera's original.
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null, options);
                Matrix matrix = new Matrix();
                matrix.postRotate(readExifRotation(TEMP_PHOTO_PATH));
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // 创建一个位于SD卡上的文件
                if (tempPhotoFile.exists()) {
                    tempPhotoFile.delete();
                }
                // Overwrites the camera file at quality 100, so later steps read the upright
                // version.
                FileOutputStream out = new FileOutputStream(tempPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                // Any failure is only logged, and the temp-file URI is still returned below, so
                // the flow goes on with whatever the file then holds.
                e.printStackTrace();
            }

            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, authority, tempPhotoFile)
                    : Uri.fromFile(tempPhotoFile);
        } else {
            return imageUri;
        }
    }

    /**
     * 查询图片路径
     *
     * @param uri  内容Uri
     * @param file FileProvider的File
     * @return 文件路径
     */
    private String queryFilePath(Uri uri, File file) {
        // Asks the provider for the DATA column of the URI. If the provider returns no cursor, the
        // URI's own path component is returned.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // When the DATA column is missing, API 24+ falls back to the given File's absolute
            // path, and older versions to uri.getPath().
            if (columnIndex == -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return file.getAbsolutePath();
                }
                return uri.getPath();
            } else {
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                return filePath;
            }
        }
        return uri.getPath();
    }

    /**
     * 处理权限请求处理结果
     *
     * @param requestCode  请求代码
     * @param permissions  权限名称
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code is ignored, and so is an empty result array, which an interrupted
        // permission request produces.
        if (requestCode != 100 || grantResults.length == 0) {
            return;
        }
        //校验是否允许相机权限
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On a grant the camera opens. startCamera also dismisses the chooser, so
            // showChooserDialog must have run on this instance.
            startCamera(activity);
        } else {
            // On a denial the chooser closes and a dialog offers the app's settings page.
            dismissChooser();
            showCameraPermissionDialog();
        }
    }

    private void startCrop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri imageUri = Uri.fromFile(cropPhotoFile); //android 7.0系统
            intent.setDataAndType(source, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {
            Uri imageUri = Uri.fromFile(cropPhotoFile);  //android6.0系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String realPath = FilePathUtils.getPathFromUri(activity, source);
                intent.setDataAndType(Uri.fromFile(new File(realPath)), "image/*");
            } else {
                intent.setDataAndType(source, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        intent.setDataAndType(source, "image/*");
        // The extras ask for a 1:1 crop scaled to 240 by 240. With return-data true, they also ask
        // for the bitmap in the result's data extra, which readCropResult uses ahead of
        // cropPhotoFile.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", true);
        // With a fragment, the crop result arrives at the fragment's onActivityResult, which must
        // also forward it here.
        if (fragment == null) {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } else {
            fragment.startActivityForResult(intent, REQUEST_CROP);
        }
    }

    /**
     * 读取裁切结果
     *
     * @param intent 回调返回的intent
     * @param uri    源地址
     */
    private void readCropResult(Intent intent, Uri uri) {
        Bundle extras = intent.getExtras();
        try {
            if (extras != null) {
                // Takes the bitmap returned inline if there is one, otherwise decodes the crop
                // output URI. Either way uploadAvatar then encodes this new avatarBitmap.
                if (extras.getParcelable("data") != null) {
                    avatarBitmap = extras.getParcelable("data");
                } else {
                    avatarBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
                }
                uploadAvatar();
            } else {
                // With no extras at all, the output URI is the only source tried.
                if (uri != null) {
                    avatarBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
                    uploadAvatar();
                }
            }
        } catch (Exception e) {
            // A missing or unreadable crop file makes openInputStream throw. The error is only
            // logged, and no upload starts.
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     */
    public void uploadAvatar() {
        // Encodes whatever avatarBitmap holds, so it must already contain the image. The server's
        // answer reaches onSuccess or onFailure because this object is passed as the callback, and
        // request code 102 tells the request factory which request to build.
        String imgStr = DisplayUtils.bitmapToBase64(avatarBitmap);
        SendUploadAvatarEntity entity = new SendUploadAvatarEntity();
        entity.module_name = MODULE_NAME;
        entity.suffix_name = JPG_SUFFIX;
        entity.base64_str = imgStr;
        activity.executeRequest(RequestFactory.create(102, entity), this);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readExifRotation(String path) {
        // Returns 0 for normal, missing, flipped or transposed orientations, and also when the
        // file cannot be read.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // A failed request hides the host's loading dialog and shows the given message. The
        // listener is not called.
        activity.hideLoadingDialog();
        activity.showToast(msg);
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // A reply that arrives but is not a success shows the server's message instead. The
        // listener is not told.
        if (response.isSuccess()) {
            activity.showToast("上传头像成功");
            UploadPhotoEntity photoEntity = (UploadPhotoEntity) response.getData();
            // A local copy is written at quality 100 to the path built from the returned image_id,
            // before the listener receives the bitmap and the entity.
            if (avatarBitmap != null) {
                File file = new File(AppConfig.getImagePath(photoEntity.image_id));
                try {
                    BufferedOutputStream imageOutput = new BufferedOutputStream(new FileOutputStream(file));
                    avatarBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, imageOutput);
                    imageOutput.flush();
                    imageOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onAvatarUploaded(avatarBitmap, photoEntity);
            }
        } else {
            activity.showToast(response.getMessage());
        }
        // Runs after either branch, so the loading dialog is hidden on success and on a
        // server-side refusal alike.
        activity.hideLoadingDialog();
    }

    public String compressImageFromUri(Uri fileUri) {
        // A null path means the URI could not be resolved to a file. The toast is shown here and
        // null is returned, which callers treat as empty.
        String imagePath = FilePathUtils.getPathFromUri(activity, fileUri);
        if (imagePath == null) {
            ToastUtil.showToast("图片路径不存在");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置此属性为true，bitmap将会为null，只会得到尺寸和类型
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        // Landscape images are scaled by width against 480 and portrait ones by height against
        // 800. For example, 1920x1080 gives 1920/480 = 4, and 1080x1920 gives (int) 2.4 = 2. A
        // square image keeps 1, because neither strict comparison holds.
        int sampleSize = 1;

        //如果照片的宽度或者高度大于指定的高宽（480 X 800）
        if (width > height && width > 480f) {
            //计算缩放比例
            sampleSize = (int) (options.outWidth / 480f);
        } else if (width < height && height > 800f) {
            //计算缩放比例
            sampleSize = (int) (options.outHeight / 800f);
        }
        sampleSize = sampleSize > 0 ? sampleSize : 1;
        //采样系数：取值只能是2的幂的整数值,值越大图片越略显模糊
        options.inSampleSize = sampleSize;
        // If decodeFile returns null, saveCompressedBitmap writes no file but still returns the
        // computed path.
        return saveCompressedBitmap(BitmapFactory.decodeFile(imagePath, options), imagePath);
    }

    public String saveCompressedBitmap(Bitmap bitmap, String imagePath) {
        // lastIndexOf keeps the leading slash. For example, /x/photo.jpg gives /photo.jpg, and the
        // result path becomes TEMP_DIR + /photo.jpg_temp.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/"), imagePath.length());
        String compressedPath = TEMP_DIR + fileName + TEMP_SUFFIX;
        if (bitmap != null) {

            //压缩质量
            int quality = 100;

            // Quality starts at 100. While the JPEG exceeds 500 KB, counted in whole KB so
            // anything up to 513,023 bytes passes, the loop re-encodes at the current quality and
            // then lowers it by 10. The last encode is at 20, and an image still too large at that
            // point is kept as it is.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //把压缩后的数据存放的baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            //图片大于500K时逐步降低压缩质量重新压缩
            while (baos.toByteArray().length / 1024 > MAX_IMAGE_KB && quality > 10) {
                //清空baos
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                //每次压缩质量递减10%
                quality -= 10;
            }

            //解码compressBytes
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(baos.toByteArray());
            // The file written below is a new quality-100 encode of this decoded bitmap, not the
            // byte array measured above.
            Bitmap compressedBitmap = BitmapFactory.decodeStream(byteInputStream, null, null);

            //如果缓存目录不存在，创建缓存目录
            File dirFile = new File(TEMP_DIR);
            //存在且不为文件夹，则删除
            if (dirFile.exists() && !dirFile.isDirectory()) {
                // A plain file sitting at the TEMP_DIR name is removed so that mkdirs can create
                // the directory.
                dirFile.delete();
            }
            dirFile.mkdirs();

            //缓存文件不存在?创建文件:直接存储
            File tempFile = new File(compressedPath);
            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
                bos.flush();
                bos.close();
                Log.e(getClass().getSimpleName(), "图片缓存成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returned whether or not a file was written, including when bitmap is null.
        return compressedPath;
    }


    /**
     * 清除应用图片目录
     */
    public static void clearTempPhotos() {
        // Empties TEMP_DIR but leaves the directory itself, since deleteRecursively never removes
        // directories. The camera file at TEMP_PHOTO_PATH sits beside TEMP_DIR, not inside it, and
        // is not touched.
        deleteRecursively(new File(TEMP_DIR));
    }

    /**
     * 工具类：递归删除
     *
     * @param fileOrDirectory 指定的删除对象
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Directories are emptied recursively but not removed. Plain files are deleted if present,
        // and only a successful delete is logged.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
            Log.e(LOG_TAG, "所有图片删除完毕");
        } else {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.delete()) {
                    Log.e(LOG_TAG, "图片删除成功：" + fileOrDirectory.getName());
                }
            }
        }
    }

    /**
     * 撷取照片/图片功能处理结果监听
     */
    public interface PhotoResultListener {

        /**
         * Called from onSuccess only after a successful upload, with the cropped bitmap and the
         * server's reply.
         */
        void onAvatarUploaded(Bitmap avatar, UploadPhotoEntity entity);

        /**
         * In non-crop mode this receives a one-item list holding the compressed copy's path and
         * the source URI.
         */
        void onImagesSelected(List<SelectImageEntity> entities);
    }
}
