/*
 * Binds WordInfo rows with a word, its meaning, an optional speaker icon and a checkbox. The
 * checkbox state is kept in each item's checked flag rather than in the view, so it survives row
 * recycling. checkAll and checkImportant rewrite those flags in bulk and then redraw the list.
 */
package com.pelbelor.qiaokao.aphone.learn.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧有选择框的单词列表
 * */
public class CheckableWordAdapter extends BaseQuickAdapter {
    private List<WordInfo> selectedWords = new ArrayList<>();

    public CheckableWordAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        // The data list must hold only WordInfo objects, otherwise this cast throws.
        convertCheckableWord(helper, (WordInfo)object);
    }

    protected void convertCheckableWord(BaseViewHolder helper, final WordInfo item) {
        helper.setText(R.id.tv_learn_eng_unit_word, item.word);
        helper.setText(R.id.tv_learn_eng_unit_word_explanation, item.changedMeaning);
        // Hides the speaker icon when the item has no audio URL.
        if(TextUtils.isEmpty(item.audioUrl)){
            helper.setVisible(R.id.img_learn_eng_unit_voice, false);
        }else{
            helper.setVisible(R.id.img_learn_eng_unit_voice, true);
        }
        // Registering the icon as a child click sends taps on it to the adapter's item-child click
        // listener; it is registered even while the icon is hidden.
        helper.addOnClickListener(new int[]{R.id.img_learn_eng_unit_voice});
        CheckBox ckWord = (CheckBox) helper.getView(R.id.cb_learn_word);
        //清除原有状态，放置reuse导致状态错误
        ckWord.setOnCheckedChangeListener(null);
        if (item.checked) {
            ckWord.setChecked(true);
        } else {
            ckWord.setChecked(false);
        }
        // User toggles write straight back to the bound item, so later bulk operations and readers
        // of checked see them.
        ckWord.setOnCheckedChangeListener(
                        (v, c)->{
                                if (c) {
                                    item.checked = true;
                                } else {
                                    item.checked = false;
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
        );
    }

    public void checkAll(boolean check) {
        for (WordInfo item : (List<WordInfo>) getData()) {
            item.checked = check;
        }
        notifyDataSetChanged();
    }

    /**
     * Important means if_important == 1, and every other item is unchecked whatever check is, so
     * checkImportant(false) clears the whole list.
     */
    public void checkImportant(boolean check) {
        for (WordInfo item : (List<WordInfo>) getData()) {
            if (item.if_important == 1) {
                item.checked = check;
            } else {
                item.checked = false;
            }
        }
        notifyDataSetChanged();
    }

    public List<WordInfo> getSelectedWords() {
        return selectedWords;
    }
}
