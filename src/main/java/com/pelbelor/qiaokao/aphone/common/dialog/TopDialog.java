/*
 * Top-edge BaseComDialog built through newInstance, setLayoutResId and showDialog, which shows it
 * via the stored FragmentManager. Gravity TOP and its animation style come from overridden
 * getters, so the base setters for them are ignored.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 说明：上头的dialog
 */
public class TopDialog extends BaseComDialog {

  private FragmentManager fragmentManager;

  public static TopDialog newInstance(FragmentManager fragmentManager) {
    TopDialog dialog = new TopDialog();
    dialog.setFragmentManager(fragmentManager);
    return dialog;
  }

  public TopDialog setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    return this;
  }

  public TopDialog showDialog() {
    // The manager is null unless passed to newInstance or setFragmentManager.
    showIn(this.fragmentManager);
    return this;
  }

  @Override
  public int getLayoutResId() {
    // BaseComDialog.onCreate reads this, so the layout must be set before showing.
    return layoutId;
  }

  public TopDialog setLayoutResId(int layoutResId) {
    layoutId = layoutResId;
    return this;
  }

  @Override
  public void initView(View view) {

  }

  @Override
  public int getAnimStyle() {
    return R.style.TopDialogAnimationStyle;
  }

  @Override
  public int getGravity() {
    return Gravity.TOP;
  }

}
