/*
 * Lets the user photograph a card and turns the photo into a card number and secret. A tap on the
 * take-photo button calls takePicture. The JPEG callback saves a rotated copy to
 * PhotoUtils.ocrPicturePath, and initTitleViews uploads that file. The uploaded URL goes to
 * requestOcr, which sends request 37 and shows the OcrResultDialog. Confirming in that dialog
 * posts a KeyValuePair of car_number and sec_content on the default EventBus, then closes the
 * activity. isCapturing stops a second capture from starting while the first is still pending.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.BosUploader;
import com.pelbelor.qiaokao.aphone.me.event.KeyValuePair;
import com.pelbelor.qiaokao.aphone.me.dialog.OcrResultDialog;
import com.pelbelor.qiaokao.aphone.me.entity.OCRResultEntity;
import com.pelbelor.qiaokao.aphone.me.view.CameraSurfaceView;
import com.pelbelor.qiaokao.aphone.me.view.PhotoUtils;

import org.greenrobot.eventbus.EventBus;

import zhl.common.request.RequestFactory;

/**
 * 卡激活
 */
public class MemberCardActivity extends QKBaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then; initViews and the click
     * handler rely on it being bound.
     */
    @BindView(R.id.cv_camera)
    CameraSurfaceView cvCamera;

    /**
     * True while a new shot may start. The click clears it, and the picture callback sets it
     * again, so taps made while takePicture is pending do nothing.
     */
    private boolean isCapturing = true;

    public static void start(Context context) {
        Intent intent =new Intent(context, MemberCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_member_card_activity);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; initViews then uses cvCamera.
        ButterKnife.bind(this);

        setTitle2("卡激活");

        initViews();
    }

    private void initViews(){
        cvCamera.setDrawLine(false);

        // Requests a redraw so the camera view picks up the setDrawLine change.
        cvCamera.postInvalidate();
    }

    // 防止多次点击
    @OnClick(R.id.bt_take_photo)
    public void onViewClicked() {
        if(isCapturing){
            isCapturing=false;

            // The shutter and raw callbacks are null, so only the JPEG callback receives data.
            cvCamera.getCamera().takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    showLoading();
                    // The Camera preview stops once a picture is taken, so it is restarted here to
                    // keep the live image for the next shot.
                    cvCamera.getCamera().startPreview();
                    isCapturing = true;
                    // Written before the upload starts, because initTitleViews reads the file back
                    // from this same path.
                    PhotoUtils.saveRotatedPicture(data, null, PhotoUtils.ocrPicturePath);

                    initTitleViews();
                }
            });
        }
    }

    private void initTitleViews() {
        // Uploads under the "TypeOCR" type. On success the returned URL goes straight to
        // requestOcr; on error the loading view is hidden and the message is toasted.
        BosUploader.uploadFile("TypeOCR", PhotoUtils.ocrPicturePath, new BosUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                requestOcr(url);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void requestOcr(String ocrPath){
        // The request carries the uploaded file's URL, and its response data is read back as an
        // OCRResultEntity.
        zhl.common.request.Request2 Request2 = RequestFactory.create(37, ocrPath);
        executeRequest(Request2, new zhl.common.request.RequestCallback() {
            @Override
            public void onSuccess(zhl.common.request.Request2 call, zhl.common.request.Response2 response) {
                // Dismissed first, so the loading dialog closes on every success-path outcome:
                // dialog, "识别失败" toast, or server message.
                dismissLoadingDialog();
                if (response.isSuccess()) {
                    OCRResultEntity re = (OCRResultEntity) response.getData();
                    if(re != null){
                        OcrResultDialog ocrResultDialog = OcrResultDialog.newInstance(re);
                        ocrResultDialog.setItemClickListener((view, dialog) -> {
                            handleDialogClick(re, view, dialog);
                        });

                        // The current time in milliseconds is the fragment tag, so each result
                        // dialog gets its own tag.
                        ocrResultDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));

                    }else{
                        showToast("识别失败");
                    }
                } else {
                    showToast(response.getMessage());
                }
            }

            // Left button only closes the dialog. Right button closes it, posts the recognised
            // number and secret, and finishes this screen. Any other view id is ignored.
            private void handleDialogClick(OCRResultEntity resultEntity, View view, DialogFragment dialog) {
                if (view.getId() == R.id.tv_left) {
                    dialog.dismiss();
                } else if (view.getId() == R.id.tv_right) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new KeyValuePair(resultEntity.car_number, resultEntity.sec_content));
                    finish();
                }
            }

            @Override
            public void onFailure(zhl.common.request.Request2 call, String errorMsg) {
                showToast(errorMsg);
                dismissLoadingDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
