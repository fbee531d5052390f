/*
 * Assigns ProgressWebViewActivity's view fields by looking up each resource id in a source view,
 * and clears them again in unbind. The one-argument constructor uses the activity window's decor
 * view as the source. findRequiredView and findRequiredViewAsType fail when an id is missing or
 * its view has another type, so the layout ids and field types must match.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.ProgressWebView;

public class ProgressWebViewActivity_ViewBinding implements Unbinder {
  private ProgressWebViewActivity target;

  @UiThread
  public ProgressWebViewActivity_ViewBinding(ProgressWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgressWebViewActivity_ViewBinding(ProgressWebViewActivity target, View source) {
    // The target is kept so that unbind can clear the same fields later.
    this.target = target;

    target.mTvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_RightTitle, "field 'mTvRightTitle'", TextView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mIvClose = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", ProgressWebView.class);
    target.mVideoFullView = Utils.findRequiredViewAsType(source, R.id.video_fullView, "field 'mVideoFullView'", FrameLayout.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.viewTitleBar = Utils.findRequiredView(source, R.id.view_title_bar, "field 'viewTitleBar'");
  }

  /**
   * Throws when called twice, because the first call sets target to null before clearing the
   * fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProgressWebViewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvRightTitle = null;
    target.mRlTitle = null;
    target.mTvTitle = null;
    target.mTvBack = null;
    target.mIvClose = null;
    target.mWebView = null;
    target.mVideoFullView = null;
    target.imgRight = null;
    target.viewTitleBar = null;
  }
}
