/*
 * A matching question view in which each target row holds blanks, and the user fills the selected
 * blank by tapping one of the arrow buttons in a sliding bottom bar. setQuestion stores the info
 * and state, then builds the trunk (image, plain or HTML text, optional audio horn), one
 * QTargetItemView per target with its right answers, and one button per arrow. A blank tap makes
 * its row current and shows the bar; an arrow tap stores a (blank id, arrow id) pair in
 * mUserAnswerArray and moves to the next open blank, enabling submit when none is left. Saved
 * answers come back through setUserAnswer2 as JSON, and getUserAnswerString writes the same list
 * out again.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.ui.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.LogUtil;
import zhl.common.utils.DisplayUtils;
import zhl.common.request.Response2;

/**
 * 连线题目view
 */
public class QTargetView extends QuestionView {

    @ViewInject(R.id.tv_trunk_content)
    private TextView mTrunkContent;
    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView mTrunkImage;
    @ViewInject(R.id.sv_scrollBody)
    private ScrollView mScrollBody;
    @ViewInject(R.id.ll_targets)
    private LinearLayout mTargetsBody;
    @ViewInject(R.id.btn_next)
    private Button mNextBtn;
    @ViewInject(R.id.ll_container)
    private LinearLayout mBottomContainer;
    @ViewInject(R.id.iv_arrow_hide)
    private ImageView mBtnArrowHide;
    @ViewInject(R.id.fl_arrows)
    private FlowLayout mFlArrows;

    private QStateEntity mState;
    private QInfoEntity mInfo;
    private QDetailEntity mDetail;

    /**
     * One row per entry of mDetail.targets, in the same order; getUserAnswerView relies on this
     * order when it maps row i to child i + 1.
     */
    private ArrayList<QTargetItemView> mTargetViews;
    /**
     * Row owning the selected blank; set by a blank tap or by moveToNextBlank, and set to null by
     * the hide-arrow button.
     */
    private QTargetItemView mCurrenTargetItemView;
    /**
     * Pairs of blank id (oid) and chosen arrow id (match); recordAnswer keeps at most one entry
     * per oid, loadQuestion resets it to empty, and setUserAnswer2 may replace it with parsed
     * data.
     */
    private ArrayList<QUserAnswerEntity.TargetAnswer> mUserAnswerArray;

    /**
     * True once the saved entity reports can_submit or every blank has been filled; returned by
     * isCanSubmit.
     */
    private boolean hasAnswer;

    public static QTargetView create(Context context) {
        return new QTargetView(context);
    }

    public QTargetView(Context context) {
        super(context);
        // Created before init so the list exists even if setup is never called.
        mTargetViews = new ArrayList<>();
        init(context);
    }

    public QTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTargetViews = new ArrayList<>();
        init(context);
    }

    public QTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTargetViews = new ArrayList<>();
        init(context);
    }

    public void init(Context context) {
        // Inflating with attachToRoot true makes the layout children of this view;
        // ViewUtils.inject then fills the @ViewInject fields, which every other method needs.
        LayoutInflater.from(context).inflate(R.layout.question_target_view, this, true);
        ViewUtils.inject(this);
    }

    @Override
    public void setQuestion(QInfoEntity info, QStateEntity state) {
        // mContext must be set before loadQuestion, because setupTargets and setupArrows build
        // their views from it.
        mContext = getContext();
        mState = state;
        mInfo = info;
        loadQuestion();
        bindListeners();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return mInfo;
    }
    @Override
    public void loadQuestion() {
        mDetail = mInfo.getQuestionDetail();
        mUserAnswerArray = new ArrayList<>();
        setupTrunk();
        setupTargets();
        setupArrows();
        // Next stays disabled until moveToNextBlank finds no open blank or a saved answer reports
        // can_submit.
        mNextBtn.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        mTrunkContent.setOnClickListener(this);
        mBtnArrowHide.setOnClickListener(this);
        super.bindButton(mNextBtn, mState);
    }

    private void setupTrunk() {
        // An empty image URL hides the image view; otherwise the image is loaded from the URI
        // built for that URL.
        if (mDetail.trunk.img_url.isEmpty()) {
            mTrunkImage.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(mTrunkImage, ImageLoader2.getImageUri(mDetail.trunk.img_url));
        }

        if(mDetail.trunk.isHtmlText()){
            // For HTML content the plain text view is removed and a web view is appended in its
            // place; since setupTrunk runs before setupTargets, the web view comes before the
            // target rows.
            mTargetsBody.removeView(mTrunkContent);
            MaxHeightWebView webView = new MaxHeightWebView(getContext());
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            webViewParams.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40));
            // The web view's height is capped at the screen height minus 200dp, so the target rows
            // stay reachable below it.
            webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200));
            webView.setLayoutParams(webViewParams);
            mTargetsBody.addView(webView);
            // The trunk string is loaded as UTF-8 HTML with a null base URL.
            webView.loadDataWithBaseURL(null, mDetail.trunk.content, "text/html", "UTF-8", null);
            webView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        }else{
            mTrunkContent.setText(mDetail.trunk.content);
        }

        if (mDetail.trunk.audio_url.isEmpty()) {
            // With no audio, mAudio stays null, so playAudio does nothing and the horn icon is
            // removed.
            mAudio = null;
            mTrunkContent.setCompoundDrawables(null, null, null, null);
        } else {
            StateListDrawable drawable = (StateListDrawable)this.getResources().getDrawable(R.drawable.horn_medium_selector);
            // The frame animation currently shown by the horn selector becomes mAudio, which the
            // playback listener starts and stops.
            mAudio = (AnimationDrawable) drawable.getCurrent();
            // Compound drawables need explicit bounds; the horn is drawn 42dp square on the left
            // of the text.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42), DisplayUtils.dp2px(getContext(), 42));
            mTrunkContent.setCompoundDrawables(drawable, null, null, null);
            mTrunkContent.setOnClickListener(this);
            // Ends with the selector set back to the empty, default state.
            drawable.setState(new int[]{android.R.attr.state_selected});
            drawable.setState(new int[]{});
        }
    }

    /**
     * Horn animation for the trunk audio; null when the trunk has no audio URL.
     */
    public AnimationDrawable mAudio;
    private MediaPlayerController mMediaPlayerController;
    private AudioPlaybackCallbacks.PlaybackListener mListener;
    /**
     * Registered again on the shared controller before every playback, so the horn of this view
     * follows whatever the controller reports.
     */
    private void initAudioListener() {
        mMediaPlayerController = MediaPlayerController.getInstance();
        mListener = new AudioPlaybackCallbacks.PlaybackListener() {
            @Override
            public void onStop() {
                // Stopping and selecting frame 0 puts the horn back to its still first frame, both
                // on stop and on completion.
                if (mAudio != null) {
                    mAudio.stop();
                    mAudio.selectDrawable(0);
                }
            }

            @Override
            public void onStart() {
                if (mAudio != null) {
                    mAudio.start();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onComplete() {
                if (mAudio != null) {
                    mAudio.stop();
                    mAudio.selectDrawable(0);
                }
            }
        };
        mMediaPlayerController.setPlaybackListener(mListener);

    }


    private void setupArrows() {
        // The listener is created before the empty check, so it exists even when there are no
        // arrows.
        initArrowClickListener();

        if (mDetail.arrows == null || mDetail.arrows.size() == 0) {
            return;
        }
        // Clears buttons from an earlier load so reloading does not duplicate them.
        mFlArrows.removeAllViews();
        for (int i = 0; i < mDetail.arrows.size(); i++) {
            Button btnArrow = new Button(mContext);
            btnArrow.setTextColor(getResources().getColor(R.color.common_txt_black));
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            btnArrow.setGravity(Gravity.CENTER);
            layoutParams.leftMargin = DisplayUtils.dp2px(mContext,7);
            layoutParams.bottomMargin = DisplayUtils.dp2px(mContext,7);
            btnArrow.setLayoutParams(layoutParams);
            // The button shows the trimmed arrow text; its tag carries the QArrowEntity that the
            // arrow listener reads back in recordAnswer.
            btnArrow.setText(mDetail.arrows.get(i).text.trim());
            btnArrow.setAllCaps(false);
            btnArrow.setTag(mDetail.arrows.get(i));
            btnArrow.setBackgroundResource(R.drawable.question_target_fill);
            // Padding is in raw pixels, while the margins above are converted from dp.
            btnArrow.setPadding(15,0,15,0);
            btnArrow.setTextSize(18f);
            btnArrow.setOnClickListener(mArrowClickListener);
            mFlArrows.addView(btnArrow);
        }
    }

    private void setupTargets() {
        if (mDetail.targets == null || mDetail.targets.size() == 0) {
            return;
        }
        initBlankClickListener();
        for (int i = 0; i < mDetail.targets.size(); i++) {
            QTargetItemView item = new QTargetItemView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 20 pixels of space under each row; scrollToCurrent and showBottomBar add the same 20
            // so the whole gap shows.
            layoutParams.bottomMargin = 20;
            item.setLayoutParams(layoutParams);
            item.setQStateEntity(mState);
            item.setQuestionText(mDetail.targets.get(i).text.trim());
            mTargetViews.add(item);
            // Right answers are filled from the row's blank ids, read just after its text has been
            // set.
            setRightAnswers(item);
            item.setBlankClickListener(mBlankClickListener);
            mTargetsBody.addView(item);
        }
    }

    /**
     * Each blank expects the arrow whose id equals the blank id; for example, blank 3 gets arrow
     * 3, or null when no arrow has id 3.
     */
    private void setRightAnswers(QTargetItemView itemView) {
        List<Integer> blankIds = itemView.getBlankIds();
        for (int i = 0; i < blankIds.size(); i++) {
            itemView.putRightAnswer(blankIds.get(i), findArrowById(blankIds.get(i)));
        }
    }

    /**
     * Gives each blank of this row the arrow named by the first saved answer for it; the oid is
     * removed from blankIds after use, so a later duplicate oid is ignored, and once all blanks
     * are used no more answers are matched. Example: blanks [1, 2] and answers [(2→5), (1→4),
     * (7→9)] put arrow 5 on blank 2 and arrow 4 on blank 1, then skip the rest.
     */
    private void setUserAnswers(QTargetItemView itemView) {
        List<Integer> blankIds = itemView.getBlankIds();
        for (int i = 0; i < mUserAnswerArray.size(); i++) {
            if(blankIds.size()>0) {
                QUserAnswerEntity.TargetAnswer answer = mUserAnswerArray.get(i);
                if (blankIds.contains(answer.oid)) {
                    QArrowEntity arrowEntity = findArrowById(answer.match);
                    // An unknown arrow id leaves the blank empty, but its oid is still removed
                    // below.
                    if (arrowEntity != null){
                        itemView.putUserAnswer(answer.oid, arrowEntity);
                    }
                    blankIds.remove(Integer.valueOf(answer.oid));
                }
            }
        }
    }

    /**
     * Linear search returning the first arrow with a matching id, or null.
     */
    private QArrowEntity findArrowById(int id) {
        for (int i = 0; i < mDetail.arrows.size(); i++) {
            if (mDetail.arrows.get(i).id == id) {
                return mDetail.arrows.get(i);
            }
        }
        return null;
    }

    private OnClickListener mBlankClickListener;
    private void initBlankClickListener() {
        mBlankClickListener = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In the show-result schema a blank tap is only tracked and never changes the
                // selection; updateState can switch this schema at run time.
                if (mState.questionSchema.equals(QSchema.Schema_Show_Result)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                for (QTargetItemView itemView : mTargetViews) {
                    // The tapped blank's parent tells which row it belongs to: every other row is
                    // cleared and that row becomes current.
                    if (!v.getParent().equals(itemView)) {
                        itemView.clearSelection();
                    } else {
                        mCurrenTargetItemView = itemView;
                    }
                }
                // Tracking is called on both exit paths so each instrumented click is reported
                // once.
                showBottomBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }


    @Override
    public void setUserAnswer2(QUserAnswerEntity answerEntity) {
        // hasAnswer follows can_submit; with no entity it becomes false.
        hasAnswer = answerEntity != null && answerEntity.can_submit;
        if(answerEntity != null&&answerEntity.answer != null&&!"".equals(answerEntity.answer)) {
            TypeToken typeToken = new TypeToken<ArrayList<QUserAnswerEntity.TargetAnswer>>() {
            };
            try {
                // The answer is parsed through its string form into TargetAnswer pairs; if parsing
                // throws, the list keeps its earlier value, normally the empty list from
                // loadQuestion.
                mUserAnswerArray = Response2.getGson().fromJson(answerEntity.answer.toString(), typeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each row gets its saved answers and is then opened for answering, even when nothing was
        // restored.
        for (int i = 0; i < mTargetViews.size(); i++) {
            setUserAnswers(mTargetViews.get(i));
            mTargetViews.get(i).enableAnswering();
        }
        if(answerEntity != null){
            // Without an entity the Next button is left as it was.
            mNextBtn.setEnabled(answerEntity.can_submit);
        }
    }

    @Override
    public void release() {
        // Every row is switched to show its result.
        for (int i = 0; i < mTargetViews.size(); i++) {
            mTargetViews.get(i).showResult();
        }

    }

    @Override
    public int getDegree() {
        return mInfo.degree_value;
    }

    @Override
    public boolean isCanSubmit() {
        return hasAnswer;
    }

    @Override
    public boolean isAnswerCorrect() {
        // True only if every row reports a correct answer; it stops at the first wrong row, and a
        // question with no rows counts as correct.
        LogUtil.log("===============================answer " + mInfo.question_guid + " isRight start==============================");
        for (int i = 0; i < mTargetViews.size(); i++) {
            boolean isRight = mTargetViews.get(i).isAnswerCorrect();
            if (!isRight) {

                LogUtil.log("===============================answer " + mInfo.question_guid + " isRight end==============================");
                return false;
            }
        }

        LogUtil.log("===============================answer " + mInfo.question_guid + " isRight end==============================");
        return true;
    }

    @Override
    public String getUserAnswerString() {
        Gson gson = Response2.getGson();
        // Serializes the recorded pairs in the order they were first answered.
        String result = gson.toJson(mUserAnswerArray);
        return result;
    }

    public void showBottomBar() {
        // Runs only when the bar is not already visible; it becomes visible as the slide-in
        // starts.
        if (mBottomContainer.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mBottomContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) mScrollBody.getLayoutParams();
                    RelativeLayout.LayoutParams submitLayoutParams = (RelativeLayout.LayoutParams) mNextBtn.getLayoutParams();
                    // The scroll body's bottom margin becomes the bar height minus the Next button
                    // height and its vertical margins, so the content can scroll clear of the bar;
                    // for example, a 300px bar, a 100px button and margins of 20 and 10 give 170.
                    scrollLayoutParams.bottomMargin = mBottomContainer.getHeight() - mNextBtn.getHeight() - submitLayoutParams.bottomMargin - submitLayoutParams.topMargin;
                    mScrollBody.setLayoutParams(scrollLayoutParams);
                    // Checked 20ms later; if the current row's bottom plus its 20px gap, less the
                    // scroll offset, lies below the scroll view's bottom, the view scrolls it into
                    // sight.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrenTargetItemView.getBottom()  + 20 - mScrollBody.getScrollY() > mScrollBody.getBottom()) {
                                scrollToCurrent();
                            }
                        }
                    }, 20);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(300);
            mBottomContainer.startAnimation(animation);
        }
    }

    public void hideBottomBar() {
        // Any running bar animation is cleared before the slide-out starts.
        if (mBottomContainer.getVisibility() != INVISIBLE) {
            mBottomContainer.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar turns invisible and the scroll margin returns to 0 at the start, so
                    // the content gets its space back at once.
                    mBottomContainer.setVisibility(INVISIBLE);
                    RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) mScrollBody.getLayoutParams();
                    scrollLayoutParams.bottomMargin = 0;
                    mScrollBody.setLayoutParams(scrollLayoutParams);

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(300);
            mBottomContainer.startAnimation(animation);
        }
    }

    private View.OnClickListener mArrowClickListener;
    private Context mContext;

    private void initArrowClickListener() {
        mArrowClickListener = new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Stores the tapped arrow for the current blank, then moves on 10ms later, after
                // the click has returned.
                recordAnswer((QArrowEntity)v.getTag());
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveToNextBlank();
                    }
                }, 10);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    // Looks for the next open blank from the current item onward, then wraps around to the start
    private void moveToNextBlank(){
        int index = mTargetViews.indexOf(mCurrenTargetItemView);
        boolean hasNext = false;
        // The search begins with the current row itself, so its remaining blanks come before those
        // of later rows.
        for(int i=index;i<mTargetViews.size();i++){
            hasNext = mTargetViews.get(i).selectNextBlank();
            if (hasNext){
                mCurrenTargetItemView=mTargetViews.get(i);
                break;
            }
        }
        if(!hasNext){
            // The wrap runs up to and including the current row; with rows A, B, C and B current,
            // the order asked is B, C, then A, B.
            for(int i=0;i<index+1;i++){
                hasNext = mTargetViews.get(i).selectNextBlank();
                if (hasNext){
                    mCurrenTargetItemView=mTargetViews.get(i);
                    break;
                }
            }
        }
        // No open blank anywhere means the question is complete: submit is enabled and the bar is
        // hidden.
        if (!hasNext){
            enableSubmit();
            hideBottomBar();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        }, 50);
    }

    private void scrollToCurrent(){
        // Scrolls so the current row's bottom plus its 20px gap lines up with the bottom edge; for
        // example, a bottom of 900 and a height of 600 give a target of 320.
        int currentTop = mCurrenTargetItemView.getBottom()+20;
        mScrollBody.smoothScrollTo(0, currentTop - mScrollBody.getHeight());
    }

    private void recordAnswer(QArrowEntity targetAnswer){
        // The row shows the chosen arrow in its current blank; the list is then updated so that
        // re-answering a blank replaces the match and does not add a second entry.
        mCurrenTargetItemView.setCurrentTargetAnswer(targetAnswer);
        for(int i=0;i<mUserAnswerArray.size();i++){
            if(mUserAnswerArray.get(i).oid == mCurrenTargetItemView.getCurrentTargetId()){
                mUserAnswerArray.get(i).match = targetAnswer.id;
                return;
            }
        }
        QUserAnswerEntity.TargetAnswer targetAnswer1 = new QUserAnswerEntity.TargetAnswer();
        targetAnswer1.oid = mCurrenTargetItemView.getCurrentTargetId();
        targetAnswer1.match = targetAnswer.id;
        mUserAnswerArray.add(targetAnswer1);
    }

    /**
     * Called once no open blank is left; it sets the same flag that isCanSubmit returns.
     */
    private void enableSubmit(){
        hasAnswer = true;
        mNextBtn.setEnabled(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trunk_content:
                playAudio();
                break;
            // Hiding the bar also clears the current row and every row's selection, so no blank
            // stays marked.
            case R.id.iv_arrow_hide:
                hideBottomBar();
                mCurrenTargetItemView = null;
                for (QTargetItemView itemView : mTargetViews) {
                    itemView.clearSelection();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void playAudio() {
        // Only trunks with audio have a non-null mAudio, so a tap on text without audio plays
        // nothing.
        if (mAudio != null) {
            initAudioListener();
            mMediaPlayerController.play(mDetail.trunk.audio_url, null, 1000);
        }
    }

    private LinearLayout answerView;
    private LinearLayout.LayoutParams params;

    @Override public View getUserAnswerView() {
        // Built only once and reused: child 0 is the heading, children 1..n are one line per row,
        // then come the analysis title and text; later calls only refresh the visibility and text.
        if(answerView == null) {
            answerView = new LinearLayout(getContext());
            answerView.setOrientation(LinearLayout.VERTICAL);
            // One LayoutParams object with an 8dp bottom margin is shared by every text view here.
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dp2px(mContext, 8);
            TextView answerTitle = new TextView(getContext());
            answerTitle.setLayoutParams(params);
            answerTitle.setTextSize(18f);
            answerTitle.setTextColor(getResources().getColor(R.color.common_txt_black));
            answerTitle.setText("正确答案是 ：");
            answerView.addView(answerTitle);
            for (int i = 0; i < mTargetViews.size(); i++) {
                TextView content = new TextView(mContext);
                content.setLayoutParams(params);
                content.setTextSize(16f);
                content.setTextColor(getResources().getColor(R.color.common_txt_black));
                answerView.addView(content);
            }

            TextView title = new TextView(mContext);
            title.setLayoutParams(params);
            title.setTextColor(getResources().getColor(R.color.common_txt_black));
            title.setText("解析:");
            title.setTextSize(18f);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            answerView.addView(title);

            TextView mAnalysisView = new TextView(mContext);
            mAnalysisView.setLayoutParams(params);
            mAnalysisView.setTextColor(getResources().getColor(R.color.common_txt_black));
            mAnalysisView.setText(mInfo.analysis);
            mAnalysisView.setTextSize(16f);
            answerView.addView(mAnalysisView);
            // With no analysis text, both the analysis title and its body are hidden.
            if (TextUtils.isEmpty(mInfo.analysis)) {
                mAnalysisView.setVisibility(GONE);
                title.setVisibility(GONE);
            }
        }
        boolean isAnswerCorrect = isAnswerCorrect();
        for (int i = 0; i < mTargetViews.size(); i++) {
            TextView textView = ((TextView) answerView.getChildAt(i + 1));
            if (!isAnswerCorrect) {
                // For a wrong answer each row's result string is shown as HTML; when the whole
                // answer is right, the row lines and the heading are hidden.
                textView.setText(Html.fromHtml(mTargetViews.get(i).getResultString()));
                textView.setVisibility(VISIBLE);
            } else{
                textView.setVisibility(View.GONE);
            }
        }
        answerView.getChildAt(0).setVisibility(isAnswerCorrect?View.GONE:VISIBLE);

        return answerView;
    }

    @Override public void updateState(QStateEntity state) {
        mState = state;
        // Each row also gets the new state, so rows and blank taps both follow the current schema.
        for(int i=0;i<mTargetViews.size();i++){
            QTargetItemView targetItemView = mTargetViews.get(i);
            targetItemView.setQStateEntity(mState);
        }
    }
}
