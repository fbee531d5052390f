/*
 * Centred BaseComDialog with the same newInstance, setLayoutResId and showDialog flow as the other
 * positioned dialogs in this package. Margin, gravity and animation are fixed by overriding their
 * getters, so the base setters for them have no effect.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 说明：中间的显示框
 */
public class CenterDialog extends BaseComDialog {

  private FragmentManager fragmentManager;

  public static CenterDialog newInstance(FragmentManager fragmentManager) {
    CenterDialog dialog = new CenterDialog();
    dialog.setFragmentManager(fragmentManager);
    return dialog;
  }

  public CenterDialog setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    return this;
  }

  public CenterDialog showDialog() {
    // Shows through the manager given to newInstance or setFragmentManager.
    showIn(this.fragmentManager);
    return this;
  }

  @Override
  public int getLayoutResId() {
    return layoutId;
  }

  public CenterDialog setLayoutResId(int layoutResId) {
    layoutId = layoutResId;
    return this;
  }

  @Override
  public void initView(View view) {

  }

  @Override
  public int getMargin() {
    // Taken as dp on each side at the default MATCH_PARENT width: a 720 px screen at density 2
    // gives 720 - 60 * 2 = 600 px.
    return 30;
  }

  @Override
  public int getAnimStyle() {
    return R.style.CenterDialogAnimationStyle;
  }

  @Override
  public int getGravity() {
    return Gravity.CENTER;
  }
}
