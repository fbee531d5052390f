/*
 * Wires QuestionResultActivity's annotated fields and its click handler to the layout. The
 * constructor looks up each required view under the given root, casts it to the field's type and
 * stores it on the activity. The three clickable views are also kept here and given listeners that
 * pass the tapped view to onViewClicked. unbind reverses both steps, nulling the activity's fields
 * and detaching the listeners, and may run only once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class QuestionResultActivity_ViewBinding implements Unbinder {
  private QuestionResultActivity target;

  /**
   * Held only so unbind can detach the listener after the activity's own field has been cleared.
   */
  private View ivBackView;

  private View tvFirstView;

  private View tvSecondView;

  @UiThread
  public QuestionResultActivity_ViewBinding(QuestionResultActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView has installed
    // the layout, or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionResultActivity_ViewBinding(final QuestionResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks, on this or any other such listener, until
    // a reset posted to the main thread has run, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'mTvGold'", TextView.class);
    target.mTvCurrentScore = Utils.findRequiredViewAsType(source, R.id.tv_current_score, "field 'mTvCurrentScore'", TextView.class);
    target.mTvGetGold = Utils.findRequiredViewAsType(source, R.id.tv_get_gold, "field 'mTvGetGold'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_first, "field 'tvFirst' and method 'onViewClicked'");
    target.tvFirst = Utils.castView(view, R.id.tv_first, "field 'tvFirst'", TextView.class);
    tvFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_second, "field 'tvSecond' and method 'onViewClicked'");
    target.tvSecond = Utils.castView(view, R.id.tv_second, "field 'tvSecond'", TextView.class);
    tvSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionResultActivity target = this.target;
    // Clearing target first makes a second unbind call throw here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvResult = null;
    target.mTvContent = null;
    target.mIvResult = null;
    target.mTvScore = null;
    target.mTvGold = null;
    target.mTvCurrentScore = null;
    target.mTvGetGold = null;
    target.tvFirst = null;
    target.tvSecond = null;

    // Each listener holds the activity, so it is removed before the saved view reference is
    // dropped, leaving the view nothing that keeps the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvFirstView.setOnClickListener(null);
    tvFirstView = null;
    tvSecondView.setOnClickListener(null);
    tvSecondView = null;
  }
}
