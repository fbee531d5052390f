/*
 * Binds each EmotionEntity to a grid cell by setting the cell's image view to the drawable id that
 * BaseApplication.getDrawableIdByName returns for the entity's name.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;

import java.util.List;

public class EmotionAdapter extends BaseQuickAdapter<EmotionEntity, BaseViewHolder> {
    public EmotionAdapter(int layoutResId, @Nullable List<EmotionEntity> data) {
        super(layoutResId, data);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, EmotionEntity item) {
        convertEntity(helper, item);
    }
    
    /**
     * Kept apart from convert so a subclass can override the binding. The delete entity that
     * EmotionView appends is bound the same way, through its name.
     */
    protected void convertEntity(BaseViewHolder helper, EmotionEntity item) {
        helper.setImageResource(R.id.imgView, BaseApplication.getDrawableIdByName(item.name));
    }
}
