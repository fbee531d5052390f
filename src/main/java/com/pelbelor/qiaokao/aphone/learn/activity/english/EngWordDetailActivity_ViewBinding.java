/*
 * Binds EngWordDetailActivity's annotated fields to views found by id under a root view. It also
 * wires the pre and next buttons to onViewClicked through debouncing listeners, and unbind undoes
 * all of this. The two-argument constructor does the work; the one-argument form passes the
 * window's decor view as the root.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.qiaokao.aphone.R;

public class EngWordDetailActivity_ViewBinding implements Unbinder {
  private EngWordDetailActivity target;

  /**
   * Holds the pre button, and the next field holds the next button, so unbind can remove their
   * click listeners.
   */
  private View view2131297724;

  private View view2131297720;

  @UiThread
  public EngWordDetailActivity_ViewBinding(EngWordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EngWordDetailActivity_ViewBinding(final EngWordDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flex_box_layout, "field 'flexBoxLayout'", FlexboxLayout.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_word_pre, "field 'tvWordPre' and method 'onViewClicked'");
    target.tvWordPre = Utils.castView(view, R.id.tv_word_pre, "field 'tvWordPre'", TextView.class);
    view2131297724 = view;
    // The debouncing listener filters out a rapid repeat click, so a quick double tap calls
    // onViewClicked once instead of stepping twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_word_next, "field 'tvWordNext' and method 'onViewClicked'");
    target.tvWordNext = Utils.castView(view, R.id.tv_word_next, "field 'tvWordNext'", TextView.class);
    view2131297720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.view_bottom, "field 'viewBottom'", LinearLayout.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EngWordDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWord = null;
    target.flexBoxLayout = null;
    target.viewContainer = null;
    target.nestedScrollView = null;
    target.tvWordPre = null;
    target.tvWordNext = null;
    target.viewBottom = null;
    target.imgView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    view2131297724.setOnClickListener(null);
    view2131297724 = null;
    view2131297720.setOnClickListener(null);
    view2131297720 = null;
  }
}
