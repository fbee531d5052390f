/*
 * Shows the result of a finished question set. start packs the title, score, gold and pass
 * threshold into the intent, and onCreate reads them back and fills the views. Score and gold
 * arrive scaled by 100 and are shown divided down. Comparing the raw score with stardScore chooses
 * between a passed layout with one button and a failed layout with two, and the click handler
 * repeats that comparison so the buttons act to match their labels.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;

import zhl.common.base.BaseActivity;

public class QuestionResultActivity extends BaseActivity {

	/**
	 * Each key pairs with a getter in readIntentExtras; if only one side changes, the value falls
	 * back to its default there.
	 */
	private static final String EXTRA_TITLE = "KEY_TITLE";
	private static final String EXTRA_SCORE = "KEY_SCORE";
	private static final String EXTRA_GOLD = "KEY_GOLD";
	private static final String EXTRA_STARD = "KEY_STARD";
	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.tv_result)
	TextView mTvResult;
	@BindView(R.id.tv_content)
	TextView mTvContent;
	@BindView(R.id.iv_result)
	ImageView mIvResult;
	@BindView(R.id.tv_score)
	TextView mTvScore;
	@BindView(R.id.tv_gold)
	TextView mTvGold;
	@BindView(R.id.tv_current_score)
	TextView mTvCurrentScore;
	@BindView(R.id.tv_get_gold)
	TextView mTvGetGold;
	@BindView(R.id.tv_first)
	TextView tvFirst;
	@BindView(R.id.tv_second)
	TextView tvSecond;
	private String title;
	private int score;
	private int gold;
	private int stardScore;
	public static void start(Context context, String title, int score, int gold, int stardScore) {
		Intent intent = new Intent(context, QuestionResultActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_SCORE, score);
		intent.putExtra(EXTRA_GOLD, gold);
		intent.putExtra(EXTRA_STARD, stardScore);


		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.math_activity_question_result);
		// Binding must come before bindViews, which writes to the injected fields.
		ButterKnife.bind(this);
		readIntentExtras();
		bindViews();
	}

	private void readIntentExtras() {
		title = getIntent().getStringExtra(EXTRA_TITLE);
		// -1 marks a missing extra; with score and stardScore both missing, -1 >= -1 holds and the
		// passed layout is shown.
		score = getIntent().getIntExtra(EXTRA_SCORE, -1);
		gold = getIntent().getIntExtra(EXTRA_GOLD, -1);
		stardScore = getIntent().getIntExtra(EXTRA_STARD, -1);
	}

	private void bindViews() {
		mTvContent.setText(title);
		// Integer division drops the remainder: score 8550 shows as "85分", and gold 320 shows as
		// "+3".
		mTvScore.setText(score/100+"分");
		mTvGold.setText("+"+gold/100);
		// Reaching the threshold exactly counts as passing: score 6000 with stardScore 6000 shows
		// the passed image, a single "take a break" button and "study complete".
		if (score >= stardScore) {
			mIvResult.setImageResource(R.drawable.img_result_great);
			tvFirst.setText("休息一下");
			tvSecond.setVisibility(View.GONE);
			mTvResult.setText("完成学习");
		}else{
			mIvResult.setImageResource(R.drawable.question_false);
			tvFirst.setText("再学一遍");
			tvSecond.setVisibility(View.VISIBLE);
			tvSecond.setText("休息一下");
			mTvResult.setText("未完成学习");
		}
	}


	@OnClick({R.id.iv_back, R.id.tv_first, R.id.tv_second})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				ToastUtil.showToast("click tv_second");
				break;
			case R.id.tv_first:
				// Same test as bindViews, so the first button's action matches its label: after a
				// fail it reads "study again" and closes this screen.
				if (score >= stardScore) {
					ToastUtil.showToast("click tv_first");
				} else {
					finish();
				}
				break;
			case R.id.tv_second:
				ToastUtil.showToast("click tv_second");
				break;
		}
	}
}
