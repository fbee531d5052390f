/*
 * Right-edge BaseComDialog built through newInstance, setLayoutResId and showDialog, which shows
 * it via the stored FragmentManager. Gravity RIGHT and its animation style come from overridden
 * getters, so the base setters for them are ignored.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 说明：右边的dialog
 */
public class RightDialog extends BaseComDialog {

  private FragmentManager fragmentManager;

  public static RightDialog newInstance(FragmentManager fragmentManager) {
    RightDialog dialog = new RightDialog();
    dialog.setFragmentManager(fragmentManager);
    return dialog;
  }

  public RightDialog setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    return this;
  }

  public RightDialog showDialog() {
    // The manager is null unless passed to newInstance or setFragmentManager.
    showIn(this.fragmentManager);
    return this;
  }

  @Override
  public int getLayoutResId() {
    // BaseComDialog.onCreate reads this, so the layout must be set before showing.
    return layoutId;
  }

  public RightDialog setLayoutResId(int layoutResId) {
    layoutId = layoutResId;
    return this;
  }

  @Override
  public void initView(View view) {

  }

  @Override
  public int getAnimStyle() {
    return R.style.RightDialogAnimationStyle;
  }

  @Override
  public int getGravity() {
    return Gravity.RIGHT;
  }
}
