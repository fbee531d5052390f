/*
 * Connects WordDictationResultActivity to its layout. The constructor finds the RecyclerView and
 * the two action views under a root view and sends both clicks to the activity's single
 * onViewClicked, which tells them apart by id; unbind undoes all of this. The one-argument
 * constructor uses the window's decor view as the root, so the content view must already be set
 * when it runs.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class WordDictationResultActivity_ViewBinding implements Unbinder {
  private WordDictationResultActivity target;

  private View viewFinish;

  private View viewRetry;

  @UiThread
  public WordDictationResultActivity_ViewBinding(WordDictationResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordDictationResultActivity_ViewBinding(final WordDictationResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_finish, "method 'onViewClicked'");
    viewFinish = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too quickly, so
    // a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_retry, "method 'onViewClicked'");
    viewRetry = view;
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
    WordDictationResultActivity target = this.target;
    // A second call throws instead of running again, because the first call nulls target before
    // clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
