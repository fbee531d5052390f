/*
 * Performs the view binding for ChannelActivity: each annotated field gets its view from the given
 * root, and the seven clickable views are routed to onViewClicked. Clicks pass through a
 * debouncing listener, which drops rapid repeats. References to the clickable views are kept so
 * unbind can detach their listeners and clear every field. unbind may run only once, and the
 * activity must not touch its bound views afterwards.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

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

public class ChannelActivity_ViewBinding implements Unbinder {

    private ChannelActivity target;

    private View imgCatalogView;
    private View subscribeView;
    private View buyView;
    private View listenView;
    private View answerView;
    private View ebookView;
    private View shareView;

    @UiThread
    public ChannelActivity_ViewBinding(ChannelActivity target) {
        // Without an explicit root, the activity window's decor view is searched, which covers
        // everything set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChannelActivity_ViewBinding(final ChannelActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the root or the view has another
        // type. The quoted description names the field in that error.
        target.channelImgResource = Utils.findRequiredViewAsType(source, R.id.channel_img_resource, "field 'channelImgResource'", RoundedImageView.class);
        target.viewData = Utils.findRequiredViewAsType(source, R.id.view_data, "field 'viewData'", LinearLayout.class);
        target.rcContent = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rcContent'", RecyclerView.class);
        target.rcIndex = Utils.findRequiredViewAsType(source, R.id.rc_index, "field 'rcIndex'", RecyclerView.class);
        // Clickable views are looked up untyped first and then cast, because the same View is also
        // kept for the listener and cleared in unbind.
        View imgCatalogView = Utils.findRequiredView(source, R.id.img_catalog, "field 'imgCatalog' and method 'onViewClicked'");
        target.imgCatalog = Utils.castView(imgCatalogView, R.id.img_catalog, "field 'imgCatalog'", ImageView.class);
        this.imgCatalogView = imgCatalogView;
        // Each button gets its own listener, but all of them call the single onViewClicked, which
        // switches on the view id.
        imgCatalogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.channelTvResourceData = Utils.findRequiredViewAsType(source, R.id.channel_tv_resource_data, "field 'channelTvResourceData'", TextView.class);
        target.channelTvResourceSubscribe = Utils.findRequiredViewAsType(source, R.id.channel_tv_resource_subscribe, "field 'channelTvResourceSubscribe'", TextView.class);
        target.channelTvResourceMoney = Utils.findRequiredViewAsType(source, R.id.channel_tv_resource_money, "field 'channelTvResourceMoney'", TextView.class);
        target.channelImgBuyState = Utils.findRequiredViewAsType(source, R.id.channel_img_buy_state, "field 'channelImgBuyState'", ImageView.class);
        target.platLoadingView = Utils.findRequiredViewAsType(source, R.id.plat_loading_view, "field 'platLoadingView'", LoadingLayout.class);
        View btnSubscribe = Utils.findRequiredView(source, R.id.channel_btn_subscribe, "field 'channelBtnSubscribe' and method 'onViewClicked'");
        target.channelBtnSubscribe = Utils.castView(btnSubscribe, R.id.channel_btn_subscribe, "field 'channelBtnSubscribe'", TextView.class);
        this.subscribeView = btnSubscribe;
        btnSubscribe.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View btnBuy = Utils.findRequiredView(source, R.id.channel_img_btn_buy, "field 'channelImgBtnBuy' and method 'onViewClicked'");
        target.channelImgBtnBuy = Utils.castView(btnBuy, R.id.channel_img_btn_buy, "field 'channelImgBtnBuy'", TextView.class);
        this.buyView = btnBuy;
        btnBuy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // tvType has no click handler, so it is only assigned and never kept for unbind.
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        View imgList = Utils.findRequiredView(source, R.id.img_listen, "field 'imgListen' and method 'onViewClicked'");
        target.imgListen = Utils.castView(imgList, R.id.img_listen, "field 'imgListen'", ImageView.class);
        this.listenView = imgList;
        imgList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View imgAnswer = Utils.findRequiredView(source, R.id.img_book_answer, "field 'imgBookAnswer' and method 'onViewClicked'");
        target.imgBookAnswer = Utils.castView(imgAnswer, R.id.img_book_answer, "field 'imgBookAnswer'", ImageView.class);
        this.answerView = imgAnswer;
        answerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View imgEBook = Utils.findRequiredView(source, R.id.img_book_ebook, "field 'imgBookEBook' and method 'onViewClicked'");
        target.imgBookEBook = Utils.castView(imgEBook, R.id.img_book_ebook, "field 'imgBookEBook'", ImageView.class);
        this.ebookView = imgEBook;
        ebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The share button has no field on the activity. It is bound only for its click, so the
        // description mentions just the method.
        View btnShare = Utils.findRequiredView(source, R.id.channel_btn_share, "method 'onViewClicked'");
        this.shareView = btnShare;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelActivity target = this.target;
        // A second unbind finds target already null and fails instead of silently clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call hits the check above.
        this.target = null;

        target.channelImgResource = null;
        target.viewData = null;
        target.rcContent = null;
        target.rcIndex = null;
        target.imgCatalog = null;
        target.channelTvResourceData = null;
        target.channelTvResourceSubscribe = null;
        target.channelTvResourceMoney = null;
        target.channelImgBuyState = null;
        target.platLoadingView = null;
        target.channelBtnSubscribe = null;
        target.channelImgBtnBuy = null;
        target.tvType = null;
        target.imgListen = null;
        target.imgBookAnswer = null;
        target.imgBookEBook = null;

        // Detaching the listeners drops their references to the activity held by the captured
        // target, and the stored views are then released.
        imgCatalogView.setOnClickListener(null);
        imgCatalogView = null;
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        buyView.setOnClickListener(null);
        buyView = null;
        listenView.setOnClickListener(null);
        listenView = null;
        answerView.setOnClickListener(null);
        answerView = null;
        ebookView.setOnClickListener(null);
        ebookView = null;
        shareView.setOnClickListener(null);
        shareView = null;

    }
}
