/*
 * Abstract base for question views. It is a LinearLayout that handles its own clicks, and it
 * declares the calls hosts use to bind a question, restore and read answers, grade, build a result
 * view and play audio. isAnswerMatch holds the shared grading rule. bindButton sets the action
 * button's label and tag from the state, and ButtonClickListener turns a tap on it into a
 * QuestionEvent posted on the default EventBus.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.QuestionAction;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;

import org.greenrobot.eventbus.EventBus;

import zhl.common.utils.DisplayUtils;

public abstract class QuestionView extends LinearLayout implements View.OnClickListener
{

	public QuestionView(Context context) {
		super(context);

	}

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public abstract void setQuestion(QInfoEntity questionInfo, QStateEntity state);
	public abstract void updateState(QStateEntity state);
	public abstract   void setUserAnswer2(QUserAnswerEntity entity);


	public void setExtraText(String extraText)
	{
		//default do nothing
	}

	public void bindListeners(){

	}

	public void    loadQuestion(){

	}
	public abstract void   release( );

	public abstract boolean isCanSubmit();


	public abstract boolean isAnswerCorrect();

	/**
	 * A view with no nested questions is its own current sub-question.
	 */
	public QuestionView  getCurrentSubQuestionView()
	{
		return  this;
	}

	public abstract  int  getDegree();

	public abstract QInfoEntity getQuestionInfo();

	public abstract String getUserAnswerString( );

	public abstract View getUserAnswerView();

	public abstract void playAudio();



    /**
     * Returns true when every non-empty piece of the input equals, after trimming, some non-empty
     * ';'-separated piece of the answer. Not every answer piece has to appear, so "dog" alone
     * matches "cat;dog". A null argument returns false.
     */
    public static boolean isAnswerMatch(String sourceInput, String sourceAnswer)
    {
        if (sourceInput == null || sourceAnswer == null)
        {
            return false;
        }

        String input = sourceInput.trim();
        String answer = sourceAnswer.trim();

        String[] answerPieces = answer.split(";");

        char[] separator = "，：、；！？～.-&｀#￥=ˉ｜‖／∶＆＄＃＋－,?!:/;'*\\$%_+|".toCharArray();


        //将分号及标准答案中未出现的分隔符替换成特殊字符
        for (char c : separator)
        {
            String b = String.valueOf(c);
            // A separator is used to split the input only if it is ';' or absent from the answer,
            // so punctuation inside an answer piece survives. For example, with answer "cat;dog",
            // the input "dog，cat" splits into "dog" and "cat" and matches. With answer
            // "e-mail;mail", the input "e-mail" stays whole and matches.
            if (";".equals(b) || !answer.contains(b))
            {

                input = input.replace(b, "0123456SplitStr0123456");
            }
        }
        //将用户答案分割
        String[] inputPieces = input.split("0123456SplitStr0123456");
        //判断分割结果是否全为空
        boolean isAllEmpty = true;
        for (String subStr : inputPieces)
        {
            if (!DisplayUtils.isEmpty((Object) subStr))
            {
                isAllEmpty = false;
                break;
            }
        }
        // Input made only of separators, such as ";;", yields no pieces and counts as wrong.
        if (isAllEmpty)
        {
            return false;
        }
        //逐一检查用户答案是否出现在标准答案中
        boolean isCorrect = true;
        // One unmatched piece fails the whole answer. For example, with answer "cat;dog", the
        // input "dog-x" splits on '-' and "x" finds no match.
        for (String in_str : inputPieces)
        {
            if (DisplayUtils.isEmpty((Object) in_str))
            {
                continue;
            }

            boolean isContain = false;
            for (String an_str : answerPieces)
            {
                if (DisplayUtils.isEmpty((Object) an_str))
                {//空答案项不比较
                    continue;
                }
                if (an_str.trim().equals(in_str.trim()))
                {
                    isContain = true;
                    break;
                }
            }
            if (!isContain)
            {
                isCorrect = false;
                break;
            }
        }
        return isCorrect;
    }



	/**
	 * Exam mode hides the button, except on the last question. There a non-result schema forces a
	 * visible submit button. Non-last questions get the next tag. Practise mode is checked last
	 * and overrides every earlier label and tag with the check action.
	 */
	public void bindButton(Button button,QStateEntity state)
	{
		if (state.questionSchema == QSchema.Schema_Exam)
		{
			button.setVisibility(View.GONE);
		}
		else
		{
			button.setVisibility(View.VISIBLE);

		}

		if (state.isLast)
		{

			if (state.questionSchema == QSchema.Schema_Show_Result)

			{
				button.setText("结束");

				button.setTag(QuestionAction.QUESTION_BROWSE_FINISH);

			}

			else
			{
				button.setText("提交");
				button.setTag(QuestionAction.QUESTION_SUBMIT);
				button.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			if (state.questionSchema == QSchema.Schema_Show_Result)
			{
				button.setText("下一题");
			}
			else
			{
				button.setText("继续");
			}
			button.setTag(QuestionAction.QUESTION_NEXT);
		}

		if (state.questionSchema == QSchema.Schema_Practise)
		{
			button.setText("检查");
			button.setTag(QuestionAction.QUESTION_CHECK_ANSWER);
		}

		button.setOnClickListener(new ButtonClickListener(state));

	}


	/**
	 * Keeps the state captured at bind time. Each tap posts that state with the button's tag as
	 * the action.
	 */
	private class ButtonClickListener implements View.OnClickListener
	{

		private QStateEntity state;

		public ButtonClickListener(QStateEntity state)
		{
			this.state = state;
		}

		@SensorsDataInstrumented
		@Override
		public void onClick(View view)
		{
			Button button = (Button) view;

			// The tag is compared by identity, which holds because the stored values are the enum
			// constants themselves.
			if (button.getTag() == QuestionAction.QUESTION_CHECK_ANSWER)
			{
				// After a check, the tag moves on to submit or next, so the following tap
				// advances.
				if (state.isLast)
				{
					button.setText("提交");
					button.setTag(QuestionAction.QUESTION_SUBMIT);
				}
				else
				{
					button.setText("继续");
					button.setTag(QuestionAction.QUESTION_NEXT);
				}

				EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_CHECK_ANSWER, state));
				// A fresh state set to result mode switches the view to read-only. Its other
				// fields keep their defaults.
				QStateEntity questionState = new QStateEntity();
				questionState.questionSchema = QSchema.Schema_Show_Result;

				updateState(questionState);
			}
			else
			{
				EventBus.getDefault().post(new QuestionEvent((QuestionAction) button.getTag(), state));
			}

			// The button stays disabled for 300 ms, so a second tap in that window is ignored. It
			// is then re-enabled according to isCanSubmit.
			button.setEnabled(false);

			button.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					button.setEnabled(isCanSubmit());

				}
			}, 300);

			SensorsDataAutoTrackHelper.trackViewOnClick(view);

		}

	}



}
