/*
 * Connects ChineseDictionaryActivity's bound fields to views in its layout and sends clicks on the
 * refresh, search and word-content views to onViewClicked. The constructor looks up each view by
 * id and fails if one is missing or has the wrong type. unbind undoes every assignment and may run
 * only once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class ChineseDictionaryActivity_ViewBinding implements Unbinder {
  private ChineseDictionaryActivity target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View viewRefreshClickView;

  private View searchClickView;

  private View wordContentClickView;

  @UiThread
  public ChineseDictionaryActivity_ViewBinding(ChineseDictionaryActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChineseDictionaryActivity_ViewBinding(ChineseDictionaryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent, and the quoted
    // description appears in the message.
    target.viewHeader = Utils.findRequiredViewAsType(source, R.id.view_header, "field 'viewHeader'", LinearLayout.class);
    target.tvWordExplanation = Utils.findRequiredViewAsType(source, R.id.tv_word_explanation, "field 'tvWordExplanation'", TextView.class);
    View view;
    // view_refresh is both a field and a click target, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.view_refresh, "field 'viewRefresh' and method 'onViewClicked'");
    target.viewRefresh = Utils.castView(view, R.id.view_refresh, "field 'viewRefresh'", TextView.class);
    viewRefreshClickView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run. Rapid taps therefore produce a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPinyin = Utils.findRequiredViewAsType(source, R.id.tv_pinyin, "field 'tvPinyin'", TextView.class);
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_search, "method 'onViewClicked'");
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_word_content, "method 'onViewClicked'");
    wordContentClickView = view;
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
    ChineseDictionaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.viewHeader = null;
    target.tvWordExplanation = null;
    target.viewRefresh = null;
    target.tvPinyin = null;
    target.tvWord = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewRefreshClickView.setOnClickListener(null);
    viewRefreshClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    wordContentClickView.setOnClickListener(null);
    wordContentClickView = null;
  }
}
