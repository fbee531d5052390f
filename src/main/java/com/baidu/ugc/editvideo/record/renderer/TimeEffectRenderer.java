/*
 * Applies playback time effects (repeat, reverse or none) to a player data source and builds a
 * reversed copy of the source video in the background. onChooseTimeEffect switches effects: a
 * repeat sets a one-second window that onDrawFrame jumps back into, and a reverse starts
 * prepareReverse and then polls every 100 ms on SafeHandler until the reversal ends. Once it ends,
 * the poll replaces the player's video list via VideoPlayData.reversePlayDataList. prepareReverse
 * either reverses the whole file or cuts larger files into clips, reverses them one at a time in
 * chained AsyncTasks, and merges the results. The reverseFinished and reverseFailed flags link
 * these background steps to the main-thread poll, and onDestroy stops the poll and removes clip
 * files.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.core.R;
import com.baidu.ugc.download.utils.FileUtils;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.listener.OnEffectErrorListener;
import com.baidu.ugc.editvideo.listener.OnTimeEffectListener;
import com.baidu.ugc.editvideo.listener.OnTimeReverseListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.magicmusic.videoreverse.ReverseFileNaming;
import com.baidu.ugc.editvideo.magicmusic.videoreverse.VideoReverseManager;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.player.VideoPlayData;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.source.IDataSourceView;
import com.baidu.ugc.editvideo.record.source.IMediaDataSource;
import com.baidu.ugc.utils.BdFileHelper;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FilePathHash;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TimeEffectRenderer implements OnTimeEffectListener, IMediaRenderer, IDataSourceView.IPlayerDataSourceView {
    /**
     * Player being driven; onChooseTimeEffect does nothing while this is null.
     */
    private IMediaDataSource.IPlayerDataSource playerDataSource;

    /**
     * Effect in force, or null after NO. For a reverse it is set only by the poll runnable, once
     * the reversed file is reported ready.
     */
    private BaseEffect currentEffect;
    /**
     * Jumps back already made in the current repeat window; reset on every effect choice and once
     * playback passes endTime.
     */
    private int repeatCount;
    /**
     * Static, so one value is shared by every instance. With 2, the window plays three times: once
     * through, then after two seeks back.
     */
    public static int maxRepeatCount = 2;

    /**
     * Deferred seek used after setVideoPathList: onPrepared seeks to seekPosition and starts, then
     * clears this flag so later prepares do not seek again.
     */
    private boolean seekOnPrepared;
    private int seekPosition;

    /**
     * Effect reported to effectErrorListener when onDrawFrame throws.
     */
    private BaseEffect lastChosenEffect;

    /**
     * Blocks repeat reverse taps while one is waiting; choosing TIME_REPEAT or NO clears it, which
     * also makes a pending poll runnable stop.
     */
    private boolean reversing;
    /**
     * Outcome of the latest reverse attempt. The poll runnable waits for reverseFinished and then
     * applies the reverse only if reverseFailed is false.
     */
    private boolean reverseFinished, reverseFailed;

    private OnEffectErrorListener effectErrorListener;
    private OnTimeReverseListener timeReverseListener;

    private OnChooseTimeEffectListener chooseTimeEffectListener;
    private OnReverseChangeListener reverseChangeListener;

    /**
     * Video to reverse. An empty value makes prepareReverse fail at once, and its hash tags clip
     * names so cleanTempFiles keeps this video's clips.
     */
    private String sourcePath;
    /**
     * Clip files of a split reverse, in timeline order; replaced with a new list each time a split
     * starts.
     */
    private List<String> clipPaths = new ArrayList<>();
    /**
     * Index in clipPaths of the clip being reversed by the reverseClips chain.
     */
    private int partIndex;

    /**
     * On a tap, prepareReverse runs only if the last attempt failed or neither of these flags is
     * set.
     */
    private boolean reverseStarted, reversePending;

    /**
     * Start of the current reversal, used only for elapsed-time logs.
     */
    private long reverseStartTime;

    /**
     * Set by onDestroy; the poll runnable checks it before touching the player.
     */
    private boolean destroyed;

    public BaseEffect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Finishes the deferred seek after a video list swap. For example, a repeat chosen during
     * reversed playback seeks here to the mirrored start of its window.
     */
    @Override
    public void onPrepared(IPlayer player) {
        if (seekOnPrepared) {
            playerDataSource.seekTo(seekPosition);
            playerDataSource.start();
            seekOnPrepared = false;
        }
    }

    @Override
    public void onSurfaceCreate(FullFrameRect cameraRender, FullFrameRect horizontalBlurFilter) {

    }

    /**
     * Uses each frame callback as a clock for TIME_REPEAT. With startTime 3000 and endTime 4000, a
     * frame at position 3920 is within 100 ms before the end, so while repeatCount is below
     * maxRepeatCount it seeks back to 3000. Once the position passes 4000, repeatCount returns to
     * 0, so a later pass through the window repeats again.
     */
    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int mFrameIndex, float[] mTransformMatrix) {
        try {
            int currentPosition = (int) playerDataSource.getCurrentPosition();
            BaseEffect currentEffect = getCurrentEffect();
            if (currentEffect != null) {
                switch (currentEffect.effectType) {
                    case TIME_REPEAT:
                        // True only when endTime minus the position is between 0 and 99, so a
                        // frame just past the end does not trigger a jump.
                        if (Math.abs(currentEffect.endTime - currentPosition) < 100 && currentEffect.endTime >= currentPosition) {
                            if (repeatCount < maxRepeatCount) {
                                repeatCount++;
                                playerDataSource.seekTo(currentEffect.startTime);
                                if (!playerDataSource.isPlaying()) {
                                    playerDataSource.start();
                                }
                            }
                        } else if (currentEffect.endTime < currentPosition) {
                            repeatCount = 0;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Errors are logged and reported with the last chosen effect instead of being thrown
            // out of the draw call.
            BdLog.e(e);
            if (effectErrorListener != null) {
                effectErrorListener.onEffectError(e, lastChosenEffect);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void setScaleAndTranslate(float horizontalScale, float verticalScale, float horizontalCenterOffset, float verticalCenterOffset) {

    }

    @Override
    public void setPreviewSize(int previewWidth, int previewHeight) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void onGLLocation(GLViewPortLocation glViewPortLocation) {

    }

    @Override
    public void setTextureMode(int textureMode) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    /**
     * Sets destroyed first so a pending poll runnable returns without touching the player. It
     * deletes the reversed clips and the clips, but not the merged reversed file, then cancels any
     * running reverse task.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        deleteFiles(getReversedPaths(clipPaths));
        deleteFiles(clipPaths);
        if (VideoReverseManager.getInstance().getCurrentTask() != null) {
            VideoReverseManager.getInstance().getCurrentTask().cancel(true);
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {

    }

    @Override
    public void onError(IPlayer mp, int what, int extra, Exception e) {

    }

    @Override
    public void onCompletion(IPlayer mp) {

    }

    @Override
    public void onPlayStateListener(IPlayer mp, int state) {

    }

    @Override
    public void onInfo(IPlayer mp, int what, int extra) {

    }

    /**
     * Entry point for a user's effect choice. Every branch pauses the player first and then
     * restarts playback itself or defers it to onPrepared. Switching into or out of reverse
     * replaces the video list instead of seeking directly.
     */
    @Override
    public void onChooseTimeEffect(BaseEffect effect) {
        if (effect == null || playerDataSource == null) {
            return;
        }

        lastChosenEffect = effect;

        BaseEffect lastEffect = getCurrentEffect();

        playerDataSource.pause();
        switch (effect.effectType) {
            case TIME_REVERSE:
                // Choosing reverse while already reversed only restarts the reversed playback from
                // 0 and does not reverse the file again.
                if (lastEffect != null && lastEffect.effectType == EffectType.TIME_REVERSE) {
                    playerDataSource.pause();
                    playerDataSource.seekTo(0L);
                    playerDataSource.start();
                } else {
                    //倒放处理中时不允许再次点击倒放
                    if (reversing) {
                        return;
                    } else {
                        reversing = true;
                    }

                    // The reversed file is not ready, or the last attempt failed: the UI is told
                    // to wait, and a new attempt starts if needed.
                    if (!reverseFinished || reverseFailed) {
                        if (reverseChangeListener != null) {
                            reverseChangeListener.onReverse();
                        }

                        // A failed earlier attempt is always retried. Otherwise prepareReverse is
                        // skipped once a reversal has been started, and the poll below only waits
                        // for it.
                        if (reverseFailed || (!reversePending && !reverseStarted)) {
                            reverseStarted = true;
                            prepareReverse(true);
                        }

                        if (timeReverseListener != null) {
                            timeReverseListener.onTimeReverseUnfinished();
                        }
                    }

                    final BaseEffect chosenEffect = effect;
                    final BaseEffect finalLastEffect = lastEffect;
                    // Re-posts itself every 100 ms until reverseFinished is set. It stops early if
                    // the renderer was destroyed, or if another effect choice has cleared
                    // reversing.
                    Runnable reverseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }

                            if (!reversing) {
                                if (reverseChangeListener != null) {
                                    reverseChangeListener.onReverseDone();
                                }
                                return;
                            }

                            if (reverseFinished) {
                                reversing = false;
                                if (reverseChangeListener != null) {
                                    reverseChangeListener.onReverseDone();
                                }

                                if (!reverseFailed) {
                                    // A reverse effect covers the whole video, from 0 to the
                                    // player's duration.
                                    chosenEffect.startTime = 0;
                                    chosenEffect.endTime = (int) playerDataSource.getDuration();
                                    currentEffect = chosenEffect;

                                    seekPosition = 0;
                                    seekOnPrepared = true;

                                    // The flag is true here when entering reversed playback and
                                    // false in the TIME_REPEAT and NO branches when leaving it.
                                    // The seek to 0 waits for onPrepared.
                                    ArrayList<VideoPlayData> videoPathList = VideoPlayData.reversePlayDataList(playerDataSource.getVideoPathList(), true);
                                    playerDataSource.setVideoPathList(videoPathList);
                                    if (chooseTimeEffectListener != null) {
                                        // The expression is always true in this branch, because
                                        // lastEffect is never TIME_REVERSE here.
                                        chooseTimeEffectListener.onChooseTimeEffect(chosenEffect, finalLastEffect == null || finalLastEffect.effectType != EffectType.TIME_REVERSE);
                                    }
                                } else {
                                    MToast.showToastMessage(R.string.effect_reverse_fail, 3000);
                                }
                            } else {
                                // Not finished yet, so the runnable polls again 100 ms later.
                                SafeHandler.getInst().postDelayed(this, 100);
                            }
                        }
                    };
                    SafeHandler.getInst().post(reverseRunnable);
                }
                break;

            case TIME_REPEAT:
                // Clearing this makes any pending reverse poll stop without applying the reverse.
                reversing = false;
                int currentPosition = (int) playerDataSource.getCurrentPosition();
                boolean reverse = lastEffect != null && lastEffect.effectType == EffectType.TIME_REVERSE;
                if (reverse) {
                    // Maps a position in reversed playback back to the forward timeline. With
                    // duration 10000 and reversed position 2500, the window starts at 7500.
                    currentPosition = (int) (playerDataSource.getDuration() - currentPosition);
                    if (Math.abs(currentPosition - playerDataSource.getDuration()) < 1100) {
                        // Keeps the window start 1100 ms before the end so a full 1000 ms window
                        // fits. For example, 9500 in a 10000 ms video becomes 8900, giving a
                        // window of 8900 to 9900.
                        currentPosition = (int) playerDataSource.getDuration() - 1100;
                    }
                    effect.startTime = currentPosition;
                    effect.endTime = Math.min(currentPosition + 1000, (int) playerDataSource.getDuration());
                    currentEffect = effect;

                    seekPosition = currentPosition;
                    seekOnPrepared = true;

                    // Leaving reverse replaces the list with forward data, so the seek to the
                    // window start waits for onPrepared.
                    ArrayList<VideoPlayData> videoPathList = VideoPlayData.reversePlayDataList(playerDataSource.getVideoPathList(), false);
                    playerDataSource.setVideoPathList(videoPathList);
                } else {
                    // The same clamp as in the reverse case: with duration 10000 and position
                    // 9800, the window becomes 8900 to 9900.
                    if (Math.abs(currentPosition - (int) playerDataSource.getDuration()) < 1100) {
                        currentPosition = (int) playerDataSource.getDuration() - 1100;
                    }

                    effect.startTime = currentPosition;
                    effect.endTime = Math.min(currentPosition + 1000, (int) playerDataSource.getDuration());
                    currentEffect = effect;

                    playerDataSource.seekTo(currentPosition);
                    playerDataSource.start();
                }

                if (chooseTimeEffectListener != null) {
                    // reverse is true exactly when this choice replaced the video list, so the
                    // listener can tell that the player is preparing again.
                    chooseTimeEffectListener.onChooseTimeEffect(effect, reverse);
                }
                break;

            case NO:
                reversing = false;
                currentEffect = null;

                // Only a change from reverse back to none needs a list swap; otherwise playback
                // simply restarts from 0.
                reverse = lastEffect != null && lastEffect.effectType == EffectType.TIME_REVERSE;
                if (reverse) {
                    seekPosition = 0;
                    seekOnPrepared = true;

                    ArrayList<VideoPlayData> videoPathList = VideoPlayData.reversePlayDataList(playerDataSource.getVideoPathList(), false);
                    playerDataSource.setVideoPathList(videoPathList);
                } else {
                    playerDataSource.seekTo(0);
                    playerDataSource.start();
                }

                if (chooseTimeEffectListener != null) {
                    chooseTimeEffectListener.onChooseTimeEffect(effect, reverse);
                }
                break;
            default:
                break;

        }

        // Reached by every path except the early return taken while a reverse is already waiting.
        repeatCount = 0;
    }

    /**
     * Produces the reversed file for sourcePath. Each exit sets
     * reverseFinished so the poll runnable can stop; clicked only controls whether the user sees a
     * toast.
     */
    private void prepareReverse(final boolean clicked) {

        long availableSize = BdFileHelper.getAvailableSize();

        //如果剩余空间小于600M，直接退出
        if (availableSize < 629145600L) {
            if (clicked) {
                MToast.showToastMessage(R.string.has_not_enough_sdcard_size, 2000);
            }
            // The message records whether the reversal came from a tap or from a background
            // pre-reverse.
            String errorMsg = clicked ? "点击倒放存储空间不足" : "预倒放存储空间不足";
            if (timeReverseListener != null) {
                timeReverseListener.onTimeReverseError(new Exception(errorMsg));
            }
            reverseFinished = true;
            reverseFailed = true;
            return;
        }

        if (TextUtils.isEmpty(sourcePath)) {
            reverseFinished = true;
            reverseFailed = true;
            return;
        }

        // A reversed file for this source already exists, so the attempt succeeds without any
        // work.
        if (BdFileHelper.checkFile(ReverseFileNaming.getReversePath(sourcePath))) {
            reverseFinished = true;
            reverseFailed = false;
            return;
        }

        reverseStartTime = System.currentTimeMillis();
        BdLog.d("reverse_start_time", reverseStartTime + "");
        int duration = MediaInfoUtil.getVideoDuration(sourcePath);
        if (duration == 0) {
            reverseFinished = true;
            reverseFailed = true;
            return;
        }

        final long fileSize = BdFileHelper.getFileSize(sourcePath);

        if (fileSize == 0) {
            reverseFinished = true;
            reverseFailed = true;
            return;
        }

        // 6291456 bytes is 6 MiB. Files up to that size are reversed whole in one AsyncTask.
        if (fileSize <= 6291456L) {
            partIndex = 0;
            reverseVideo(sourcePath, clicked);
        } else {
            // Both flags are cleared before the thread starts so the poll runnable does not act on
            // a stale finished state.
            reverseFinished = false;
            reverseFailed = false;
            final int finalDuration = duration;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Worked example: 20 MiB and a duration of 50000 give sizeMb 20, duration 50
                    // (divided by 1000, rounded up) and totalPartCount 4. each is round(50 /
                    // 3.333), which is 15, and the loop picks 4 parts: 0–15, 15–30, 30–45 and
                    // 45–50.
                    long sizeMb = fileSize / 1024 / 1024;
                    long duration = (long) Math.ceil(finalDuration / 1000.0F);

                    // 总份数
                    long totalPartCount;
                    if (sizeMb % 6L == 0) {
                        totalPartCount = sizeMb / 6L;
                    } else {
                        totalPartCount = sizeMb / 6L + 1;
                    }
                    // 每份时长
                    long each = Math.round(duration / (sizeMb / 6.0F));

                    // 尽量均匀切割
                    long partCount = totalPartCount;
                    // Picks the smallest count whose parts reach the duration, which can be fewer
                    // than totalPartCount.
                    for (int i = 1; i <= totalPartCount; i++) {
                        if (i * each >= duration) {
                            partCount = i;
                            break;
                        }
                    }
                    // 只有一份时不分割
                    if (partCount == 1) {
                        reverseVideo(sourcePath, clicked);
                        return;
                    }

                    String folderPath = new File(sourcePath).getParent();
                    boolean split = true;
                    clipPaths = new ArrayList<>();
                    for (int i = 0; i < partCount; i++) {
                        String clipPath = buildClipPath(folderPath, i);
                        clipPaths.add(clipPath);

                        // The last clip ends at duration itself, so any rounding in each cannot
                        // leave a gap at the end.
                        if (i == partCount - 1) {
                            split &= VideoUtils.cropMp4(sourcePath, i * each, duration, clipPath);
                        } else {
                            split &= VideoUtils.cropMp4(sourcePath, i * each, (i + 1) * each, clipPath);
                        }

                        if (!split) {
                            break;
                        }
                    }

                    // Clips already cut are deleted and the attempt is marked failed, which the
                    // poll runnable then reports with a toast.
                    if (!split) {
                        deleteFiles(clipPaths);
                        reverseFinished = true;
                        reverseFailed = true;
                        return;
                    }

                    BdLog.d("reverse_clip_end_time", System.currentTimeMillis() + "");
                    partIndex = 0;
                    reverseClips(clicked);
                }
            }).start();
        }
    }

    /**
     * Reverses one file in the background. A null or false result from reverseFile counts as
     * failure, and both outcomes set reverseFinished so the poll can stop.
     */
    @SuppressLint("StaticFieldLeak")
    private void reverseVideo(final String path, final boolean clicked) {

        reverseFinished = false;
        reverseFailed = false;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Cancels the manager's current task and removes stale temp files before reversing
                // starts.
                cleanTempFiles();
                return VideoReverseManager.getInstance().reverseFile(path, timeReverseListener, clicked);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                BdLog.d("reverse_end_time", System.currentTimeMillis() - reverseStartTime + "");
                if (result != null && result) {
                    reverseFinished = true;
                    reverseFailed = false;
                } else {
                    reverseFinished = true;
                    reverseFailed = true;
                }
            }
        }.execute();
    }

    /**
     * Reverses clipPaths at partIndex. onPostExecute either advances to the next clip or, after
     * the last one, merges on a new thread, so only one clip is reversed at a time.
     */
    @SuppressLint("StaticFieldLeak")
    private void reverseClips(final boolean clicked) {
        // An empty list returns without touching the flags.
        if (clipPaths == null || ListUtils.isEmpty(clipPaths)) return;

        reverseFinished = false;
        reverseFailed = false;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                BdLog.d("reverse_part_" + partIndex + "start_: ", System.currentTimeMillis() + "");
                cleanTempFiles();
                // 分段片段倒放
                return VideoReverseManager.getInstance().reverseFile(clipPaths.get(partIndex), timeReverseListener, clicked);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                BdLog.d("reverse_part_" + partIndex + "end_: ", System.currentTimeMillis() + "");

                // A false result at any clip ends the chain as a failure and removes the clips.
                if ((result != null && !result) || partIndex == clipPaths.size() - 1) {
                    if (result != null && !result) {
                        deleteFiles(clipPaths);
                        reverseFinished = true;
                        reverseFailed = true;
                        partIndex = 0;
                        return;
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Every clip must have its reversed file; if any one is missing,
                            // everything is deleted and the attempt fails.
                            if (getReversedPaths(clipPaths).size() != clipPaths.size()) {
                                reverseFinished = true;
                                reverseFailed = true;
                                deleteFiles(getReversedPaths(clipPaths));
                                deleteFiles(clipPaths);
                                return;
                            }

                            // 分段倒放合并最终文件
                            BdLog.d("reverse_merge_start: ", System.currentTimeMillis() + "");
                            // The reversed clips are passed in clip order, and the output goes to
                            // the path the poll and prepareReverse check for this source.
                            boolean merge = VideoUtils.mergeVideo(null, getReversedPaths(clipPaths), ReverseFileNaming.getReversePath(sourcePath));
                            BdLog.d("reverse_merge_end: ", System.currentTimeMillis() + "");
                            // Intermediate clips and reversed clips are deleted whether the merge
                            // succeeds or fails.
                            if (merge) {
                                deleteFiles(getReversedPaths(clipPaths));
                                deleteFiles(clipPaths);
                                BdLog.d("reverse_end_time", System.currentTimeMillis() - reverseStartTime + "");
                                reverseFinished = true;
                                reverseFailed = false;
                            } else {
                                reverseFinished = true;
                                reverseFailed = true;
                                deleteFiles(getReversedPaths(clipPaths));
                                deleteFiles(clipPaths);
                            }
                        }
                    }).start();
                } else {
                    // Chains the next clip from onPostExecute, so each reversal starts only after
                    // the previous one has ended.
                    partIndex++;
                    reverseClips(clicked);
                }
            }
        }.execute();
    }

    /**
     * 删除当前路径下的其余倒放文件，只保留此视频的倒放文件
     */
    private void cleanTempFiles() {
        // Called from doInBackground before each reversal, so it also cancels the task left by a
        // previous clip.
        if (VideoReverseManager.getInstance().getCurrentTask() != null) {
            VideoReverseManager.getInstance().getCurrentTask().cancel(true);
        }

        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        String folderName = new File(sourcePath).getParent();
        File dirFile = new File(folderName);
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Deletes three kinds of files: clip files whose path lacks this source's hash (another
        // video's clips), and temp_mini_reverse_file_ files ending in .temp or in .temp_reverse.
        // Directories are never touched.
        for (File file : files) {
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            if (!file.isDirectory() && fileName.startsWith("mini_reverse_clip_")
                    && !filePath.contains(FilePathHash.hash(sourcePath))) {
                BdFileHelper.deleteFile(file);
            } else if (!file.isDirectory() && fileName.startsWith("temp_mini_reverse_file_")
                    && filePath.endsWith(".temp")) {
                BdFileHelper.deleteFile(file);
            } else if (!file.isDirectory() && fileName.startsWith("temp_mini_reverse_file_")
                    && filePath.endsWith(".temp_reverse")) {
                BdFileHelper.deleteFile(file);
            }
        }
    }

    /**
     * For example, folder /a and index 2 give /a/mini_reverse_clip_2_ followed by the hash of
     * sourcePath and .mp4. The hash is what cleanTempFiles matches to keep these clips.
     */
    private String buildClipPath(String folderPath, int index) {
        return folderPath + "/mini_reverse_clip_"
                + index + "_" + FilePathHash.hash(sourcePath) + ".mp4";
    }

    /**
     * Null or empty input does nothing.
     */
    private void deleteFiles(List<String> paths) {
        if (paths == null || ListUtils.isEmpty(paths)) {
            return;
        }

        for (String path : paths) {
            FileUtils.deleteFile(path);
        }
    }

    /**
     * Maps each path to its ReverseFileNaming reverse path and keeps only those that exist, in
     * input order. A result shorter than the input therefore means some reversed files are
     * missing.
     */
    private List<String> getReversedPaths(List<String> paths) {
        List<String> reversedPaths = new ArrayList<>();
        for (String tmpPath : paths) {
            if (FileUtils.isExists(ReverseFileNaming.getReversePath(tmpPath))) {
                reversedPaths.add(ReverseFileNaming.getReversePath(tmpPath));
            }
        }
        return reversedPaths;
    }

    /**
     * fromReverse is true whenever the choice replaced the player's video list, on entering or on
     * leaving reversed playback.
     */
    public interface OnChooseTimeEffectListener {
        void onChooseTimeEffect(BaseEffect effect, boolean fromReverse);
    }

    /**
     * onReverse fires when a reverse tap has to wait, and onReverseDone fires when the poll stops,
     * whether it succeeded, failed or was cancelled.
     */
    public interface OnReverseChangeListener {
        void onReverse();

        void onReverseDone();
    }

}
