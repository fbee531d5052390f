/*
 * The ButterKnife binding for SkipDialog, which fills its annotated view fields from a root view
 * and wires the button's click to onViewClicked. unbind clears those fields and the click
 * listener, and may be called only once.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.qiaokao.aphone.R;

public class SkipDialog_ViewBinding implements Unbinder {
  private SkipDialog target;

  private View goExeciseView;

  @UiThread
  public SkipDialog_ViewBinding(final SkipDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the source view; the description names
    // the field and method that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_go_execise, "field 'tvGoExecise' and method 'onViewClicked'");
    target.tvGoExecise = Utils.castView(view, R.id.tv_go_execise, "field 'tvGoExecise'", TextView.class);
    // The button view is kept here so unbind can detach its click listener later.
    goExeciseView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onViewClicked is not run twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.sdvGif = Utils.findRequiredViewAsType(source, R.id.sdv_gif, "field 'sdvGif'", SimpleDraweeView.class);
    target.llVideoFinsh = Utils.findRequiredViewAsType(source, R.id.llvideo_finish, "field 'llVideoFinsh'", LinearLayout.class);
    target.rlVideoReward = Utils.findRequiredViewAsType(source, R.id.rl_video_reward, "field 'rlVideoReward'", RelativeLayout.class);
    target.mTVgoldNum = Utils.findRequiredViewAsType(source, R.id.gold_num, "field 'mTVgoldNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkipDialog target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoExecise = null;
    target.sdvGif = null;
    target.llVideoFinsh = null;
    target.rlVideoReward = null;
    target.mTVgoldNum = null;

    // Detaching the listener stops the view from holding onto the dialog through the click
    // callback.
    goExeciseView.setOnClickListener(null);
    goExeciseView = null;
  }
}
