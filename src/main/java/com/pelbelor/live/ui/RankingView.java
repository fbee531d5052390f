/*
 * Fills a ranking panel from LiveMessageData: up to three top entries, then either the right and
 * wrong counts or the viewer's own entry. setData first hides every slot and then reveals only
 * those the data supports, so stale entries from an earlier call never stay on screen. Avatars
 * come from the ImageLoader2 passed in. fillHeader puts a fresh view into each header layout and
 * has the loader load into it.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.live.ui.c.ImageLoader2;
import com.pelbelor.live.ui.b.LiveMessageData;

import java.util.List;

public class RankingView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout firstLayout, secondLayout, thirdLayout, meLayout, countLayout;
    private LinearLayout firstHeaderLayout, secondHeaderLayout, thirdHeaderLayout, meHeaderLayout;
    private TextView firstNameView, secondNameView, thirdNameView, meNameView, meLevelView, errorCountView, rightCountView;

    public RankingView(Context context) {
        this(context, null);
    }

    public RankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_layout_ranking, this, true);
        firstLayout = findViewById(R.id.ll_ranking_first);
        firstHeaderLayout = findViewById(R.id.ll_ranking_first_header);
        firstNameView = findViewById(R.id.ll_ranking_first_name);

        secondLayout = findViewById(R.id.ll_ranking_second);
        secondHeaderLayout = findViewById(R.id.ll_ranking_second_header);
        secondNameView = findViewById(R.id.ll_ranking_second_name);

        thirdLayout = findViewById(R.id.ll_ranking_third);
        thirdHeaderLayout = findViewById(R.id.ll_ranking_third_header);
        thirdNameView = findViewById(R.id.ll_ranking_third_name);

        meLayout = findViewById(R.id.ll_ranking_me);
        meHeaderLayout = findViewById(R.id.ll_ranking_me_header);
        meNameView = findViewById(R.id.ll_ranking_me_name);
        meLevelView = findViewById(R.id.tv_ranking_me_level);

        countLayout = findViewById(R.id.ll_ranking_count);
        errorCountView = findViewById(R.id.tv_live_ranking_error_count);
        rightCountView = findViewById(R.id.tv_live_ranking_right_count);
    }

    public void setData(LiveMessageData messageData, ImageLoader2 imageLoader) {
        if (messageData == null) {
            return;
        }
        List<LiveMessageData.UserInfo> items = messageData.items;
        // Podium slots become INVISIBLE rather than GONE, so a short list keeps the space of the
        // missing places and the others do not shift. The me and count rows are removed entirely
        // with GONE.
        if (firstLayout.getVisibility() != View.INVISIBLE) {
            firstLayout.setVisibility(View.INVISIBLE);
        }

        if (secondLayout.getVisibility() != View.INVISIBLE) {
            secondLayout.setVisibility(View.INVISIBLE);
        }

        if (thirdLayout.getVisibility() != View.INVISIBLE) {
            thirdLayout.setVisibility(View.INVISIBLE);
        }

        if (meLayout.getVisibility() != View.GONE) {
            meLayout.setVisibility(View.GONE);
        }

        if (countLayout.getVisibility() != View.GONE) {
            countLayout.setVisibility(View.GONE);
        }
        if (items != null) {
            // Only indexes 0 to 2 are shown and any further items are ignored. With two items, the
            // first and second slots appear and the third stays invisible.
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    if (firstLayout.getVisibility() != View.VISIBLE) {
                        firstLayout.setVisibility(View.VISIBLE);
                    }
                    fillHeader(firstHeaderLayout, imageLoader, items.get(i));
                    firstNameView.setText(items.get(i).title);
                } else if (i == 1) {
                    if (secondLayout.getVisibility() != View.VISIBLE) {
                        secondLayout.setVisibility(View.VISIBLE);
                    }
                    fillHeader(secondHeaderLayout, imageLoader, items.get(i));
                    secondNameView.setText(items.get(i).title);
                } else if (i == 2) {
                    if (thirdLayout.getVisibility() != View.VISIBLE) {
                        thirdLayout.setVisibility(View.VISIBLE);
                    }
                    fillHeader(thirdHeaderLayout, imageLoader, items.get(i));
                    thirdNameView.setText(items.get(i).title);
                }
            }
        }

        // A non-null range wins, so when both range and info are set only the counts appear. When
        // neither is set, both rows stay gone.
        if (messageData.range != null) {
            if (countLayout.getVisibility() != View.VISIBLE) {
                countLayout.setVisibility(View.VISIBLE);
            }
            rightCountView.setText(String.valueOf(messageData.range.rightCount));
            errorCountView.setText(String.valueOf(messageData.range.errorCount));
        } else if (messageData.info != null) {
            if (meLayout.getVisibility() != View.VISIBLE) {
                meLayout.setVisibility(VISIBLE);
            }
            fillHeader(meHeaderLayout, imageLoader, messageData.info);
            meNameView.setText(messageData.info.title);
            // The level line is filled from the info's link field.
            meLevelView.setText(messageData.info.link);
        }
    }

    /**
     * Replaces the header's content with a new avatar view each call, so repeated setData calls do
     * not stack avatars. If the loader is null, the header is left as it was, which may still show
     * an earlier avatar. The user's content field is what gets passed to the loader as the image
     * source.
     */
    private void fillHeader(LinearLayout rankingHeaderLayout, ImageLoader2 imageLoader, LiveMessageData.UserInfo userInfo) {
        if (imageLoader != null) {
            View avatarView = imageLoader.createView(context);
            avatarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rankingHeaderLayout.removeAllViews();
            rankingHeaderLayout.addView(avatarView);
            imageLoader.load(context, userInfo.content, avatarView);
        }
    }

    /**
     * Only reports the click to the analytics helper; no other action is taken.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
