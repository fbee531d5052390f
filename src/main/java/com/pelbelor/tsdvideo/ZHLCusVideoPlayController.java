/*
 * Builds a play overlay for a NiceVideoPlayer: a centred play button and a bottom bar with the
 * elapsed time, a seek bar, the duration and a hidden landscape button. Touches on the view go
 * through a GestureDetector. A single tap toggles play through onTapped, and a double tap reaches
 * the onDoubleTapped hook. Player states arrive in onPlayStateChanged, which records playState,
 * sizes the seek bar, shows or hides the play button and starts or stops the progress timer.
 * updateProgress copies the player position into the bar and label, and seekFromUser hands a
 * finished drag to the player; subclasses override these protected steps.
 */
package com.pelbelor.tsdvideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.xiao.zhlvideoplayer.NiceVideoPlayerController;

/**
 * Controls of a plain video: a tap plays or pauses, the bottom bar shows the time and seeks, and
 * an optional button turns the host screen to landscape and back.
 */
public class ZHLCusVideoPlayController extends NiceVideoPlayerController {

    protected final ImageView playButton;
    protected final LinearLayout bottomBar;
    private final TextView currentText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private final ImageView fullScreenButton;
    /**
     * Last state passed to onPlayStateChanged, and reset puts it back to idle; subclasses read it.
     */
    protected int playState = NiceVideoPlayer.STATE_IDLE;

    public ZHLCusVideoPlayController(Context context) {
        super(context);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        // A tap on the button runs the same toggle as a single tap on the overlay.
        playButton.setOnClickListener(v -> onTapped());

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(12), 0, dp(12), 0);
        currentText = timeText(context);
        durationText = timeText(context);
        seekBar = new SeekBar(context);
        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        // Stays hidden until showFullScreenButton is called.
        fullScreenButton.setVisibility(GONE);
        fullScreenButton.setOnClickListener(v -> toggleLandscape());
        bottomBar.addView(currentText);
        // Width 0 with weight 1 lets the seek bar take the space left between the two labels and
        // the button.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(durationText);
        bottomBar.addView(fullScreenButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags move the label here, and the player is not sought until the thumb is
                // released in onStopTrackingTouch.
                if (fromUser) {
                    currentText.setText(ZHLDYVideoPlayerController.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The bar's max is the duration in ms (set on STATE_PREPARED), so progress is a
                // position in ms.
                seekFromUser(bar.getProgress());
            }
        });

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Consuming the down event keeps the rest of the gesture coming to this view;
                // without it no tap would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout, so a double tap does not also pause or
                // play.
                onTapped();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped();
                return true;
            }
        });
        setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void showFullScreenButton() {
        fullScreenButton.setVisibility(VISIBLE);
    }

    /** Starts the video, or resumes it when it was paused or has ended. */
    public void play() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        // An idle player has never started, so it is started; a paused or finished one is
        // restarted; a playing one is left alone.
        if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        } else if (!mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.restart();
        }
    }

    protected void onTapped() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        if (mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        } else {
            play();
        }
    }

    /**
     * Empty hook, called on a double tap.
     */
    protected void onDoubleTapped() {
    }

    protected void seekFromUser(int position) {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.seekTo(position);
        }
    }

    private void toggleLandscape() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Only an exact landscape request counts as landscape: an unspecified orientation is
            // switched to landscape on the first press. A non-Activity context makes the button do
            // nothing.
            boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        this.playState = playState;
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARED:
                long duration = mNiceVideoPlayer.getDuration();
                // Max set in ms so that progress, updateProgress and seekTo all share one unit.
                seekBar.setMax((int) duration);
                durationText.setText(ZHLDYVideoPlayerController.formatTime(duration));
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                // Buffering while playing counts as playing: the button stays hidden and the ticks
                // go on.
                playButton.setVisibility(GONE);
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
            case NiceVideoPlayer.STATE_ERROR:
                playButton.setVisibility(VISIBLE);
                cancelUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                playButton.setVisibility(VISIBLE);
                cancelUpdateProgressTimer();
                // Fills the bar to the end rather than leaving it at the last tick's position.
                seekBar.setProgress(seekBar.getMax());
                break;
            default:
                break;
        }
    }

    @Override
    protected void reset() {
        // Stops the ticks and returns the controls to their idle look at 00:00.
        cancelUpdateProgressTimer();
        playState = NiceVideoPlayer.STATE_IDLE;
        playButton.setVisibility(VISIBLE);
        seekBar.setProgress(0);
        currentText.setText(ZHLDYVideoPlayerController.formatTime(0));
    }

    @Override
    protected void updateProgress() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        long position = mNiceVideoPlayer.getCurrentPosition();
        seekBar.setProgress((int) position);
        currentText.setText(ZHLDYVideoPlayerController.formatTime(position));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the progress timer when the view leaves its window.
        cancelUpdateProgressTimer();
        super.onDetachedFromWindow();
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(ZHLDYVideoPlayerController.formatTime(0));
        return text;
    }

    protected int dp(int value) {
        // Converts dp to pixels, e.g. at density 2.75, dp(56) = round(154.0) = 154 and dp(12) =
        // round(33.0) = 33.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
