/*
 * Connects VideoAlreadyDownActivity to its layout. It looks up each view by id, assigns the
 * activity's fields and routes clicks on four of the views to onViewClicked. unbind clears those
 * fields and listeners again, and may run only once per binding.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;

public class VideoAlreadyDownActivity_ViewBinding implements Unbinder {
  private VideoAlreadyDownActivity target;

  private View platTvEditView;

  private View viewVideoMoreView;

  private View tvSelectAllView;

  private View tvDeleteView;

  @UiThread
  public VideoAlreadyDownActivity_ViewBinding(VideoAlreadyDownActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoAlreadyDownActivity_ViewBinding(final VideoAlreadyDownActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing, with a message naming the field and the click method.
    view = Utils.findRequiredView(source, R.id.plat_tv_edit, "field 'platTvEdit' and method 'onViewClicked'");
    target.platTvEdit = Utils.castView(view, R.id.plat_tv_edit, "field 'platTvEdit'", TextView.class);
    platTvEditView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before doClick forwards
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_video_more, "field 'viewVideoMore' and method 'onViewClicked'");
    target.viewVideoMore = Utils.castView(view, R.id.view_video_more, "field 'viewVideoMore'", LinearLayout.class);
    viewVideoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so they are found and cast in one step.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.diskSizeView = Utils.findRequiredViewAsType(source, R.id.diskSizeView, "field 'diskSizeView'", DiskSizeView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewFun = Utils.findRequiredViewAsType(source, R.id.view_fun, "field 'viewFun'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAlreadyDownActivity target = this.target;
    // A second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.platTvEdit = null;
    target.viewVideoMore = null;
    target.recycleView = null;
    target.diskSizeView = null;
    target.tvSelectAll = null;
    target.tvDelete = null;
    target.viewFun = null;

    // Detaching the listeners drops the views' references to the activity.
    platTvEditView.setOnClickListener(null);
    platTvEditView = null;
    viewVideoMoreView.setOnClickListener(null);
    viewVideoMoreView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
