/*
 * Connects ChineseWordDetailActivity's ten bound fields to views in its layout. Clicks on
 * tv_jin_fan and tv_voice are sent to onViewClicked through debouncing listeners. The constructor
 * fails if any id is missing or has the wrong type. unbind nulls each field and listener, and
 * throws if called a second time.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;

public class ChineseWordDetailActivity_ViewBinding implements Unbinder {
  private ChineseWordDetailActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View jinFanClickView;

  private View voiceClickView;

  @UiThread
  public ChineseWordDetailActivity_ViewBinding(ChineseWordDetailActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChineseWordDetailActivity_ViewBinding(ChineseWordDetailActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    target.tvPinYin = Utils.findRequiredViewAsType(source, R.id.tv_pinyin, "field 'tvPinYin'", TextView.class);
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    View view;
    // tv_jin_fan is both a field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_jin_fan, "field 'tvJinFan' and method 'onViewClicked'");
    target.tvJinFan = Utils.castView(view, R.id.tv_jin_fan, "field 'tvJinFan'", TextView.class);
    jinFanClickView = view;
    // Ignores further clicks until a re-enable posted to the main thread has run, so a fast double
    // tap opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // platViewLine is typed as a plain View, so no cast is needed.
    target.platViewLine = Utils.findRequiredView(source, R.id.plat_view_line, "field 'platViewLine'");
    // This is the same view the activity also stores as headerLayout in onCreate.
    target.viewPlatHeader = Utils.findRequiredViewAsType(source, R.id.view_plat_header, "field 'viewPlatHeader'", LinearLayout.class);
    target.platLoadingView = Utils.findRequiredViewAsType(source, R.id.plat_loading_view, "field 'platLoadingView'", LoadingLayout.class);
    target.segmentTabLayout = Utils.findRequiredViewAsType(source, R.id.segmentTabLayout, "field 'segmentTabLayout'", SegmentTabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_voice, "field 'tvVoice' and method 'onViewClicked'");
    target.tvVoice = Utils.castView(view, R.id.tv_voice, "field 'tvVoice'", TextView.class);
    voiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChineseWordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeat call fails at the null check above.
    this.target = null;

    target.scrollView = null;
    target.viewContainer = null;
    target.tvPinYin = null;
    target.tvWord = null;
    target.tvJinFan = null;
    target.platViewLine = null;
    target.viewPlatHeader = null;
    target.platLoadingView = null;
    target.segmentTabLayout = null;
    target.tvVoice = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    jinFanClickView.setOnClickListener(null);
    jinFanClickView = null;
    voiceClickView.setOnClickListener(null);
    voiceClickView = null;
  }
}
