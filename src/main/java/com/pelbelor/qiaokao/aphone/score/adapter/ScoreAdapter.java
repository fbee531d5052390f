/*
 * Renders each score category as a card: convert hands every row to bindType, which fills the
 * title and sub-title text and then rebuilds the horizontal strip of resource tiles from the row's
 * res_list. Each tile is a fixed-size frame holding a rounded cover image, an optional listening
 * badge, and a click handler. The click handler opens ChannelActivity for that resource and
 * reports the click to the Sensors analytics helper. Tiles are created in code on every bind
 * rather than recycled, so the container is emptied first.
 */
package com.pelbelor.qiaokao.aphone.score.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;

import zhl.common.utils.DisplayUtils;

public class ScoreAdapter extends BaseQuickAdapter<RspDataType, BaseViewHolder> {
    /**
     * Context passed in by the caller, used to create the tile views and read colours.
     */
    private Context context;

    public ScoreAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspDataType item) {
        bindType(helper, item);
    }

    /**
     * Holder views are reused across rows, so removeAllViews must run before adding tiles; without
     * it a recycled card would show the previous row's tiles followed by the new ones.
     */
    protected void bindType(BaseViewHolder helper, RspDataType item) {
        helper.setText(R.id.score_tv_title, item.title)
                .setText(R.id.score_tv_sub_title, item.sub_title);
        LinearLayout layout = helper.getView(R.id.score_view_container);
        layout.removeAllViews();
        addSubItems(item, layout);
    }

    /**
     * Expects res_list to be non-null; an empty list leaves the container empty. Each tile is
     * 90x120 dp with a 20 dp right margin and a 16 dp bottom margin, so three tiles span 3 × (90 +
     * 20) = 330 dp of width.
     */
    private void addSubItems(RspDataType item, LinearLayout layout) {
        for (final RspDataType.SubItem subItem : item.res_list) {
            FrameLayout subItemLayout = new FrameLayout(context);
            LinearLayout.LayoutParams coverLp = new LinearLayout.LayoutParams(DisplayUtils.dp2px(mContext, 90),
                    DisplayUtils.dp2px(mContext, 120));
            coverLp.rightMargin = DisplayUtils.dp2px(mContext, 20);
            coverLp.bottomMargin = DisplayUtils.dp2px(mContext, 16);
            subItemLayout.setLayoutParams(coverLp);

            // The cover fills the whole frame and is stretched with FIT_XY, so images of any
            // aspect ratio are distorted to 90x120 dp rather than cropped.
            RoundedImageView cover = new RoundedImageView(context);
            cover.setCornerRadius(DisplayUtils.dp2px(context, 1));
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
            cover.setLayoutParams(imgLp);
            subItemLayout.addView(cover);
            // Badge in the bottom-right corner for items with listening material
            if (subItem.enable_listen == RspDataType.SubItem.LISTEN_ENABLE) {
                // Only the exact value LISTEN_ENABLE shows the badge; LISTEN_DISABLE or any other
                // value leaves the tile bare.
                TextView listenIcon = new TextView(context);
                FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(DisplayUtils.dp2px(mContext, 35), DisplayUtils.dp2px(mContext, 18));
                iconLp.rightMargin = DisplayUtils.dp2px(mContext, 2);
                iconLp.bottomMargin = DisplayUtils.dp2px(mContext, 2);
                // Bottom-right gravity with 2 dp margins pins the 35x18 dp badge in the frame's
                // corner, and it draws over the cover because it is added after it.
                iconLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                listenIcon.setLayoutParams(iconLp);
                listenIcon.setBackgroundResource(R.drawable.assistant_aids_type_bg);
                listenIcon.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                listenIcon.setTextSize(12);
                listenIcon.setText("听力");
                listenIcon.setGravity(Gravity.CENTER);
                subItemLayout.addView(listenIcon);
            }
            ImageLoader3.loadAssistantImage(cover, subItem.cover_img_url);
            // subItem is final per iteration, so each lambda captures its own tile's item and
            // opens that resource.
            cover.setOnClickListener(view -> onSubItemClick(subItem, view));
            layout.addView(subItemLayout);
        }
    }

    /**
     * Opens the channel screen for the clicked resource using its learning_res_id and type, then
     * reports the click to the analytics helper, which the annotation marks for the SDK's click
     * tracking.
     */
    @SensorsDataInstrumented
    private void onSubItemClick(RspDataType.SubItem subItem, View view) {
        ChannelActivity.start(mContext, new ReqChannel(subItem.learning_res_id, subItem.type));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
