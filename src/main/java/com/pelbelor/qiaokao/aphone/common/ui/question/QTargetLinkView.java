/*
 * Shows a matching question in which each target is linked to an arrow. `setQuestion` must run
 * first: it stores the question info and state, then renders the trunk (image, then plain text or
 * HTML in a height-capped web view, plus an optional audio horn). It then hands the detail and
 * state to `LinkViewLayout`, which handles linking, the submit checks, correctness and the user's
 * answer list. `getUserAnswerView` builds a panel once and reuses it: a header, one row per target
 * with its arrow, and the analysis. On a wrong answer it recolours targets, and on a right one it
 * hides the whole panel. Trunk audio plays through the shared `MediaPlayerController` instance,
 * and this view's listener drives the horn animation.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;

import java.util.ArrayList;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

public class QTargetLinkView extends QuestionView {

	@ViewInject(R.id.ll_question_body)
	private LinearLayout questionBody;

	@ViewInject(R.id.sdv_trunk_image)
	private SimpleDraweeView trunkImage;

	@ViewInject(R.id.tv_trunk_content)
	private TextView trunkText;

	@ViewInject(R.id.btn_next)
	private Button nextButton;

	@ViewInject(R.id.lv_question_body)
	private LinkViewLayout linkViewLayout;

	/**
	 * Set only when the trunk has an audio URL, and `null` otherwise. `playAudio` uses it as the
	 * flag for whether there is anything to play.
	 */
	public AnimationDrawable audioAnimation;

	private QInfoEntity info;
	private QDetailEntity detail;
	private QStateEntity state;
	private MediaPlayerController audioPlayer;
	private AudioPlaybackCallbacks.PlaybackListener audioCallback;
	/**
	 * Built lazily by `buildAnswerView`. Its children are the header, one row per target, then the
	 * analysis title and analysis text. `getUserAnswerView` relies on that order.
	 */
	private LinearLayout answerLayout;

	public QTargetLinkView(final Context context) {
		super(context);
		initView(context);
	}

	public QTargetLinkView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QTargetLinkView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public static QTargetLinkView create(final Context context) {
		QTargetLinkView controller = new QTargetLinkView(context);
		return controller;
	}

	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.question_target_link_view, this, true);
		ViewUtils.inject(this);
	}

	@Override
	public void setQuestion(final QInfoEntity info, final QStateEntity state) {
		// State is stored before `loadQuestion` because `linkViewLayout.setData` reads it.
		// `bindListeners` runs last, so the next button ends disabled until something such as
		// `setUserAnswer2` enables it.
		this.state = state;
		this.info = info;
		loadQuestion();
		bindListeners();
	}

	@Override
	public QInfoEntity getQuestionInfo() {
		return info;
	}



	@Override
	public void bindListeners() {
		bindButton(nextButton, state);
		trunkText.setOnClickListener(this);
		nextButton.setEnabled(false);
	}

	@Override
	public void loadQuestion() {
		// Parse question detail
		detail = info.getQuestionDetail();
		renderTrunk();

		linkViewLayout.setData(detail, state);
		linkViewLayout.setNextButton(nextButton);
	}

	/**
	 * Render the trunk of a type link question, including image, content and audio.
	 */
	private void renderTrunk() {
		// An empty image URL hides the image view instead of loading anything.
		if (detail.trunk.img_url.isEmpty()) {
			trunkImage.setVisibility(GONE);
		} else {
			ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(detail.trunk.img_url));
		}

		// For HTML trunks the text view becomes an audio prompt label (with an 8dp bottom margin)
		// or is hidden. The HTML goes into a new web view inserted right after it.
		if (detail.trunk.isHtmlText()) {
			if (!detail.trunk.audio_url.isEmpty()) {
				trunkText.setText("播放音频");
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
				params.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8.0F));
			} else {
				trunkText.setVisibility(GONE);
			}

			MaxHeightWebView webView = new MaxHeightWebView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40.0F));
			// The cap is the screen height minus 200dp. For example, a 1920px screen at density 3
			// gives 1920 − 600 = 1320px.
			webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200.0F));
			webView.setLayoutParams(params);
			webView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
			questionBody.addView(webView, questionBody.indexOfChild(trunkText) + 1);
			webView.loadDataWithBaseURL(null, detail.trunk.content, "text/html", "UTF-8", null);
		} else {
			trunkText.setText(detail.trunk.content);
		}

		// audio
		if (detail.trunk.audio_url.isEmpty()) {
			audioAnimation = null;
			trunkText.setCompoundDrawables(null, null, null, null);
		} else {
			// Audio icon
			StateListDrawable horn = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
			// `getCurrent` returns the drawable for the selector's current state, and the cast
			// expects that to be an animation.
			audioAnimation = (AnimationDrawable) horn.getCurrent();

			horn.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42.0F), DisplayUtils.dp2px(getContext(), 42.0F));
			trunkText.setCompoundDrawables(horn, null, null, null);
			trunkText.setOnClickListener(this);
			// Sets the selected state and then clears it, leaving the selector in its default,
			// unselected state.
			horn.setState(new int[]{android.R.attr.state_selected});
			horn.setState(new int[]{});
		}
	}

	@Override
	public int getDegree() {
		return info.degree_value;
	}

	@Override
	public boolean isCanSubmit() {
		return linkViewLayout.isAllLinked();
	}

	@Override
	public boolean isAnswerCorrect() {
		return linkViewLayout.isAnswerCorrect();
	}

	@Override
	public String getUserAnswerString() {
		return Response2.getGson().toJson(linkViewLayout.getUserAnswer());
	}

	@Override
	public void setUserAnswer2(final QUserAnswerEntity userAnswer) {
		// A saved answer is restored only when it is non-empty. Its `can_submit` flag is applied
		// whenever an answer object exists.
		if (userAnswer != null && !DisplayUtils.isEmpty(userAnswer.answer)) {
			linkViewLayout.restoreUserAnswer(userAnswer.answer.toString());
		}

		if (userAnswer!=null){
			nextButton.setEnabled(userAnswer.can_submit);
		}

	}

	@Override
	public View getUserAnswerView() {
		// The panel is built once. Later calls only change visibility and colours on the same
		// views.
		if (answerLayout == null) {
			buildAnswerView();
		}

		boolean isAnswerCorrect = isAnswerCorrect();
		// Only the children before the last two (the analysis views) are processed. Each row is
		// unwrapped to its first child, the target view, whose tag holds the target id. Only text
		// targets are recoloured: image targets and the untagged header fail the check.
		if (!isAnswerCorrect) // Wrong answer, show question target in question color
		{
			ArrayList<QUserAnswerEntity.TargetAnswer> userAnswers = linkViewLayout.getUserAnswer();

			for (int i=0; i<answerLayout.getChildCount()-2; ++i) {
				View v = answerLayout.getChildAt(i);
				v.setVisibility(VISIBLE);
				if (v instanceof LinearLayout) v = ((LinearLayout) v).getChildAt(0);

				if (v instanceof TextView && v.getTag() != null) {
					int oid = (Integer) v.getTag();
					boolean found = false;
					for (int j=0; j<userAnswers.size(); ++j) {
						if (userAnswers.get(j).oid == oid) {
							// A pair counts as correct when `match` equals `oid`. For example,
							// target 3 answered with match 3 turns black, while match 5 turns red.
							if (userAnswers.get(j).oid != userAnswers.get(j).match) {
								((TextView)v).setTextColor(getResources().getColor(R.color.question_error_text));
							} else {
								((TextView)v).setTextColor(getResources().getColor(R.color.common_txt_black));
							}
							found = true;
							break;
						}
					}

					// A target with no entry in the user's answers is shown as an error.
					if (!found)
						((TextView)v).setTextColor(getResources().getColor(R.color.question_error_text));
				}
			}
		} else {
			// A correct answer hides every child, the analysis included.
			for (int i=0; i<answerLayout.getChildCount(); ++i) {
				answerLayout.getChildAt(i).setVisibility(GONE);
			}
		}

		return answerLayout;
	}

	private LinearLayout createRow() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                                                     LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}

	/**
	 * All text views here share the one `tvParams` object. The views are added in the order that
	 * `getUserAnswerView` depends on.
	 */
	private void buildAnswerView() {
		final LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.bottomMargin = DisplayUtils.dp2px(getContext(), 5.0F);
		answerLayout = new LinearLayout(getContext());
		answerLayout.setLayoutParams(tvParams);
		answerLayout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = createTextView(tvParams);
		textView.setText("正确答案是：");
		textView.setTextSize(18f);
		answerLayout.addView(textView);

		addTargets();
		TextView analysisTitle = createTextView(tvParams);
		analysisTitle.setText("解析:");
		analysisTitle.setTextSize(18f);
		analysisTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		answerLayout.addView(analysisTitle);

		TextView analysisText = createTextView(tvParams);
		analysisText.setText(info.analysis);
		answerLayout.addView(analysisText);

		// Both analysis views are hidden when there is no analysis text, but they stay in the
		// layout so the child count is unchanged.
		if(TextUtils.isEmpty(info.analysis)){
			analysisTitle.setVisibility(GONE);
			analysisText.setVisibility(GONE);
		}
	}

	/**
	 * A 50dp by 1dp black line drawn between a target and its arrow in a row.
	 */
	private View createDivider() {
		LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 50.0F),
		                                                                    DisplayUtils.dp2px(getContext(), 1.0F));
		View div = new View(getContext());
		div.setBackgroundColor(Color.BLACK);
		div.setLayoutParams(divParams);
		return div;
	}

	/**
	 * Text cells are 80dp wide and 40dp high. Image cells from `imageParams` are 80dp square with
	 * a 3dp bottom margin.
	 */
	private LinearLayout.LayoutParams textParams(){
		return new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 80.0F),
		                                     DisplayUtils.dp2px(getContext(), 40.0F));
	}

	private LinearLayout.LayoutParams imageParams(){
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 80.0F),
				DisplayUtils.dp2px(getContext(), 80.0F));
		params.bottomMargin = DisplayUtils.dp2px(getContext(), 3.0F);

		return params;
	}

	/**
	 * Adds one row per target. The target is shown as an image when it has an image URL, and
	 * otherwise as text, falling back to its id. If an arrow with the same id exists, a divider
	 * and that arrow follow. Only the target view is tagged, so `getUserAnswerView` can find it by
	 * id.
	 */
	private void addTargets() {
		for (int i=0; i<detail.targets.size(); ++i) {
			QTargetEntity target = detail.targets.get(i);
			QArrowEntity arrow = findArrow(target.id);

			LinearLayout row = createRow();
			answerLayout.addView(row);

			if (!DisplayUtils.isEmpty((Object) target.img_url)) {
				SimpleDraweeView targetView = createImageView(imageParams());
				targetView.setImageURI(ImageLoader2.getImageUri(target.img_url));
				targetView.setTag(target.id);
				row.addView(targetView);

				if (arrow != null) {
					// An arrow is shown as an image when it has an image URL. Otherwise it is
					// text, falling back to its id, exactly as in the text-target branch below.
					if (!DisplayUtils.isEmpty((Object) arrow.img_url)) { // Arrow is image
						SimpleDraweeView arrowView = createImageView(imageParams());
						arrowView.setImageURI(ImageLoader2.getImageUri(arrow.img_url));

						row.addView(createDivider());
						row.addView(arrowView);
					} else { // Arrow is text
						TextView arrowText = createTextView(textParams());
						if (!DisplayUtils.isEmpty((Object) arrow.text))
							arrowText.setText(arrow.text);
						else
							arrowText.setText(String.valueOf(arrow.id));

						row.addView(createDivider());
						row.addView(arrowText);
					}
				}
			} else {
				TextView targetView = createTextView(textParams());
				targetView.setTag(target.id);
				if (!DisplayUtils.isEmpty((Object) target.text))
					targetView.setText(target.text);
				else
					targetView.setText(String.valueOf(target.id));
				row.addView(targetView);

				if (arrow != null) {
					if (!DisplayUtils.isEmpty((Object) arrow.img_url)) { // Arrow is image
						SimpleDraweeView arrowView = createImageView(imageParams());
						arrowView.setImageURI(ImageLoader2.getImageUri(arrow.img_url));

						row.addView(createDivider());
						row.addView(arrowView);
					} else { // Arrow is text
						TextView arrowText = createTextView(textParams());
						if (!DisplayUtils.isEmpty((Object) arrow.text))
							arrowText.setText(arrow.text);
						else
							arrowText.setText(String.valueOf(arrow.id));

						row.addView(createDivider());
						row.addView(arrowText);
					}
				}
			}
		}
	}

	private TextView createTextView(final LinearLayout.LayoutParams tvParams) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(tvParams);
		textView.setTextColor(getResources().getColor(R.color.common_txt_black));
		textView.setTextSize(16f);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	private SimpleDraweeView createImageView(final LinearLayout.LayoutParams imgParams) {
		SimpleDraweeView v = new SimpleDraweeView(getContext());
		v.setLayoutParams(imgParams);

		GenericDraweeHierarchy hierarchy = v.getHierarchy();
		hierarchy.setFadeDuration(300);
		hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		// Rounds the corners, and the overlay colour fills the area outside the rounded corners.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(getResources().getDimensionPixelSize(R.dimen.question_round));
		roundingParams.setOverlayColor(getResources().getColor(R.color.quesion_wrong_bg));
		hierarchy.setRoundingParams(roundingParams);
		v.setHierarchy(hierarchy);

		return v;
	}

	/**
	 * Linear search that returns the first arrow whose id equals the target id, or `null` when
	 * none matches, in which case the row shows only the target.
	 */
	private QArrowEntity findArrow(int targetID) {
		for (int i=0; i<detail.arrows.size(); ++i) {
			if (detail.arrows.get(i).id == targetID) {
				return detail.arrows.get(i);
			}
		}
		return null;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		// Only the trunk text plays audio. The click is tracked for analytics whatever was
		// clicked.
		if (v.getId() == R.id.tv_trunk_content) {
			playAudio();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void playAudio() {
		if (audioAnimation != null) {
			// Installs this view's listener on the shared player before each play.
			setupAudio();
			audioPlayer.play(detail.trunk.audio_url, null, 1000);
		}
	}

	private void setupAudio() {
		audioPlayer = MediaPlayerController.getInstance();
		audioCallback = new AudioPlaybackCallbacks.PlaybackListener() {
			@Override
			public void onStop() {
				// Stopping and completing both halt the horn and reset it to frame 0, so it rests
				// on its still image. Pausing leaves the animation as it is.
				if (audioAnimation != null) {
					audioAnimation.stop();
					audioAnimation.selectDrawable(0);
				}
			}

			@Override
			public void onStart() {
				if (audioAnimation != null) {
					audioAnimation.start();
				}
			}

			@Override
			public void onComplete() {
				if (audioAnimation != null) {
					audioAnimation.stop();
					audioAnimation.selectDrawable(0);
				}
			}

			@Override
			public void onPause() {

			}
		};
		audioPlayer.setPlaybackListener(audioCallback);
	}

	@Override
	public void updateState(final QStateEntity state) {
		// Keeps the local copy in step with the one `LinkViewLayout` uses.
		this.state = state;
		linkViewLayout.setQState(state);
	}

	@Override
	public void release() {
	}
}
