/*
 * Result dialog that plays one of two animated images for a recording score, shows the score over
 * it and closes itself once the animation's length has passed. The score and a layout flag come
 * from the arguments read in onCreate. onCreateDialog builds the Dialog once, binds the annotated
 * views with ViewUtils and calls initData, which calls showScore. showScore picks the low or high
 * image by the 70 threshold; once Fresco reports the animated image, it starts it, animates the
 * score text and schedules the dismiss. The dialog's show listener and onDismiss report to the
 * optional ScoreDialogListener, and dismissing detaches both image controllers.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;

public class RecordSuccessDialog extends AbsPocBDialogFragment {

  /**
   * 分数的界限值
   */
  private static final int LOW_SCORE_THRESHOLD = 70;

  /**
   * Argument keys written by newInstance and read back in onCreate.
   */
  private static final String KEY_SCORE_EXTRA = "KEY_SCORE";
  private static final String KEY_CROSS_SCREEN_FLAG = "KEY_IS_CROSS_SCREEN";

  /**
   * Filled by ViewUtils.inject in onCreateDialog from the inflated layout; every use below checks
   * for null first.
   */
  @ViewInject(R.id.sdv_success_low)
  SimpleDraweeView lowScoreImage;
  @ViewInject(R.id.sdv_success_high)
  SimpleDraweeView highScoreImage;
  @ViewInject(R.id.tv_score_low)
  TextView lowScoreText;
  @ViewInject(R.id.tv_score_high)
  TextView highScoreText;


  /**
   * Built once in onCreateDialog and returned again if the framework asks for it a second time.
   */
  private Dialog dialog;
  private View rootView;
  /**
   * Stays 0 when create() is used, which falls in the low-score branch.
   */
  private int score;
  private boolean crossScreen;
  private ScoreDialogListener listener;

  /**
   * Sets no arguments, so score and crossScreen keep their defaults, 0 and false.
   */
  public static RecordSuccessDialog create() {
    return new RecordSuccessDialog();
  }

  /**
   * 创建 dialog
   *
   * @param score 分数
   * @return dialogFragment
   */
  public static RecordSuccessDialog newInstance(boolean isCrossScreen, int score) {
    // Values travel in the arguments bundle so they are still present when the fragment is
    // recreated.
    RecordSuccessDialog recorderSuccessDialog = new RecordSuccessDialog();
    Bundle bundle = new Bundle();
    bundle.putBoolean(KEY_CROSS_SCREEN_FLAG, isCrossScreen);
    bundle.putInt(KEY_SCORE_EXTRA, score);
    recorderSuccessDialog.setArguments(bundle);
    return recorderSuccessDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // create() 不带参数，此时使用默认值
    if (getArguments() != null) {
      crossScreen = getArguments().getBoolean(KEY_CROSS_SCREEN_FLAG);
      score = getArguments().getInt(KEY_SCORE_EXTRA);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Reusing the cached dialog means layout, listeners and injected views are set up only once
    // per instance.
    if (dialog == null) {
      dialog = new Dialog(getActivity(), R.style.recorder_dialog);
      // The flag only chooses which of two layouts is inflated; everything after is shared.
      if (crossScreen) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recorder_cross_success, null);
      } else {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recorder_success, null);
      }

      dialog.setContentView(rootView);
      dialog.setCancelable(false);
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          // Clears both score texts when the dialog appears, then informs the listener if one is
          // set.
          if (lowScoreText != null) {
            lowScoreText.setText("");
          }
          if (highScoreText != null) {
            highScoreText.setText("");
          }
          if (listener != null) {
            listener.onShown(dialog);
          }
        }
      });
      final Window window = dialog.getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(layoutParams);
      window.setGravity(Gravity.TOP);

      // Runs after setContentView so the decor view already holds the inflated ids the annotations
      // name.
      ViewUtils.inject(this, window.getDecorView());

      // initData calls showScore, so image loading starts while the dialog is being created,
      // before it is shown.
      initData();
      initViews();

    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The content comes from setContentView in onCreateDialog; this only defers to the default.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void showScore(final int score) {
    // Stored on the field too, but the callbacks below read the final parameter; 69 takes the low
    // branch, 70 and above the high one.
    this.score = score;
    // 设置分数
    if (score < LOW_SCORE_THRESHOLD) {
      //低分
      if (highScoreText != null) {
        // The other pair is hidden first so only one image and one score text are visible.
        highScoreText.setVisibility(View.GONE);
      }
      if (highScoreImage != null) {
        highScoreImage.setVisibility(View.GONE);
      }
      if (lowScoreText != null) {
        lowScoreText.setVisibility(View.VISIBLE);
      }
      if (lowScoreImage != null) {
        lowScoreImage.setVisibility(View.VISIBLE);

        // Fresco calls onFinalImageSet once the resource is decoded; animatable is null for a
        // still image, so then no score is shown and no dismiss is scheduled.
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            onImageReady(id, imageInfo, animatable);
          }

          public void onImageReady(String id, ImageInfo imageInfo, final Animatable animatable) {
            if (animatable != null) {
              // Length in milliseconds read from the same drawable resource, used for both the
              // text animation and the dismiss delay.
              final int duration = getGifDuration(R.drawable.recorder_success_low);
              animatable.start();

              if (lowScoreText != null) {
                lowScoreText.setText(score + "");

                // Grows the text from nothing to full size around a point 60% across and down,
                // over half the animation: a 2000 ms GIF gives a 1000 ms scale.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.6f);
                scaleAnimation.setDuration(duration / 2);
                lowScoreText.startAnimation(scaleAnimation);
              }

              // A duration of 0 schedules no dismiss, so the dialog stays open.
              if (duration > 0) {
                lowScoreImage.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // Skips the dismiss if the animation has already stopped or the fragment no
                    // longer has a fragment manager.
                    if (animatable.isRunning() && getFragmentManager() != null) {
                      animatable.stop();
                      dismiss();

                    }
                  }
                }, duration);
              }
            }
          }
        };
        // Loads the drawable through a resource URI from ImageLoader2 with the listener above
        // attached.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(ImageLoader2.getResourceUri(R.drawable.recorder_success_low)).setControllerListener(controllerListener).build();
        lowScoreImage.setController(controller);
      }
    } else {
      // 高分
      if (lowScoreText != null) {
        lowScoreText.setVisibility(View.GONE);
      }
      if (lowScoreImage != null) {
        lowScoreImage.setVisibility(View.GONE);
      }

      if (highScoreText != null) {
        highScoreText.setVisibility(View.VISIBLE);
      }
      if (highScoreImage != null) {
        highScoreImage.setVisibility(View.VISIBLE);

        // Same flow as the low branch, using the high-score image and text.
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            onImageReady(id, imageInfo, animatable);
          }

          public void onImageReady(String id, ImageInfo imageInfo, final Animatable animatable) {
            if (animatable != null) {
              final int duration = getGifDuration(R.drawable.recorder_success_high);
              animatable.start();

              if (highScoreText != null) {
                highScoreText.setText(score + "");

                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.6f);
                scaleAnimation.setDuration(duration / 2);
                highScoreText.startAnimation(scaleAnimation);
              }

              if (duration > 0) {
                highScoreImage.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    if (animatable.isRunning() && getFragmentManager() != null) {
                      animatable.stop();
                      dismiss();
                    }
                  }
                }, duration);
              }
            }
          }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(ImageLoader2.getResourceUri(R.drawable.recorder_success_high)).setControllerListener(controllerListener).build();
        highScoreImage.setController(controller);
      }
    }
  }

  private int getGifDuration(int gTag) {
    // Decodes the whole raw resource with Movie only to read its total length in milliseconds.
    Movie movie = Movie.decodeStream(getResources().openRawResource(gTag));
    int duration = movie.duration();
    return duration;
  }

  public void releaseImages() {
    // Clearing the controllers detaches the images from both views; onDismiss calls this after
    // notifying the listener.
    if (lowScoreImage != null) {
      lowScoreImage.setController(null);
    }
    if (highScoreImage != null) {
      highScoreImage.setController(null);
    }
  }


  @Override
  public void initData() {
    super.initData();
    // Runs inside onCreateDialog after view injection, using the score from the arguments or 0.
    showScore(score);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Order: the listener first, then the images are released, then the framework's own dismiss
    // handling.
    if (listener != null) {
      listener.onDismissed(dialog);
    }
    releaseImages();
    super.onDismiss(dialog);
  }


  public void setListener(ScoreDialogListener listener) {
    this.listener = listener;
  }

  /**
   * onShown is called from the dialog's show listener and onDismissed from onDismiss; the listener
   * is optional.
   */
  public interface ScoreDialogListener {
    void onDismissed(DialogInterface dialog);

    void onShown(DialogInterface dialog);
  }

  @Override
  public void initViews() {
    super.initViews();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    super.onClick(v);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
