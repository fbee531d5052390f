/*
 * Runs the ranking screen. show() slides the tip in, then reveals the RankingView and fades it in
 * once that slide's animator ends. setData passes the ranking data and image loader straight to
 * the RankingView. The close image forwards clicks to an optional CloseClickListener and reports
 * them to the analytics helper.
 */
package com.pelbelor.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.live.ui.c.ImageLoader2;
import com.pelbelor.live.ui.b.LiveMessageData;
import zhl.common.utils.DensityUtils;

public class RealCenterRankingView extends BaseAiFrameLayout {


    private RankingView rankingView;
    private CloseClickListener closeClickListener;

    public RealCenterRankingView(Context context) {
        this(context, null);
    }

    public RealCenterRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealCenterRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_center_ranking, this, true);
        findViews();

        // The cast requires tipsView's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams tipsLayoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        // Places the tip a sixth of the screen height down, for example 320 px on a 1920 px
        // screen.
        tipsLayoutParams.topMargin = DensityUtils.getScreenHeight(context) / 6;
        tipsView.setLayoutParams(tipsLayoutParams);

        rankingView = findViewById(R.id.ranking_view);
        findViewById(R.id.img_live_ranking_close).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show() {
        playSlide(tipsView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The ranking panel is made visible before its fade starts, so the fade-in can be
                // seen.
                if (rankingView.getVisibility() != VISIBLE) {
                    rankingView.setVisibility(VISIBLE);
                }
                createFadeIn(rankingView).start();
            }
        });
    }

    public void setData(LiveMessageData messageData, ImageLoader2 imageLoader2) {
        rankingView.setData(messageData, imageLoader2);
    }

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public interface CloseClickListener {
        void onClose();
    }
}
