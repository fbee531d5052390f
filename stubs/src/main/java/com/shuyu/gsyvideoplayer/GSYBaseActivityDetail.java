/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by the registry: an activity
 * around one player. It sets the subclass's options on the player, hears when the video is ready or
 * done, and pauses, resumes and releases the player with the activity. */
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail extends AppCompatActivity implements VideoAllCallBack {

    public abstract GSYBaseVideoPlayer getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public void initVideoBuilderMode() {
        getGSYVideoOptionBuilder().setVideoAllCallBack(this).build(getGSYVideoPlayer());
    }

    /** Shows the player over the whole window, unless it already is. */
    public void clickForFullScreen() {
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null && !player.isIfCurrentIsFullscreen()) {
            player.startWindowFullscreen(this, true, true);
        }
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    private GSYBaseVideoPlayer currentPlayer() {
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null && player.getFullWindowPlayer() != null) {
            player = player.getFullWindowPlayer();
        }
        return player;
    }

    /**
     * Leaves full screen without turning the screen back, which the GSYVideoPlayer class does
     * through its orientation helper.
     */
    @Override
    public void onBackPressed() {
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null && player.backFromWindowFull()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYBaseVideoPlayer player = currentPlayer();
        if (player != null) {
            player.release();
        }
    }
}
