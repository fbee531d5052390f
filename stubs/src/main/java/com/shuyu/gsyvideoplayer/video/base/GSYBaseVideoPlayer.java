/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by the registry: a video view
 * that plays through the engine PlayerFactory gives (android.media.MediaPlayer) onto a TextureView,
 * with the subclass's control layout on top. Control views are found by GSY's usual id names in the
 * app's resources (layout_top, layout_bottom, start, progress, title); a missing start button or
 * seek bar is made here. Tapping the video shows the bars, which hide again after a while of play.
 * startWindowFullscreen puts a copy of the player over the whole window. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long DISMISS_CONTROL_MS = 2500;
    private static final long PROGRESS_MS = 500;

    protected Context mContext;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected View mStartButton;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected float mSpeed = 1f;

    private Surface surface;
    private SystemPlayerManager engine;
    private VideoAllCallBack callBack;
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer normalPlayer;
    private boolean userSeeking;

    private final Runnable dismissControls = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setViewShowState(mTopContainer, View.INVISIBLE);
                setViewShowState(mBottomContainer, View.INVISIBLE);
            }
        }
    };

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (engine != null && !userSeeking) {
                mProgressBar.setMax(engine.getDuration());
                mProgressBar.setProgress(engine.getCurrentPosition());
            }
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, PROGRESS_MS);
            }
        }
    };

    private final SystemPlayerManager.Listener engineListener = new SystemPlayerManager.Listener() {
        @Override
        public void onPrepared() {
            post(() -> {
                if (mSpeed != 1f) {
                    engine.setSpeed(mSpeed);
                }
                engine.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (callBack != null) {
                    callBack.onPrepared(mOriginUrl, mTitle, GSYBaseVideoPlayer.this);
                }
            });
        }

        @Override
        public void onCompletion() {
            post(() -> {
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (callBack != null) {
                    callBack.onAutoComplete(mOriginUrl, mTitle, GSYBaseVideoPlayer.this);
                }
            });
        }

        @Override
        public void onError(String what) {
            // In this stub an error only changes the state and the UI; the library also reports it
            // to the callback through onPlayError.
            post(() -> setStateAndUi(CURRENT_STATE_ERROR));
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Id of the control layout laid over the video, or 0 for none. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(v -> toggleControls());
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        View top = findByName("layout_top");
        mTopContainer = top instanceof ViewGroup ? (ViewGroup) top : null;
        View bottom = findByName("layout_bottom");
        mBottomContainer = bottom instanceof ViewGroup ? (ViewGroup) bottom : null;

        View progress = findByName("progress");
        if (progress instanceof SeekBar) {
            mProgressBar = (SeekBar) progress;
        } else {
            mProgressBar = new SeekBar(context);
            addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                if (engine != null) {
                    engine.seekTo(seekBar.getProgress());
                }
            }
        });

        mStartButton = findByName("start");
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mStartButton = start;
        }
        mStartButton.setOnClickListener(v -> clickStartIcon());
    }

    private View findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** Sets what to play; the title goes to the layout's "title" text view. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub; in the library, true makes the player cache the
        // video while it plays.
        mUrl = url;
        mOriginUrl = url;
        mTitle = title;
        View titleView = findByName("title");
        if (titleView instanceof TextView && title != null) {
            ((TextView) titleView).setText(title);
        }
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public View getStartButton() {
        return mStartButton;
    }

    /** Plays, pauses or resumes, as the start button does in each state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            default:
                break;
        }
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        if (engine != null) {
            engine.release();
        }
        engine = PlayerFactory.getPlayManager();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        engine.open(getContext(), mUrl, surface, engineListener);
    }

    public void onVideoPause() {
        if (engine != null && mCurrentState == CURRENT_STATE_PLAYING) {
            engine.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (engine != null && mCurrentState == CURRENT_STATE_PAUSE) {
            engine.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        removeCallbacks(progressTicker);
        removeCallbacks(dismissControls);
        if (engine != null) {
            engine.release();
            engine = null;
        }
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    /** Playback speed, e.g. 1.2f; kept for later playbacks too. */
    public void setSpeed(float speed, boolean soundTouch) {
        // soundTouch is ignored in this stub; the library hands it to the playback engine along
        // with the speed.
        mSpeed = speed;
        if (engine != null) {
            engine.setSpeed(speed);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                removeCallbacks(progressTicker);
                post(progressTicker);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mStartButton, View.VISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, View.VISIBLE);
        startDismissControlViewTimer();
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, View.VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** (Re)starts the countdown after which the top and bottom bars hide while playing. */
    protected void startDismissControlViewTimer() {
        removeCallbacks(dismissControls);
        postDelayed(dismissControls, DISMISS_CONTROL_MS);
    }

    private void toggleControls() {
        boolean shown = mBottomContainer != null ? mBottomContainer.getVisibility() == View.VISIBLE
                : mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE;
        int target = shown ? View.INVISIBLE : View.VISIBLE;
        setViewShowState(mTopContainer, target);
        setViewShowState(mBottomContainer, target);
        if (!shown) {
            startDismissControlViewTimer();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        onSurfaceAvailable(new Surface(texture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (engine != null) {
            engine.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public void onSurfaceAvailable(Surface surface) {
        this.surface = surface;
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    /**
     * Shows a copy of this player over the whole window (optionally hiding the action bar and the
     * status bar) and hands it the playback; the copy is returned and kept as the full-window player.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make a full-window copy of " + getClass(), e);
        }
        full.setBackgroundColor(Color.BLACK);
        full.setUp(mUrl, false, mTitle);
        full.mOriginUrl = mOriginUrl;
        full.mSpeed = mSpeed;
        full.callBack = callBack;
        full.engine = engine;
        engine = null;
        full.normalPlayer = this;
        fullPlayer = full;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.setStateAndUi(mCurrentState);
        return full;
    }

    public GSYBaseVideoPlayer getFullWindowPlayer() {
        return fullPlayer;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Ends the full-window copy (this player or the one it shows): the playback goes back to the
     * normal player and resolveNormalVideoShow takes the copy away. False if there is none.
     */
    public boolean backFromWindowFull() {
        // Unlike the library, leaving full window here does not clear FLAG_FULLSCREEN or show the
        // action bar again, so the window stays as startWindowFullscreen left it.
        GSYBaseVideoPlayer full = fullPlayer != null ? fullPlayer : (normalPlayer != null ? this : null);
        if (full == null) {
            return false;
        }
        GSYBaseVideoPlayer normal = full.normalPlayer;
        normal.engine = full.engine;
        full.engine = null;
        full.removeCallbacks(full.progressTicker);
        normal.fullPlayer = null;
        if (normal.engine != null) {
            normal.engine.setSurface(normal.surface);
        }
        normal.setStateAndUi(full.mCurrentState);
        if (normal instanceof GSYVideoPlayer) {
            normal.resolveNormalVideoShow(full, (ViewGroup) full.getParent(), (GSYVideoPlayer) normal);
        }
        return true;
    }

    /** Takes the full-window view oldF out of vp once the normal player has the playback again. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (vp != null && oldF != null) {
            vp.removeView(oldF);
        }
        gsyVideoPlayer.setVisibility(View.VISIBLE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("A full-window player needs an Activity context");
        }
        return (Activity) context;
    }
}
