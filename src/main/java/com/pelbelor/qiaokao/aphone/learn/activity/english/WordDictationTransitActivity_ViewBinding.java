/*
 * Connects WordDictationTransitActivity to its layout. The constructor finds the two text views
 * and the start view under a root view, which the one-argument form takes from the window's decor
 * view. It sends start clicks to onViewClicked through a debouncing listener, and unbind reverses
 * this once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class WordDictationTransitActivity_ViewBinding implements Unbinder {
  private WordDictationTransitActivity target;

  private View viewStart;

  @UiThread
  public WordDictationTransitActivity_ViewBinding(WordDictationTransitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordDictationTransitActivity_ViewBinding(final WordDictationTransitActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.tvWordTitle = Utils.findRequiredViewAsType(source, R.id.tv_word_title, "field 'tvWordTitle'", TextView.class);
    target.tvWordNumber = Utils.findRequiredViewAsType(source, R.id.tv_word_number, "field 'tvWordNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
    viewStart = view;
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
    WordDictationTransitActivity target = this.target;
    // Calling unbind again throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWordTitle = null;
    target.tvWordNumber = null;

    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
