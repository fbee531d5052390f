/*
 * Binds WordInfo rows that show only the word and its changed meaning, and forwards taps on the
 * speaker icon as child clicks.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.List;

/**
 * 只显示单词和释义的单词列表
 * */
public class PlainWordAdapter extends BaseQuickAdapter {

    public PlainWordAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertPlainWord(helper, (WordInfo)object);
    }

    protected void convertPlainWord(BaseViewHolder helper, WordInfo item) {
        helper.setText(R.id.tv_learn_eng_unit_word, item.word);
        helper.setText(R.id.tv_learn_eng_unit_word_explanation, item.changedMeaning);
        // Unlike the other word adapters, this one never sets the icon's visibility, so the icon
        // stays as the layout declares it.
        helper.addOnClickListener(new int[]{R.id.img_learn_eng_unit_voice});
    }
}
