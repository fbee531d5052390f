/*
 * Shows one-time tutorial overlays on top of a caller-supplied ViewGroup and records in AppPrefs
 * which of them the user has already seen or dismissed. Most guides use a pair of preferences: an
 * int "_Count" raised each time the overlay is shown, and a boolean written when the user taps its
 * button. loadGuideFlags folds both into the static "…Shown" flags, which are shared process-wide.
 * Each show method checks its flag and its count, builds a full-screen overlay from
 * createGuideView, positions the guide image and the next/close text with RelativeLayout rules,
 * and removes the overlay on tap. The key-based recorder guides skip the counter and depend only
 * on the boolean stored under the key the caller passes.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import zhl.common.utils.DisplayUtils;

/**
 * 功能说明：指引管理器
 */
public class GuideManager
{

	/**
	 * Process-wide flags, all false until loadGuideFlags runs or a guide is dismissed. A true flag
	 * makes the matching show method return immediately; a false flag still lets the stored count
	 * block the guide.
	 */
	public static boolean wordGuideShown; // 生词本引导
    public static boolean bookChangeGuideShown; // 课本切换引导
    public static boolean bookTranslateGuideShown; // 课本翻译引导
    public static boolean bookCycleGuideShown; // 课本循环引导
    public static boolean bookReciteGuideShown; // 课本跟读引导
    public static boolean homeworkMicGuideShown; // 作业麦克
    /**
     * Set from the "SpeakGuide" preference or its count, and read by showSpeakGuide.
     */
    public static boolean speakGuideShown;
    public static boolean homeworkReciteGuideShown; // 作业跟读
    public static boolean homeworkWordGuideShown; // 作业生词
    public static boolean readStartGuideShown; // 跟读页面引导
    public static boolean reciteStartGuideShown; // 背诵页面面引导

	/**
	 * Fills every static flag from storage. Each flag becomes true when the dismissal boolean is
	 * stored, or else when the show counter is already past 2. A dismissal saved in an earlier
	 * process is seen by the show methods only after this has run, because they read the count
	 * directly but read the boolean only through these flags.
	 */
	public static void loadGuideFlags(Context context)
	{
		if(AppPrefs.getBoolean(context, "WordGuide", false))
		{
			wordGuideShown = true;
		}
		else
		{
			// With WordGuide_Count 2 the flag stays false and the guide can still appear once
			// more; with 3 it becomes true.
			wordGuideShown = AppPrefs.getInt(context, "WordGuide_Count", 0) > 2;
		}

		if(AppPrefs.getBoolean(context, "BookChange", false))
		{
			bookChangeGuideShown = true;
		}
		else
		{
			bookChangeGuideShown = AppPrefs.getInt(context, "BookChange_Count", 0) > 2;
		}

		if(AppPrefs.getBoolean(context, "BookTranslate", false))
        {
            bookTranslateGuideShown = true;
        }
        else
        {
            bookTranslateGuideShown = AppPrefs.getInt(context, "BookTranslate_Count", 0) > 2;
        }

		if(AppPrefs.getBoolean(context, "BookCycle", false))
        {
            bookCycleGuideShown = true;
        }
        else
        {
            bookCycleGuideShown = AppPrefs.getInt(context, "BookCycle_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "BookRecite", false))
        {
            bookReciteGuideShown = true;
        }
        else
        {
            bookReciteGuideShown = AppPrefs.getInt(context, "BookRecite_Count", 0) > 2;
        }


        if(AppPrefs.getBoolean(context, "SpeakGuide", false))
        {
            speakGuideShown = true;
        }
        else
        {
            speakGuideShown = AppPrefs.getInt(context, "SpeakGuide_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "HomeworkRecite", false))
        {
            homeworkReciteGuideShown = true;
        }
        else
        {
            // The counter key is spelled "HomeWorkRecite_Count", which is the same spelling
            // showHomeworkReciteGuide reads and writes, so the two stay in step.
            homeworkReciteGuideShown = AppPrefs.getInt(context, "HomeWorkRecite_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "HomeworkWord", false))
        {
            homeworkWordGuideShown = true;
        }
        else
        {
            homeworkWordGuideShown = AppPrefs.getInt(context, "HomeworkWord_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "HomeworkMic", false))
        {
            homeworkMicGuideShown = true;
        }
        else
        {
            homeworkMicGuideShown = AppPrefs.getInt(context, "HomeworkMic_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "ReadStart", false))
        {
            readStartGuideShown = true;
        }
        else
        {
            readStartGuideShown = AppPrefs.getInt(context, "ReadStart_Count", 0) > 2;
        }

        if(AppPrefs.getBoolean(context, "ReciteStart", false))
        {
            reciteStartGuideShown = true;
        }
        else
        {
            reciteStartGuideShown = AppPrefs.getInt(context, "ReciteStart_Count", 0) > 2;
        }
	}

	/**
	 * Three-step guide with a single overlay. The tv_next text advances through three images,
	 * keeping the current step in the view's tag. Only the last step removes the overlay and
	 * stores the "WordGuide" dismissal.
	 */
	public static void showWordGuide(final Context context, final ViewGroup container)
	{

		// The counter is checked as well as the flag, so this works even if loadGuideFlags was
		// never called. Counts 0, 1 and 2 pass, so without a dismissal the guide appears at most
		// three times.
		if(wordGuideShown || AppPrefs.getInt(context, "WordGuide_Count", 0) > 2)
		{
			return;
		}

		// The count is raised when the guide is shown, not when it is closed, so leaving the
		// screen without tapping still uses up one of the three showings.
		AppPrefs.putInt(context, "WordGuide_Count", AppPrefs.getInt(context, "WordGuide_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_word_exam);
		RelativeLayout.LayoutParams params;

		// Step 1 anchors the image to the top-right corner of the overlay; later steps change this
		// same LayoutParams object.
		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.rightMargin = DisplayUtils.dp2px(context, 11f);
		params.topMargin = DisplayUtils.dp2px(context, 15f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		guideImage.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		params.topMargin = DisplayUtils.dp2px(context, 20f);

		nextText.setLayoutParams(params);
		// The tag holds the step number, 1 to 3, that the click listener reads.
		nextText.setTag(1);
		container.addView(guideView);
		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				RelativeLayout.LayoutParams params;
				// The tag is read once into a local variable. The if blocks below are therefore
				// exclusive within one click, even though step 1 sets the tag to 2 before the tag
				// == 2 test runs.
				int tag = (Integer) v.getTag();
				if(tag == 1)
				{
					guideImage.setImageResource(R.drawable.guide_word_setting);
					params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
					params.rightMargin = DisplayUtils.dp2px(context, 20f);
					params.topMargin = DisplayUtils.dp2px(context, 54f);
					guideImage.setLayoutParams(params);
					v.setTag(2);
				}
				if(tag == 2)
				{
					guideImage.setImageResource(R.drawable.guide_word_think);
					params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
					params.rightMargin = 0;
					params.topMargin = DisplayUtils.dp2px(context, 49f);
					// Passing 0 as the anchor removes the ALIGN_PARENT_RIGHT rule set in the first
					// step, so that CENTER_HORIZONTAL on the next line decides the horizontal
					// position.
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					guideImage.setLayoutParams(params);
					// Step 2 also changes the button text, so the third tap reads as a close
					// action.
					v.setTag(3);
					((TextView) v).setText("知道了");
				}
				// Third tap: the overlay is removed, and both the stored boolean and the static
				// flag are set, so the guide is blocked in this process and, after loadGuideFlags,
				// in later ones too.
				if(tag == 3)
				{
					container.removeView(guideView);
					AppPrefs.putBoolean(context, "WordGuide", true);
					wordGuideShown = true;
				}
				// Reports the click to the Sensors Data analytics SDK. Every click listener in
				// this class ends with this call.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Inflates R.layout.image_guide without a parent and returns it as a full-size overlay.
	 * Callers cast the tv_next and iv_image_guide params to RelativeLayout.LayoutParams, which
	 * relies on those views sitting in a RelativeLayout within that layout.
	 */
	private static View createGuideView(Context context)
	{
		View guideView = View.inflate(context, R.layout.image_guide, null);
		// Inflating with a null root leaves the root without layout params, so MATCH_PARENT is set
		// here to make the overlay cover the whole container it is added to.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		guideView.setLayoutParams(params);
		// Consumes clicks so they do not reach the views underneath the guide
		guideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return guideView;
	}

	/**
	 * One-step guide anchored at the bottom-left, with the close text above the image's right
	 * edge. A tap on the text removes the overlay and stores the "BookChange" dismissal.
	 */
	public static void showBookChangeGuide(final Context context, final ViewGroup container)
	{
		if(bookChangeGuideShown || AppPrefs.getInt(context, "BookChange_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "BookChange_Count", AppPrefs.getInt(context, "BookChange_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_book_change);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.bottomMargin = DisplayUtils.dp2px(context, 33f);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		// ABOVE and ALIGN_RIGHT place the text just above the image with their right edges lined
		// up. The 20dp bottom margin is the gap between the two.
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "BookChange", true);
				bookChangeGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The listener is set before the overlay is added here, and after it in some other
		// methods. Both orders work, because no click can reach the view until this method has
		// returned.
		container.addView(guideView);
	}

	/**
	 * One-step guide at the right edge. Its vertical offset depends on screen height, and the
	 * close text sits below the image, 90dp in from the right.
	 */
	public static void showBookTranslateGuide(final Context context, final ViewGroup container)
    {
        if(bookTranslateGuideShown || AppPrefs.getInt(context, "BookTranslate_Count", 0) > 2)
        {
            return;
        }

        // A screen height of 480 or less, as DisplayUtils reports it, counts as small. Such
        // screens get a 20dp top margin instead of 60dp.
        boolean isSmallScreen = DisplayUtils.getScreenHeight(context) <= 480;

        AppPrefs.putInt(context, "BookTranslate_Count", AppPrefs.getInt(context, "BookTranslate_Count", 0) + 1);

        final View guideView = createGuideView(context);
        final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        guideImage.setImageResource(R.drawable.guide_book_translate);
        RelativeLayout.LayoutParams params;

        params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        if(isSmallScreen)
        {
            params.topMargin = DisplayUtils.dp2px(context, 20f);
        }
        else
        {
            params.topMargin = DisplayUtils.dp2px(context, 60f);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideImage.setLayoutParams(params);

        nextText.setText("知道了");
        params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
        params.rightMargin = DisplayUtils.dp2px(context, 90f);
        params.topMargin = DisplayUtils.dp2px(context, 20f);
        params.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
        nextText.setLayoutParams(params);

        container.addView(guideView);

        nextText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                container.removeView(guideView);
                AppPrefs.putBoolean(context, "BookTranslate", true);
                bookTranslateGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

	/**
	 * Guide that can appear only once. The counter check uses > 0 instead of > 2, so the first
	 * call writes count 1 and every later call returns early, whether or not the user tapped the
	 * close text.
	 */
	public static void showBookCycleGuide(final Context context, final ViewGroup container)
    {
        // loadGuideFlags computes bookCycleGuideShown with a > 2 threshold, but this check on the
        // stored count decides the case here: after one showing the count is 1, and 1 > 0 stops
        // the guide.
        if(bookCycleGuideShown || AppPrefs.getInt(context, "BookCycle_Count", 0) > 0)
        {
            return;
        }
        int count = AppPrefs.getInt(context, "BookCycle_Count", 0);
        AppPrefs.putInt(context, "BookCycle_Count", count + 1);

        boolean isSmallScreen = DisplayUtils.getScreenHeight(context) <= 480;
        final View guideView = createGuideView(context);
        final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        guideImage.setImageResource(R.drawable.guide_word_cycle);
        RelativeLayout.LayoutParams params;

        params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        if(isSmallScreen)
        {
            params.topMargin = DisplayUtils.dp2px(context, 86f);
        }
        else
        {
            params.topMargin = DisplayUtils.dp2px(context, 126f);
        }


        params.rightMargin = 0;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideImage.setLayoutParams(params);

        nextText.setText("知道了");
        params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Both views are pinned to the parent's top-right. The text is 375dp from the right edge,
        // and 84dp lower than the image in both screen cases (86 to 170, or 126 to 210).
        params.rightMargin = DisplayUtils.dp2px(context, 375f);
        if(isSmallScreen)
        {
            params.topMargin = DisplayUtils.dp2px(context, 170f);
        }
        else
        {
            params.topMargin = DisplayUtils.dp2px(context, 210f);
        }

        nextText.setLayoutParams(params);

        nextText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                container.removeView(guideView);
                AppPrefs.putBoolean(context, "BookCycle", true);
                bookCycleGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        container.addView(guideView);
    }

	/**
	 * Has no flag, counter or stored preference, so the overlay is built and shown on every call.
	 * Tapping the close text only removes it.
	 */
	public static void showCourseReciteGuide(final Context context, final ViewGroup container)
	{
		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.course_recite_book_guide);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.bottomMargin = DisplayUtils.dp2px(context, 10f);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Bottom-centered one-step guide with the close text above the image's right edge. It persists
	 * "HomeworkMic" on dismissal and is limited to three showings by HomeworkMic_Count.
	 */
	public static void showHomeworkMicGuide(final Context context, final ViewGroup container)
	{
		if(homeworkMicGuideShown || AppPrefs.getInt(context, "HomeworkMic_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "HomeworkMic_Count", AppPrefs.getInt(context, "HomeworkMic_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		// Uses the same drawable and layout as showBookReciteGuide, but keeps its own counter and
		// dismissal key, so the two are shown and dismissed independently.
		guideImage.setImageResource(R.drawable.guide_book_exam);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.bottomMargin = DisplayUtils.dp2px(context, 42f);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "HomeworkMic", true);
				homeworkMicGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Same layout as the homework microphone guide, tracked through BookRecite_Count and the
	 * "BookRecite" boolean.
	 */
	public static void showBookReciteGuide(final Context context, final ViewGroup container)
	{
		if(bookReciteGuideShown || AppPrefs.getInt(context, "BookRecite_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "BookRecite_Count", AppPrefs.getInt(context, "BookRecite_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_book_exam);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.bottomMargin = DisplayUtils.dp2px(context, 42f);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "BookRecite", true);
				bookReciteGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Bottom-centered guide with an 8dp margin and the close text above the image. It follows the
	 * usual pattern: at most three showings, and permanent suppression once dismissed through
	 * "SpeakGuide".
	 */
	public static void showSpeakGuide(final Context context, final ViewGroup container)
	{
		if(speakGuideShown || AppPrefs.getInt(context, "SpeakGuide_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "SpeakGuide_Count", AppPrefs.getInt(context, "SpeakGuide_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_speak_practice);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.bottomMargin = DisplayUtils.dp2px(context, 8f);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "SpeakGuide", true);
				speakGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Shows a tip overlay from R.layout.image_guide_tips and places its first child with the
	 * caller's params. Nothing is stored, so the tip appears on every call. The inflated root must
	 * be a ViewGroup, and params are suited to a RelativeLayout parent.
	 */
	public static void showImageTips(final Context context, final ViewGroup container, RelativeLayout.LayoutParams
			params)
	{
		// Unlike createGuideView, this has no click listener that swallows taps, so the overlay is
		// closed through the touch listener below instead.
		final View guideView = View.inflate(context, R.layout.image_guide_tips, null);
		((ViewGroup)guideView).getChildAt(0).setLayoutParams(params);
		FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		guideView.setLayoutParams(decorParams);

		guideView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The first touch event that arrives, normally the finger going down, removes the
				// tip, whatever the touch position.
				container.removeView(guideView);
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after the removal.
				return false;
			}
		});
		container.addView(guideView);
	}

	/**
	 * Top-right guide with the close text below the image, 100dp from the right. Tracked through
	 * HomeWorkRecite_Count and the "HomeworkRecite" boolean.
	 */
	public static void showHomeworkReciteGuide(final Context context, final ViewGroup container)
	{
		if(homeworkReciteGuideShown || AppPrefs.getInt(context, "HomeWorkRecite_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "HomeWorkRecite_Count", AppPrefs.getInt(context,
				"HomeWorkRecite_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_homework_recite);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.topMargin = DisplayUtils.dp2px(context, 20f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.rightMargin = DisplayUtils.dp2px(context, 100f);
		params.topMargin = DisplayUtils.dp2px(context, 20f);
		params.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "HomeworkRecite", true);
				homeworkReciteGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Uses the same image position as the first step of showWordGuide, but has a single step: the
	 * first tap on the close text dismisses it and stores "HomeworkWord".
	 */
	public static void showHomeworkWordGuide(final Context context, final ViewGroup container)
	{
		if(homeworkWordGuideShown || AppPrefs.getInt(context, "HomeworkWord_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "HomeworkWord_Count", AppPrefs.getInt(context, "HomeworkWord_Count",
				0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.guide_homewrok_word);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.rightMargin = DisplayUtils.dp2px(context, 11f);
		params.topMargin = DisplayUtils.dp2px(context, 15f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		guideImage.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		params.topMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);
		// The text is set after the layout params. The order has no effect here, since both apply
		// before the overlay is attached on the next line.
		nextText.setText("知道了");
		container.addView(guideView);

		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "HomeworkWord", true);
				homeworkWordGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Image-only guide: the close text is hidden, and tapping the image dismisses the overlay.
	 * leftMargin sets the image's horizontal position.
	 */
	public static void showReadStartGuide(final Context context, final ViewGroup container, int leftMargin)
	{
		// Reloads every static flag from storage on each call, so this guide honors a dismissal
		// from an earlier process without the caller running loadGuideFlags first.
		loadGuideFlags(context);
		if(readStartGuideShown || AppPrefs.getInt(context, "ReadStart_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "ReadStart_Count", AppPrefs.getInt(context, "ReadStart_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		// GONE removes the text from layout as well as hiding it, so only the image can end this
		// guide.
		nextText.setVisibility(View.GONE);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.img_read_guide);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		// leftMargin is applied as given, with no dp2px conversion, so callers pass a pixel value,
		// for example one measured from another view.
		params.leftMargin = leftMargin;
		guideImage.setLayoutParams(params);
		container.addView(guideView);
		// The listener is on the image. Taps elsewhere on the overlay reach createGuideView's
		// listener, which only reports them to analytics, so the overlay stays until the image
		// itself is tapped.
		guideImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "ReadStart", true);
				readStartGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Same flow as showReadStartGuide, with the recite drawable, the ReciteStart_Count counter and
	 * the "ReciteStart" dismissal key.
	 */
	public static void showReciteStartGuide(final Context context, final ViewGroup container, int leftMargin)
	{
		loadGuideFlags(context);
		if(reciteStartGuideShown || AppPrefs.getInt(context, "ReciteStart_Count", 0) > 2)
		{
			return;
		}

		AppPrefs.putInt(context, "ReciteStart_Count", AppPrefs.getInt(context, "ReciteStart_Count", 0) + 1);

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		nextText.setVisibility(View.GONE);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.img_recite_guide);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.leftMargin = leftMargin;
		guideImage.setLayoutParams(params);
		container.addView(guideView);
		guideImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, "ReciteStart", true);
				reciteStartGuideShown = true;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	/**
	 * Boolean preference names that can serve as the key argument of the key-based guide methods.
	 * There, a key's value turns true when its overlay is dismissed, and from then on that guide
	 * is skipped.
	 */
	public static final String COURSE_RECITE_GUIDE_KEY = "COURSE_RECITE_GUIDE";

	public static final String COURSE_EMIGRATE_GUIDE_KEY = "COURSE_EMIGRATE_GUIDE";

	public static final String HOMEWORK_READ_GUIDE_KEY = "HOMEWORK_READ_GUIDE";

	public static final String HOMEWORK_RECITE_GUIDE_KEY = "HOMEWORK_RECITE_GUIDE";

	public static final String READ_BOOK_GUIDE_KEY = "READ_BOOK_GUIDE";

	public static final String NEW_HOMEWORK_READ_GUIDE_KEY = "NEW_HOMEWORK_READ_GUIDE";

	public static final String NEW_HOMEWORK_RECITE_GUIDE_KEY = "NEW_HOMEWORK_RECITE_GUIDE";

	public static final String SPOKEN_PRACTICE_GUIDE_KEY = "SPOKEN_PRACTICE_GUIDE";

	public static final String SPOKEN_PK_GUIDE_KEY = "SPOKEN_PK_GUIDE";

	public static final String SPOKEN_EMIGRATE_GUIDE_KEY = "SPOKEN_EMIGRATE_GUIDE";

	public static final String SPOKEN_CHALLENGE_SELF_GUIDE_KEY = "SPOKEN_CHALLENGE_SELF_GUIDE";


	/**
	 * Key-based guide with no counter: it appears on every call until the user dismisses it, then
	 * never again for that key. Different callers can share this layout while each is tracked
	 * under its own key.
	 */
	public static void showRecordBookGuide(final Context context, final ViewGroup container, final String key)
	{
		if(AppPrefs.getBoolean(context, key, false))
		{
			return;
		}

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.recorder_guide_recite_book);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		// The image gets a fixed 360x228 dp box at the bottom-right. FIT_CENTER scales the
		// drawable to fit inside that box while keeping its aspect ratio.
		params.width = DisplayUtils.dp2px(context, 360);
		params.height = DisplayUtils.dp2px(context, 228);
		params.bottomMargin = DisplayUtils.dp2px(context, 10f);
		params.rightMargin = DisplayUtils.dp2px(context, 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);
		guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		// This replaces the swallowing listener that createGuideView set, so a tap anywhere on the
		// overlay dismisses it and stores the key. No listener is attached to the close text
		// itself.
		guideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, key, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Shows the orange recorder guide unless the key is already stored. The return value tells the
	 * caller which case happened: true means nothing was shown, false means the overlay was just
	 * added.
	 */
	public static boolean showOrangeRecorderGuide(final Context context, final ViewGroup container, final String key, int
			bottomMargin)
	{
		if(AppPrefs.getBoolean(context, key, false))
		{
			// true means the guide was dismissed earlier and no overlay was added.
			return true;
		}

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.recorder_guide_orange);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.width = DisplayUtils.dp2px(context, 360);
		params.height = DisplayUtils.dp2px(context, 228);
		// The caller's bottomMargin is taken as dp and converted here, so a value of 42 lifts the
		// image by dp2px(42) pixels above the container's bottom.
		params.bottomMargin = DisplayUtils.dp2px(context, (float)(bottomMargin));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guideImage.setLayoutParams(params);
		guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		guideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, key, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return false;
	}

	/**
	 * Like showOrangeRecorderGuide but with the white drawable and no fixed size or scale type, so
	 * the image keeps the size given by the layout. It returns true when already dismissed and
	 * false after adding the overlay.
	 */
	public static boolean showWhiteRecorderGuide(final Context context, final ViewGroup container, final String key, int
			bottomMargin)
	{
		if(AppPrefs.getBoolean(context, key, false))
		{
			return true;
		}

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.recorder_guide_white);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = DisplayUtils.dp2px(context, (float)bottomMargin);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		guideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, key, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return false;
	}

	/**
	 * Carries out the same steps as showWhiteRecorderGuide, with the same drawable, layout rules,
	 * return values and dismissal under the caller's key.
	 */
	public static boolean showWhiteRecorderGuideAlt(final Context context, final ViewGroup container, final String key, int
			bottomMargin)
	{
		if(AppPrefs.getBoolean(context, key, false))
		{
			return true;
		}

		final View guideView = createGuideView(context);
		final TextView nextText = (TextView) guideView.findViewById(R.id.tv_next);
		final ImageView guideImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
		guideImage.setImageResource(R.drawable.recorder_guide_white);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = DisplayUtils.dp2px(context, (float)bottomMargin);
		guideImage.setLayoutParams(params);

		nextText.setText("知道了");
		params = (RelativeLayout.LayoutParams) nextText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
		params.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
		params.bottomMargin = DisplayUtils.dp2px(context, 20f);
		params.rightMargin = DisplayUtils.dp2px(context, 20f);
		nextText.setLayoutParams(params);

		container.addView(guideView);

		guideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				container.removeView(guideView);
				AppPrefs.putBoolean(context, key, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return false;
	}

	/**
	 * More preference key names, suited to the key argument of the key-based guide methods in the
	 * same way as the keys above.
	 */
	public static final String READ_LESSON_GUIDE_KEY = "READ_LESSON_GUIDE";
	public static final String Q_SPEAK_VIEW_GUIDE_KEY = "Q_SPEAK_VIEW_GUIDE";
	public static final String DUB_GUIDE_KEY = "DUB_GUIDE";

}
