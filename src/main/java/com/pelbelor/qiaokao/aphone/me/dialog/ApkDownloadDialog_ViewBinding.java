/*
 * ButterKnife binding that copies the download dialog's five views from a root view into its
 * fields when constructed and sets them to null on unbind. Each lookup uses
 * findRequiredViewAsType, which fails when the id is missing or the view has another type.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class ApkDownloadDialog_ViewBinding implements Unbinder {
  private ApkDownloadDialog target;

  @UiThread
  public ApkDownloadDialog_ViewBinding(ApkDownloadDialog target, View source) {
    this.target = target;

    target.tv_title_value = Utils.findRequiredViewAsType(source, R.id.tv_title_value, "field 'tv_title_value'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkDownloadDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding keeps no reference to the dialog afterwards.
    this.target = null;

    target.tv_title_value = null;
    target.pb = null;
    target.tv_tip = null;
    target.btn_pause = null;
    target.btn_cancel = null;
  }
}
