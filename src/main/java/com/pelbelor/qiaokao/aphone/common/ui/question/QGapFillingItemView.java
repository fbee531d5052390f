/*
 * A flow layout that turns a question string into a row-wrapped mix of text views and single-line
 * edit fields, where each "||number||" marker becomes a blank keyed by that number.
 * setQuestionText clears the answer maps and marks the view unrendered, and the next onMeasure
 * records the width and builds the children. Answers, the word-filling flag and the state entity
 * must therefore be set after setQuestionText and before that measure to affect blank widths,
 * prefilled text and focus. A text watcher on each blank keeps userAnswers current, and
 * isAllFilled, isAllCorrect and getResultString grade from the same maps.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.homework.PipeNumberParser;
import com.pelbelor.qiaokao.aphone.common.ui.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DisplayUtils;

public class QGapFillingItemView extends FlowLayout {

    private int textSize = 18;

    /**
     * Edit fields keyed by blank number, filled while rendering in the order the markers appear in
     * the text.
     */
    private LinkedHashMap<Integer, EditText> blankViews = new LinkedHashMap<>();
    /**
     * Learner answers by blank number; the watcher removes an entry once its field holds only
     * whitespace, which is what isAllFilled counts on.
     */
    private LinkedHashMap<Integer, String> userAnswers = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> standardAnswers = new LinkedHashMap<>();

    private OnFocusChangeListener focusListener;
    private QGapFillingView.CheckQuestionListener checkListener;

    private int lineHeight;
    private int lineSpace;

    private String questionText;
    private int viewWidth;
    /**
     * Only an estimate used to size blanks and wrap text; it is reset to viewWidth at each block
     * and after each forced wrap.
     */
    private int remainingWidth;//当前行剩余的宽度
    /**
     * Blank numbers parsed from the question text, used as the expected blank count for the show
     * and grading methods.
     */
    private List<Integer> blankIds;

    /**
     * Lets onMeasure build the children once per setQuestionText instead of on every measure pass.
     */
    private boolean rendered = false;

    /**
     * True while standard answers are shown, so the watcher ignores the key text written into the
     * fields and userAnswers keeps the learner's input.
     */
    private boolean showingAnswers;

    //是否为看便条填词，默认不是
    private boolean wordFilling = false;

    /**
     * Read by addBlank during rendering, so it must be set before the first measure.
     */
    private QStateEntity stateEntity;

    public QGapFillingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public QGapFillingItemView(Context context) {
        super(context);
        initSizes();
    }

    /**
     * Converts the 37dp line height and 7dp gap to pixels, and creates the focus listener before
     * any blank exists, since addBlank attaches it.
     */
    public void initSizes() {
        lineHeight = DisplayUtils.dp2px(getContext(), 37);
        lineSpace = DisplayUtils.dp2px(getContext(), 7);
        initFocusListener();
    }

    /**
     * Clears all answers, so setUserAnswer and setStandardAnswer calls made before this one are
     * lost.
     */
    public void setQuestionText(String questionText) {
        blankViews.clear();
        userAnswers.clear();
        standardAnswers.clear();
        this.questionText = questionText;
        rendered = false;
        blankIds = PipeNumberParser.parseIds(questionText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is read on every pass, but children are built only on the first pass after
        // setQuestionText, so a later width change does not re-wrap them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (!rendered) {
            // 初始化题目
            renderQuestion(questionText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void renderQuestion(String questionStr) {
        removeAllViews();
        if (!TextUtils.isEmpty(questionStr)) {
            String[] blocks = questionStr.split("\n");

            Pattern blankRegex = Pattern.compile("[|]{2}\\d+[|]{2}");
            for (int i = 0; i < blocks.length; i++) {
                Matcher blankMatcher = blankRegex.matcher(blocks[i]);
                if (blankMatcher.find()) { //这一段是需要填空的
                    String[] parts = blocks[i].split("[|]{2}");
                    remainingWidth = viewWidth;
                    for (int p = 0; p < parts.length; p++) {
                        if (parts[p].matches("\\d+")) {//如果是挖空部分
                            addBlank(Integer.valueOf(parts[p]));
                        } else {
                            // A throwaway TextView supplies a paint with the same text size as the
                            // real views, so measured widths match what is drawn.
                            TextPaint paint = createTextView().getPaint();
                            wrapText(parts[p], paint);
                        }
                    }
                } else {
                    //少数情况下没有填空，而只有几段文字
                    TextView tv = createTextView();
                    // Match-parent width gives marker-free paragraphs their own full row.
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = lineSpace;
                    tv.setGravity(Gravity.LEFT);
                    tv.setLayoutParams(lp);
                    tv.setText(blocks[i]);
                    addView(tv);
                }
            }
        }
        rendered = true;
    }

    /**
     * 计算指定paint画笔在控件宽度为width的情况下， text应该分成几行，并依次addTextView()加入到控件中
     */
    private void wrapText(String text, TextPaint paint) {
        // If the text does not fit, it collects every space index plus the text length, then finds
        // the first prefix ending at one of them that reaches the remaining width and emits up to
        // the previous space. For "aa bb cc" the list is [2, 5, 8]; if "aa bb" is too wide, "aa "
        // is emitted and "bb cc" recurses on a fresh row. The whole text is known not to fit, so
        // the final length entry always ends the loop.
        if (paint.measureText(text) < remainingWidth) {//如果这段text放得下
            addTextView(text);
            return;
        } else {
            //如果这段text 一个控件放不下，则需要折行
            //先按照空格来切分， 减少折行时候产生的空白
            List<Integer> indexOfSpace = new ArrayList<>();
            // Starting at -1 makes the first search begin at index 0.
            int index = -1;
            while (text.indexOf(" ", index + 1) != -1) {
                index = text.indexOf(" ", index + 1);
                indexOfSpace.add(index);
            }
            //加入最后一个位置
            indexOfSpace.add(text.length());

            // A size of one means only the length entry was added, so the text has no space.
            if (indexOfSpace.size() != 1) {//text中有空格
                for (int i = 1; i < indexOfSpace.size(); i++) {
                    if (paint.measureText(text.substring(0, indexOfSpace.get(i))) >= remainingWidth) {
                        int line1end = indexOfSpace.get(i - 1);
                        // The +1 keeps the space at the end of the first line.
                        addTextView(text.substring(0, line1end + 1));
                        // The remainder is measured against a fresh row.
                        remainingWidth = viewWidth;
                        wrapText(text.substring(line1end + 1, text.length()), paint);
                        break;
                    }
                }

            } else {//如果没有空格
                // Without spaces there is no place to split, so the whole text is assumed to start
                // a new row and is added as a single view.
                remainingWidth = viewWidth;
                addTextView(text);
                return;
            }
        }
    }

    /**
     * 给该控件添加一个文字部分
     */
    private void addTextView(String text) {
        TextView tv = createTextView();
        // Every text part gets the same fixed height as the blanks so mixed rows line up.
        MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                lineHeight);
        lp.topMargin = lineSpace;
        tv.setLayoutParams(lp);
        tv.setText(text);
        addView(tv);
        // Measured with no limits to get its natural width, which is then taken off the row
        // estimate.
        tv.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED));
        int textViewWidth = tv.getMeasuredWidth();
        remainingWidth = remainingWidth - textViewWidth;
    }

    // 生成一个TextView
    private TextView createTextView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.common_txt_black));
        return tv;
    }

    // 向flowLayout中添加
    private void addBlank(final int id) {
        final EditText editText = new EditText(getContext());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();

        editText.setBackgroundResource(R.drawable.question_gap_filling_blank);

        editText.setTextColor(getResources().getColor(R.color.common_txt_black));

        editText.setOnFocusChangeListener(focusListener);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (showingAnswers) {//如果是查看解析模式，直接return
                    return;
                }
                // The tag is set before any setText below, so it already holds the blank number
                // when the watcher first runs.
                int thisId = (int) editText.getTag();
                // Trims and collapses whitespace runs, so "  a   b " is stored as "a b".
                String thisText = s.toString().trim().replaceAll("\\s+", " ");
                if (TextUtils.isEmpty(thisText.trim())) {
                    userAnswers.remove(thisId);
                } else {
                    userAnswers.put(thisId, thisText);
                }
                //看便条填文字，需要自动跳到下一个
                if (wordFilling && thisText.length() > 0) {
                    if(null != blankViews.get(thisId + 1) ){
                        blankViews.get(thisId + 1).requestFocus();
                    }else{
                        ((View) getParent()).requestFocus();
                    }
                }

                if (checkListener != null) {
                    checkListener.onCheckChanged();
                }
            }
        });

        int blankWidth = DisplayUtils.dp2px(getContext(), 80);

        MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(blankWidth,
                lineHeight);
        lp.topMargin = lineSpace;

        editText.setPadding(20, 10, 20, 10);
        editText.setTextSize(textSize);

        //todo 优化宽度
        TextPaint paint = editText.getPaint();
        // Padding allowance of 20dp plus 5px added to the measured answer width.
        int scale = DisplayUtils.dp2px(getContext(), 20) + 5;//非空部分宽度
        blankWidth = DisplayUtils.dp2px(getContext(), 80);
        // Sizes the blank to the first ";" alternative of its key, so "colour;color" measures
        // "colour", with an 80dp minimum; word-filling mode uses a fixed 60dp instead.
        if (standardAnswers != null && standardAnswers.get(id) != null) {
            blankWidth = (int) paint.measureText(standardAnswers.get(id).contains(";") ? standardAnswers.get(id).split(";")[0] : standardAnswers.get(id));
            blankWidth += scale;
            if (blankWidth < DisplayUtils.dp2px(getContext(), 80)) {
                blankWidth = DisplayUtils.dp2px(getContext(), 80);
            }
            if (wordFilling) {/**看便条填文字使用固定宽度*/
                blankWidth = DisplayUtils.dp2px(getContext(), 60);
            }
        }
        //将点的宽度也加进去
        if (blankWidth > viewWidth) {
            // Caps the blank at the full row minus the width of " ." and one pixel.
            blankWidth = (int) (viewWidth - Math.ceil(paint.measureText(" .")) - 1);
        }
        // If more than two thirds of the row is left but the blank is too wide for it, it is
        // shrunk to fit this row; with viewWidth 900 and 700 left, an 800-wide blank becomes about
        // 700 minus the dot width minus one.
        if (blankWidth > remainingWidth && remainingWidth > viewWidth * 2 / 3) {
            blankWidth = (int) (remainingWidth - Math.ceil(paint.measureText(" .")) - 1);
        }

        lp.width = blankWidth;

        editText.setLayoutParams(lp);
        editText.setGravity(Gravity.CENTER);
        addView(editText);

        blankViews.put(id, editText);
        // Must come before setText below, since that call runs the watcher, which reads this tag.
        editText.setTag(id);

        // Prefills the learner's answer, or the key in answer-view mode, and gives either the
        // filled background.
        if (!showingAnswers) {
            if (userAnswers.get(id) != null) {
                editText.setText(userAnswers.get(id).trim());
                editText.setBackgroundResource(R.drawable.question_target_fill);
            }
        } else {
            if (standardAnswers.get(id) != null) {
                editText.setText(standardAnswers.get(id).trim());
                editText.setBackgroundResource(R.drawable.question_target_fill);
            }
        }

        // Show-result mode makes the blank read-only by removing focusability.
        if (stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }

        remainingWidth = remainingWidth - lp.width;
        // A negative value means the blank is assumed to have started a new row, so the estimate
        // becomes the full width less the blank.
        if (remainingWidth < 0) {
            remainingWidth = viewWidth - lp.width;
        }
    }

    /**
     * 初始化editText的聚焦监听
     */
    private void initFocusListener() {
        // A focused field always gets the filled background; on losing focus it keeps it only if
        // it holds non-whitespace text.
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    v.setBackgroundResource(R.drawable.question_target_fill);
                } else {
                    if (!TextUtils.isEmpty(((EditText) v).getText().toString().trim().trim())) {
                        v.setBackgroundResource(R.drawable.question_target_fill);
                    } else {
                        v.setBackgroundResource(R.drawable.question_gap_filling_blank);
                    }
                }
            }
        };
    }

    /**
     * 将若干个子部分合成一个文本段：如“我喜欢||1||闹钟”，子部分包括文字部分和填空数字部分
     * 数字部分需要该控件控制其在文本段上的呈现
     */
    public String getResultString() {
        // Splits the question on "||" and keeps text parts as they are; each all-digit part
        // becomes its key underlined between non-breaking spaces, in red when
        // QuestionView.isAnswerMatch rejects the learner's answer. Every blank needs a standard
        // answer, because it is trimmed directly.
        StringBuffer sb = new StringBuffer();
        String[] blankMatches = questionText.split("[|]{2}");
        for (int i = 0; i < blankMatches.length; i++) {
            //如果是该挖空，则将答案放进去
            if (blankMatches[i].matches("\\d+")) {
                sb.append("&nbsp;");
                boolean isCorrect = QuestionView.isAnswerMatch(userAnswers.get(Integer.valueOf(blankMatches[i])),
                        standardAnswers.get(Integer.valueOf(blankMatches[i])));
                if (!isCorrect) {
                    sb.append("<font color=\"#E60012\">");
                }
                sb.append("<u>");
                sb.append(standardAnswers.get(Integer.valueOf(blankMatches[i])).trim());
                sb.append("</u>");
                if (!isCorrect) {
                    sb.append("</font>");
                }
                sb.append("&nbsp;");
            }
            //如果是非该挖空部分，直接拼
            else {
                sb.append(blankMatches[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Affects blank width and prefill only if called before rendering; afterwards it still feeds
     * showStandardAnswers and grading.
     */
    public void setStandardAnswer(int blankId, String answer) {
        standardAnswers.put(blankId, answer);
    }

    public void setUserAnswer(int id, String answer) {
        userAnswers.put(id, answer);
    }

    public void showUserAnswers() {
        // The flag is cleared before setText, so the watcher reprocesses the restored text, stores
        // it normalized and notifies the check listener.
        showingAnswers = false;
        // The size check limits this to after rendering, when one field exists per parsed id.
        if (blankViews.size() == blankIds.size()) {
            for (int i = 0; i < blankIds.size(); i++) {
                int thisId = blankIds.get(i);
                if (userAnswers.get(thisId) == null || DisplayUtils.isEmpty(userAnswers.get(thisId).trim())) {
                    blankViews.get(thisId).setText("");
                    blankViews.get(thisId).setBackgroundResource(R.drawable.question_gap_filling_blank);
                } else {
                    blankViews.get(thisId).setText(userAnswers.get(thisId));
                    blankViews.get(thisId).setBackgroundResource(R.drawable.question_target_fill);
                }
            }
        }
    }

    public void showStandardAnswers() {
        // The flag is set before setText so the watcher leaves userAnswers untouched.
        showingAnswers = true;
        if (blankViews.size() == blankIds.size()) {
            for (int i = 0; i < blankIds.size(); i++) {
                int thisId = blankIds.get(i);
                // A blank with no key keeps its current text; only its background is reset.
                if (standardAnswers.get(thisId) == null || DisplayUtils.isEmpty(standardAnswers.get(thisId).trim())) {
                    blankViews.get(thisId).setBackgroundResource(R.drawable.question_gap_filling_blank);
                } else {
                    blankViews.get(thisId).setText(standardAnswers.get(thisId));
                    blankViews.get(thisId).setBackgroundResource(R.drawable.question_target_fill);
                }
            }
        }
    }

    /**
     * Text size, line height and spacing are read when views are created, so they apply from the
     * next render.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public LinkedHashMap<Integer, String> getUserAnswer() {
        return userAnswers;
    }

    /**
     * Counts keys rather than checking text, relying on the watcher to drop emptied blanks.
     */
    public boolean isAllFilled() {
        if (userAnswers.keySet().size() == blankIds.size()) {
            return true;
        } else {
            return false;
        }
    }

    public List<Integer> getBlankIds() {
        // Returns a copy, so callers cannot change the stored id list.
        List<Integer> ids = new ArrayList<>();
        ids.addAll(blankIds);
        return ids;
    }

    /**
     * 判断用户答案是否全部正确
     */
    public boolean isAllCorrect() {
        // An unfilled blank fails at once; otherwise each id is checked in question order and the
        // first mismatch returns false.
        if (!isAllFilled()) {
            return false;
        }
        for (int i = 0; i < blankIds.size(); i++) {
            if (!QuestionView.isAnswerMatch(userAnswers.get(blankIds.get(i)), standardAnswers.get(blankIds.get(i)))) {
                return false;
            }
        }
        return true;
    }

    public void setCheckQuestion(QGapFillingView.CheckQuestionListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * 设置是否为看便条填词
     */
    public void setIsWordFilling(boolean wordFilling) {
        this.wordFilling = wordFilling;
    }

    public void setQStateEntity(QStateEntity taskEntity){
        // Blanks already built get their focusability updated here, and blanks built later read
        // the stored entity in addBlank.
        stateEntity = taskEntity;
        for(Map.Entry<Integer, EditText> etEntry: blankViews.entrySet()){
            int index = etEntry.getKey();
            EditText et = etEntry.getValue();
            if(taskEntity.questionSchema.equals(QSchema.Schema_Show_Result)){
                et.setFocusable(false);
                et.setFocusableInTouchMode(false);
            }else{
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
            }
        }
    }

}
