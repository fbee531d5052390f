/*
 * Wires MeFragment's views to its fields and sends clicks on 26 entries to its onViewClicked. The
 * constructor looks up 15 field views by id, and each one is required, so a missing view or a view
 * of the wrong type throws at bind time. It then attaches one shared debounced listener to each id
 * in CLICK_IDS and keeps each view in clickViews at the same index. unbind may run only once: it
 * clears target first, nulls every bound field and removes the listener from each kept view, so
 * those views no longer call into the fragment.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the views and the click handler of MeFragment (its @BindView fields and @OnClick ids);
 * ids missing from me_fragment throw at bind time.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /** The ids MeFragment.onViewClicked handles, in the order of its @OnClick list. */
  private static final int[] CLICK_IDS = {
      R.id.view_vip, R.id.view_info_member_center, R.id.view_msg, R.id.me_view_order,
      R.id.me_view_flow, R.id.me_view_take_pic, R.id.me_view_download, R.id.me_view_learn_record,
      R.id.me_view_collect_count, R.id.me_view_practice_history, R.id.me_view_notebook,
      R.id.me_view_card, R.id.me_view_coupon, R.id.me_view_custom, R.id.me_view_recommend,
      R.id.me_view_subscribe, R.id.me_view_account, R.id.me_view_person_account,
      R.id.me_view_user_info, R.id.me_view_coin, R.id.me_view_coin_shop, R.id.me_view_course,
      R.id.tv_view_school, R.id.view_setting, R.id.me_view_evaluate, R.id.me_img_view_praise
  };

  /**
   * Set in the constructor and nulled by unbind. Null marks a binding that is already cleared, and
   * that is what makes a second unbind throw.
   */
  private MeFragment target;

  /**
   * Sized from CLICK_IDS, so index i holds the view found for CLICK_IDS[i]. unbind walks this
   * array to remove the listener from each view.
   */
  private View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.meTvTitle = Utils.findRequiredViewAsType(source, R.id.me_tv_title, "field 'meTvTitle'", TextView.class);
    target.meImgUserHeader = Utils.findRequiredViewAsType(source, R.id.me_img_user_header, "field 'meImgUserHeader'", CircleImageView.class);
    target.meTvUserName = Utils.findRequiredViewAsType(source, R.id.me_tv_user_name, "field 'meTvUserName'", TextView.class);
    // tv_view_school is both a bound field and a click id, so the loop below finds the same view
    // again and gives it the listener too.
    target.tvViewSchool = Utils.findRequiredViewAsType(source, R.id.tv_view_school, "field 'tvViewSchool'", TextView.class);
    target.tvViewGrade = Utils.findRequiredViewAsType(source, R.id.tv_view_grade, "field 'tvViewGrade'", TextView.class);
    // The field name and the id differ here; the layout must contain me_tv_msg_account, which is
    // the id actually looked up.
    target.meTvMsgCount = Utils.findRequiredViewAsType(source, R.id.me_tv_msg_account, "field 'meTvMsgCount'", TextView.class);
    target.meImgUserVip = Utils.findRequiredViewAsType(source, R.id.me_img_user_vip, "field 'meImgUserVip'", ImageView.class);
    target.meTvUserVip = Utils.findRequiredViewAsType(source, R.id.me_tv_user_vip, "field 'meTvUserVip'", TextView.class);
    target.meTvAccount = Utils.findRequiredViewAsType(source, R.id.me_tv_account, "field 'meTvAccount'", TextView.class);
    target.meTvCoupon = Utils.findRequiredViewAsType(source, R.id.me_tv_coupon, "field 'meTvCoupon'", TextView.class);
    target.meTvCoin = Utils.findRequiredViewAsType(source, R.id.me_tv_coin, "field 'meTvCoin'", TextView.class);
    target.meTvExpirationTime = Utils.findRequiredViewAsType(source, R.id.tv_me_expiration_time, "field 'meTvExpirationTime'", TextView.class);
    // Like tv_view_school, this view is also in CLICK_IDS, so it is both shown through the field
    // and clickable.
    target.meImgViewPraise = Utils.findRequiredViewAsType(source, R.id.me_img_view_praise, "field 'meImgViewPraise'", ImageView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);

    // One debounced listener serves every entry; onViewClicked branches on the view id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Only clicks that the debouncing base lets through reach this line, so a quick second tap
        // is dropped before it gets to the fragment.
        target.onViewClicked(clicked);
      }
    };
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // Throws if the id is absent from the layout, and the message names the method the view was
      // meant for.
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      view.setOnClickListener(listener);
      clickViews[i] = view;
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // target is nulled on the next line, so a repeated unbind always lands on this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.meTvTitle = null;
    target.meImgUserHeader = null;
    target.meTvUserName = null;
    target.tvViewSchool = null;
    target.tvViewGrade = null;
    target.meTvMsgCount = null;
    target.meImgUserVip = null;
    target.meTvUserVip = null;
    target.meTvAccount = null;
    target.meTvCoupon = null;
    target.meTvCoin = null;
    target.meTvExpirationTime = null;
    target.meImgViewPraise = null;
    target.nestedScrollView = null;

    // The constructor filled every slot before it returned, so no entry is null on the first
    // unbind.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
