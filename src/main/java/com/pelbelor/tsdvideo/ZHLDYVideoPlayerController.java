/*
 * Builds a pen-writing video overlay on a ZHLVideoPlayer: a centred play button, a top-left back
 * view and a bottom bar with time labels and a seek bar. A single tap toggles play, and a double
 * tap reaches the DoubleClickListener when enabled. With intercept set and maxFreeTime above zero,
 * the free time is a hard stop. A play at or past it is refused, a drag past it is clamped to it,
 * and a progress tick reaching it pauses the player. The ProgressListener hears each such
 * position. dispatchPlayState updates the controls before passing the state to the base class, and
 * formatTime is shared with ZHLCusVideoPlayController.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Controls of the pen-writing player: a tap plays or pauses, a double tap likes, the bottom bar
 * shows the time and seeks. Content that is only free for a while ({@link #setIntercept(boolean)})
 * stops at the free time and plays no further.
 */
public class ZHLDYVideoPlayerController extends ZHLVideoPlayerController {

    /**
     * Called on a double tap only while doubleClickEnabled is true and a listener is set.
     */
    public interface DoubleClickListener {
        void onDoubleClick();
    }

    public interface ProgressListener {
        /** Position in ms, at every progress tick and when a play is refused after the free time. */
        void onProgress(int position);
    }

    private final ImageView playButton;
    private final ImageView backView;
    private final LinearLayout bottomBar;
    private final TextView currentText;
    private final TextView durationText;
    private final SeekBar seekBar;

    private DoubleClickListener doubleClickListener;
    private ProgressListener progressListener;
    /**
     * A double tap is still consumed when this is false, so it never becomes two single taps.
     */
    private boolean doubleClickEnabled = true;
    /**
     * Together with maxFreeTime this turns on the free-time stop; a maxFreeTime of 0 turns it off
     * even when intercept is true.
     */
    private boolean intercept;
    private int maxFreeTime;
    /**
     * Last state given to dispatchPlayState; updatePlayProgress acts only while it is
     * STATE_PLAYING.
     */
    private int playState;

    public ZHLDYVideoPlayerController(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        playButton.setOnClickListener(v -> togglePlay());

        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backView.setPadding(dp(8), dp(8), dp(8), dp(8));
        // No click listener is set here; the host reaches the view through getBackView.
        addView(backView, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.LEFT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // No background and dark grey labels here; applyDarkTemplate switches to a dark bar with
        // white labels.
        bottomBar.setPadding(dp(12), 0, dp(12), 0);
        currentText = timeText(context);
        durationText = timeText(context);
        seekBar = new SeekBar(context);
        bottomBar.addView(currentText);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(durationText);
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // seekFromUser may clamp the released position to the free time.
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
                // Fires only after the double-tap timeout, so a double tap does not also toggle
                // play.
                togglePlay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Disabled or no listener: the double tap does nothing but is still consumed.
                if (doubleClickEnabled && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                return true;
            }
        });
        setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    /** White controls on the dark background of template 2. */
    public void applyDarkTemplate() {
        bottomBar.setBackgroundColor(0x99000000);
        currentText.setTextColor(Color.WHITE);
        durationText.setTextColor(Color.WHITE);
    }

    /** Lifts the bottom bar above a host's bottom navigation. */
    public void setFullScreenMargin() {
        // The cast matches the LayoutParams the constructor passed to addView for the bar.
        LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = dp(56);
        bottomBar.setLayoutParams(params);
    }

    /** Free playing time in ms of content that needs a purchase. */
    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    /** True when the viewer may not play past the free time. */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setDoubleClicked(boolean enabled) {
        this.doubleClickEnabled = enabled;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public View getBackView() {
        return backView;
    }

    /** Pauses the playing video (the host left it or covers it). */
    public void onPaused() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private void togglePlay() {
        if (videoPlayer == null) {
            return;
        }
        int state = videoPlayer.getState();
        // Pausing is always allowed, even past the free time.
        if (state == ZHLVideoPlayer.STATE_PLAYING) {
            videoPlayer.pause();
            return;
        }
        // The free-time check comes before any start, e.g. with maxFreeTime 30000 and a paused
        // position of 30000, nothing plays and the listener gets 30000.
        if (isBlocked(videoPlayer.getCurrentPosition())) {
            notifyProgress(videoPlayer.getCurrentPosition());
            return;
        }
        // Idle means never started, so it is started; any other non-playing state is restarted.
        if (state == ZHLVideoPlayer.STATE_IDLE) {
            videoPlayer.start();
        } else {
            videoPlayer.restart();
        }
    }

    private void seekFromUser(int position) {
        if (videoPlayer == null) {
            return;
        }
        // E.g. maxFreeTime 30000 and a drag to 45000 seeks to 30000, where isBlocked then refuses
        // a play. Without intercept, or with maxFreeTime 0, the position is kept.
        if (intercept && maxFreeTime > 0 && position > maxFreeTime) {
            position = maxFreeTime;
        }
        videoPlayer.seekTo(position);
        // Bar and label are set to the clamped value, so the thumb jumps back from where it was
        // dropped.
        seekBar.setProgress(position);
        currentText.setText(formatTime(position));
        notifyProgress(position);
    }

    private boolean isBlocked(int position) {
        // Uses >=, so a position exactly at the free time already blocks, while seekFromUser lets
        // a drag land on it.
        return intercept && maxFreeTime > 0 && position >= maxFreeTime;
    }

    private void notifyProgress(int position) {
        if (progressListener != null) {
            progressListener.onProgress(position);
        }
    }

    @Override
    protected void dispatchPlayState(int state) {
        playState = state;
        switch (state) {
            case ZHLVideoPlayer.STATE_PREPARED:
                // setLength sets both the bar's max and the duration label.
                setLength(videoPlayer.getDuration());
                break;
            case ZHLVideoPlayer.STATE_PLAYING:
                // Only STATE_PLAYING starts the ticks; other states fall to default and change
                // nothing here.
                playButton.setVisibility(GONE);
                startUpdateTimer();
                break;
            case ZHLVideoPlayer.STATE_PAUSED:
            case ZHLVideoPlayer.STATE_ERROR:
                playButton.setVisibility(VISIBLE);
                stopUpdateTimer();
                break;
            case ZHLVideoPlayer.STATE_COMPLETED:
                playButton.setVisibility(VISIBLE);
                stopUpdateTimer();
                seekBar.setProgress(seekBar.getMax());
                // On completion the bar and label both show the full length.
                currentText.setText(formatTime(seekBar.getMax()));
                break;
            default:
                break;
        }
        super.dispatchPlayState(state);
    }

    @Override
    protected void updatePlayProgress() {
        // Drops ticks that arrive while the last reported state is not STATE_PLAYING, e.g. right
        // after a pause.
        if (videoPlayer == null || playState != ZHLVideoPlayer.STATE_PLAYING) {
            return;
        }
        super.updatePlayProgress();
        int position = videoPlayer.getCurrentPosition();
        seekBar.setProgress(position);
        currentText.setText(formatTime(position));
        // E.g. maxFreeTime 30000 and a tick at 30120 pauses the player; the listener still gets
        // 30120 below.
        if (isBlocked(position)) {
            videoPlayer.pause();
        }
        notifyProgress(position);
    }

    @Override
    protected void reset() {
        stopUpdateTimer();
        playState = ZHLVideoPlayer.STATE_IDLE;
        playButton.setVisibility(VISIBLE);
        seekBar.setProgress(0);
        currentText.setText(formatTime(0));
    }

    @Override
    public void setLength(long length) {
        // A negative length gives a max of 0, and formatTime shows it as 00:00.
        seekBar.setMax((int) Math.max(0, length));
        durationText.setText(formatTime(length));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdateTimer();
        super.onDetachedFromWindow();
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(formatTime(0));
        return text;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    static String formatTime(long ms) {
        // Negative input counts as 0, ms are truncated to whole seconds, and minutes do not wrap:
        // 3725000 ms is 3725 s, shown as "62:05". Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
