/*
 * Prepares a watch-only live room that draws incoming smart-pen strokes on a LiveRecordPlayView
 * over cropped question and answer template images. sendPraiseStatus runs PraiseTask in the
 * background to fetch a storage token. On success it sets up the live SDK user data and calls
 * onTokenReady; otherwise it calls onTokenFailed. handleQuestionMapping reuses the cached images
 * when every one exists, or downloads them one request at a time. Either path ends in BitmapTask,
 * which crops each image to the template print area and caches it in the view, then configures the
 * view and pen and calls onBitmapsReady. recordPlayView and templateConfig must be set before
 * these paths run, and onDestroy cancels both tasks and the current download.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbelor.livelib.view2.BezierPointCallback;
import com.pelbelor.livelib.data.LiveGlobalData;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.b.LiveEventListener;
import com.pelbelor.livelib.replay.ReplayLoader;
import com.pelbelor.livelib.rtc.RtcLiveRoom;
import com.pelbelor.livelib.stream.BosStorage;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.common.util.RequestQueueManager;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.qiaokao.aphone.home.entity.TemplateConfigInfo;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import zhl.common.utils.AppConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 点阵笔模式直播页. 处理直播题模板下载和解析 */
public abstract class BasePointLiveActivity extends BaseIMLiveActivity
        implements BezierPointCallback {
    /**
     * Selectable pen widths as strings; penSizeAt clamps the index and initPen parses the result,
     * so the default index 1 yields width 3.
     */
    public static final String[] PEN_SIZES = {"1", "3", "5", "10", "20"};

    /** 点阵笔模式直播视图 */
    protected LiveRecordPlayView recordPlayView;
    /** 点阵笔模式SDK辅助类 */
    protected ReplayLoader liveHelper;
    /** 当前使用模板配置 */
    protected TemplateConfigInfo templateConfig;

    /**
     * initPen casts this to int, which keeps the low 32 bits, so the view receives the ARGB value
     * 0xffff0000 unchanged.
     */
    private long penColor = 0xffff0000L;
    private int penSizeIndex = 1;
    private int penMode = 1;

    // 图片模板
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<DownLoadEntity>();
    /**
     * A single instance serves as success, error and progress listener for every request.
     */
    private DownLoadCallback downloadCallback = new DownLoadCallback();
    /**
     * Cache file paths in mapping order; the position in each list becomes the index passed to
     * saveBitmapToCache.
     */
    private List<String> questionImagePaths;
    private List<String> answerImagePaths;
    /**
     * Counts are refreshed only after a path list is fully built, and are handed to
     * setBaseVideoInfo2.
     */
    private int questionImageCount;
    private int answerImageCount;

    /**
     * Holds only the most recently submitted request, so onDestroy can cancel it.
     */
    private FileDownloadRequest currentDownload;
    /**
     * Kept so a running task is not started twice and so onDestroy can cancel it.
     */
    private PraiseTask praiseTask;
    private BitmapTask bitmapTask;

    @Override
    public void onPoint(LiveBezierPointEntity entity) {
        // Forwards each live point to the view's pending queue unchanged.
        recordPlayView.addPendingPoint(entity);
    }

    @Override
    public void onTimedPoint(LiveBezierPointEntity entity, long nowTime) {
        // Unlike onPoint, the point's lId is overwritten with the supplied time before it is
        // queued.
        entity.lId = nowTime;
        recordPlayView.addPendingPoint(entity);
    }

    protected void sendPraiseStatus() {
        // An AsyncTask instance can execute only once, so any task that is not running (finished,
        // cancelled or never started) is replaced by a new one; while one runs, the call does
        // nothing.
        if (praiseTask == null || praiseTask.getStatus() != AsyncTask.Status.RUNNING) {
            praiseTask = new PraiseTask();
            praiseTask.execute();
        }
    }

    //init点阵直播式样==============================================================================================================
    protected void initLiveHelper() {
        // The helper holds the activity only through a WeakReference.
        liveHelper = new RtcLiveRoom(new WeakReference<>(this));
        liveHelper.setCallback(new LiveEventListener() {
            @Override
            public void onOpen() {
                // Only sets the liveOpen flag, on whatever thread the callback arrives.
                liveOpen = true;
            }

            @Override
            public void onSeek(long[] seekStopTimes, long[] seekStartTimes) {
            }

            @Override
            public void onClose() {
                // The call is posted to the UI thread and liveHelper is re-checked there, because
                // the field is read later than the callback fires.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liveHelper != null) {
                            liveHelper.onStart();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                // On the UI thread, if teacherTimedOut is set the teacher's live web page is
                // opened first; the activity then finishes either way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (teacherTimedOut)
                            openLiveWebPage(liveEntity.teacher_uid);
                        finish();
                    }
                });
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onMessage(String s, String s1) {

            }

            @Override
            public void onError(String s, String s1) {

            }
        });
        // Needs liveHelper, so it must follow the assignment above; it also reads liveEntity,
        // liveEntry and recordPlayView, which must already be set.
        initLiveConfig();
    }

    @Override
    protected void initViews() {
        // initViews only calls releaseLive, which does nothing while liveHelper is still null.
        releaseLive();
    }
    protected void releaseLive() {
        // Calls the helper's onStart when one exists; with a null helper this is a no-op.
        if (liveHelper != null) {
            liveHelper.onStart();
        }
    }

    private void startBitmapTask() {
        // Same single-run rule as sendPraiseStatus: a running BitmapTask blocks a second start.
        if (bitmapTask == null || bitmapTask.getStatus() != AsyncTask.Status.RUNNING) {
            bitmapTask = new BitmapTask();
            bitmapTask.execute();
        }
    }

    /** 开始处理图片 */
    protected void handleQuestionMapping(RspLiveEntity result) {
        // Fast path: when every mapped image is already on disk, no network request is made.
        if (cacheImagesReady(result.question_mapping_list)) {
            // 有图片缓存后, 继续后续logic
            startBitmapTask();
        } else {
            // cacheImagesReady may have appended some paths before it hit a missing file, so the
            // lists are emptied before downloadImages rebuilds them.
            if (questionImagePaths != null)
                questionImagePaths.clear();
            if (answerImagePaths != null)
                answerImagePaths.clear();
            downloadImages(result);
        }
    }

    /**
     * Returns false for a null list or at the first type 1 or type 2 image whose cache file is
     * missing. Other types are skipped, and an empty list returns true with both counts 0. For two
     * cached type 1 entries and one cached type 2 entry, the lists end with 2 and 1 paths and the
     * counts become 2 and 1.
     */
    private boolean cacheImagesReady(List<SubjectAndAnswerImage> questionMappingList) {
        if (questionMappingList == null){
            return false;
        }
        for (SubjectAndAnswerImage image : questionMappingList) {
            if (image.type == 1) {
                if (questionImagePaths == null) {
                    questionImagePaths = new ArrayList<>();
                }
                String fileName = VideoCache.getImageCachePath(image.combine_image_url);
                if (new File(fileName).exists()) {
                    questionImagePaths.add(fileName);
                } else {
                    return false;
                }
            } else if (image.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<>();
                }
                String fileName = VideoCache.getImageCachePath(image.combine_image_url);
                if (new File(fileName).exists()) {
                    answerImagePaths.add(fileName);
                } else {
                    return false;
                }
            }
        }
        // Counts are written only when every file was found.
        questionImageCount = questionImagePaths == null ? 0 : questionImagePaths.size();
        answerImageCount = answerImagePaths == null ? 0 : answerImagePaths.size();

        return true;
    }

    private void downloadImages(RspLiveEntity result) {
        // A null mapping list is reported the same way as a failed download.
        if (result.question_mapping_list == null) {
            onDownloadFailed();
            return;
        }
        // Every type 1 and type 2 image is queued, whether or not its file is already cached, and
        // its path is recorded before the file exists.
        for (SubjectAndAnswerImage image : result.question_mapping_list) {
            if (image.type == 1) {
                if (questionImagePaths == null) {
                    questionImagePaths = new ArrayList<>();
                }
                String fileName = VideoCache.getImageCachePath(image.combine_image_url);
                questionImagePaths.add(fileName);
                downloadQueue.add(new DownLoadEntity(image.combine_image_url, fileName));
            } else if (image.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<>();
                }
                String fileName = VideoCache.getImageCachePath(image.combine_image_url);
                answerImagePaths.add(fileName);
                downloadQueue.add(new DownLoadEntity(image.combine_image_url, fileName));
            }
        }

        questionImageCount = questionImagePaths == null ? 0 : questionImagePaths.size();
        answerImageCount = answerImagePaths == null ? 0 : answerImagePaths.size();

        // Starts only the first request; each completion starts the next one.
        startNextDownload();
    }

    private void startNextDownload() {
        // Submits the head of the queue and removes it immediately, so requests run one after
        // another from onDownloadComplete.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            currentDownload = createDownloadRequest(downloadQueue.get(0));
            RequestQueueManager.getInstance().add(currentDownload);
            downloadQueue.remove(0);
        }
    }

    private FileDownloadRequest createDownloadRequest(DownLoadEntity entity) {
        // downloadCallback is passed as both the success and the error listener, and is also set
        // as the progress listener.
        FileDownloadRequest request = new FileDownloadRequest(entity.url, entity.savePath, downloadCallback, downloadCallback);
        request.setProgressListener(downloadCallback);
        return request;
    }

    private class DownLoadCallback
            implements Response.Listener, Response.ErrorListener, FileDownloadRequest.ProgressListener {
        @Override
        public void onResponse(Object o) {
            // The success payload is cast to File; the file itself is not read here.
            onDownloadComplete((File) o);
        }

        @Override
        public void onErrorResponse(VolleyError visibleError) {
            // Any failed request calls onDownloadFailed and starts no further request, leaving the
            // remaining entries in downloadQueue.
            onDownloadFailed();
        }

        @Override
        public void onProgress(boolean cancelled, long countSize, long totalSize) {
            // do nothing
        }

        public void onDownloadComplete(File file) {
            // The head was removed on submit, so an empty queue means the request that just
            // finished was the last one and BitmapTask can start.
            if (downloadQueue.size() == 0) {
                startBitmapTask();
            } else {
                startNextDownload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (praiseTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no hook fires
            // after destruction; true also allows interrupting the running thread.
            praiseTask.cancel(true);
        }
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
        }
        if (currentDownload != null) {
            // A cancelled Volley request does not deliver its response, so no download callback
            // reaches the destroyed activity.
            currentDownload.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called on the UI thread after the token request succeeded and the SDK user data has been
     * set.
     */
    protected abstract void onTokenReady();

    /**
     * Called on the UI thread when the token request returns false.
     */
    protected abstract void onTokenFailed();

    /**
     * Called on the UI thread after BitmapTask has prepared the view and pen.
     */
    protected abstract void onBitmapsReady();

    /**
     * Called when the mapping list is null or when any image request fails.
     */
    protected abstract void onDownloadFailed();

    /** 后台请求直播 token */
    private class PraiseTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; the result is whatever BosStorage.requestToken returns for
            // the base URL and the current access token.
            return BosStorage.requestToken(AppConfig.getBaseUrl(), App.getToken().access_token);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // initLiveSdk runs before onTokenReady, so the SDK global data and user info are ready
            // when the subclass continues.
            if (isSuccess == true) {
                initLiveSdk();
                onTokenReady();
            } else
                onTokenFailed();
        }
    }

    // ================================================直播过程中的画笔设置=============================================================
    private void initPen() {
        // Pen state is reset before it is applied, so each call starts from the defaults rather
        // than from earlier choices.
        resetPenDefaults();
        recordPlayView.setPenColor((int) penColor);
        // penSizeAt(1) returns "3", which is parsed to the int 3.
        recordPlayView.setPenSize(Integer.valueOf(penSizeAt(penSizeIndex)).intValue());
    }

    private void resetPenDefaults() {
        penSizeIndex = 1;
        penMode = 1;
        penColor = 0xffff0000L;
    }

    private String penSizeAt(int i) {
        // Clamps out-of-range indexes: 7 becomes 4 ("20") and -2 becomes 0 ("1").
        if (i >= PEN_SIZES.length)
            i = PEN_SIZES.length - 1;
        if (i < 0)
            i = 0; // 排除越界情况
        return PEN_SIZES[i];
    }

    protected void initLiveConfig() {
        // Builds the room config from the live entity and entry, with isSpeaker always false, and
        // binds it to the helper together with the play view.
        LiveConfig config = new LiveConfig();
        config.roomName = liveEntity.room_name;
        config.isSpeaker = false;
        config.objKey = liveEntity.bos_object_key;
        config.rtcToken = liveEntity.rtc_token;
        config.liveId = liveEntry.live_id;
        liveHelper.bind(recordPlayView, config);
    }
    protected void initLiveSdk(){
        // Initialises the SDK global data with the application context, then sets the current
        // user's id and real name.
        LiveGlobalData.init(App.get());
        LiveGlobalData.setUserInfo(new LiveGlobalData.UserInfo(App.getUserInfo().user_id,
                App.getUserInfo().real_name));
    }

    // ================================================初始化图片模板=============================================================
    // ==========================================异步进行图片处理操作==========================================================
    private class BitmapTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Each question image is decoded, cropped and cached under its list index. If any file
            // fails to decode, doInBackground returns at once and skips the rest, but
            // onPostExecute still runs.
            if (questionImagePaths != null) {
                Bitmap questionBitmap;
                for (int i = 0; i < questionImagePaths.size(); i++) {
                    questionBitmap = BitmapFactory.decodeFile(questionImagePaths.get(i));
                    if (questionBitmap == null) {
                        return null;
                    }

                    // Crops to the template print area: with calibrate (10, 20) and size 100 by 50
                    // it keeps x 10 to 109 and y 20 to 69. Bitmap.createBitmap throws
                    // IllegalArgumentException if that rectangle goes past the source.
                    questionBitmap = Bitmap.createBitmap(questionBitmap,
                            templateConfig.calibrate_coor_x, templateConfig.calibrate_coor_y,
                            templateConfig.print_content_width,
                            templateConfig.print_content_height);

                    // false marks a question image; answer images pass true, with their own
                    // indexes starting at 0.
                    recordPlayView.saveBitmapToCache(liveEntry.live_id, questionBitmap, false, i);
                }
            }

            if (answerImagePaths != null) {
                Bitmap answerBitmap;
                for (int i = 0; i < answerImagePaths.size(); i++) {
                    answerBitmap = BitmapFactory.decodeFile(answerImagePaths.get(i));
                    if (answerBitmap == null) {
                        return null;
                    }

                    answerBitmap = Bitmap.createBitmap(answerBitmap,
                            templateConfig.calibrate_coor_x, templateConfig.calibrate_coor_y,
                            templateConfig.print_content_width,
                            templateConfig.print_content_height);

                    recordPlayView.saveBitmapToCache(liveEntry.live_id, answerBitmap, true, i);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Creates a blank ARGB_8888 bitmap twice the print size in each direction: a 100 by 50
            // area gives 200 by 100, or 80,000 bytes at 4 bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(templateConfig.print_content_width * 2,
                    templateConfig.print_content_height * 2, Bitmap.Config.ARGB_8888);
            // Runs on the UI thread, so the view can be touched; the counts come from the latest
            // cache check or download run.
            recordPlayView.setBaseVideoInfo2(liveEntry.live_id, questionImageCount, answerImageCount, bitmap);
            recordPlayView.setShowPencil(true);
            initPen();
            onBitmapsReady();
        }
    }


}
