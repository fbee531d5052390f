/*
 * Plays one learning video full screen, taking its source from a skip entity, a direct URL, a list
 * of course resources or a catalog entity. When a downloaded copy exists on disk, that local file
 * is played instead. onCreate resolves the source, builds the player through
 * getGSYVideoOptionBuilder, swaps detailPlayer for the full-window player and starts playback. The
 * player reports back through the ControlCallback methods and through onPrepared and
 * onAutoComplete, which drive the study timer, the Timestamp event and the post-playback dialog.
 * EventBus delivers next-video, close and download-progress events, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.event.CloseEvent;
import com.pelbelor.qiaokao.aphone.common.event.DownloadEvent;
import com.pelbelor.qiaokao.aphone.common.event.PracticeVideoCloseEvent;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.file.DownloadRecord;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.homework.HomeworkTimerController;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.learn.dialog.SkipDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.course.CourseResourceEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.knowledgemap.CatalogLevelBaseEntity;
import com.pelbelor.qiaokao.aphone.learn.event.EmptyModel;
import com.pelbelor.qiaokao.aphone.learn.event.Timestamp;
import com.pelbelor.qiaokao.aphone.learn.videoplayer.SampleControlVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.request.RequestCallback;
import zhl.common.utils.DisplayUtils;

/**
 * 视频学习界面
 */
public class VideoActivity extends GSYBaseActivityDetail implements SampleControlVideo.ControlCallback,RequestCallback{
    /**
     * Extra keys for the launch routes. The skip entity instead uses the literal key KEY_FIRST,
     * which is read in readIntentExtras and written in onSaveInstanceState.
     */
    private static final String KEY_KNOWLEDGE_MAP_ENTITY="key_knowledgemapentity";
    private static final String KEY_COURSE_RESOURCE_ENTITY="key_courseresourceentity";
    private static final String KEY_VIDEO_URL="key_video_url";

    @BindView(R.id.detail_player)
    SampleControlVideo detailPlayer;
    private Unbinder unbinder;
    private String videoUrl="";
    private String coverUrl="";
    private String materialTitle="";
    private ArrayList<CourseResourceEntity> courseResources;
    private CatalogLevelBaseEntity catalogEntity;

    /**
     * Set to false when getGSYVideoOptionBuilder finds the downloaded file, which also turns off
     * the Wi-Fi tip.
     */
    private boolean playOnline=true;
    /**
     * Assigned only in getGSYVideoOptionBuilder; onCreate and startDownload read it after that.
     */
    private File videoFile;

    private long catalogId;
    /**
     * Taken only from the first course resource, so a positive value means courseResources is
     * present and non-empty.
     */
    private int homeworkId;
    private boolean finished;

    private int playedSeconds = 0;
    /**
     * Measures study time. It starts in onCreate only when skipEnabled, stops in onPause and
     * recordSpendTime, resumes in onResume and is released in onDestroy.
     */
    private HomeworkTimerController studyTimer = new HomeworkTimerController();
    private List<QUserAnswerEntity> answers = new ArrayList<>();

    private String exerciseText="";
    private VideoLeanSkipEntity skipEntity;
    /**
     * Cleared when the video URL is already known at launch. It gates the study timer and
     * everything in onAutoComplete after seeking is disabled.
     */
    private boolean skipEnabled = true;
    /**
     * Each start method puts exactly one extra, so onCreate sees one launch route at a time.
     */
    public static void startWithCatalog (Context context, CatalogLevelBaseEntity entity){
        Intent intent=new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_KNOWLEDGE_MAP_ENTITY,entity);
        context.startActivity(intent);
    }
    public static void startWithResources (Context context, ArrayList<CourseResourceEntity> resources){
        Intent intent=new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_COURSE_RESOURCE_ENTITY,resources);
        context.startActivity(intent);
    }
    public static void startWithUrl (Context context, String videoUrl){
        Intent intent=new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL,videoUrl);
        context.startActivity(intent);
    }

    public static void startWithSkipEntity (Context context, VideoLeanSkipEntity videoLeanSkipEntity){
        Intent intent=new Intent(context, VideoActivity.class);
        intent.putExtra("KEY_FIRST",videoLeanSkipEntity);
        context.startActivity(intent);
    }

    @Override
    public GSYBaseVideoPlayer getGSYVideoPlayer() {
        return  getDetailPlayer();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        unbinder= ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        readIntentExtras(savedInstanceState);
        // A skip entity's video_ur takes priority over any KEY_VIDEO_URL extra. When it is
        // non-empty, the else branch below runs as well, so skip-entity launches also leave
        // skipEnabled false.
        if(skipEntity!=null) {
            videoUrl = skipEntity.video_ur;
        }
        if (TextUtils.isEmpty(videoUrl)){
            // Only the first course resource and its first content item supply the URL, cover and
            // title. catalogId and homeworkId come from that resource even when it has no content.
            if (courseResources!=null&&courseResources.size()>0){
                if(courseResources.get(0).content!=null&&courseResources.get(0).content.size()>0){
                    videoUrl=courseResources.get(0).content.get(0).video_url;
                    coverUrl=courseResources.get(0).content.get(0).image_url;
                    materialTitle=courseResources.get(0).content.get(0).material_title;
                }
                catalogId=courseResources.get(0).catalog_id;
                homeworkId=courseResources.get(0).homework_id;
                detailPlayer.setGoExerciseShow(false);
            }else{
                // With neither a URL nor resources, the catalog entity extra is the remaining
                // source. Its video_played value is what onAutoComplete checks later.
                catalogEntity= (CatalogLevelBaseEntity) getIntent().getSerializableExtra(KEY_KNOWLEDGE_MAP_ENTITY);
                videoUrl=catalogEntity.getVideo_url();
                coverUrl=catalogEntity.getVideo_image_url();
                catalogId=catalogEntity.getCatalog_id();
                materialTitle=catalogEntity.getCatalog_zh_text();
                playedSeconds = catalogEntity.video_played;
                detailPlayer.setGoExerciseShow(true);
            }
        }else {
            // A URL that was passed in directly turns off the study timer and the post-playback
            // dialogs in onAutoComplete().
            skipEnabled = false;
        }

        // initVideoBuilderMode() has to run first, because it calls getGSYVideoOptionBuilder(), which sets videoFile; videoFile is then
        // dereferenced a few lines below.
        initVideoBuilderMode();
        detailPlayer.startFullscreen(this,coverUrl);
//        EXOPlayer内核，支持格式更多
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // From here on, detailPlayer points at the full-window player created by startFullscreen.
        // The callback, layout changes and click below therefore all act on the player that is
        // shown.
        detailPlayer = (SampleControlVideo) detailPlayer.getFullWindowPlayer();
        detailPlayer.setCallBack(this);
//        隐藏顶部布局
        detailPlayer.getmLLTop().setVisibility(View.INVISIBLE);
        showExerciseText();
        // A zero-size layout hides the download button when the video is already on disk.
        if (videoFile.exists()){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
            detailPlayer.getmIvdown().setLayoutParams(params);
        }
        //触发开始播放
        detailPlayer.getStartButton().performClick();
        EventBus.getDefault().post(new EmptyModel());
        if (skipEnabled) {
            studyTimer.start();
        }
        // Runs after the switch to the full-window player, so the title and exercise button are
        // set on the visible player.
        updateSkipInfo(skipEntity);
    }

    private void updateSkipInfo(VideoLeanSkipEntity _skipEntity){
        if (_skipEntity!=null) {
            detailPlayer.setVideoTitle(_skipEntity.title);
            // An if_has_question value of 1 shows the exercise button and any other value hides
            // it. A null entity leaves the button as onCreate set it.
            if (_skipEntity.if_has_question == 1){
                detailPlayer.setGoExerciseShow(true);
            }else {
                detailPlayer.setGoExerciseShow(false);
            }
        }
    }
    /**
     * 获取意图信息
     *
     * @param savedInstanceState 包信息
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        // The saved state, or the intent extras when there is none, only decides whether the
        // fields are read. The values themselves come from getIntent() in both cases.
        Bundle data = savedInstanceState;
        if (data == null) {
            data = getIntent().getExtras();
        }

        if (data != null) {
            courseResources = (ArrayList<CourseResourceEntity>) getIntent().getSerializableExtra(KEY_COURSE_RESOURCE_ENTITY);
            videoUrl=getIntent().getStringExtra(KEY_VIDEO_URL);
            skipEntity=getIntent().getExtras().getParcelable("KEY_FIRST");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the three values under the same keys that readIntentExtras reads.
        outState.putString(KEY_VIDEO_URL,videoUrl);
        outState.putParcelable("KEY_FIRST",skipEntity);
        outState.putSerializable(KEY_COURSE_RESOURCE_ENTITY,courseResources);

    }
    private void showExerciseText(){
        exerciseText = "";
        exerciseText = "去做练习";
        detailPlayer.getExecise().setText(exerciseText);
    }
    public StandardGSYVideoPlayer getDetailPlayer() {
        return detailPlayer;
    }
    /**
     * 设置播放的视频源，本地已下载时播放本地文件
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The local path depends only on type 3, id 0L and the URL, which are the same type and id
        // that startDownload gives its ResourceFileEn.
        videoFile=new File(DownloadManager.getFilePath(3,0L,videoUrl));
        if(videoFile.exists()){
            // videoUrl is overwritten with the local path, so later reads such as startDownload's
            // empty check see the file path rather than the remote URL.
            videoUrl = videoFile.getAbsolutePath();
            playOnline=false;
        }
        return new GSYVideoOptionBuilder().setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(materialTitle)
                .setNeedShowWifiTip(playOnline)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f);
    }
    /**
     * A next-video event posts CloseEvent and then swaps the video in place without recreating the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextKonwlegeEvent(VideoLeanSkipEntity event){
        EventBus.getDefault().post(new CloseEvent());
        updateVideo(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void practiveVideoCloseEvent(PracticeVideoCloseEvent event){
        EventBus.getDefault().post(new CloseEvent());
        finish();
    }
    /**
     * Only the URL, skipEntity, the title and the exercise button change. videoFile, playOnline,
     * the study timer and skipEnabled keep the values set in onCreate.
     */
    public void updateVideo(VideoLeanSkipEntity entity){
        videoUrl = entity.video_ur;
        skipEntity = entity;
        detailPlayer.setVideoUrl(entity.video_ur);
        updateSkipInfo(entity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (studyTimer != null) {
            studyTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (studyTimer != null) {
            studyTimer.stop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        if (studyTimer != null) {
            studyTimer.release();
        }
        unbinder.unbind();
    }
    /**
     * 禁止拖动进度，并弹出去做练习的对话框
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);
        // Seeking stays disabled until the next onPrepared re-enables it.
        detailPlayer.setProgressEnableClick(false);
        if (!skipEnabled) {
            return;
        }
        // A positive homeworkId can only come from courseResources, so the list is non-null here.
        // A score of -1 on the first resource causes the study time to be stored before the dialog
        // is shown.
        if (homeworkId > 0) {
            if (courseResources.size()>0&&courseResources.get(0).score == -1) {
                recordSpendTime();
            }
            EventBus.getDefault().post(new Timestamp(catalogId));
            SkipDialog skipDialog=SkipDialog.newInstance(2,exerciseText,0);
            skipDialog.show(getSupportFragmentManager(),"");
            skipDialog.setListener(new SkipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showExerciseUnavailable();
                }
            });
        } else {
            // For catalog launches, playedSeconds holds catalogEntity.video_played. A value of 0
            // gives only a toast, and any other value shows the same dialog as the homework path.
            // A Timestamp for catalogId is posted either way.
            if (playedSeconds == 0) {
                ToastUtil.showToast("这里应该有基于网络请求的弹窗");
                EventBus.getDefault().post(new Timestamp(catalogId));
            } else {
                EventBus.getDefault().post(new Timestamp(catalogId));
                SkipDialog skipDialog=SkipDialog.newInstance(2,exerciseText,0);
                skipDialog.show(getSupportFragmentManager(),"");
                skipDialog.setListener(new SkipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showExerciseUnavailable();
                    }
                });
            }
        }
    }
    private void recordSpendTime() {
        // Stops the timer and writes its elapsed seconds into the first resource's spend_time. A
        // later call overwrites that value.
        if (!finished && studyTimer != null) {
            studyTimer.stop();
            courseResources.get(0).spend_time = studyTimer.getElapsedSeconds();
        }
    }
    /**
     * 允许拖动进度
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        // Re-enables the seek control that onAutoComplete disabled.
        detailPlayer.setProgressEnableClick(true);
    }
    @Override
    public void clickForFullScreen() {
        super.clickForFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the base class's back handling.
        finish();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onExerciseClick() {
        openPractice();
    }

    private void showExerciseUnavailable() {
        // For example, with two resources and the second scored -1, the first toast appears; with
        // one resource, the no-questions toast appears. With two resources and the second scored 0
        // or more, nothing is shown.
        if (homeworkId > 0) {
            if (courseResources.size() > 0&&courseResources.get(0).score == -1) {
                //未提交过练习时记录本次视频学习使用时间
                recordSpendTime();
            }
            if (courseResources.size() <= 1 || courseResources.get(1).score <= -1) {
                if (courseResources.size() > 1) {
                    ToastUtil.showToast("去做题的先屏蔽");
                } else {
                    DisplayUtils.showToast(this, "暂无题目");
                }
            }
        } else {
            ToastUtil.showToast("去做题的先屏蔽");
        }
    }
    @Override
    public void onDownloadClick() {
        startDownload();
    }
    private void startDownload(){
        if (!TextUtils.isEmpty(videoUrl)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            detailPlayer.getmIvdown().setLayoutParams(params);
            DisplayUtils.showToast(this, "视频开始下载");
            ArrayList<ResourceFileEn> resources=new ArrayList<>();
            // If the file is already on disk, nothing is added and the empty list means no
            // download starts. The entry uses type 3 and id 0L to match the path lookup in
            // getGSYVideoOptionBuilder.
            if (!videoFile.exists()) {
                ResourceFileEn courseResourceContentEntity = new ResourceFileEn();
                courseResourceContentEntity.id = 0L;
                courseResourceContentEntity.url = videoUrl;
                courseResourceContentEntity.size=0L;
                courseResourceContentEntity.type = 3;
                resources.add(courseResourceContentEntity);
            }
            if (resources.size()>0) {
                // catalogId is narrowed to int for the DownloadManager instance, and this activity
                // is passed as the RequestCallback.
                DownloadManager.getInstance((int) catalogId).enableAutoCleanup().startDownload(resources, this);
            }
        } else {
            DisplayUtils.showToast(this, "没有找到视频");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Every DownloadEvent triggers a lookup of the record for catalogId. LOADING only moves
        // the progress ring, while FAILURE, PAUSE and SUCCESS each show a toast and remove the
        // record. Any other status, or a missing record, does nothing.
        DownloadRecord downloadRecord = DownloadRecord.findById(catalogId);
        if (downloadRecord != null) {

            if (downloadRecord.getStatus().equals(DownloadEvent.DownloadState.LOADING)) {

                detailPlayer.getmRoundProgressBar().setProgress(downloadRecord.getPercent());
            } else if (downloadRecord.getStatus().equals(DownloadEvent.DownloadState.FAILURE)) {
                DisplayUtils.showToast(this, "下载资源失败，请检查您的网络");
                DownloadRecord.removeById(catalogId);
            } else if (downloadRecord.getStatus().equals(DownloadEvent.DownloadState.PAUSE)) {
                DisplayUtils.showToast(this, "下载已取消");
                DownloadRecord.removeById(catalogId);
            } else if (downloadRecord.getStatus().equals(DownloadEvent.DownloadState.SUCCESS)) {
                detailPlayer.showDownloadFinish();
                DownloadRecord.removeById(catalogId);
                System.out.println("downloadSuccess"+catalogId);
                DisplayUtils.showToast(this,"下载完成");
            }
        }
    }

    public void onRequestStart() {

    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // Only failed responses produce a message; successes and onFailure give the user no
        // feedback.
        if (!response.isSuccess()) {
            DisplayUtils.showToast(this, response.getMessage());
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {

    }

    public boolean isSilent() {
        return false;
    }

    private void setQuestionWebViewData(CourseResourceEntity data){
        // Writes static fields on QuestionWebViewActivity, so the values outlive this activity. A
        // null resource resets them all to 0, and entryType is 2 in both branches.
        if (data!=null){
            QuestionWebViewActivity.homeworkId=data.homework_id;
            QuestionWebViewActivity.homeworkItemType=data.homework_item_type;
            QuestionWebViewActivity.catalogId=data.catalog_id;
            QuestionWebViewActivity.gold=data.gold;
            QuestionWebViewActivity.entryType=2;
        }else {
            QuestionWebViewActivity.homeworkId=0;
            QuestionWebViewActivity.homeworkItemType=0;
            QuestionWebViewActivity.catalogId=0;
            QuestionWebViewActivity.gold=0;
            QuestionWebViewActivity.entryType=2;
        }
    }
    /**
     * Requires skipEntity; when the activity was launched by another route the exercise is reported unavailable.
     */
    private void openPractice() {
        if (skipEntity == null) {
            showExerciseUnavailable();
            return;
        }
        WebEntity webEntity = new WebEntity();
        // The query string is built from skipEntity's knowledge_id, subject_id, book_id and title
        // plus a fixed businessId, and is resolved against the app's root.
        webEntity.url = AppConfig.resolveFromRoot("views/pages/answerTheQuestion.html?entry=0&businessId=" +
                                                         "100020" +
                                                         "&knowledgeId=" + skipEntity.knowledge_id + "&subjectId=" + skipEntity.subject_id + "&bookId=" + skipEntity.book_id+
                                                         "&knowledgeName=" + skipEntity
                                                                                     .title);
        webEntity.showProgress = false;
        webEntity.showTitle = false;
        webEntity.closeOnError = true;
        ComPracticeActivity.start(this, webEntity);
    }
}
