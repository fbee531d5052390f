/*
 * Plays a video full screen from locally cached files. The VideoEntity arrives as an intent extra.
 * Setup runs in this order: the views are bound, the player controller is attached, and an image
 * loader that prefers local files is installed. An AsyncTask then reads the drawing points from
 * BezierPointDao, keyed by task_video_id, off the main thread. Back on the main thread, a
 * TsdVideoEntity is assembled from cached image and audio paths, template geometry and those
 * points, then bound and started. onPause pauses the controller; onDestroy cancels the task and
 * releases the play view.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dao.BezierPointDao;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.SkinCache;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLDYVideoPlayerController;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.tsdvideo.loader.TsdImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineVideoPlayActivity extends QKBaseActivity {
    /**
     * Read once in loadArguments; when null, the player is set up but no video is loaded.
     */
    private VideoEntity video;

    /**
     * Filled by ButterKnife.bind through OfflineVideoPlayActivity_ViewBinding.
     */
    @BindView(R.id.tsd_play_view)
    TsdVideoPlayView tsdPlayView;

    private ZHLDYVideoPlayerController playerController;

    public static void start(Context context, VideoEntity videoEntity) {
        Intent intent = new Intent(context, OfflineVideoPlayActivity.class);
        intent.putExtra("KEY_FIRST", videoEntity);
        // No NEW_TASK flag is added here, so the context passed in must be able to start an
        // activity directly.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.assistant_offline_video_play_activity);
        // Has to come before onLoadMoreRequested, which uses tsdPlayView straight away.
        ButterKnife.bind(this);
        loadArguments(savedInstanceState);
        onLoadMoreRequested();
    }

    private void loadArguments( Bundle savedInstanceState){

        Bundle bundle = savedInstanceState;
        // Falls back to the extras both when there is no saved state and when the saved bundle
        // lacks the key.
        if (bundle == null || !bundle.containsKey("KEY_FIRST")) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            video = bundle.getParcelable("KEY_FIRST");
        }

    }

    private void initViews() {
        // The back view's click closes the activity through onRetryClicked.
        playerController = new ZHLDYVideoPlayerController(getApplicationContext());
        playerController.getBackView().setOnClickListener((view) -> onRetryClicked(view));
        tsdPlayView.setVideoPlayerController(playerController);
        playerController.setDoubleClicked(false);
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View view) {
        // Finishes first, then reports the click to the Sensors Data tracker with the same view.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);


    }

    /**
     * Chooses how to begin playback from the player's state code: 4 leads to restart, 0 to start,
     * and any other state is left alone.
     */
    private void initTitleViews() {
        if (tsdPlayView.getZhlVideoPlayer().getState() == 4) {
            tsdPlayView.getZhlVideoPlayer().restart();
        } else if (tsdPlayView.getZhlVideoPlayer().getState() == 0) {
            tsdPlayView.getZhlVideoPlayer().start();
        }

    }

    /**
     * Called from onPause so leaving the screen pauses playback. It checks tsdPlayView but calls
     * playerController, which initViews has already created.
     */
    private void initToolbar() {
        if (tsdPlayView != null) {
            playerController.onPaused();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        initToolbar();
    }

    /**
     * Releases the play view; onDestroy calls it after cancelling the load task.
     */
    private void loadNextPage() {
        if (tsdPlayView != null) {
            tsdPlayView.release();
        }
    }

    /**
     * Sets up the player and the image loader before the null check, so the screen still shows
     * when no video was passed.
     */
    private void onLoadMoreRequested() {
        initViews();
        tsdPlayView.setImageLoader(new TsdImageLoader() {

            @Override
            public void loadImage( Context context,  TsdImageInfo imageUrl,  ImageView imageView) {
                // A set local path is used only if the file exists on disk; otherwise the image is
                // fetched from img_url. Every branch skips Glide's memory cache.
                if (!TextUtils.isEmpty(imageUrl.img_local_path)) {
                    File file = new File(imageUrl.img_local_path);
                    if (file.exists()) {
                        Glide.with(OfflineVideoPlayActivity.this).load(file)//加载本地的缓存图
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    } else {//本地文件不存在，加载网络图片
                        Glide.with(OfflineVideoPlayActivity.this).load(imageUrl.img_url)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    }
                } else {
                    // Without a local path, type 2 images are the only ones loaded without
                    // dontAnimate.
                    if (imageUrl.img_type == 2) {
                        Glide.with(OfflineVideoPlayActivity.this).load(imageUrl.img_url)
                                .skipMemoryCache(true)
                                .into(imageView);
                    } else {
                        Glide.with(OfflineVideoPlayActivity.this).load(imageUrl.img_url)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    }
                }
            }
        });
        if(video ==null){
            return;
        }
        loadTask = new PrepareVideoTask();
        // task_video_id keys both the point database queried in the background and the cached
        // audio path used later in buildVideo.
        loadTask.execute(video.task_video_id);
    }

    private PrepareVideoTask loadTask;


    @Override
    protected void onDestroy() {
        if(loadTask!=null){
            // With cancel(true), AsyncTask will not call onPostExecute, so buildVideo never
            // touches the released view.
            loadTask.cancel(true);
        }
        loadNextPage();
        super.onDestroy();
    }

    /**
     * Runs the database read in doInBackground and builds the video in onPostExecute on the main
     * thread.
     */
    private class PrepareVideoTask extends AsyncTask<Integer, Void, List<TsdBezierPointEntity>>{
        @Override
        protected List<TsdBezierPointEntity> doInBackground(Integer... integers) {

            List<TsdBezierPointEntity> pointEntityList = queryPoints(integers);
            return pointEntityList;
        }

        /**
         * Any exception is printed and swallowed, so the result can be null; that null is still
         * passed on as the video's points.
         */
        protected List<TsdBezierPointEntity> queryPoints(Integer... integers) {
            List<TsdBezierPointEntity> pointEntityList = null;
            try {
                BezierPointDao dao = BezierPointDao.getInstance(App.getContext(), integers[0]);
                pointEntityList = dao.findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pointEntityList;
        }

        @Override
        protected void onPostExecute(List<TsdBezierPointEntity> tsdBezierPointEntities) {
            buildVideo(tsdBezierPointEntities);
        }

        /**
         * With no ques_map, one subject image and one answer image come from the combined image
         * URLs. Otherwise ques_map is parsed as a JSON list. Entries of type 1 go to subjects and
         * type 2 to answers, in list order, and other types are dropped. For example, types [1, 2,
         * 1] give two subject paths and one answer path.
         */
        protected void  buildVideo(List<TsdBezierPointEntity> tsdBezierPointEntities) {
            List<String> subjectList = new ArrayList<>();
            List<String> answerList = new ArrayList<>();
            // 没有 ques_map 时使用合成的题目图和答案图
            if (TextUtils.isEmpty(video.ques_map)) {
                subjectList.add(VideoCache.getImageCachePath(video.content_combine_image_url));
                answerList.add(VideoCache.getImageCachePath(video.answer_combine_image_url));
            } else {// 从 ques_map 解析题目图和答案图
                Gson gson = new Gson();
                List<SubjectAndAnswerImage> picList = gson.fromJson(video.ques_map,
                        new TypeToken<List<SubjectAndAnswerImage>>() {
                        }.getType());
                for (SubjectAndAnswerImage image : picList) {
                    if (image.type == 1) {
                        if (subjectList == null) {
                            subjectList = new ArrayList<>();
                        }
                        subjectList.add(VideoCache.getImageCachePath(image.combine_image_url));
                    } else if (image.type == 2) {
                        if (answerList == null) {
                            answerList = new ArrayList<>();
                        }
                        answerList.add(VideoCache.getImageCachePath(image.combine_image_url));
                    }
                }
            }
            // Images and audio are both resolved to VideoCache paths, so playback depends on files
            // cached earlier.
            String audioPath = VideoCache.getAudioCachePath(video.task_video_id);

            TsdVideoEntity tsdVideoEntity = new TsdVideoEntity();
            tsdVideoEntity.subjectList = subjectList;
            tsdVideoEntity.audioPath = audioPath;
            tsdVideoEntity.answerList = answerList;

            tsdVideoEntity.waterMarkPath = video.water_mark_url;

            tsdVideoEntity.points = tsdBezierPointEntities;

            // Template 0 is replaced by template 1 with fixed values: calibration x = 40 and y =
            // 76, print width 670 and height 1191. Any other template copies all five values from
            // the video.
            if (video.template == 0) {

                tsdVideoEntity.template = 1;
                tsdVideoEntity.calibrate_coor_x = 40;
                tsdVideoEntity.calibrate_coor_y = 76;
                tsdVideoEntity.print_content_height = 1191;
                tsdVideoEntity.print_content_width = 670;
            } else {
                tsdVideoEntity.template = video.template;
                tsdVideoEntity.calibrate_coor_x = video.calibrate_coor_x;
                tsdVideoEntity.calibrate_coor_y = video.calibrate_coor_y;
                tsdVideoEntity.print_content_height = video.print_content_height;
                tsdVideoEntity.print_content_width = video.print_content_width;
            }
            // Only a template of 2 turns on full-screen audio, and that value can only come from
            // the video itself, never from the template 0 defaults.
            if(tsdVideoEntity.template ==2){
                tsdVideoEntity.audioFullScreen =true;
            }

            // The skin is looked up by skin_id before binding. Playback is then started or resumed
            // by initTitleViews.
            tsdPlayView.bindData(tsdVideoEntity, SkinCache.getSkin(video.skin_id));
            // 开始或继续播放

            initTitleViews();
        }
    }

}
