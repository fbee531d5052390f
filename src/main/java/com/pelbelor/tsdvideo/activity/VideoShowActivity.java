/*
 * Plays one video full screen from a URL passed as an Intent extra. start() builds the Intent, and
 * onCreate sets up a NiceVideoPlayer with a ZHLCusVideoPlayController that shows its full-screen
 * button and starts playback at once. onStop releases the player through the manager singleton.
 */
package com.pelbelor.tsdvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.xiao.zhlvideoplayer.NiceVideoPlayerManager;
import com.pelbelor.tsdvideo.R;
import com.pelbelor.tsdvideo.ZHLCusVideoPlayController;

public class VideoShowActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_URL = "video_url";
    private NiceVideoPlayer videoPlayer;

    public static void start(Context context, final String videoUrl) {
        Intent starter = new Intent(context, VideoShowActivity.class);
        // Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, which cannot start an
        // Activity without it.
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_activity_video_show);
        videoPlayer = findViewById(R.id.niceVideoPlayer);
        setupPlayer();
    }

    private void setupPlayer() {
        // Playback always begins from the start instead of a saved position.
        videoPlayer.continueFromLastPosition(false);
        Bundle bundle = getIntent().getExtras();
        String videoUrl = bundle.getString(EXTRA_VIDEO_URL);
        videoPlayer.setUp(videoUrl, null);
        ZHLCusVideoPlayController controle = new ZHLCusVideoPlayController(this);
        videoPlayer.setController(controle);
        controle.showFullScreenButton();
        // Playback starts as soon as setup finishes, with no tap needed.
        controle.play();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop stops playback whenever the screen is no longer visible, not only
        // when it is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
