/*
 * Abstract dialog fragment whose size, position, dimming, animation and outside-touch behaviour
 * are held in fields and applied to the dialog window each time it starts. onCreate sets a
 * title-less style and takes the layout id from getLayoutResId. On recreation it restores every
 * field from the bundle that onSaveInstanceState writes. onCreateView inflates that layout and
 * passes it to initView. onStart then calls applyWindowParams, which reads each value through its
 * getter, so a subclass that overrides a getter fixes that value whatever the setter stored. Sizes
 * other than MATCH_PARENT and WRAP_CONTENT are taken as dp and converted to pixels.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;

public abstract class BaseComDialog extends DialogFragment {

  /**
   * 记录保存的参数
   */
  private static final String KEY_MARGIN = "margin";
  /**
   * Each key pairs a field with its saved value; onSaveInstanceState and onCreate must write and
   * read it as the same type.
   */
  private static final String KEY_WIDTH = "width";
  private static final String KEY_HEIGHT = "height";
  private static final String KEY_DIM_AMOUNT = "dim_amount";
  private static final String KEY_SHOW_BOTTOM = "show_bottom";
  private static final String KEY_OUT_CANCEL = "out_cancel";
  private static final String KEY_ANIM_STYLE = "anim_style";
  private static final String KEY_LAYOUT_ID = "layout_id";
  private static final String KEY_GRAVITY = "gravity";

  //  默认都可点击/消失
  private static final boolean ENABLED_DEFAULT = true;

  /**
   * 宽度和布局外边距
   */
  private int margin;
  /**
   * 对话框的宽度
   */
  private int width = LinearLayout.LayoutParams.MATCH_PARENT;
  /**
   * 对话框的高度
   */
  private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
  /**
   * 昏暗
   */
  private float dimAmount = 0.5f;
  /**
   * 是否显示为底部
   */
  private boolean showBottom;
  /**
   * 外部是否可以取消
   */
  private boolean outCancel = ENABLED_DEFAULT;
  /**
   * 显示 或消失的动画效果
   */
  @StyleRes
  private int animStyle;
  /**
   * 显示的布局文件ID
   */
  @LayoutRes
  protected int layoutId;
  /**
   * 对话框显示的位置
   */
  private int gravity = Gravity.CENTER;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /**
     * 设置样式 STYLE_NORMAL：一般的 STYLE_NO_TITLE：没有标题的
     * STYLE_NO_FRAME：没框的
     */
    setStyle(STYLE_NO_TITLE, R.style.MyBaseDialog);
    // Read before the saved state, so a recreated dialog's saved layout id replaces this value.
    layoutId = getLayoutResId();

    // Only on recreation; a fresh dialog keeps its field initialisers and any values set through
    // setters beforehand.
    if (savedInstanceState != null) {
      margin = savedInstanceState.getInt(KEY_MARGIN);
      width = savedInstanceState.getInt(KEY_WIDTH);
      height = savedInstanceState.getInt(KEY_HEIGHT);
      dimAmount = savedInstanceState.getFloat(KEY_DIM_AMOUNT);
      showBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
      outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
      animStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
      layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
      gravity = savedInstanceState.getInt(KEY_GRAVITY);
    }
    logDebug("dialogOnCreate");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to container; layoutId must hold a valid layout resource by this
    // point.
    View view = inflater.inflate(layoutId, container, false);
    initView(view);
    logDebug("dialogOonCreateView");
    return view;
  }

  /**
   * 注入 View
   */
  public abstract void initView(View view);

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so values changed through setters take effect the next time the dialog
    // starts.
    applyWindowParams();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  private void applyWindowParams() {
    Window window = getDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.dimAmount = getDimAmount();
      params.gravity = getGravity();
      // Full width minus a margin on each side, for example margin 30 dp at density 3 on a 1080 px
      // screen gives 1080 - 90 * 2 = 900 px. The default width uses LinearLayout's MATCH_PARENT,
      // which has the same value as WindowManager's.
      if (getWidth() == WindowManager.LayoutParams.MATCH_PARENT) {
        if (getMargin() == 0) {
          params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
          params.width = getScreenWidth(getContext()) - dpToPx(getContext(), getMargin()) * 2;
        }

      } else if (getWidth() == WindowManager.LayoutParams.WRAP_CONTENT) {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      } else {
        // Any other width is taken as dp: 300 at density 2 becomes 600 px.
        params.width = dpToPx(getContext(), getWidth());
      }
      // Height follows the same rule as width but has no margin case.
      if (getHeight() == WindowManager.LayoutParams.WRAP_CONTENT) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      } else if (getHeight() == WindowManager.LayoutParams.MATCH_PARENT) {
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
      } else {
        params.height = dpToPx(getContext(), getHeight());
      }
      // animStyle is 0 unless it was set or a subclass overrides getAnimStyle.
      window.setWindowAnimations(getAnimStyle());

      window.setAttributes(params);
    }
    // Set before setCancelable, because setCanceledOnTouchOutside(true) also makes the dialog
    // cancelable.
    getDialog().setCanceledOnTouchOutside(isOutCancel());
    setCancelable(isCancelable());
  }

  /**
   * 用于布局文件生成
   */
  public abstract int getLayoutResId();

  // ===================================== 功能方法 ============================================

  /**
   * 显示对话框
   */
  public void showIn(FragmentManager manager) {
    // 调用父类的show()
    show(manager, generateTag());
  }

  /**
   * 生成Tag
   */
  protected String generateTag() {
    // The millisecond timestamp gives each showing a new tag; two dialogs shown in the same
    // millisecond would share one.
    return "MyDialog" + System.currentTimeMillis() + "";
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Every configurable field is written so onCreate can rebuild the same window setup after
    // recreation.
    outState.putInt(KEY_MARGIN, margin);
    outState.putInt(KEY_WIDTH, width);
    outState.putInt(KEY_HEIGHT, height);
    outState.putFloat(KEY_DIM_AMOUNT, dimAmount);
    outState.putBoolean(KEY_SHOW_BOTTOM, showBottom);
    outState.putBoolean(KEY_OUT_CANCEL, outCancel);
    outState.putInt(KEY_ANIM_STYLE, animStyle);
    outState.putInt(KEY_LAYOUT_ID, layoutId);
    outState.putInt(KEY_GRAVITY, gravity);
  }

  // =================================== getter/setter ==============================================

  public int getMargin() {
    return margin;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * From here the setters return this for chaining; setMargin and setWidth return nothing.
   */
  public BaseComDialog setHeight(int height) {
    this.height = height;
    return this;
  }

  public float getDimAmount() {
    return dimAmount;
  }

  public BaseComDialog setDimAmount(float dimAmount) {
    this.dimAmount = dimAmount;
    return this;
  }

  public boolean isOutCancel() {
    return outCancel;
  }

  public BaseComDialog setOutCancel(boolean outCancel) {
    this.outCancel = outCancel;
    return this;
  }

  public int getAnimStyle() {
    return animStyle;
  }

  /**
   * 设置动画样式
   */
  public BaseComDialog setAnimStyle(int animStyle) {
    // Has no effect on subclasses that override getAnimStyle, which all five positioned dialogs in
    // this package do.
    this.animStyle = animStyle;
    return this;
  }

  public int getGravity() {
    return gravity;
  }

  /**
   * Has no effect on subclasses that override getGravity, which all five positioned dialogs in
   * this package do.
   */
  public BaseComDialog setGravity(int gravity) {
    this.gravity = gravity;
    return this;
  }

  // ========================================== 其他方法 =========================================

  private void logDebug(String msg) {
    // Logged under the runtime class name, so each subclass's lifecycle messages are told apart.
    Log.d(getClass().getName(), msg);
  }

  /**
   * dp转px
   */
  private int dpToPx(Context context, float dip) {
    // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 + 0.5
    // = 23 px.
    int pxValue = (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    return pxValue;
  }

  /**
   * 拿屏幕的宽度
   */
  private int getScreenWidth(Context context) {
    // Width in pixels from the display metrics of the context's resources, used only for the
    // margin case above.
    return context.getResources().getDisplayMetrics().widthPixels;
  }
  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Analytics forwarding after the framework call; onResume, onViewCreated and
    // setUserVisibleHint do the same.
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
