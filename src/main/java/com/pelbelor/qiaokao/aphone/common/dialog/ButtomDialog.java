/*
 * Bottom-anchored BaseComDialog: newInstance stores a FragmentManager, setLayoutResId supplies the
 * content and showDialog shows it through the stored manager. Gravity and window animation are
 * fixed by overriding their getters, so the base setters for them have no effect here.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 说明：底部弹出框
 */
public class ButtomDialog extends BaseComDialog {

  private FragmentManager fragmentManager;

  public static ButtomDialog newInstance(FragmentManager fragmentManager) {
    ButtomDialog dialog = new ButtomDialog();
    dialog.setFragmentManager(fragmentManager);
    return dialog;
  }

  public ButtomDialog setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    return this;
  }

  public ButtomDialog showDialog() {
    // The manager is null unless passed to newInstance or setFragmentManager.
    showIn(this.fragmentManager);
    return this;
  }

  @Override
  public int getLayoutResId() {
    // BaseComDialog.onCreate copies this into layoutId, so setLayoutResId must be called before
    // showing.
    return layoutId;
  }

  public ButtomDialog setLayoutResId(int layoutResId) {
    layoutId = layoutResId;
    return this;
  }

  @Override
  public int getAnimStyle() {
    return R.style.BottomDialogAnimationStyle;
  }

  @Override
  public int getGravity() {
    return Gravity.BOTTOM;
  }

  @Override
  public void initView(View view) {

  }
}
