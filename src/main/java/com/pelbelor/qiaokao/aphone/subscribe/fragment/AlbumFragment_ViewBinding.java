/*
 * Binds the four tab TextViews of AlbumFragment from its view and sends a click on any of them to
 * onViewClicked through a debouncing listener. It holds each view so that unbind can detach the
 * click listeners and null the fragment's fields. unbind may run only once; a second call throws.
 */
package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  /**
   * Views are kept so that unbind can remove their listeners.
   */
  private View assistantView;

  private View paperView;

  private View specialView;

  private View courseView;

  @UiThread
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source; the message names the field and
    // method the view was for.
    view = Utils.findRequiredView(source, R.id.org_album_tv_assistant, "field 'orgAlbumTvAssistant' and method 'onViewClicked'");
    target.orgAlbumTvAssistant = Utils.findRequiredViewAsType(view, R.id.org_album_tv_assistant, "field 'orgAlbumTvAssistant'", TextView.class);
    assistantView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so rapid taps
    // do not switch tabs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.org_album_tv_paper, "field 'orgAlbumTvPaper' and method 'onViewClicked'");
    target.orgAlbumTvPaper = Utils.findRequiredViewAsType(view, R.id.org_album_tv_paper, "field 'orgAlbumTvPaper'", TextView.class);
    paperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.org_album_tv_special, "field 'orgAlbumTvSpecial' and method 'onViewClicked'");
    target.orgAlbumTvSpecial = Utils.findRequiredViewAsType(view, R.id.org_album_tv_special, "field 'orgAlbumTvSpecial'", TextView.class);
    specialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.org_album_tv_course, "field 'orgAlbumTvCourse' and method 'onViewClicked'");
    target.orgAlbumTvCourse = Utils.findRequiredViewAsType(view, R.id.org_album_tv_course, "field 'orgAlbumTvCourse'", TextView.class);
    courseView = view;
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
    AlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the check above and throws instead of touching
    // nulled views.
    this.target = null;

    target.orgAlbumTvAssistant = null;
    target.orgAlbumTvPaper = null;
    target.orgAlbumTvSpecial = null;
    target.orgAlbumTvCourse = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    assistantView.setOnClickListener(null);
    assistantView = null;
    paperView.setOnClickListener(null);
    paperView = null;
    specialView.setOnClickListener(null);
    specialView = null;
    courseView.setOnClickListener(null);
    courseView = null;
  }
}
