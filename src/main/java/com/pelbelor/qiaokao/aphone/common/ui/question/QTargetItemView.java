/*
 * Lays out a fill-in-the-blank question inside a flow layout, turning each ||digits|| marker in
 * the question text into a tappable blank button and the text between markers into word-wrapped
 * text views. Every measure pass rebuilds all children from the stored question text, so answer or
 * mode changes only need removeAllViews to trigger a relayout that redraws them. Tapping a blank
 * records its id as the selection, and setCurrentTargetAnswer stores an answer under that id.
 * setQStateEntity must precede any render of text with blanks, because each blank reads its
 * schema. In answer mode the blanks show the right answers, and results can be checked or exported
 * as HTML.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.homework.PipeNumberParser;
import com.pelbelor.qiaokao.aphone.common.ui.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class QTargetItemView extends FlowLayout {
    private Context context;
    /**
     * -1 means no blank is selected; the click listener and selectNextBlank set it from a button's
     * tag, which holds the blank id.
     */
    private int selectedTargetId = -1;                                                      // 当前点击的空格ID（控件ID）

    /**
     * Keyed by blank id in render order; cleared only by setQuestionText, so rebuilds reuse the
     * same Button objects.
     */
    private LinkedHashMap<Integer, Button> blankButtons = new LinkedHashMap<>();            // 空格按钮列表<blankId, button>
    /**
     * Keyed by blank id; a key of -1 appears when setCurrentTargetAnswer runs while nothing is
     * selected.
     */
    private LinkedHashMap<Integer, QArrowEntity> userAnswers = new LinkedHashMap<>();       // 答题者的答案
    private LinkedHashMap<Integer, QArrowEntity> rightAnswers = new LinkedHashMap<>();      // 正确答案列表

    private int textSize = 18;                          // 文本字体大小
    private int lineHeight;                             // 单行文本高度
    private int lineSpace;                              // 多行文本之间距离
    private String questionText;

    private View.OnClickListener buttonClickListener;   // 按钮点击事件

    // 自动排列控件用参数
    private int viewWidth;                              // 格子控件宽度（动态处理对应宽度为wrap_content的格子显示）
    /**
     * An estimate of the free space left on the current row, used to decide where text is split to
     * wrap; viewWidth comes from onMeasure.
     */
    private int remainingWidth;                         // 当前格子控件一行剩余空间（动态处理对应宽度为wrap_content的格子显示）

    /**
     * False shows the user's answers and lets blanks be selected; true shows the right answers and
     * ignores blank taps.
     */
    private boolean answerMode; //答案显示模式
    /**
     * Parsed from the raw question text; its order is the order selectNextBlank walks through.
     */
    private List<Integer> blankIds; //该题包含的位置id

    private View.OnClickListener blankClickListener;

    private QStateEntity stateEntity;

    public QTargetItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QTargetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Stored in pixels and used directly as child layout heights and top margins.
        lineHeight = DisplayUtils.dp2px(context, 37);
        lineSpace = DisplayUtils.dp2px(context, 7);


        // 设置格子点击事件
        buttonClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In answer mode a tap changes nothing and is not forwarded, but it still reaches
                // the analytics call below.
                if (!answerMode) {
                    // The tag is the blank id set by addBlankButton.
                    selectedTargetId = (int) v.getTag();
                    refreshSelection();
                    if (blankClickListener != null) {
                        blankClickListener.onClick(v);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    /**
     * 刷新选中的按钮
     */
    private void refreshSelection() {
        // Only the button whose id equals selectedTargetId is marked; with -1 every button is
        // cleared.
        for (Map.Entry<Integer, Button> item : blankButtons.entrySet()) {
            int blankId = item.getKey();
            Button targetView = item.getValue();
            if (blankId == selectedTargetId) {
                targetView.setSelected(true);
            } else {
                targetView.setSelected(false);
            }
        }
    }

    /**
     * 题干
     *
     * @param questionText 原始题干
     */
    public void setQuestionText(String questionText) {
        // Clearing answers and buttons makes this the reset point for a new question, so answers
        // must be put after it.
        blankButtons.clear();
        userAnswers.clear();
        rightAnswers.clear();

        this.questionText = questionText;
        // Blank ids come from the raw text, not from the rendered buttons.
        blankIds = PipeNumberParser.parseIds(questionText);
    }

    /**
     * 根据解析后的题干渲染表格
     *
     * @param templateText 解析后的题干
     */
    public void renderQuestion(String templateText) {
        // Every call starts from an empty layout; since onMeasure calls this, children are rebuilt
        // on each measure pass.
        removeAllViews();
        if (TextUtils.isEmpty(templateText)) {
            return;
        }
        // Applied before splitting on newlines, so only the first line gets the leading space.
        if (!templateText.startsWith(" ")) {
            templateText = " " + templateText;
        }

        final String[] lines = templateText.split("\n");
        // Lines with at least one ||digits|| marker are cut into pieces; other lines become one
        // full-width text view. Example: "A ||3|| B" splits into "A ", "3" and " B", giving text,
        // blank 3, then text.
        Pattern pattern = Pattern.compile("[|]{2}\\d+[|]{2}");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = pattern.matcher(lines[i]);
            if (matcher.find()) {
                String[] pieces = lines[i].split("[|]{2}");
                // Each line with blanks starts its row estimate at the full width.
                remainingWidth = viewWidth;

                for (int j = 0; j < pieces.length; j++) {
                    if (pieces[j].matches("\\d+")) {
                        addBlankButton(Integer.valueOf(pieces[j]));
                    } else {
                        // A throwaway TextView supplies a paint with the same text size, used only
                        // for measuring.
                        addWrappedText(pieces[j], createTextView().getPaint());
                    }
                }
            } else {
                TextView textView = createTextView();
                // MATCH_PARENT makes a line without blanks take a row of its own.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = lineSpace;
                textView.setGravity(Gravity.LEFT);
                textView.setLayoutParams(layoutParams);
                textView.setText(lines[i]);
                addView(textView);
            }
        }
    }

    /**
     * 添加格子
     *
     * @param blankId 格子ID
     */
    private void addBlankButton(int blankId) {
        // Reusing the button from an earlier render keeps its selected state across the rebuild.
        Button button = blankButtons.get(blankId);
        if (button == null) {
            button = new Button(context);
        }
        button.setTextColor(getResources().getColor(R.color.common_txt_black));
        int widthSpec;
        ViewGroup.MarginLayoutParams layoutParams;
        // Answering with an answer stored shows the user's text; answer mode with a right answer
        // shows that; otherwise an empty fixed-width blank is shown. The width spec chosen here
        // only feeds the row estimate.
        if (!answerMode && findUserAnswer(blankId) != null) {       // 答题者作答
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight);
            button.setBackgroundResource(R.drawable.question_target_fill_selector);
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            button.setText(findUserAnswer(blankId).text.trim());
            button.setPadding(DisplayUtils.dp2px(context, 5), 0, DisplayUtils.dp2px(context, 5), 0);
        } else if (answerMode && findRightAnswer(blankId) != null) {// 结果显示
            layoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight));
            button.setBackgroundResource(R.drawable.question_target_fill_selector);
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            button.setText(findRightAnswer(blankId).text.trim());
            button.setPadding(DisplayUtils.dp2px(context, 5), 0, DisplayUtils.dp2px(context, 5), 0);
        } else {// 默认
            layoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.MarginLayoutParams(DisplayUtils.dp2px(context, 80), lineHeight));
            button.setBackgroundResource(R.drawable.question_target_blank_selector);
            button.setText("");
            widthSpec = MeasureSpec.makeMeasureSpec(160, MeasureSpec.EXACTLY);
        }
        layoutParams.topMargin = lineSpace;
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(buttonClickListener);
        // Reads stateEntity, so it must be set first; in the show-result schema blanks cannot be
        // tapped.
        if (stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
            button.setClickable(false);
        } else {
            button.setClickable(true);
        }
        button.setPadding(15, 0, 15, 0);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        button.setTextSize(textSize);
        button.setAllCaps(false);
        addView(button);
        blankButtons.put(blankId, button);
        // 测量按钮宽度以计算当前行剩余空间
        button.measure(widthSpec, heightSpec);
        button.setTag(blankId);
        // If the button does not fit, it is taken to start a new row. Example: viewWidth 1000,
        // remainingWidth 100 and a measured width of 160 give -60, so remainingWidth becomes 840.
        remainingWidth -= button.getMeasuredWidth();
        if (remainingWidth < 0) {
            remainingWidth = viewWidth - button.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored before rendering, because wrapping reads viewWidth.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Rebuilds the children from the raw question text, then FlowLayout measures and places
        // them.
        renderQuestion(questionText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 自适应分行
     *
     * @param text      待适应分行文本开始字符
     * @param textPaint 文本画笔工具（获取文本宽度）
     */
    private void addWrappedText(String text, TextPaint textPaint) {
        // Text that fits is added as one piece; otherwise it is split at spaces.
        if (textPaint.measureText(text) < remainingWidth) {
            addTextView(text);
            return;
        }
        // Collects every space index, then the text length as the last cut point.
        List<Integer> spaces = new ArrayList<>();
        int index = -1;
        while (text.indexOf(" ", index + 1) != -1) {
            index = text.indexOf(" ", index + 1);
            spaces.add(index);
        }
        spaces.add(text.length());
        if (spaces.size() != 1) {
            // Finds the first cut whose prefix is wider than the free space, emits the text up to
            // the previous cut, starts a new row and recurses on the rest after that space,
            // dropping the space. Starting at 1 keeps the first word on the current row. Example:
            // "aa bb cc" gives cuts 2, 5 and 8; if "aa bb" is too wide, "aa" is added and "bb cc"
            // is wrapped on a fresh row.
            for (int i = 1; i < spaces.size(); i++) {
                if (textPaint.measureText(text.substring(0, spaces.get(i))) > remainingWidth) {
                    addTextView(text.substring(0, spaces.get(i - 1)));
                    // Set after addTextView, so the width it subtracted is discarded and the next
                    // piece starts on a full row.
                    remainingWidth = viewWidth;
                    addWrappedText(text.substring(spaces.get(i - 1) + 1, text.length()), textPaint);
                    break;
                }
            }
        } else {
            // A single word that does not fit moves whole to a new row; addTextView then subtracts
            // its width.
            remainingWidth = viewWidth;
            addTextView(text);
        }
    }

    private void addTextView(String text) {
        TextView textView = createTextView();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight);
        layoutParams.topMargin = lineSpace;
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        addView(textView);
        // Unspecified specs give the text's natural width for the row estimate.
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        remainingWidth -= textView.getMeasuredWidth();
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.common_txt_black));
        return textView;
    }

    /**
     * 填充正确答案
     *
     * @param blankId     格子ID（控件Id）
     * @param answerArrow 答案
     */
    public void putRightAnswer(int blankId, QArrowEntity answerArrow) {
        // Nothing is redrawn here; the answer shows on the next rebuild in answer mode.
        rightAnswers.put(blankId, answerArrow);
    }

    /**
     * 填充用户答案
     *
     * @param blankIndex  格子索引
     * @param answerArrow 回答者答案
     */
    public void putUserAnswer(int blankIndex, QArrowEntity answerArrow) {
        // The key is looked up as a blank id by findUserAnswer, isAllAnswered and isAnswerCorrect.
        userAnswers.put(blankIndex, answerArrow);
    }

    /**
     * 填充当前格子
     *
     * @param answerArrow 回答者答案
     */
    public void setCurrentTargetAnswer(QArrowEntity answerArrow) {
        // With no selection this stores under -1. removeAllViews requests a layout, and the next
        // onMeasure rebuilds so the answer appears in its blank.
        userAnswers.put(selectedTargetId, answerArrow);
        removeAllViews();
    }

    /**
     * 通过格子Button_ID获取用户答案
     *
     * @param blankId 目标格子ID
     * @return 回答者答案
     */
    private QArrowEntity findUserAnswer(int blankId) {
        // Gives the same result as a map lookup; the Integer key is unboxed for the comparison.
        for (Map.Entry<Integer, QArrowEntity> item : userAnswers.entrySet()) {
            if (item.getKey() == blankId) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 通过格子Button_ID获取正确答案
     *
     * @param blankId 目标格子ID
     * @return 正确答案
     */
    private QArrowEntity findRightAnswer(int blankId) {
        for (Map.Entry<Integer, QArrowEntity> item : rightAnswers.entrySet()) {
            if (item.getKey() == blankId) {
                return item.getValue();
            }
        }
        return null;
    }

    public void enableAnswering() {
        answerMode = false;
        // Clearing the children requests a layout, whose onMeasure rebuilds them in the new mode.
        removeAllViews();
    }

    /**
     * 显示正确答案
     */
    public void showResult() {
        answerMode = true;
        // rebuild
        removeAllViews();
    }

    /**
     * Takes effect at the next rebuild; the value is in sp, as TextView.setTextSize reads it.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * A pixel value, applied at the next rebuild.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * A pixel value used as each child's top margin, applied at the next rebuild.
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * 选中下一个空格
     */
    public boolean selectNextBlank() {
        // Starts at the current blank itself, or at the first when none is selected, so blanks
        // before it are not revisited.
        int currentPosition = blankIds.indexOf(selectedTargetId);
        if (currentPosition == -1) {
            currentPosition = 0;
        }
        boolean selected = false;
        for (; currentPosition < blankIds.size(); currentPosition++) {
            // Needs a button for every id in blankIds, which holds once a render has run since
            // setQuestionText.
            Button currentButton = blankButtons.get(blankIds.get(currentPosition));
            // The first unanswered blank from that point is selected and every later one
            // deselected. Example: ids [1, 2, 3], current 1, only 1 answered: 1 is deselected, 2
            // selected, 3 deselected, and true is returned.
            if (userAnswers.get(blankIds.get(currentPosition)) == null && !selected) {
                currentButton.setSelected(true);
                selectedTargetId = (int) currentButton.getTag();
                selected = true;
            } else {
                currentButton.setSelected(false);
            }
            // selectedTargetId stays -1 until a blank is chosen, so it ends at -1 when none is
            // found.
            if (!selected) {
                selectedTargetId = -1;
            }
        }
        return selected;
    }

    public LinkedHashMap<Integer, QArrowEntity> getUserAnswer() {
        // Returns the live map, so a caller's edits change this view's answers.
        return userAnswers;
    }

    /**
     * 检查是否全部作答
     *
     * @return 是否全部作答
     */
    public boolean isAllAnswered() {
        LogUtil.debug("userAnswerCount:" + userAnswers.keySet().size() + "\nblankCount:" + blankIds.size());
        LogUtil.debug("userAnswer:" + userAnswers.toString() + "\nblankId:" + blankIds.toString());
        // Negative keys, such as the -1 left by setCurrentTargetAnswer with no selection, are
        // dropped only when the counts differ. The answers are then checked to cover every blank.
        if (userAnswers.keySet().size() != blankIds.size()) {
            Iterator<Integer> keys = userAnswers.keySet().iterator();
            while (keys.hasNext()) {
                int key = keys.next();
                if (key < 0) {
                    keys.remove();
                }
            }
        }
        // Extra keys do not matter; only coverage of every blank id counts.
        return userAnswers.keySet().containsAll(blankIds);
    }

    public void setBlankClickListener(OnClickListener blankClickListener) {
        this.blankClickListener = blankClickListener;
    }

    /**
     * 清除格子选择情况
     */
    public void clearSelection() {
        selectedTargetId = -1;
        refreshSelection();
    }

    /**
     * 获取所有格子编号
     *
     * @return 所有格子编号
     */
    public List<Integer> getBlankIds() {
        List<Integer> copy = new ArrayList<>();
        copy.addAll(blankIds);
        // A copy, so callers cannot change the order selectNextBlank uses.
        return copy;
    }

    /**
     * 检查答案是否正确
     *
     * @return 是否正确
     */
    public boolean isAnswerCorrect() {
        // Through isAllAnswered this also drops negative keys from the answers.
        if (!isAllAnswered()) {
            return false;
        }
        for (int i = 0; i < blankIds.size(); i++) {
            int blankId = blankIds.get(i);
            LogUtil.debug("userAnswers:" + userAnswers.get(blankId) + "\nrightAnswers:" + rightAnswers.get(blankId));
            // Uses QArrowEntity.equals against the right answer stored for the same id.
            if (userAnswers.get(blankId) == null || !userAnswers.get(blankId).equals(rightAnswers.get(blankId))) {
                return false;
            }
        }
        return true;
    }

    public int getCurrentTargetId() {
        return selectedTargetId;
    }

    /**
     * 根据正确答案和用户答案获取结果
     *
     * @return 带html标签的文本
     */
    public String getResultString() {
        // Built from the raw text: each blank becomes its right answer underlined between
        // non-breaking spaces, wrapped in red when the user's answer is missing or differs.
        // Example: "1+1=||4||" with right answer "2" and user answer "3" gives "1+1=&nbsp;<font
        // color="#E60012"><u>2</u></font>&nbsp;".
        StringBuffer result = new StringBuffer();
        String[] parts = questionText.split("[|]{2}");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].matches("\\d+")) {
                result.append("&nbsp;");
                boolean correct = true;
                if (userAnswers.get(Integer.valueOf(parts[i])) == null || !userAnswers.get(Integer.valueOf(parts[i])).equals(rightAnswers.get(Integer.valueOf(parts[i])))) {
                    correct = false;
                    result.append("<font color=\"#E60012\">");
                }
                result.append("<u>");
                // Needs a right answer for every blank id in the text.
                result.append(rightAnswers.get(Integer.valueOf(parts[i])).text.trim());
                result.append("</u>");
                if (!correct) {
                    result.append("</font>");
                }
                result.append("&nbsp;");
            } else {
                // Text pieces are appended unchanged.
                result.append(parts[i]);
            }
        }
        return result.toString();
    }

    public void setQStateEntity(QStateEntity stateEntity) {
        this.stateEntity = stateEntity;
        // Applies the schema to buttons already built; later builds read it in addBlankButton.
        for (Map.Entry<Integer, Button> item : blankButtons.entrySet()) {
            Button targetView = item.getValue();
            if (this.stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
                targetView.setClickable(false);
            } else {
                targetView.setClickable(true);
            }
        }
    }
}
