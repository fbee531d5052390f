/*
 * Builds a dark oval disc, 48 dp across, centred in the frame, with a circular image two thirds
 * its size inside it, plus an endless linear animation that turns the disc from 0° to 360° every
 * six seconds. setPlaying pauses and resumes that one animator, so the angle is kept between
 * plays. On detach the animator is cancelled and playing is cleared, so the next setPlaying(true)
 * starts a fresh turn from 0°.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.musicview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A record disc with the resource's cover in its middle; it turns while the video's voice plays.
 */
public class MusicLayout extends FrameLayout {

    private final FrameLayout disc;
    private final CircleImageView centerImage;
    private final ObjectAnimator rotation;
    private boolean playing;

    public MusicLayout(Context context) {
        this(context, null);
    }

    public MusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3 the disc is 144 px and the image 96 px.
        int size = dp(48);
        disc = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#222222"));
        disc.setBackground(background);
        addView(disc, new LayoutParams(size, size, Gravity.CENTER));

        centerImage = new CircleImageView(context);
        // The image sits inside the disc, so it turns with it.
        disc.addView(centerImage, new LayoutParams(size * 2 / 3, size * 2 / 3, Gravity.CENTER));

        // Animates the disc's own rotation property, not this layout's, so only the disc and its
        // image spin.
        rotation = ObjectAnimator.ofFloat(disc, "rotation", 0f, 360f);
        rotation.setDuration(6000);
        rotation.setInterpolator(new LinearInterpolator());
        // The animator never ends on its own; only pause() or cancel() stops it.
        rotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    public ImageView getCenterImageView() {
        return centerImage;
    }

    /** Turns the disc while playing; stopping keeps the angle it reached. */
    public void setPlaying(boolean playing) {
        // A repeated value is ignored, so calling setPlaying(true) again does not restart the
        // turn.
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        if (playing) {
            // A paused animator resumes from its angle; otherwise start() begins at 0°.
            if (rotation.isPaused()) {
                rotation.resume();
            } else {
                rotation.start();
            }
        } else if (rotation.isRunning()) {
            rotation.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator for a view that has left the window. Clearing playing lets a
        // later setPlaying(true) start the animator again instead of being ignored.
        rotation.cancel();
        playing = false;
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Converts dp to whole pixels by rounding.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
