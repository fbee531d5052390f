/*
 * Shows cache modules as pages, each with a flexbox of question cells that show a tick when
 * selected and a download mark when the question's guid is in downloadedGuids. Tapping a cell that
 * is not downloaded toggles its guid in selectedGuids and reports the new count to
 * SelectCountListener. Binding also writes a full title into each question, built from
 * titlePrefix, the page and the question order, so setTitlePrefix must be called before items are
 * bound.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;

import java.util.ArrayList;

/**
 * 个人中心-缓存管理 二级题目表适配器
 */
public class VideoCacheAdapter extends BaseQuickAdapter<RspExamContent.ResourceModule, BaseViewHolder> {
    private Context context;
    /**
     * Supplied by the caller and only read here, so updates to it show after the next bind.
     */
    private ArrayList<String> downloadedGuids;
    private ArrayList<String> selectedGuids;
    /**
     * If still null when items bind, string concatenation writes the text null into titles.
     */
    private String titlePrefix;
    private SelectCountListener countListener;

    public VideoCacheAdapter(Context context, int layoutResId, ArrayList<String> downloadedGuids) {
        super(layoutResId);
        this.context = context;
        this.downloadedGuids = downloadedGuids;
        selectedGuids = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamContent.ResourceModule item) {
        bindModule(helper, item);
    }

    protected void bindModule(BaseViewHolder helper, RspExamContent.ResourceModule item) {
        // The module name is shown and used as the page number.
        String pageNo = item.module_name;
        helper.setText(R.id.tv_teaching_assistant_page_num, pageNo);

        FlexboxLayout flexBoxLayout = helper.getView(R.id.flex_box_layout);
        // Recycled rows keep earlier cells, so the flexbox is emptied before question cells are
        // added.
        flexBoxLayout.removeAllViews();
        for (RspExamContent.ResourceModuleQues ques : item.res_module_ques) {
            // For a module named 12 the prefix becomes 第12页.
            addQuestionView(helper, flexBoxLayout, ques, "第" + pageNo + "页");
        }
    }

    private void addQuestionView(BaseViewHolder helper, FlexboxLayout flexboxLayout, RspExamContent.ResourceModuleQues ques, String prefix) {
        // Inflated without a parent, so the flexbox gives the cell default layout params when it
        // is added.
        View view = LayoutInflater.from(context).inflate(R.layout.me_video_cache_subject, null, false);
        TextView tvNum = view.findViewById(R.id.tv_num);
        ImageView imgSelect = view.findViewById(R.id.img_video_selected);
        ImageView imgDownload = view.findViewById(R.id.img_video_download);
        tvNum.setText(String.valueOf(ques.ques_order));
        // For example, prefix 数学, page 12 and order 3 give 数学第12页第3题, stored in the question model
        // for later use.
        String title = titlePrefix + prefix + "第" + String.valueOf(ques.ques_order) + "题";
        ques.title = title;
        if (selectedGuids.contains(ques.ques_guid)) {
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            imgSelect.setVisibility(View.INVISIBLE);
        }
        if (downloadedGuids.contains(ques.ques_guid)) {
            imgDownload.setVisibility(View.VISIBLE);
        } else {
            imgDownload.setVisibility(View.INVISIBLE);
        }

        // The listener captures this cell's tick view so a tap can toggle it without a rebind.
        view.setOnClickListener(v -> onQuestionClick(ques, imgSelect, v));

        flexboxLayout.addView(view);
    }

    @SensorsDataInstrumented
    private void onQuestionClick(RspExamContent.ResourceModuleQues ques, ImageView imgSelect, View v) {
        // Downloaded questions cannot be selected; the tap is still tracked.
        if (downloadedGuids.contains(ques.ques_guid)) {
            //已下载 不处理
        } else {
            // The tick's visibility serves as the cell's current selection state, kept in step
            // with selectedGuids.
            if (imgSelect.getVisibility() == View.VISIBLE) {
                imgSelect.setVisibility(View.INVISIBLE);
                selectedGuids.remove(ques.ques_guid);
            } else {
                imgSelect.setVisibility(View.VISIBLE);
                selectedGuids.add(ques.ques_guid);
            }
            notifyCountChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 前缀添加科目等
     */
    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
    }

    public void setCountListener(SelectCountListener countListener) {
        this.countListener = countListener;
    }

    private void notifyCountChanged() {
        if (null != countListener) {
            countListener.onCountChanged(selectedGuids.size());
        }
    }

    public ArrayList<String> getSelectedGuids() {
        // Returns the live list, so changes by the caller alter the adapter's selection.
        return selectedGuids;
    }

    public interface SelectCountListener {
        void onCountChanged(int count);
    }
}
