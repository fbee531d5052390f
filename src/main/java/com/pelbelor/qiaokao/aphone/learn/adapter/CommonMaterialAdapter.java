/*
 * Binds CommonMaterialEntity descriptions into a TextView. Its width and gravity follow
 * columnMode, and its colour marks the single item whose id equals selectedId.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;

/**
 * 功能：  通用材料适配器
 **/
public class CommonMaterialAdapter extends BaseQuickAdapter {

    /**
     * 取消选择某个元素
     * */
    public static final int NO_SELECTION = -1;

    /**
     * 单选，表示当前选中的ID
     * */
    private int selectedId = NO_SELECTION;

    /**
     * 表格形式，2：整行宽度；3：三分之一宽度靠右；其他：三分之一宽度靠左
     * */
    private int columnMode;

    public CommonMaterialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertMaterial(helper, (CommonMaterialEntity)object);
    }

    protected void convertMaterial(BaseViewHolder helper, CommonMaterialEntity item) {
        TextView descView = (TextView)helper.getView(R.id.tv_desc);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)descView.getLayoutParams();

        // Width -1 is MATCH_PARENT, while the other modes take a third of the screen: a 1080px
        // screen gives 360px. Mode 2 leaves gravity as the layout set it.
        if(columnMode == 2){
            params.width = -1;
        }else if(columnMode == 3){
            params.width = App.getScreenWidth() / 3;
            params.gravity = Gravity.RIGHT;
        }else{
            params.width = App.getScreenWidth() / 3;
            params.gravity = Gravity.LEFT;
        }

        // Assigning the changed params back makes the view lay itself out again with the new width
        // and gravity.
        descView.setLayoutParams(params);

        // With the default NO_SELECTION, no row turns blue unless an item's id is -1.
        if(item.id == selectedId){
            descView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimaryBlue));
        }else{
            descView.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
        }
        helper.setText(R.id.tv_desc, item.desc);
    }

    /**
     * Only stores the id; rows change colour the next time they are bound.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setColumnMode(int columnMode){
        this.columnMode = columnMode;
    }
}
