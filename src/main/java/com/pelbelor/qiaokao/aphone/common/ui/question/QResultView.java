/*
 * A draggable result panel that shows whether the bound question was answered right or wrong. For
 * a wrong answer, it moves the question's own user-answer view into its scroll area. bindQuestion
 * stores the question and calls refreshAnswerView, which sets the colored header and, for wrong
 * answers, hosts and sizes the answer view once it has been measured. The close button toggles
 * between two horizontal positions with a left/right animation, and touches on the button or the
 * panel drag it with layout(). updateLayoutParams then copies the resulting position into the
 * margins. isExpanded, isWrong, the touch start coordinates and dragDirection are shared by the
 * click, drag and animation code.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * 答案结果View
 * 
 */
public class QResultView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, RequestCallback {
	/**
	 * Length of the expand and collapse animations in milliseconds.
	 */
	private final static int ANIMATION_DURATION = 200;

	/**
	 * Computed once, when the class loads. Answer content taller than this caps the scroll view
	 * height; for example, a 1920 px screen gives 960.
	 */
	private final static int halfScreenHeight = DisplayUtils.getScreenHeight(App.getOauthApplicationContext()) / 2;
	/**
	 * 90dp in pixels, the smallest height given to the answer view; at density 2 this is 180.
	 */
	private final static int minHeight = DisplayUtils.dp2px(App.getOauthApplicationContext(), 90.0F);


	private BaseActivity activity;

	private int subjectId;
	private PaperEntity paperEntity;
	private QuestionView questionView;
	/**
	 * Set only in bindQuestion, so updateCollectionState and saveUserAnswer need a bound question
	 * before they run.
	 */
	private QInfoEntity questionInfo; // 同 questionView.questionInfo

	/**
	 * The answer view now hosted in scrollView, or null after a correct answer. The pre-draw
	 * listener compares against it to spot a replacement.
	 */
	private View userAnswerView;
	/**
	 * Changes only when an animation ends. When true, the left edge sits at minus the mainLayout
	 * width plus the close button width.
	 */
	private boolean isExpanded = false;
	/**
	 * Chooses red or green arrow icons in the animation listeners and result setters.
	 */
	private boolean isWrong;

	/**
	 * Cached in initialize and used for the vertical drag bounds and for the margins.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Target bounds for the next layout() call, valid only within one ACTION_MOVE.
	 */
	private int viewLeft;
	private int viewRight;
	private int viewTop;
	private int viewBottom;

	/**
	 * Raw screen coordinates of the last handled touch point; they are reset after every move, so
	 * each diff is incremental.
	 */
	private int touchStartX;
	private int touchStartY;
	/**
	 * Reset to 0 on ACTION_DOWN; once set to 1 or 2, it stays fixed for the rest of the gesture.
	 */
	private int dragDirection;


	/**
	 * Filled by ViewUtils.inject; these fields stay null in the layout editor.
	 */
	@ViewInject(R.id.rl_main)
	private RelativeLayout mainLayout;
	@ViewInject(R.id.ib_close_result)
	private ImageButton closeButton;
	@ViewInject(R.id.tv_result_tip1)
	private TextView tipText;
	@ViewInject(R.id.scroll_view)
	private ScrollView scrollView;
	@ViewInject(R.id.btn_record)
	private Button recordButton;
	@ViewInject(R.id.btn_feedback)
	private Button feedbackButton;
	@ViewInject(R.id.tv_add_time)
	private TextView addTimeText;
	@ViewInject(R.id.tv_source_tag)
	private TextView sourceTagText;

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public QResultView(Context context) {
		super(context);
		initialize(context);
	}

	public QResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Inflates the layout into this view and caches the screen size. Injection and listeners are
	 * skipped in edit mode.
	 */
	private void initialize(Context context) {
		LayoutInflater.from(context).inflate(R.layout.question_result_view, this, true);

		screenWidth = DisplayUtils.getScreenWidth(context);
		screenHeight = DisplayUtils.getScreenHeight(context);

		// Touches on the panel itself go to onTouch, which drags it.
		setOnTouchListener(this);

		if (!isInEditMode()) {
			ViewUtils.inject(this);
			bindClickListeners();

			initViews();
		}
	}

	private void initViews() {
	}

	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);

		setTouchListener();
	}

	/**
	 * Tells a tap from a drag using vertical movement only. For example, down at y=500 and a move
	 * to y=512 exceeds 10 px, so later events are forwarded as a drag.
	 */
	private void setTouchListener() {
		closeButton.setOnTouchListener(new OnTouchListener() {
			boolean touchMoved = false;
			int touchDownY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchMoved = false;
						// ACTION_DOWN is not forwarded to onTouch, so the shared start fields are
						// seeded here; the first forwarded move then measures from the down point.
						touchStartY = (int) event.getRawY();
						touchStartX = (int) event.getRawX();
						dragDirection = 0;
						touchDownY = touchStartY;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMoved) {
							// Passes the panel as the view, so layout() moves the whole panel
							// rather than the button.
							QResultView.this.onTouch(QResultView.this, event);
						} else {
							boolean isMoved = (Math.abs((int) event.getRawY() - touchStartY) > 10);
							isMoved |= (Math.abs((int) event.getRawY() - touchDownY) > 20);

							if (isMoved) {
								touchMoved = true;
								setReultAlpha(0.3f);
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						if (touchMoved) {
							QResultView.this.onTouch(QResultView.this, event);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (touchMoved) {
							QResultView.this.onTouch(QResultView.this, event);
						} else {
							// Returning true consumes the gesture, so the normal click never
							// fires. performClick routes a tap to onClick, which toggles the
							// panel.
							closeButton.performClick();
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Does nothing if already expanded. Left and right animate together, so the width stays the
	 * same; with mainLayout 600 and the button 80, left goes to -520 and right to 80.
	 */
	public void expand() {
		if (isExpanded) {
			return;
		}
		int start = -mainLayout.getWidth() + closeButton.getWidth();
		int end = start + mainLayout.getWidth();
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("left", new int[]{start}), PropertyValuesHolder.ofInt("right", new int[]{end})}).setDuration(ANIMATION_DURATION);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// While the button is unclickable, onTouch ignores every event, so a drag cannot
				// fight the running animation.
				closeButton.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				closeButton.setClickable(true);
				isExpanded = true;

				if (isWrong) {
					closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_red_right));
				} else {
					closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_green_right));
				}

				// Stores the final position in the layout params so the next layout pass keeps it.
				updateLayoutParams();
				setReultAlpha(0.3f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				closeButton.setClickable(true);
			}
		});
		animator.start();
	}

	/**
	 * Does nothing unless expanded. Animates back to left 0 and right equal to the mainLayout
	 * width.
	 */
	public void collapse() {
		if (!isExpanded) {
			return;
		}
		int width = mainLayout.getWidth();
		int start = 0;
		int end = start + width;
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("left", new int[]{start}), PropertyValuesHolder.ofInt("right", new int[]{end})}).setDuration(ANIMATION_DURATION);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				closeButton.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isExpanded = false;
				closeButton.setClickable(true);

				if (isWrong) {
					closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_red_left));
				} else {
					closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_green_left));
				}

				updateLayoutParams();
				setReultAlpha(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				closeButton.setClickable(true);
			}
		});
		animator.start();
	}

	/**
	 * Sets isWrong before anything else, because the animation listeners later choose the red
	 * arrows from it. The arrow direction follows isExpanded.
	 */
	private void showWrongResult() {
		isWrong = true;
		mainLayout.setBackgroundResource(R.drawable.question_result_wrong_bg);
		tipText.setText("回答错误");
		tipText.setTextColor(getResources().getColor(R.color.red_xx));
		if (isExpanded) {
			closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_red_right));
		} else {
			closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_red_left));
		}
		updateCollectionState();
	}

	private void showRightResult() {
		isWrong = false;
		mainLayout.setBackgroundResource(R.drawable.question_result_right_bg);
		tipText.setText("回答正确");
		tipText.setTextColor(Color.parseColor("#77d300"));
		if (isExpanded) {
			closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_green_right));
		} else {
			closeButton.setImageDrawable(getResources().getDrawable(R.drawable.question__arrow_green_left));
		}
		updateCollectionState();
	}

	/**
	 * An if_collection value of 1 marks the question as collected. The time and source tags are
	 * hidden every time.
	 */
	private void updateCollectionState() {
		recordButton.setSelected(questionInfo.if_collection == 1);
		recordButton.setText(questionInfo.if_collection == 1 ? "已收藏" : "收藏");
		addTimeText.setVisibility(View.GONE);
		sourceTagText.setVisibility(View.GONE);
	}

	/**
	 * View.setAlpha exists only from Honeycomb, so older devices keep full opacity.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setReultAlpha(float alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mainLayout.setAlpha(alpha);
		}
	}

	/**
	 * Waits for pre-draw so the measured height is known. The listener removes itself, so it runs
	 * once per call.
	 */
	private void layoutUserAnswerView() {
		final View answerView = userAnswerView;
		answerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				answerView.getViewTreeObserver().removeOnPreDrawListener(this);
				// A later refresh swapped the answer view, so this stale listener does nothing.
				if (userAnswerView != answerView) {
					return true;
				}
				int measuredHeight = userAnswerView.getMeasuredHeight();
				// Content taller than half the screen caps the scroll view and keeps its own
				// scrolling. Shorter content forwards touches to the panel drag instead; for
				// example, 1200 px on a 1920 px screen gives a 960 px scroll view.
				if (measuredHeight > halfScreenHeight) {
					scrollView.getLayoutParams().height = halfScreenHeight;
					scrollView.setOnTouchListener(null);
				} else {
					scrollView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							QResultView.this.onTouch(QResultView.this, event);
							return true;
						}
					});
					scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				measuredHeight = Math.max(minHeight, measuredHeight);

				// Re-adding the view with explicit params fixes its height at the measured value,
				// raised to at least minHeight.
				scrollView.removeView(userAnswerView);
				scrollView.addView(userAnswerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight));
				return true;
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_record: // 收藏
				saveUserAnswer();//收藏的时候保存用户答案
				break;
			case R.id.btn_feedback:
				break;
			case R.id.ib_close_result:
				if (isExpanded) {
					collapse();
				} else {
					expand();
				}
				break;

		}
		
		/*********** Generated by SensorsDataAnalytics *************
		 * Do not modify the following codes
		 *******************************************************/
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		/*******************************************************/
	}

	/**
	 * Only for questions not yet collected, copies the current answer, submit flag, degree and
	 * correctness into the question's user-answer entity. It does nothing else.
	 */
	private void saveUserAnswer() {
		if (questionInfo.if_collection == 0) {
			QUserAnswerEntity userAnswer = questionInfo.getUserAnswer();
			userAnswer.answer = questionView.getUserAnswerString();
			userAnswer.can_submit = questionView.isCanSubmit();
			userAnswer.degree = questionView.getDegree();
			userAnswer.if_right = questionView.isAnswerCorrect() ? 1 : 0;
		}
	}

	/**
	 * Edits the existing params in place. The left margin becomes the current left, and the bottom
	 * margin becomes the gap below the view; for example, screen 1920, top 1400 and height 300
	 * give 220.
	 */
	private void updateLayoutParams() {
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		params.width = screenWidth - params.rightMargin;
		params.leftMargin = getLeft();
		int[] location = new int[2];
		getLocationOnScreen(location);
		params.bottomMargin = screenHeight - location[1] - getHeight();
	}

	/**
	 * 结果面板拖动
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The close button is unclickable only while an animation runs.
		if (!closeButton.isClickable()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = (int) event.getRawY();
				touchStartX = (int) event.getRawX();
				dragDirection = 0;

				setReultAlpha(0.3f);
				break;
			case MotionEvent.ACTION_MOVE:
				float xDiff = event.getRawX() - touchStartX;
				float yDiff = event.getRawY() - touchStartY;
				// 1: 横向拖动, 2: 纵向拖动
				if (dragDirection == 0 && (int) xDiff != 0 && (int) yDiff != 0) {
					if (Math.abs(xDiff) >= Math.abs(yDiff)) {
						dragDirection = 1;
					} else {
						dragDirection = 2;
					}
				}
				if (dragDirection == 0) {
					viewLeft = v.getLeft();
					viewRight = v.getRight();
					viewTop = v.getTop();
					viewBottom = v.getBottom();
				} else if (dragDirection == 1) {
					viewTop = v.getTop();
					viewBottom = v.getBottom();
					viewLeft = v.getLeft() + (int) xDiff;
					viewRight = v.getRight() + (int) xDiff;
					// Keeps left between the expanded position and 0; with width 600 and a 80 px
					// button, left is clamped to -520 at least.
					if (viewLeft < -v.getWidth() + closeButton.getWidth()) {
						viewLeft = -v.getWidth() + closeButton.getWidth();
						viewRight = viewLeft + v.getWidth();
					}
					if (viewLeft > 0) {
						viewLeft = 0;
						viewRight = v.getWidth();
					}
				} else if (dragDirection == 2) {
					viewLeft = v.getLeft();
					viewRight = v.getRight();
					viewTop = v.getTop() + (int) yDiff;
					viewBottom = v.getBottom() + (int) yDiff;
					// Keeps at least 200 px of the panel on screen at the top and at the bottom.
					if (viewTop < -v.getHeight() + 200) {
						viewTop = -v.getHeight() + 200;
						viewBottom = viewTop + v.getHeight();
					}
					if (viewBottom > screenHeight + v.getHeight() - 200) {
						viewBottom = screenHeight + v.getHeight() - 200;
						viewTop = viewBottom - v.getHeight();
					}
				}
				v.layout(viewLeft, viewTop, viewRight, viewBottom);

				// The view has just been relaid out, so the next move must measure from this
				// point.
				touchStartY = (int) event.getRawY();
				touchStartX = (int) event.getRawX();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isExpanded) {
					setReultAlpha(0.3f);
				} else {
					setReultAlpha(1f);
				}

				// Releasing a horizontal drag with the left edge below 0 toggles the state, and
				// the animation snaps to that state's end position.
				if (dragDirection == 1 && v.getLeft() < 0) {
					if (isExpanded) {
						collapse();
					} else {
						expand();
					}
				}
				// Runs before any snap animation finishes; the animation's end listener calls it
				// again.
				updateLayoutParams();
				break;
		}
		return true;
	}

	public QuestionView getQuestionView() {
		return questionView;
	}

	/**
	 * Must run before clicks reach saveUserAnswer. It rebuilds the result display for the new
	 * question.
	 */
	public void bindQuestion(final QuestionView questionView, BaseActivity activity, PaperEntity paperEntity) {
		this.questionView = questionView;
		this.questionInfo = questionView.getQuestionInfo();
		this.activity = activity;
		this.paperEntity = paperEntity;
		refreshAnswerView();
	}

	/**
	 * First detaches the previous answer view from any parent. A correct answer leaves the scroll
	 * area empty and wrap-content; a wrong one hosts the question's answer view.
	 */
	private void refreshAnswerView() {
		if (userAnswerView != null) {
			if (userAnswerView.getParent() != null) {
				((ViewGroup) userAnswerView.getParent()).removeView(userAnswerView);
			}
			scrollView.removeView(userAnswerView);
		}
		if (questionView.isAnswerCorrect()) {
			showRightResult();
			userAnswerView = null;
			scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			showWrongResult(); // 先设置title
			userAnswerView = questionView.getUserAnswerView(); // 再获取view
			if (userAnswerView.getParent() != null) {
				// 当题目类片段不表时,旧的view没法从片段中去除
				((ViewGroup) userAnswerView.getParent()).removeView(userAnswerView);
			}

			scrollView.addView(userAnswerView);
			layoutUserAnswerView();
		}
	}

	@Override
	public void onSuccess(Request2 request, Response2 response) {
		if (!response.isSuccess()) {
			activity.showToast(response.getMessage());
			activity.hideLoadingDialog();
		}
		activity.hideLoadingDialog();
	}

	@Override
	public void onFailure(Request2 request, String error) {
		activity.hideLoadingDialog();
		activity.showToast(error);
	}
}
