/*
 * Binds learning-tool entries into cells that show a status label, the tool name and an icon
 * loaded from img_url.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnToolEntity;

import java.util.List;

/**
 * 功能：  学习工具适配器
 **/
public class LearnToolAdapter extends BaseQuickAdapter {


    public LearnToolAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertTool(helper, (RspLearnToolEntity) object);
    }

    protected void convertTool(BaseViewHolder helper, RspLearnToolEntity item) {
        TextView toolState = (TextView) helper.getView(R.id.tv_tool_state);
        // Status 2 and status 1 each show their own text label, and status 3 hides the label
        // entirely.
        if(item.status == 2){//开发中
            toolState.setText("开发中");
            toolState.setVisibility(View.VISIBLE);
        }else if(item.status == 1){//即将上线
            toolState.setText("即将上线");
            toolState.setVisibility(View.VISIBLE);
        }else if(item.status == 3){
            toolState.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_tool_desc, item.name);
        // The image loader receives the ImageView and the URL directly and fills the view itself,
        // with a colour placeholder while loading.
        ImageLoader3.loadImageColorPlaceholder((ImageView) helper.getView(R.id.img_tool_icon), item.img_url);
    }
}
