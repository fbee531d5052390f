/*
 * Connects WordSearchActivity to its layout. The constructor finds every bound view under a root
 * view, which the one-argument form takes from the window's decor view. It keeps the clear icon,
 * history delete icon and close view so their listeners can be removed later. All three clicks go
 * to onViewClicked, which switches on the view id. unbind nulls each field and listener once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class WordSearchActivity_ViewBinding implements Unbinder {
  private WordSearchActivity target;

  private View viewImgClear;

  private View viewImgHistoryDelete;

  private View viewPlatTvRight;

  @UiThread
  public WordSearchActivity_ViewBinding(WordSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordSearchActivity_ViewBinding(final WordSearchActivity target, View source) {
    this.target = target;

    View view;
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    // One lookup serves both the imgClear field and its click listener. castView then checks that
    // the view is an ImageView, and the description string names both uses for the error raised if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onViewClicked'");
    target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
    viewImgClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_history_delete, "field 'imgHistoryDelete' and method 'onViewClicked'");
    target.imgHistoryDelete = Utils.castView(view, R.id.img_history_delete, "field 'imgHistoryDelete'", ImageView.class);
    viewImgHistoryDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewHistoryClear = Utils.findRequiredViewAsType(source, R.id.view_history_clear, "field 'viewHistoryClear'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'recyclerView'", RecyclerView.class);
    // plat_tv_right has only a click binding, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.plat_tv_right, "method 'onViewClicked'");
    viewPlatTvRight = view;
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
    WordSearchActivity target = this.target;
    // Clears target first, so a repeated unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.imgClear = null;
    target.imgHistoryDelete = null;
    target.viewHistoryClear = null;
    target.recyclerView = null;

    // Listeners are removed from the kept views so they no longer call into the activity after
    // unbinding.
    viewImgClear.setOnClickListener(null);
    viewImgClear = null;
    viewImgHistoryDelete.setOnClickListener(null);
    viewImgHistoryDelete = null;
    viewPlatTvRight.setOnClickListener(null);
    viewPlatTvRight = null;
  }
}
