/*
 * Binds search results as a headword line and a meaning line, laid out for a Chinese character or
 * an English word depending on mode.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EnglishMeaning;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.SearchWordInfo;

import java.util.List;

/**
 * 搜索一个单词的适配器
 * */
public class SearchWordAdapter extends BaseQuickAdapter {
    /**
     * 1 selects the character layout and 2 the word layout; any other value, including the default
     * 0, binds nothing.
     */
    private int mode;


    public SearchWordAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        convertSearchWord(helper, (SearchWordInfo)object);
    }

    protected void convertSearchWord(BaseViewHolder helper, SearchWordInfo item) {
        if(mode == 1){//汉字
            StringBuilder pinyin = new StringBuilder();
            // Builds a full-width space followed by the readings in brackets: pinyin [ni, hao]
            // gives the space plus [ni hao]. Without pinyin, only the character is shown.
            if(item.pinyin != null && item.pinyin.size() > 0){
                pinyin.append(mContext.getApplicationContext().getString(R.string.full_space));
                pinyin.append("[");
                for(String p : item.pinyin){
                    pinyin.append(p);
                    pinyin.append(" ");
                }
                // Drops the trailing space the loop leaves; the list is non-empty here, so the
                // buffer always ends with one.
                pinyin.delete(pinyin.length() - 1, pinyin.length());
                pinyin.append("]");
            }
            helper.setText(R.id.tv_learn_eng_unit_word, item.character + pinyin.toString());
            helper.setText(R.id.tv_learn_eng_unit_word_explanation, item.meaning);
        }else if(mode == 2){//word
            helper.setText(R.id.tv_learn_eng_unit_word, item.word);
            StringBuilder meaning = new StringBuilder();
            // Only the first meaning entry is used: its pos followed directly by its first
            // definition, so pos n. with definition 书 gives n.书. With no meanings the line is left
            // empty.
            if(item.meanings != null && item.meanings.size() > 0){
                EnglishMeaning englishMeaning = item.meanings.get(0);
                meaning.append(englishMeaning.pos);
                if(englishMeaning.meaning != null && englishMeaning.meaning.size() > 0){
                    meaning.append(englishMeaning.meaning.get(0));
                }
            }
            helper.setText(R.id.tv_learn_eng_unit_word_explanation, meaning.toString());
        }
    }

    /**
     * 1：汉字模式
     * 2：English
     * */
    public void setMode(int mode){
        this.mode = mode;
    }
}
