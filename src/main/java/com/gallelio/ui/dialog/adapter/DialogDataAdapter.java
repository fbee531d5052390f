/*
 * List adapter that draws each ComItemDesc row and highlights the one whose id equals checkId with
 * green text and a visible state icon.
 */
package com.gallelio.ui.dialog.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallelio.R;
import com.gallelio.model.ComItemDesc;

import java.util.List;

public class DialogDataAdapter extends BaseQuickAdapter<ComItemDesc, BaseViewHolder> {
    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public int getCheckId() {
        return checkId;
    }

    /**
     * Starts at 0, so before setCheckId is called an item with id 0 is drawn as checked.
     */
    public int checkId;

    public DialogDataAdapter(@Nullable List<ComItemDesc> data) {
        super(R.layout.common_dialog_layout_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComItemDesc item) {
        helper.setText(R.id.tv_desc, item.desc);
        // Example: with checkId 3, the item with id 3 gets green text and its icon shown; every
        // other row gets the night text color and its icon hidden.
        if (checkId == item.id) {
            helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.app_green));
            helper.setVisible(R.id.img_state, true);
        } else {
            helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.night_text_color));
            helper.setVisible(R.id.img_state, false);
        }
    }
}
