/*
 * Binds MyNotebookActivity's views. The grade label and edit button are cast to TextView and wired
 * to onViewClicked, and the tab layout and pager are looked up by type. unbind nulls the four
 * fields and removes both click listeners.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;

public class MyNotebookActivity_ViewBinding implements Unbinder {
  private MyNotebookActivity target;

  /**
   * Kept only so unbind can detach the grade label's listener.
   */
  private View viewNotebookGrade;

  /**
   * Kept only so unbind can detach the edit button's listener.
   */
  private View viewNotebookEdit;

  @UiThread
  public MyNotebookActivity_ViewBinding(MyNotebookActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNotebookActivity_ViewBinding(final MyNotebookActivity target, View source) {
    this.target = target;

    View view;
    // Grade and edit are each looked up once, cast to TextView, and kept so unbind can remove
    // their listeners. castView throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.tv_notebook_grade, "field 'tvNotebookGrade' and method 'onViewClicked'");
    target.tvNotebookGrade = Utils.castView(view, R.id.tv_notebook_grade, "field 'tvNotebookGrade'", TextView.class);
    viewNotebookGrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call the same handler with the clicked view, and it branches on the
        // view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notebook_edit, "field 'tvNotebookEdite' and method 'onViewClicked'");
    target.tvNotebookEdite = Utils.castView(view, R.id.tv_notebook_edit, "field 'tvNotebookEdite'", TextView.class);
    viewNotebookEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two are plain fields with no click handler, so no view reference is kept for them.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNotebookActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotebookGrade = null;
    target.tvNotebookEdite = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    viewNotebookGrade.setOnClickListener(null);
    viewNotebookGrade = null;
    viewNotebookEdit.setOnClickListener(null);
    viewNotebookEdit = null;
  }
}
