/*
 * Connects TakePhotoActivity's annotated fields to the views in its layout and sends their clicks
 * to its onViewClicked. The constructor looks up each view by id, casts it and assigns it to the
 * target's field. For the six clickable views it also keeps its own reference and installs a
 * debouncing listener that forwards to onViewClicked. unbind reverses all of this: it nulls the
 * target's fields, removes the listeners and drops its own references, and it can succeed only
 * once.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.view.camara.CameraView;
import com.pelbelor.qiaokao.aphone.assistant.view.camara.FocusView;
import com.pelbelor.qiaokao.aphone.assistant.view.cropper.CropImageView;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  /**
   * Held here so unbind can remove the click listener after the target's own field has been set to
   * null; the five fields below serve the same purpose.
   */
  private View viewImgFlash;

  private View viewImgTakePicture;

  private View viewImgTakePhoto;

  private View viewImgClose;

  private View viewImgCropConfirm;

  private View viewImgCropClose;

  /**
   * This form searches the window's decor view, so it only finds the views once setContentView has
   * run.
   */
  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, with the quoted field description in its
   * message, when the id is absent from the layout or the view has the wrong type.
   */
  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraPreview, "field 'mCameraView'", CameraView.class);
    target.viewTakePhoto = Utils.findRequiredViewAsType(source, R.id.view_take_photo, "field 'viewTakePhoto'", RelativeLayout.class);
    target.focusView = Utils.findRequiredViewAsType(source, R.id.focusView, "field 'focusView'", FocusView.class);
    // The same View instance becomes the field and the click source. Its description names both
    // the field and onViewClicked, so a missing view points at both.
    view = Utils.findRequiredView(source, R.id.img_flash, "field 'imgFlash' and method 'onViewClicked'");
    target.imgFlash = Utils.castView(view, R.id.img_flash, "field 'imgFlash'", ImageView.class);
    viewImgFlash = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_take_picture, "field 'imgTakePicture' and method 'onViewClicked'");
    target.imgTakePicture = Utils.castView(view, R.id.img_take_picture, "field 'imgTakePicture'", ImageView.class);
    viewImgTakePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_take_photo, "field 'imgTakePhoto' and method 'onViewClicked'");
    target.imgTakePhoto = Utils.castView(view, R.id.img_take_photo, "field 'imgTakePhoto'", ImageView.class);
    viewImgTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in a single call, since no listener
    // reference needs to be kept.
    target.viewPhotoFun = Utils.findRequiredViewAsType(source, R.id.view_photo_fun, "field 'viewPhotoFun'", RelativeLayout.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.cropHint = Utils.findRequiredViewAsType(source, R.id.crop_hint, "field 'cropHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_crop_confirm, "field 'imgCropConfirm' and method 'onViewClicked'");
    target.imgCropConfirm = Utils.castView(view, R.id.img_crop_confirm, "field 'imgCropConfirm'", ImageView.class);
    viewImgCropConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_crop_close, "field 'imgCropClose' and method 'onViewClicked'");
    target.imgCropClose = Utils.castView(view, R.id.img_crop_close, "field 'imgCropClose'", ImageView.class);
    viewImgCropClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewCropImage = Utils.findRequiredViewAsType(source, R.id.view_crop_image, "field 'viewCropImage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running these steps again on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.viewTakePhoto = null;
    target.focusView = null;
    target.imgFlash = null;
    target.tvHint = null;
    target.imgTakePicture = null;
    target.imgTakePhoto = null;
    target.imgClose = null;
    target.viewPhotoFun = null;
    target.cropImageView = null;
    target.cropHint = null;
    target.imgCropConfirm = null;
    target.imgCropClose = null;
    target.viewCropImage = null;

    // Removing the listeners stops views that outlive the binding from calling back into the
    // activity; each reference is then dropped.
    viewImgFlash.setOnClickListener(null);
    viewImgFlash = null;
    viewImgTakePicture.setOnClickListener(null);
    viewImgTakePicture = null;
    viewImgTakePhoto.setOnClickListener(null);
    viewImgTakePhoto = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewImgCropConfirm.setOnClickListener(null);
    viewImgCropConfirm = null;
    viewImgCropClose.setOnClickListener(null);
    viewImgCropClose = null;
  }
}
