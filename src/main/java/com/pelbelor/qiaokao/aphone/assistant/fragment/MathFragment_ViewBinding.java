/*
 * Connects MathFragment's fields to the views of its layout and sends clicks on its four
 * function-bar icons to onViewClicked. The constructor looks up each view by id and stores every
 * clickable view, so unbind can detach its listener. unbind clears the target's fields, and a
 * second call fails because the target is already gone.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class MathFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind; that null is how a repeat unbind is
   * detected.
   */
  private MathFragment target;

  /**
   * References to the four clickable views, kept only so unbind can remove their listeners.
   */
  private View catalogView;

  private View listenView;

  private View answerView;

  private View ebookView;

  @UiThread
  public MathFragment_ViewBinding(final MathFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id, ButterKnife throws with the quoted
    // field name.
    target.rcExamination = Utils.findRequiredViewAsType(source, R.id.rc_examination, "field 'rcExamination'", RecyclerView.class);
    target.rcContent = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rcContent'", RecyclerView.class);
    target.rcIndex = Utils.findRequiredViewAsType(source, R.id.rc_index, "field 'rcIndex'", RecyclerView.class);
    // The clickable views are looked up as plain Views, cast separately and then given a
    // debouncing listener that drops rapid repeat clicks.
    View view = Utils.findRequiredView(source, R.id.img_catalog, "field 'imgCatalog' and method 'onViewClicked'");
    target.imgCatalog = Utils.castView(view, R.id.img_catalog, "field 'imgCatalog'", ImageView.class);
    catalogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view itself, so the handler can tell the buttons apart by id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_listen, "field 'imgListen' and method 'onViewClicked'");
    target.imgListen = Utils.castView(view, R.id.img_listen, "field 'imgListen'", ImageView.class);
    listenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_book_answer, "field 'imgBookAnswer' and method 'onViewClicked'");
    target.imgBookAnswer = Utils.castView(view, R.id.img_book_answer, "field 'imgBookAnswer'", ImageView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_book_ebook, "field 'imgBookEBook' and method 'onViewClicked'");
    target.imgBookEBook = Utils.castView(view, R.id.img_book_ebook, "field 'imgBookEBook'", ImageView.class);
    ebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The function bar is bound but gets no click handler.
    target.viewFunctionListenAndCatalog = Utils.findRequiredViewAsType(source, R.id.view_function_listen_and_catalog, "field 'viewFunctionListenAndCatalog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MathFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcExamination = null;
    target.rcContent = null;
    target.rcIndex = null;
    target.imgCatalog = null;
    target.imgListen = null;
    target.imgBookAnswer = null;
    target.imgBookEBook = null;
    target.viewFunctionListenAndCatalog = null;

    // Removing the listeners stops clicks from reaching the fragment after its views are gone.
    catalogView.setOnClickListener(null);
    catalogView = null;
    listenView.setOnClickListener(null);
    listenView = null;
    answerView.setOnClickListener(null);
    answerView = null;
    ebookView.setOnClickListener(null);
    ebookView = null;
  }
}
