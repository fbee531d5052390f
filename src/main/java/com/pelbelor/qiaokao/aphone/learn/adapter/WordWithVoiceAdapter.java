/*
 * Binds WordInfo rows with the word, its changed meaning, an importance marker and a speaker icon
 * whose taps are forwarded as child clicks.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.List;

/**
 * 有喇叭的单词列表
 * */
public class WordWithVoiceAdapter extends BaseQuickAdapter {

    public WordWithVoiceAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertWordWithVoice(helper, (WordInfo)object);
    }

    protected void convertWordWithVoice(BaseViewHolder helper, WordInfo item) {
        // The marker shows only for if_important == 1. Both visibilities are set in both
        // directions, so a recycled row never keeps the previous item's state.
        if(item.if_important == 1){
            helper.setVisible(R.id.img_learn_eng_unit_import, true);
        }else{
            helper.setVisible(R.id.img_learn_eng_unit_import, false);
        }
        helper.setText(R.id.tv_learn_eng_unit_word, item.word);
        helper.setText(R.id.tv_learn_eng_unit_word_explanation, item.changedMeaning);
        // Rows without an audio URL hide the speaker icon, though its click is still registered
        // below.
        if(TextUtils.isEmpty(item.audioUrl)){
            helper.setVisible(R.id.img_learn_eng_unit_voice, false);
        }else{
            helper.setVisible(R.id.img_learn_eng_unit_voice, true);
        }
        helper.addOnClickListener(new int[]{R.id.img_learn_eng_unit_voice});
    }
}
