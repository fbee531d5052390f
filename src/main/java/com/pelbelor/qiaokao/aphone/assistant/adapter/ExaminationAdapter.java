/*
 * Binds exam cards from RspExamination. Each card's width is derived from the screen width so that
 * about three and a half fit across, and its height is 1.3 times the width. A card shows the
 * cover, the name, and a badge when enable_listen is 1. The name is blue for the item whose
 * learning_res_id equals selectedExamination's and uses the secondary colour otherwise. The
 * selection is stored and read through the accessor pair; changing it does not rebind rows by
 * itself.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;

import zhl.common.utils.DisplayUtils;

public class ExaminationAdapter extends BaseQuickAdapter {

    /**
     * Compared by learning_res_id, not by reference, so a different object for the same resource
     * still counts as selected. Null means nothing is selected.
     */
    private RspExamination selectedExamination;

    public ExaminationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindExamination(helper, (RspExamination) item);
    }

    protected void bindExamination(BaseViewHolder helper, RspExamination item) {
        int screenWidth = BaseApplication.getScreenWidth();
        // 96 dp is subtracted before dividing by 3.5. On a 1080 px screen at density 3 this is
        // (1080 - 288) / 3.5, which truncates to 226 px.
        int width = (int) ((screenWidth - DisplayUtils.dp2px(mContext, 96) ) / 3.5);
        FrameLayout layout = helper.getView(R.id.view_frame_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = width;
        // For example, 226 * 1.3 truncates to 293 px.
        layoutParams.height = (int) (width * 1.3);
        layout.setLayoutParams(layoutParams);
        TextView textView = helper.getView(R.id.tv_teaching_assistant_examination_desc);
        LinearLayout.LayoutParams descLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Sets the caption to the card's width so it is no wider than the card above it.
        descLp.width = width;
        textView.setLayoutParams(descLp);

        //设置试题图标
        ImageView imageView = helper.getView(R.id.iv_teaching_assistant_examination);
        // Every bind loads the cover again, since the holder may last have shown another item.
        ImageLoader3.loadAssistantImage(imageView, item.cover_img_url);
        helper.setText(R.id.tv_teaching_assistant_examination_desc, item.name);
        //是否选中
        if (selectedExamination != null && selectedExamination.learning_res_id == item.learning_res_id) {
            helper.setTextColor(R.id.tv_teaching_assistant_examination_desc, App.getContext().getResources().getColor(R.color.textColorPrimaryBlue));
        } else {
            helper.setTextColor(R.id.tv_teaching_assistant_examination_desc, App.getContext().getResources().getColor(R.color.textColorSecondary));
        }
        TextView typeTv = helper.getView(R.id.tv_type);
        //视听卷标记
        if (item.enable_listen == 1) {
            typeTv.setVisibility(View.VISIBLE);
        } else {
            typeTv.setVisibility(View.GONE);
        }

    }


    public RspExamination getSelectedExamination() {
        return selectedExamination;
    }

    /**
     * Only stores the value; rows show the new colour when they are next bound.
     */
    public void setSelectedExamination(RspExamination selectedExamination) {
        this.selectedExamination = selectedExamination;
    }
}
