/*
 * Fills the activity's view fields from a root view and routes clicks on two of those views to
 * onViewClicked; unbind reverses this. The one-argument constructor uses the window's decor view
 * as the root. Each lookup throws when its id is missing or the view has a different type. unbind
 * works once, after construction, because it clears target and throws on any later call.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;

public class VideoCacheMoreActivity_ViewBinding implements Unbinder {
  private VideoCacheMoreActivity target;

  private View viewCacheView;
  private View imgCatalogView;

  @UiThread
  public VideoCacheMoreActivity_ViewBinding(VideoCacheMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCacheMoreActivity_ViewBinding(final VideoCacheMoreActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or the view has another
    // type.
    target.rcContent = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rcContent'", RecyclerView.class);
    target.rcIndex = Utils.findRequiredViewAsType(source, R.id.rc_index, "field 'rcIndex'", RecyclerView.class);
    target.tvCacheNum = Utils.findRequiredViewAsType(source, R.id.tv_cache_num, "field 'tvCacheNum'", TextView.class);
    target.tvCacheHint = Utils.findRequiredViewAsType(source, R.id.tv_cache_hint, "field 'tvCacheHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_cache, "field 'viewCache' and method 'onViewClicked'");
    target.viewCache = Utils.castView(view, R.id.view_cache, "field 'viewCache'", LinearLayout.class);
    viewCacheView = view;
    // Both clickable views route to onViewClicked, which dispatches on the view id; the debouncing
    // listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.platLoadingView = Utils.findRequiredViewAsType(source, R.id.plat_loading_view, "field 'platLoadingView'", LoadingLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.img_catalog, "field 'imgCatalog' and method 'onViewClicked'");
    target.imgCatalog = Utils.castView(view, R.id.img_catalog, "field 'imgCatalog'", ImageView.class);
    imgCatalogView = view;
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
    VideoCacheMoreActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcContent = null;
    target.rcIndex = null;
    target.tvCacheNum = null;
    target.tvCacheHint = null;
    target.viewCache = null;
    target.platLoadingView = null;
    target.tvName = null;
    target.tvHint = null;
    target.image = null;
    target.imgCatalog = null;

    // Listeners are removed from the two kept views so they no longer reference the activity.
    viewCacheView.setOnClickListener(null);
    viewCacheView = null;
    imgCatalogView.setOnClickListener(null);
    imgCatalogView = null;
  }
}
