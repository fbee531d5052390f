/*
 * Attaches a click handler to the search entry view that calls MySubscribeActivity.onViewClicked,
 * and detaches it on unbind. The single-argument constructor binds against the activity's window
 * decor view.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class MySubscribeActivity_ViewBinding implements Unbinder {
  private MySubscribeActivity target;

  private View viewSubscribeSearch;

  @UiThread
  public MySubscribeActivity_ViewBinding(MySubscribeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySubscribeActivity_ViewBinding(final MySubscribeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_subscribe_search, "method 'onViewClicked'");
    viewSubscribeSearch = view;
    // The debouncing listener ignores further taps until the main thread has run again after the
    // first, so a double tap opens one search screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySubscribeActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSubscribeSearch.setOnClickListener(null);
    viewSubscribeSearch = null;
  }
}
