/*
 * Base dialog fragment that pairs network requests with a progress dialog and ties every request
 * it starts to its own lifetime. Each request method tags the request with this fragment's
 * hashCode before handing it to RequestManager. onDestroy cancels all requests carrying that tag
 * and clears the shared handler. The progress variants show a ProgressDialogFragment, and
 * cancelling that dialog cancels the request. show, showIn and dismiss catch IllegalStateException
 * and only print it. Lifecycle overrides forward to the analytics SDK, and initData and initViews
 * are empty hooks for subclasses to fill.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RetryPolicy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import zhl.common.base.ErrorDialogFragment;
import zhl.common.base.ProgressDialogFragment;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.utils.DisplayUtils;

public class AbsPocBDialogFragment extends DialogFragment  implements View.OnClickListener {

  /**
   * 进度条样式
   */
  private int progressStyle;

  /**
   * Style passed to every ProgressDialogFragment.Builder this class creates; it stays 0 until this
   * is called.
   */
  public void setProgressStyle(int progressStyle) {
    this.progressStyle = progressStyle;
  }

  @Override
  public void dismiss() {
    try {
      // A dismiss that the fragment manager rejects, for example after the host has saved its
      // state, is printed and ignored instead of crashing the caller.
      super.dismiss();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示弹出框
   */
  public void showIn(FragmentActivity context) {
    // A dialog already shown, or about to be, stays as it is: adding it again would throw.
    if (getFragmentManager() != null) {
      return;
    }
    try {
      // The tag is the runtime class's simple name, so all instances of one subclass share the
      // same tag.
      show(context.getSupportFragmentManager(), this.getClass().getSimpleName());
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      super.show(manager, tag);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  protected void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
    // A null or empty message falls back to a fixed default text; the listener is handed unchanged
    // to the ErrorDialogFragment builder.
    if (message == null || message.equals("")) {
      message = "网络异常";
    }
    new ErrorDialogFragment.Builder(getActivity())
        .setMessage(message)
        .setOnClickListener(listener)
        .show();
  }

  /**
   * 显示进度条
   */
  protected void showProgressDialog() {
    new ProgressDialogFragment.Builder(getActivity(), progressStyle)
        .show();
  }

  /**
   * 隐藏进度条
   */
  protected void dismissProgressDialog() {
    ProgressDialogFragment.hide(getActivity());
  }

  /**
   * 请求，进度、错误回调
   */
  public void requestWithProgressAndError(final Request2 request, RequestCallback callback, RetryPolicy error) {
    // The progress dialog is shown before the request is sent; cancelling it cancels only this
    // request, not others tagged by this fragment.
    new ProgressDialogFragment.Builder(getActivity(), progressStyle)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            cancelRequest(request);
          }
        })
        .show();
    // Tagging with hashCode is what lets onDestroy find and cancel this request through
    // RequestManager.cancelAll.
    request.setTag(hashCode());
    RequestManager.execute(request, callback, error);
  }


  /**
   * 请求，进度回调
   */
  public void requestWithProgress(final Request2 request, RequestCallback callback) {
    new ProgressDialogFragment.Builder(getActivity(), progressStyle)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            cancelRequest(request);
          }
        })
        .show();
    request.setTag(hashCode());
    RequestManager.execute(request, callback);
  }

  /**
   * 请求，错误回调
   */
  public void requestWithError(final Request2 request, RequestCallback callback, RetryPolicy error) {
    // Same tagging as the progress variants but without a dialog, so nothing is shown while the
    // request runs.
    request.setTag(hashCode());
    RequestManager.execute(request, callback, error);
  }

  /**
   * 请求
   */
  public void request(final Request2 request, RequestCallback callback) {
    request.setTag(hashCode());
    RequestManager.execute(request, callback);
  }

  /**
   * 提交请求，不需要回调
   *
   * @param request 请求
   */
  public void submitRequest(Request2 request) {
    request.setTag(hashCode());
    // A null callback means no result is delivered back here; the tag still lets onDestroy cancel
    // it.
    RequestManager.execute(request, null);
  }

  /**
   * 取消请求
   */
  public void cancelRequest(Request2 request) {
    // Cancels this single request directly, whatever its tag.
    request.cancel();
  }

  /**
   * Handler bound to the looper of the thread that created the fragment; onDestroy removes every
   * pending callback and message posted to it.
   */
  protected Handler handler = new Handler();

  /**
   * Set in onAttach, so it is null until the fragment is first attached.
   */
  protected Context context;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context=context;
  }

  //toast
  public void showToast(String text) {
    // Nothing is shown while detached, since Toast.makeText needs the activity as its context.
    if(getActivity()==null){
      return;
    }
    // Text that DisplayUtils.isEmpty rejects is skipped; otherwise the toast is centred on screen.
    if(!DisplayUtils.isEmpty((Object) text)){
      Toast toast=Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER,0,0);
      toast.show();
    }
  }

  public void showToastRes(int resId){
    if(getActivity()==null){
      return;
    }
    Toast toast=Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER,0,0);
    toast.show();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Only records the click for analytics; subclasses that override onClick call super to keep
    // the tracking.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onDestroy() {
    // Drops pending handler work and asks RequestManager to cancel every request tagged with this
    // fragment's hashCode before the framework destroys the fragment.
    handler.removeCallbacksAndMessages(null);
    RequestManager.cancelAll(this.hashCode());
    super.onDestroy();
  }

  /**
   * Empty hook; RecordSuccessDialog overrides it and calls it from onCreateDialog.
   */
  public void initData() {
  }

  public void initViews() {
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Analytics forwarding after the framework call; onResume, onViewCreated and
    // setUserVisibleHint follow the same pattern.
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
