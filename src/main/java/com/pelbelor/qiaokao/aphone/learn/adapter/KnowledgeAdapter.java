/*
 * Binds a flat list of MultiItemEntity rows at four levels. The constructor maps each type to its
 * own layout, and binding switches on the holder's view type. First-level rows show their expanded
 * state, second- and third-level rows show text in gray or normal colour, and fourth-level rows
 * show either word counts or play, VIP or free labels, with a marker on the current resource. The
 * setters only store playEnabled, currentResourceId and displayMode, which take effect on the next
 * bind, so the list must be refreshed for them to show.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.NumberFormatter;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;

import java.util.List;

public class KnowledgeAdapter extends BaseMultiItemQuickAdapter {
    /**
     * When true, every fourth-level row outside word-learning mode is labelled for playback,
     * whatever its purview.
     */
    private boolean playEnabled;
    /**
     * Resource id of the row that shows the current marker instead of the default image; it is 0
     * until set.
     */
    private int currentResourceId;
    /**
     *   显示模式，2：代表单词学习
     * */
    private int displayMode;




    /**
     * Every item in data must report one of these four types, and items of these types must be
     * KnowledgeEntity instances, since each branch casts to it.
     */
    public KnowledgeAdapter(List data) {
        super(data);
        addItemType(KnowledgeEntity.TYPE_FIRST, R.layout.learn_knowledge_item_first);
        addItemType(KnowledgeEntity.TYPE_SECOND, R.layout.learn_knowledge_item_second);
        addItemType(KnowledgeEntity.TYPE_THIRD, R.layout.learn_knowledge_item_third);
        addItemType(KnowledgeEntity.TYPE_FOURTH, R.layout.learn_knowledge_item_fouth);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertKnowledge(helper, (MultiItemEntity) object);
    }

    /**
     * 绑定知识点数据
     */
    protected void convertKnowledge(BaseViewHolder helper, MultiItemEntity entity) {
        switch (helper.getItemViewType()) {
            case KnowledgeEntity.TYPE_FIRST:
                KnowledgeEntity knowledgeEntity = (KnowledgeEntity) entity;
                // While the row is expanded the divider is hidden and the arrow points up; a
                // collapsed row shows the divider and a right arrow.
                if (knowledgeEntity.isExpanded()) {
                    helper.setVisible(R.id.view_divider, false);
                } else {
                    helper.setVisible(R.id.view_divider, true);
                }
                helper.setImageResource(R.id.img_learn_knowledge_fist_arrow, knowledgeEntity.isExpanded() ? R.drawable.learn_knowledge_arrow_up : R.drawable.learn_knowledge_arrow_right);
                helper.setText(R.id.tv_learn_knowledge_fist_desc, knowledgeEntity.content);
                break;
            case KnowledgeEntity.TYPE_SECOND:
                KnowledgeEntity secondItem = (KnowledgeEntity) entity;
                TextView secondDesc = helper.getView(R.id.tv_learn_knowledge_second_desc);
                secondDesc.setText(secondItem.content);
                // showGray swaps the primary text colour for the hint colour; third-level rows
                // below follow the same rule.
                if (secondItem.showGray) {
                    secondDesc.setTextColor(mContext.getResources().getColor(R.color.textColorHint));
                } else {
                    secondDesc.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
                }
                break;
            case KnowledgeEntity.TYPE_THIRD:
                KnowledgeEntity thirdItem = (KnowledgeEntity) entity;
                TextView thirdDesc = helper.getView(R.id.tv_learn_knowledge_third_desc);
                thirdDesc.setText(thirdItem.content);
                if (thirdItem.showGray) {
                    thirdDesc.setTextColor(mContext.getResources().getColor(R.color.textColorHint));
                } else {
                    thirdDesc.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
                }
                break;
            case KnowledgeEntity.TYPE_FOURTH:
                ImageView defaultImage = helper.getView(R.id.learn_knowledge_item_default);
                ImageView currentImage = helper.getView(R.id.learn_knowledge_item_current);
                // Taps on the learn button go to the item-child click listener rather than being
                // handled as a row click.
                helper.addOnClickListener(new int[]{R.id.tv_knowledge_item_to_learn});
                KnowledgeEntity fourthItem = (KnowledgeEntity) entity;
                if(fourthItem.showTopLine){
                    helper.setVisible(R.id.view_line_top, true);
                }else {
                    helper.setVisible(R.id.view_line_top, false);
                }

                if(fourthItem.showBottomLine){
                    helper.setVisible(R.id.view_line_bottom, true);
                }else {
                    helper.setVisible(R.id.view_line_bottom, false);
                }
                TextView tvInfo = helper.getView(R.id.tv_knowledge_item_info);
                View toLearn = helper.getView(R.id.tv_knowledge_item_to_learn);
                // In word-learning mode the counts replace the content text and the play icon is
                // removed: word_count 30 and important_word_count 8 give 本单元单词(30个) and 重点单词(8个).
                if(displayMode == 2){
                    tvInfo.setText("单词学习");
                    tvInfo.setCompoundDrawables(null,null,null,null);
                    helper.setText(R.id.tv_learn_knowledge_fourth_desc,"本单元单词(" + fourthItem.word_count + "个" + ")");
                    helper.setText(R.id.tv_knowledge_item_persons, "重点单词(" + fourthItem.important_word_count + "个" + ")");
                    defaultImage.setVisibility(View.VISIBLE);
                    currentImage.setVisibility(View.GONE);
                }else {
                    Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_play_free);
                    // setCompoundDrawables draws the drawable with its existing bounds, so without
                    // this the icon has zero size; setCompoundDrawablesWithIntrinsicBounds would
                    // set the bounds itself.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); //此为必需设置的代码

                    tvInfo.setCompoundDrawables(icon, null, null, null);
                    // The order matters: playEnabled wins over purview, then purview 2 shows VIP
                    // and purview 1 shows free, and each case also changes the button background.
                    if (playEnabled) {
                        tvInfo.setText("播放");
                        toLearn.setBackgroundResource(R.drawable.learn_knowledge_item_vip);
                    } else if (fourthItem.purview == 2) {
                        tvInfo.setText("VIP ");
                        toLearn.setBackgroundResource(R.drawable.learn_knowledge_item_vip);
                    } else if (fourthItem.purview == 1) {
                        tvInfo.setText("免费");
                        toLearn.setBackgroundResource(R.drawable.learn_knowledge_item_free);
                    }

                    helper.setText(R.id.tv_learn_knowledge_fourth_desc, fourthItem.content);

                    // study_count goes through NumberFormatter before the fixed suffix is
                    // appended.
                    helper.setText(R.id.tv_knowledge_item_persons, NumberFormatter.formatCount(fourthItem.study_count) + "同学已学过");

                    // Exactly one of the two images is visible: the current marker when this row's
                    // resource_id equals currentResourceId, otherwise the default image.
                    if(currentResourceId == fourthItem.resource_id){
                        defaultImage.setVisibility(View.GONE);
                        currentImage.setVisibility(View.VISIBLE);
                    }else {
                        defaultImage.setVisibility(View.VISIBLE);
                        currentImage.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }





    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }

    public void setCurrentResourceId(int currentResourceId){
        this.currentResourceId = currentResourceId;
    }


    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    }
}
