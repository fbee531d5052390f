/*
 * Animates a tips view for subclasses of this FrameLayout, either sliding it in from the right
 * edge, holding it, then sliding it off to the left, or fading it in, holding, then fading it out.
 * Only the last sequence started by playSlide or playFade is kept in runningAnimator. Building a
 * new sequence cancels that one if it is still running, and detaching from the window cancels it
 * too. Subclasses call findViews once their layout is inflated so that setText has a TextView to
 * update.
 */
package com.pelbelor.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import zhl.common.utils.DensityUtils;

public class BaseAiFrameLayout extends FrameLayout {
	/** 控件移动的动画持续时间 单位ms */
	private static final long SLIDE_DURATION = 1000;
	/** 移出或渐隐前的延迟时间 单位ms */
	private static final long HOLD_DELAY = 3000;
	/** 渐变动画持续时间 单位ms*/
	private static final long FADE_DURATION = 1000;
	/**
	 * Turned into pixels in the constructor and used as the resting offset from the left edge
	 * after sliding in.
	 */
	private static final float SLIDE_DISTANCE_DP = 30;

	protected Context context;
	protected int slideDistancePx;

	protected View tipsView;
	protected TextView tipsText;

	/**
	 * Only the latest sequence is tracked, so cancelRunning cannot stop an earlier set that was
	 * replaced while still running.
	 */
	private AnimatorSet runningAnimator;

	public BaseAiFrameLayout(Context context) {
		this(context, null);
	}

	public BaseAiFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAiFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		slideDistancePx = DensityUtils.dp2px(this.context, SLIDE_DISTANCE_DP);
	}

	protected ObjectAnimator createSlideIn(final View view){
		return createSlideIn(view, null);
	}

	protected ObjectAnimator createSlideIn(final View view, Animator.AnimatorListener listener){
		// Starts fully off the right edge and stops slideDistancePx in; for example, with a 1080
		// px screen at density 3 it moves from 1080 to 90.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX",
				DensityUtils.getScreenWidth(context), slideDistancePx);
		slideIn.setInterpolator(new LinearInterpolator());
		slideIn.setDuration(SLIDE_DURATION);
		// The listener is attached to the slide-in only, so its callbacks report that phase and
		// not the slide-out.
		if (listener != null){
			slideIn.addListener(listener);
		}
		return slideIn;
	}

	protected ObjectAnimator createSlideOut(final View view){
		int screenWidth = DensityUtils.getScreenWidth(context);
		// Starts where the slide-in ended and finishes at minus the screen width, fully off the
		// left edge.
		ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX",slideDistancePx,-screenWidth);
		slideOut.setInterpolator(new LinearInterpolator());
		slideOut.setDuration(SLIDE_DURATION);
		// Inside the set this delay runs after the slide-in ends, so a full sequence lasts 1000 +
		// 3000 + 1000 = 5000 ms.
		slideOut.setStartDelay(HOLD_DELAY);
		return slideOut;
	}

	protected void cancelRunning(){
		if (runningAnimator != null && runningAnimator.isRunning()){
			runningAnimator.cancel();
		}
	}


	protected AnimatorSet createSlideSequence(final View view){
		return createSlideSequence(view, null);
	}

	protected AnimatorSet createSlideSequence(final View view, Animator.AnimatorListener listener){
		cancelRunning();
		ObjectAnimator slideIn = createSlideIn(view, listener);
		ObjectAnimator slideOut = createSlideOut(view);

		AnimatorSet animatorSet = new AnimatorSet();
		// Makes the exit phase start only after the entry phase finishes.
		animatorSet.play(slideOut).after(slideIn);
		animatorSet.play(slideIn);
		return animatorSet;

	}

	protected AnimatorSet createFadeSequence(final View view){
		cancelRunning();
		ObjectAnimator fadeIn = createFadeIn(view);
		ObjectAnimator fadeOut = createFadeOut(view);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeOut).after(fadeIn);
		animatorSet.play(fadeIn);
		return animatorSet;
	}
	protected void playSlide(View view){
		playSlide(view, null);
	}
	protected void playSlide(View view, Animator.AnimatorListener listener){
		runningAnimator = createSlideSequence(view, listener);
		runningAnimator.start();
	}
	protected void playFade(View view){
		runningAnimator = createFadeSequence(view);
		runningAnimator.start();
	}

	protected ObjectAnimator createFadeIn(View view){
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		fadeIn.setDuration(FADE_DURATION);
		return fadeIn;
	}

	protected ObjectAnimator createFadeOut(View view){
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		fadeOut.setDuration(FADE_DURATION);
		// Fade-in has no delay, so the view stays fully visible for 3000 ms before fading out.
		fadeOut.setStartDelay(HOLD_DELAY);
		return fadeOut;
	}

	/**
	 * Both ids must exist in the inflated layout; otherwise the fields stay null and setText does
	 * nothing.
	 */
	protected void findViews() {
		tipsView = findViewById(R.id.view_live_ai_tips);
		tipsText = (TextView) findViewById(R.id.txt_live_ai_tips);
	}

	public void setText(String str) {
		if (tipsText != null) {
			tipsText.setText(str);
		}
	}

	public void setText(SpannableStringBuilder str) {
		if (tipsText != null) {
			tipsText.setText(str);
		}
	}

	public void setText(SpannedString str) {
		if (tipsText != null) {
			tipsText.setText(str);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a running sequence so it does not keep animating a view that has left the window.
		cancelRunning();
		super.onDetachedFromWindow();
	}
}
