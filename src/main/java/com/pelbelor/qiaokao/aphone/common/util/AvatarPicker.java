/*
 * Lets an activity have the user pick an avatar image from the camera or the gallery through a
 * chooser dialog, asking for runtime permissions where needed. In MODE_CROP the image is cropped
 * to a 240x240 square and uploaded as base64. In any other mode it is downscaled, size-limited and
 * handed back through onImageCropped. Each step is started with startActivityForResult, so the
 * host activity must forward its onActivityResult and onRequestPermissionsResult calls here; the
 * REQUEST_ and PERMISSION_ codes route them. The camera and the crop activity write to two fixed
 * files. The bitmap field carries the decoded image from upload to onSuccess.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.UploadPhotoEntity;
import com.pelbelor.qiaokao.aphone.me.entity.SendUploadAvatarEntity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.DisplayUtils;

/**
 * 头像选择器
 */

public class AvatarPicker implements RequestCallback {

    /**
     * 正常模式
     */
    public static final int MODE_NORMAL = 100;
    /**
     * 裁剪图片模式，裁剪后上传头像
     */
    public static final int MODE_CROP = 101;


    // 结果选择照片
    private static final int REQUEST_PICK_PHOTO = 241;

    // 结果拍照
    private static final int REQUEST_TAKE_PHOTO = 242;

    // 结果剪切照片
    private static final int REQUEST_CROP_PHOTO = 243;

    // 相机权限
    private static final int PERMISSION_REQUEST_CAMERA = 10;

    // 读取外部存储器权限
    private static final int PERMISSION_REQUEST_STORAGE = 11;

    // 压缩为 2M 以下
    private static final int MAX_SIZE_KB = 2 * 1024;

    /**
     * Used both in the two temp file names and as suffix_name in the upload request.
     */
    private static final String JPG_SUFFIX = ".jpg";
    private static final String MODULE_NAME = "sculpture";
    //文件临时保存地址
    private static final String TEMP_PHOTO_PATH = DisplayUtils.getStoragePath() + "/zhlhbqkstu//" + "tempphoto" + JPG_SUFFIX;
    /**
     * The camera writes TEMP_PHOTO_PATH and the crop activity writes CROP_PHOTO_PATH.
     * onActivityResult rereads these fixed files rather than the returned data, so each new
     * capture or crop overwrites the previous one.
     */
    private static final String CROP_PHOTO_PATH = DisplayUtils.getStoragePath() + "/zhlhbqkstu//" + "cropphoto" + JPG_SUFFIX;

    private File tempFile = new File(TEMP_PHOTO_PATH);
    private File cropFile = new File(CROP_PHOTO_PATH);

    //选择方式对话框
    private Dialog dialog;
    //拍照-Button
    private Button takePictureButton;
    //从相册里面选择-Button
    private Button choosePictureButton;

    private BaseActivity activity;


    /**
     * Held in a field because the button listeners are built inside the same chained expression
     * that assigns it, so they can only reach the dialog through this field.
     */
    private CommonDialog permissionDialog;
    private Callback callback;
    /**
     * MODE_CROP sends a chosen image through crop and upload. Any other value decodes it and
     * returns it through onImageCropped.
     */
    private int mode = MODE_NORMAL;
    /**
     * Passed to FileProvider.getUriForFile on Android 7.0+. It is built from the package name, so
     * it must match the provider registered under that authority, or getUriForFile throws.
     */
    private String fileAuthority;

    /**
     * The dialog is built here, so show() can be called right away. The callback is optional and
     * may be set later with setCallback, because every use of it is null-checked.
     */
    public AvatarPicker(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.initDialog();
    }

    //显示对话框
    public void show() {
        this.dialog.show();
    }

    // 初始化对话框
    private void initDialog() {
        fileAuthority = activity.getPackageName() + ".fileprovider";
        dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_avatar_choose);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Back key and taps outside the dialog report onCancelled, the same as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null)
                    callback.onCancelled();
            }
        });

        View dView = dialog.getWindow().getDecorView();
        takePictureButton = (Button) dView.findViewById(R.id.take_picture_btn);
        choosePictureButton = (Button) dView.findViewById(R.id.choose_picture_btn);
        Button bt3 = (Button) dView.findViewById(R.id.cancel_btn);

        // 设置按钮监听
        takePictureButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Both CAMERA and WRITE_EXTERNAL_STORAGE are required, because the camera writes
                // its output into tempFile on external storage. If either one is missing, both are
                // requested together.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// SDK 版本 >= 23 ，android 6.0之后，需要动态申请相机权限
                    int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                    int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    //检测是否有相机和写入外部存储设备权限
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else { //无权限，申请相机权限和写入外部存储设备权限
                        requestPermission(PERMISSION_REQUEST_CAMERA);
                    }
                } else {
                    takePhoto();
                }
            }
        });

        choosePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// For >= 23
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)//检查读取外部存储器权限
                        pickFromGallery();
                    else
                        requestPermission(PERMISSION_REQUEST_STORAGE);

                } else {
                    pickFromGallery();
                }
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (callback != null)
                    callback.onCancelled();
            }
        });
    }

    /**
     * 请求权限
     * @param requestCode 请求码
     */
    private void requestPermission(final int requestCode) {
        String message;
        final String [] permissionList;

        // The request code selects both the permission set and the message. Any code other than
        // PERMISSION_REQUEST_STORAGE falls to the camera set.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            permissionList = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            message = "想要使用读取您的相册，拒绝您将无法使用相册功能";
        } else {
             permissionList = new String []{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
             message ="想要使用您的相机用于拍照，拒绝您将无法使用拍照功能";
        }

        // The rationale dialog cannot be cancelled, so its confirm button is the only way on to
        // the system prompt. The outcome comes back through the activity to
        // onRequestPermissionsResult with the same requestCode.
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.app_name) + message);

        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, permissionList, requestCode);

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 显示权限开启提示对话框
     */
    private void showPermissionDeniedDialog(int requestCode) {
        String message = "请在设置中开启相关权限";
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                message = "使用相机需要您在设置中打开相机权限和文件存取权限";
                break;
            case PERMISSION_REQUEST_STORAGE:
                message = "使用相册需要您在设置中打开文件存取权限";
                break;

            default:
                break;
        }

        permissionDialog = new CommonDialog(activity).setMessage(message).setCancelable(true).setNegativeButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        }).setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Opens this app's page in the system settings so the user can grant the
                // permission by hand. Nothing observes the return; the user has to tap the button
                // again.
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                activity.startActivity(intent);
            }
        });

        permissionDialog.show();
    }



    /**
     *  从相册获取
     */
    private void pickFromGallery() {
        // The chosen image comes back to onActivityResult under REQUEST_PICK_PHOTO, with its Uri
        // in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本不低于24，就需要添加flag
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }


    /**
     *  从摄像头获取，拍照
     */
    private void takePhoto() {

        // With EXTRA_OUTPUT the camera writes the full image into tempFile instead of returning a
        // thumbnail, which is why the REQUEST_TAKE_PHOTO branch ignores data.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调取照相机
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本不低于24，就需要调用FileProvider来处理Uri，不能直接赋值一个Uri
           imageUri = FileProvider.getUriForFile(activity, fileAuthority, tempFile);
           intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            //compatible with sdk 23 or under
            imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);

    }


    /**
     * Completes whichever step is pending: pick or capture leads to crop (MODE_CROP) or to decode
     * and callback; a finished crop leads to upload or to decode and callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户取消选择结果，直接返回
        if (resultCode == BaseActivity.RESULT_CANCELED) {
            if (callback != null)
                callback.onCancelled();
            return;
        }

        // 1 --> 从相册获取
        // 2 --> 从摄像头获取
        // 3 --> 处理头像剪切后的结果
        Uri imageUri = null;
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                if (data != null) {
                    imageUri = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//>=android 7.0
                        // The picked Uri is resolved to a file path and rewrapped as this app's
                        // FileProvider Uri, so the Uri passed on is one this app serves and can
                        // grant.
                        String path = FilePathUtils.getPathFromUri(activity, data.getData());
                        File imageFile = new File(path);
                         imageUri = FileProvider.getUriForFile(activity, fileAuthority, imageFile);
                    }
                    if (mode == MODE_CROP) {
                        startCrop(imageUri);
                    } else {
                        // Without crop mode the picked image is still reported through
                        // onImageCropped, even though no cropping took place.
                        bitmap = decodeSampledBitmap(imageUri);
                        if (callback != null)
                            callback.onImageCropped(bitmap, imageUri);
                    }
                }
                break;

                case REQUEST_TAKE_PHOTO:
                // Only this branch checks RESULT_OK. The pick and crop branches rely on a non-null
                // data instead.
                if (resultCode == activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//>=android 7.0
                        imageUri = FileProvider.getUriForFile(activity, fileAuthority, tempFile);
                    } else {
                        imageUri = Uri.fromFile(tempFile);
                    }

                    // The photo is turned upright according to its EXIF tag before it is cropped
                    // or decoded.
                    imageUri = fixTempPhotoOrientation(imageUri);
                    if (mode == MODE_CROP) {
                        startCrop(imageUri);
                    } else {
                        bitmap = decodeSampledBitmap(imageUri);
                        if (callback != null)
                            callback.onImageCropped(bitmap, imageUri);
                    }
                }

                break;

            case REQUEST_CROP_PHOTO:
                // The result is read from cropFile, which the crop activity filled through
                // EXTRA_OUTPUT. data only has to be non-null.
                if (data != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(activity, fileAuthority, cropFile);
                    } else {
                        //compatible with sdk 23 or under
                        imageUri = Uri.fromFile(cropFile);
                    }

                    if (mode == MODE_CROP) {
                        uploadAvatar(imageUri);
                    } else {
                        bitmap = decodeSampledBitmap(imageUri);
                        if (callback != null)
                            callback.onImageCropped(bitmap, imageUri);
                    }
                }
                break;

            default:
                break;
        }
    }




    /**
     * Only the first result is read; for the camera request that is CAMERA. performClick reruns
     * the button's full check of both permissions, so a refused storage permission brings the
     * rationale back.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PERMISSION_REQUEST_CAMERA:
                    // Reuses the listener logic: it dismisses the already hidden dialog, checks
                    // the permissions again and launches the camera.
                    takePictureButton.performClick();
                    break;
                case PERMISSION_REQUEST_STORAGE:
                    choosePictureButton.performClick();
                    break;

                default:
                    break;
            }

        } else {
            showPermissionDeniedDialog(requestCode);
        }
    }

    /**
     * 开始裁剪
     *
     * @param imageUri 图片文件 Uri
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //SDK版本不低于24时直接使用传入的Uri
            // On every SDK level the crop output goes to cropFile as a file Uri.
            Uri destinationUri = Uri.fromFile(cropFile);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
            intent.putExtra("noFaceDetection", false);//no face detection
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri destinationUri = Uri.fromFile(cropFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
                // On Android 4.4 to 6.x the gallery may return a document or content Uri. It is
                // resolved to a path and passed to the crop activity as a plain file Uri.
                String path = FilePathUtils.getPathFromUri(activity, imageUri);
                Uri uri = Uri.fromFile(new File(path));
                intent.setDataAndType(uri, "image/*");
            }else {
                intent.setDataAndType(imageUri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        }

        // A 1:1 aspect ratio with 240x240 output gives a square 240 px avatar.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", true);

        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(Uri imgUri) {
        try {
            // Decoded at full size with no sampling. It is kept in the bitmap field so onSuccess
            // can cache it and hand it back once the server answers.
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imgUri));
            String base64 = DisplayUtils.bitmapToBase64(bitmap);

            SendUploadAvatarEntity requestData = new SendUploadAvatarEntity();
            requestData.module_name = MODULE_NAME;
            requestData.suffix_name = JPG_SUFFIX;
            requestData.base64_str = base64;

            // user_id stays unset when there is no user info.
            if (App.getUserInfo() != null) {
                requestData.user_id = App.getUserInfo().user_id;
            }

            // 102: 上传头像请求
            this.activity.executeRequest(RequestFactory.create(102, requestData), this);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 修复暂存到外部存储的照片方向：按 EXIF 中的旋转角度旋转后重新保存。
     *
     * @param imageUri 拍照得到的图片 Uri
     * @return 旋转后图片的 Uri，无需旋转或失败时返回原 Uri
     */
    private Uri fixTempPhotoOrientation(Uri imageUri) {
        // Read from the fixed TEMP_PHOTO_PATH rather than from imageUri, so this only works for
        // the camera photo. A rotation of 0 skips all work and returns imageUri unchanged.
        int rotation = readExifRotation(TEMP_PHOTO_PATH);

        try {
            if (rotation > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null,
                        options);
                // The fixed factor of 4 decodes at a quarter of the width and height; for example,
                // 4000x3000 becomes 1000x750.
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeStream(
                        activity.getContentResolver().openInputStream(imageUri), null, options);

                rotation = readExifRotation(TEMP_PHOTO_PATH);

                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Rotating by the EXIF angle swaps the dimensions for 90 or 270; for example,
                // 1000x750 turned 90 degrees gives 750x1000.
                Bitmap rotatedBit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);

                // The upright pixels are written back over tempFile at quality 100, and a fresh
                // Uri to that file is returned.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(tempFile);
                rotatedBit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//内容提供者
                    imageUri = FileProvider.getUriForFile(activity, fileAuthority, tempFile);
                } else {
                    imageUri = Uri.fromFile(tempFile);
                }

            }
        } catch (Exception e) {
            // On any failure the incoming Uri is returned as it was.
            e.printStackTrace();
        }
        return imageUri;

    }

    /**
     * 读取文件 EXIF 信息中的旋转角度
     *
     * @param path 图片文件路径
     * @return 旋转角度，无法识别时为 0
     */
    public static int readExifRotation(String path) {
        ExifInterface exif;
        int orientation = 0;
        try {
            exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * First reads only the bounds, then decodes with a sample size that fits the image roughly
     * within 480x800, then passes the result through compressBitmapToLimit.
     */
    private Bitmap decodeSampledBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null,
                    options);
            options.inJustDecodeBounds = false;

            float width, height;
            width = 480.0f;
            height = 800.0f;

            /*
             * 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
             */
            int sampleSize = 1;
            // Example: 3000x2000 is wider and over 480, so sampleSize = (int)(3000/480) = 6; the
            // decoder uses 4, the nearest power of two below, giving 750x500. A square image
            // matches neither branch and keeps sampleSize 1.
            if (options.outWidth > options.outHeight && options.outWidth > width) {// 宽度较大时根据宽度计算缩放比
                sampleSize = (int) (options.outWidth / width);
            } else if (options.outWidth < options.outHeight && options.outHeight > height) {// 高度较大时根据高度计算缩放比
                sampleSize = (int) (options.outHeight / height);
            }

            if (sampleSize <= 0) {
                sampleSize = 1;
            }

            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri),
                    null, options);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return compressBitmapToLimit(bitmap);
    }

    /**
     * 图片质量压缩到 2M 以下
     *
     * @param bitmap 原图
     * @return 压缩后的图片，原图为 null 时返回 null
     */
    private Bitmap compressBitmapToLimit(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

        // Each pass re-encodes at the current quality and then lowers it by 10. For example, 100
        // is too big, so the loop encodes at 100 again and then at 90. Integer KB division lets
        // anything under 2049 KB pass.
        while (output.toByteArray().length / 1024 > MAX_SIZE_KB) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }

        // Returns a decoded copy of the compressed bytes, so the bitmap carries the JPEG loss of
        // the chosen quality.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(output.toByteArray()), null, null);
    }


    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // On a non-success reply the server message is shown as a toast. The loading dialog is
        // hidden on both paths.
        if (response.isSuccess()) {
            if (request.getType() == 102) {
                activity.showToast("上传头像成功");

                // The cast assumes the data of a type-102 reply is an UploadPhotoEntity.
                UploadPhotoEntity result = (UploadPhotoEntity) response.getData();
                //同时把本地的图片缓存下来
                if (bitmap != null){
                    // The uploaded bitmap is saved locally at the path AppConfig derives from the
                    // returned image_id. A write error is only printed.
                    File imgFile = new File(AppConfig.getImagePath(result.image_id));
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }if (callback != null) {
                    // Called even when bitmap is null, so receivers must accept a null bitmap.
                    callback.onAvatarUploaded(bitmap, result);
                }
            }
        } else {
            activity.showToast(response.getMessage());
        }


        activity.hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // A transport failure shows msg and reports nothing to the callback.
        activity.hideLoadingDialog();
        activity.showToast(msg);
    }

    /**
     * Shared between the decode and upload paths and onSuccess. It holds the most recent image.
     */
    private Bitmap bitmap;


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        /**
         * Receives every result except the upload, including picks that were not cropped. crop_uri
         * is the Uri the bitmap was decoded from.
         */
        public void onImageCropped(Bitmap bitmap, Uri crop_uri);

        public void onAvatarUploaded(Bitmap bitmap, UploadPhotoEntity result);

        public void onCancelled();
    }

}
