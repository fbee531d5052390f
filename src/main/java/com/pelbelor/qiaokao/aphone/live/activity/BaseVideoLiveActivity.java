/*
 * Picks a decrypted stream address for the current live entity and drives a BDCloudVideoView
 * through playback. When playback stalls, it falls back to lower-quality lines. sendPraiseStatus
 * starts the chain: choosePlayUrl decrypts flv_addr and then either starts playback or shows the
 * waiting state, and startPlayback configures the player and attaches its listeners. lastUrl
 * records the encrypted address that was last decrypted. The buffering listener compares against
 * it to choose the next line, going from flv_addr to flv_addr_lower1 to flv_addr_lower2.
 * Subclasses hear about failure and readiness through onPlayFailed and onPlayPrepared.
 */
package com.pelbelor.qiaokao.aphone.live.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelbelor.live_bd_lib.BDCloudVideoView;
import com.pelbelor.qiaokao.aphone.home.activity.BaseIMLiveActivity;
import com.pelbelor.qiaokao.aphone.live.util.RsaCrypto;

public abstract class BaseVideoLiveActivity extends BaseIMLiveActivity {
    protected BDCloudVideoView videoView;
    /**
     * Decrypted address handed to the player; when it is empty, startPlayback does nothing.
     */
    private String playUrl;
    /**
     * Encrypted address most recently passed to decryptUrl, recorded even when decryption fails.
     */
    private String lastUrl;
    /**
     * Buffering events counted toward a line switch; reset to zero on each switch.
     */
    private int stallCount = 0;

    protected abstract void onPlayFailed();

    protected abstract void onPlayPrepared();

    protected void sendPraiseStatus() {
        choosePlayUrl();
    }

    /**
     * An empty address or a failed decryption reports failure. Otherwise playback begins only when
     * rtmp_status is 1, and any other status shows the waiting view.
     */
    private void choosePlayUrl() {
        if (!TextUtils.isEmpty(liveEntity.flv_addr)) {
            playUrl = decryptUrl(liveEntity.flv_addr);
            if (!TextUtils.isEmpty(playUrl)) {
                if (liveEntity.rtmp_status == 1) {
                    startPlayback();
                } else {
                    liveController.showWaitingTeacher();
                }
            } else {
                onPlayFailed();
            }
        } else {
            onPlayFailed();
        }
    }

    protected void startPlayback() {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        videoView.setVisibility(View.VISIBLE);
        liveController.hideStatus();

        // Stops a running stream first, so a line switch restarts with the new address.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        videoView.setVideoScalingMode(2);
        videoView.setMaxProbeTime(200);
        videoView.setMaxCacheSizeInBytes(1024 * 1024); // 1M
        videoView.setBufferTimeInMs(200);
        videoView.setMaxProbeSize(64 * 1024);
        videoView.enableHardwareDecode(true);
        videoView.setVideoPath(playUrl);
        videoView.start();

        setPlayerListeners();
    }

    private void setPlayerListeners() {
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // ignore
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                onPlayFailed();
                return false;
            }
        });

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                liveOpen = true;
                onPlayPrepared();
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                switch (arg1) {
                    // Once lastUrl is flv_addr_lower2, or matches neither of the first two lines,
                    // buffering no longer moves to another line.
                    case 701: // buffering started
                        if (!TextUtils.isEmpty(lastUrl)) {
                            if (lastUrl.equals(liveEntity.flv_addr)) {
                                sendGroupMessage(liveEntity.flv_addr_lower1);
                            } else if (lastUrl.equals(liveEntity.flv_addr_lower1)) {
                                sendGroupMessage(liveEntity.flv_addr_lower2);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    protected void showVideo() {
        liveController.hideStatus();
        videoView.setVisibility(View.VISIBLE);
    }

    private void sendGroupMessage(String backupUrl) {
        if (!TextUtils.isEmpty(backupUrl)) {
            // switch to the backup line only after repeated stalls
            if (stallCount < 3) {
                stallCount++;
            } else {
                showToast("检测到卡顿，切换线路中...");
                stallCount = 0;
                playUrl = decryptUrl(backupUrl);
                startPlayback();
            }
        }
    }

    /**
     * Returns an empty string when decryption throws, which choosePlayUrl turns into onPlayFailed.
     */
    private String decryptUrl(String flv_addr) {
        lastUrl = flv_addr;
        String playUrl = "";
        try {
            playUrl = RsaCrypto.decrypt(flv_addr, IM_DECRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playUrl;
    }

    @Override
    protected void initViews() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (teacherTimedOut) {
            openLiveWebPage(liveEntity.teacher_uid);
        }
        finish();
    }
}
