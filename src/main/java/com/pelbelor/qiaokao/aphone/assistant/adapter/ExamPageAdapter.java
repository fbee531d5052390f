/*
 * Renders each ResourceModule as a row with a page label and a FlexboxLayout of round numbered
 * buttons, one per question. bindModule takes the page number text from module_name, clears the
 * box, and calls addQuesView for each question. Each button stores a display title built from
 * titlePrefix and the page on its question, and a tap opens VideoPlayActivity with that question's
 * guid. titlePrefix is read at bind time, so it must be set before rows bind or titles begin with
 * "null".
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;

import zhl.common.utils.DisplayUtils;

public class ExamPageAdapter extends BaseQuickAdapter {

    /**
     * Used both to create the button views and to start the video activity.
     */
    private Context context;
    private String titlePrefix;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindModule(helper, (RspExamContent.ResourceModule) item);
    }

    public ExamPageAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    /**
     * 页面中的知识点
     *
     * @param helper
     * @param resourceModule
     */
    protected void bindModule(BaseViewHolder helper, RspExamContent.ResourceModule resourceModule) {

        String pageName = "";
        if (!TextUtils.isEmpty(resourceModule.module_name)) {
            // Takes the text between the first "第" and the last character. For "第12页", start is 0
            // and end is 3, giving "12". With no "第", start is -1 and only the last character is
            // dropped.
            int start = resourceModule.module_name.indexOf("第");
            int end = resourceModule.module_name.length() - 1;
            pageName = resourceModule.module_name.substring(start + 1, end);
        }
        helper.setText(R.id.tv_teaching_assistant_page_num, pageName);
        FlexboxLayout boxLayout = helper.getView(R.id.flex_box_layout);
        // Needed because holders are reused; without it, buttons from a previously bound module
        // would remain.
        boxLayout.removeAllViews();
        for (RspExamContent.ResourceModuleQues resMd : resourceModule.res_module_ques) {
            addQuesView(helper, boxLayout, resMd, "第" + pageName + "页");
        }
    }

    /**
     * 添加题目按钮
     */
    private void addQuesView(BaseViewHolder helper, FlexboxLayout boxLayout,
                             RspExamContent.ResourceModuleQues quesModule, String pageName) {
        final TextView textView = new TextView(context);
        // A 25 dp square, for example 75 px at density 3, so each number sits centred in the
        // circle background.
        int widthHeight = DisplayUtils.dp2px(context, 25f);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(widthHeight, widthHeight);
        layoutParams.leftMargin = DisplayUtils.dp2px(context, 28f);
        textView.setBackgroundResource(R.drawable.teacher_assistant_math_exam_count_shape_circle);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        // A colour state list lets the text colour change with the view's state as the resource
        // defines.
        textView.setTextColor(BaseApplication.get().getResources().getColorStateList(R.color.subject_item_text));
        textView.setText(String.valueOf(quesModule.ques_order));
        // The title is stored on the question object itself. For example, prefix "X", page "第12页"
        // and order 3 give "X第12页第3题".
        quesModule.title = titlePrefix + pageName + "第" + quesModule.ques_order + "题";
        // The lambda captures this quesModule, so each button opens its own question.
        textView.setOnClickListener(v -> onQuesClick(quesModule, v));
        boxLayout.addView(textView);
    }

    @SensorsDataInstrumented
    private void onQuesClick(RspExamContent.ResourceModuleQues quesModule, View v) {
        VideoPlayActivity.start(context,quesModule.ques_guid);
        // Reports the click to the Sensors Data auto-track helper after the video screen has been
        // started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
    }
}
