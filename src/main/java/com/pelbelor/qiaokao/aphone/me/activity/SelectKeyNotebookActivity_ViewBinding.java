/*
 * Binds the grade label and the pager into SelectKeyNotebookActivity's fields, and sends clicks on
 * the grade label and on the confirm button to its onViewClicked handler. That handler tells the
 * two apart by view id. The constructor binds everything. unbind clears the two fields and both
 * listeners, and it can run only once.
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

import com.pelbelor.qiaokao.aphone.R;

public class SelectKeyNotebookActivity_ViewBinding implements Unbinder {
  private SelectKeyNotebookActivity target;

  private View viewTvNotebookGrade;

  private View viewTvNotebookConfirm;

  @UiThread
  public SelectKeyNotebookActivity_ViewBinding(SelectKeyNotebookActivity target) {
    // Uses the decor view as the search root, so setContentView must come first; the activity
    // calls ButterKnife.bind right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectKeyNotebookActivity_ViewBinding(final SelectKeyNotebookActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_notebook_grade, "field 'tvNotebookGrade' and method 'onViewClicked'");
    target.tvNotebookGrade = Utils.castView(view, R.id.tv_notebook_grade, "field 'tvNotebookGrade'", TextView.class);
    viewTvNotebookGrade = view;
    // Debounced so a quick double tap opens the grade dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The confirm view gets a listener but no field, because the activity never refers to it
    // directly.
    view = Utils.findRequiredView(source, R.id.tv_notebook_confirm, "method 'onViewClicked'");
    viewTvNotebookConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectKeyNotebookActivity target = this.target;
    // A second unbind throws here instead of failing on the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotebookGrade = null;
    target.viewPager = null;

    // Removing the listeners drops the references the views hold to the activity through the
    // anonymous classes.
    viewTvNotebookGrade.setOnClickListener(null);
    viewTvNotebookGrade = null;
    viewTvNotebookConfirm.setOnClickListener(null);
    viewTvNotebookConfirm = null;
  }
}
