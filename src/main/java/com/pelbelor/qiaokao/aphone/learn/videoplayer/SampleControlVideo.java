/*
 * Video player view built on StandardGSYVideoPlayer with the sample_video layout. It adds back,
 * download and exercise buttons that report to a ControlCallback, and a speed button that cycles
 * playback speed. It slides the top and bottom control bars in and out, and shows a download
 * progress ring and a download-finished animation. The base init calls initViews, which binds the
 * views and listeners and then loads the bar animations. The topAnimating and bottomAnimating
 * flags are set by the animation listeners and read by setViewShowState so that bar animations do
 * not overlap.
 */
package com.pelbelor.qiaokao.aphone.learn.videoplayer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.pelbelor.qiaokao.aphone.R;

public class SampleControlVideo extends StandardGSYVideoPlayer{
    /**
     * Holds only 0.8, 1.0 or 1.2, which lets changeSpeed compare floats exactly.
     */
    private float speed = 1.0f;
	private ImageView thumbImage,downloadView,backView;
	private DownloadFinishView downloadFinishView;
	
	private TextView speedView,titleView,goExerciseView;
	
	private LinearLayout topLayout;
	private RoundProgressBar downloadProgressBar;
	private Animation topInAnim,bottomInAnim,topOutAnim,bottomOutAnim;
	/**
	 * May be null; every click handler checks it before calling.
	 */
	public ControlCallback callBack;
	
	private boolean topAnimating;
	private boolean bottomAnimating;

	public void setCallBack(ControlCallback callBack) {
		this.callBack = callBack;
	}
	
	public SampleControlVideo(Context context, Boolean fullFlag) {
		super(context, fullFlag);
	}

	public SampleControlVideo(Context context) {
		super(context);
	}

	public SampleControlVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		// The base init inflates the layout first, so the lookups by id in initViews find their
		// views.
		super.init(context);
		
		initViews();
	}

	private void initViews() {
		thumbImage=(ImageView)findViewById(R.id.thumbImage);
		downloadView=(ImageView)findViewById(R.id.iv_down);
		backView=(ImageView)findViewById(R.id.iv_back);
		titleView=(TextView)findViewById(R.id.title);
		topLayout=(LinearLayout)findViewById(R.id.layout_top);
		downloadProgressBar=(RoundProgressBar)findViewById(R.id.rpb_download);
		downloadFinishView=(DownloadFinishView)findViewById(R.id.iv_down_finish);
		// The top layout starts hidden.
		topLayout.setVisibility(View.INVISIBLE);
		
		speedView = (TextView)findViewById(R.id.change_speed);
		goExerciseView = (TextView)findViewById(R.id.tv_go_execise);
		backView.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(callBack!=null){
					callBack.onBackClick();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		downloadView.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(callBack!=null){
					callBack.onDownloadClick();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		goExerciseView.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(callBack!=null){
					callBack.onExerciseClick();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
     
		speedView.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The hide timer restarts before the speed changes; the order stays as shown.
				startDismissControlViewTimer();
				changeSpeed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Loaded last, after mContext has been set by the base init.
		initAnimations();
	}

	/**
	 * 设置视频标题
	 * @param title
	 */
	public void setVideoTitle(String title){
		if(null != titleView){
			titleView.setText(title);
		}
	}
	
	private void initAnimations() {
		bottomOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_out);
		topOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_move_out);
		bottomInAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_in);
		topInAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_move_in);
		
		// Only the two bottom animations get listeners, and each one updates both containers and
		// both flags. The top bar's final visibility therefore follows whichever bottom animation
		// runs with it.
		bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				topAnimating = true;
				bottomAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The containers are hidden only at the end, so the slide-out stays visible while
				// it plays.
				mTopContainer.setVisibility(INVISIBLE);
				mBottomContainer.setVisibility(INVISIBLE);
				
				topAnimating = false;
				bottomAnimating = false;
			}
		});
		
		bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				topAnimating = true;
				bottomAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mTopContainer.setVisibility(VISIBLE);
				mBottomContainer.setVisibility(VISIBLE);
				
				topAnimating = false;
				bottomAnimating = false;
			}
		});
	}

	@Override
	public void onSurfaceSizeChanged(Surface surface, int width, int height) {
		super.onSurfaceSizeChanged(surface, width, height);
	}

	@Override
	protected void resolveNormalVideoShow(View controlView, ViewGroup vg, GSYVideoPlayer gsyVideoPlayer) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.sample_video;
	}

	@Override
	protected void setViewShowState(View view, int visibility) {//隐藏底部，和顶部栏
		if (view != null) {
			int id = view.getId();
			switch (id) {
			case R.id.layout_bottom:
				if (!bottomAnimating) {
					if (visibility == View.VISIBLE) {
						if (mBottomContainer.getVisibility() != View.VISIBLE) {
							mBottomContainer.startAnimation(bottomInAnim);
						}
					} else if (visibility == View.INVISIBLE) {
						if (mBottomContainer.getVisibility() != View.INVISIBLE) {
							mBottomContainer.startAnimation(bottomOutAnim);
						}
					}
				}
				break;
			case R.id.layout_top:{
				if (!topAnimating) {
					if (visibility == View.VISIBLE) {
						if (mTopContainer.getVisibility() != View.VISIBLE) {
							mTopContainer.startAnimation(topInAnim);
						}
						} else if (visibility == View.INVISIBLE) {
						if (mTopContainer.getVisibility() != View.INVISIBLE) {
							mTopContainer.startAnimation(topOutAnim);
						}
					}
				}
				break;
			}
			default:
				view.setVisibility(visibility);
			}
		}
	}
	
	@Override
    protected void changeUiToError() {
        super.changeUiToError();
    	// The download button is hidden once playback errors.
    	downloadView.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void changeUiToPlayingShow() {
		super.changeUiToPlayingShow();
	}
	
	@Override
	protected void changeUiToPauseShow() {
		super.changeUiToPauseShow();
	}

	@Override
	protected void changeUiToPreparingShow() {
		super.changeUiToPreparingShow();
	}

	@Override
	protected void changeUiToCompleteShow() {
		super.changeUiToCompleteShow();
		downloadView.setVisibility(View.INVISIBLE);
		downloadFinishView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSurfaceAvailable(Surface surface) {
		super.onSurfaceAvailable(surface);
	}

	public LinearLayout getmLLTop() {
		return topLayout;
	}
	
	public ImageView getmIvdown() {
		return downloadView;
	}
	
	public TextView getExecise() {
		return goExerciseView;
	}

	public RoundProgressBar getmRoundProgressBar() {
		return downloadProgressBar;
	}
	public void setGoExerciseShow(boolean isShow){
		// Looks up the same view held in goExerciseView; INVISIBLE keeps its space in the layout.
		findViewById(R.id.tv_go_execise).setVisibility( isShow?View.VISIBLE:View.INVISIBLE);
	}
	/**
	 * Replaces the progress ring with the finish view, fades its color over 1 s, then grows the
	 * path from 0.2 to 0.775 of the width over 0.8 s, and hides it 2 s later. The animators find
	 * setColor and setAnim through the property names "color" and "anim". At 0.775 on a 100 px
	 * view, the second segment ends at (77.5, 37.5).
	 */
	public void showDownloadFinish() {
		downloadProgressBar.setVisibility(INVISIBLE);
		downloadFinishView.setVisibility(VISIBLE);
		
		int transFrom = ContextCompat.getColor(getContext(), R.color.round_download_bg_color);
		int transTo = ContextCompat.getColor(getContext(), R.color.round_download_finish_color);
		
		ObjectAnimator transAnim = ObjectAnimator.ofInt(downloadFinishView, "color", new int[] {transFrom, transTo});
		transAnim.setDuration(1000);
		transAnim.setEvaluator(new ArgbEvaluator());
		
		ObjectAnimator finishAnim = ObjectAnimator.ofFloat(downloadFinishView, "anim", new float[] {0.2f, 0.775f});
		finishAnim.setDuration(800);
		AnimatorSet downloadFinishAnimSet = new AnimatorSet();
		// The color fade runs to the end before the path animation starts.
		downloadFinishAnimSet.play(transAnim).before(finishAnim);
		downloadFinishAnimSet.start();
		downloadFinishAnimSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadFinishView.setVisibility(INVISIBLE);
					}
				}, 2000);
			}

		});
	}

    public GSYBaseVideoPlayer startFullscreen(Context context,String url) {
    	// The base call returns the new fullscreen player, and the thumbnail is loaded into that
    	// instance rather than this one.
    	SampleControlVideo sampleCoverVideo = (SampleControlVideo) super.startWindowFullscreen(context, true, true);
    	sampleCoverVideo.loadThumbnail(url, 0);
        return sampleCoverVideo;
    }
    public void loadThumbnail(String url, int rotate) {
		// The value passed as rotate goes to frame(), which chooses the video frame time in
		// microseconds; 0 takes the first frame. The application context keeps the load from being
		// tied to an activity.
		RequestOptions options = new RequestOptions().frame(rotate);
        Glide.with(getContext().getApplicationContext()).load(url).apply(options).into(thumbImage);
    }

    private void changeSpeed() {
        // Cycles 0.8 to 1.0 to 1.2 and back to 0.8; any other value is left as it is. The button
        // then shows, for example, "x1.2".
        if (speed == 0.8f) {
            speed = 1.0f;
        }else if (speed == 1){
        	speed = 1.2f;
        }else if (speed == 1.2f){
        	speed = 0.8f;
        }
        speedView.setText("x"+speed);
        setSpeed(speed, true);
    }

	public void setDownloadShow(boolean isShow) {
		
	}
	public void setProgressEnableClick(boolean isNeedClick){
	    // Enables or disables the base player's seek bar.
	    mProgressBar.setEnabled(isNeedClick);
		
	}

	/**
	 * The same URL is stored in two fields before the state is set to 6 (auto-complete) and clickStartIcon() starts the new URL.
	 */
	public void setVideoUrl(String url){
		this.mUrl = url;
		this.mOriginUrl = url;
		this.mCurrentState = 6;
		clickStartIcon();
	}
	/**
	 * Called from the click listeners in initViews, after the null check on callBack.
	 */
	public interface ControlCallback{
		void onBackClick();
		void onDownloadClick();
		void onExerciseClick();
	}
}
