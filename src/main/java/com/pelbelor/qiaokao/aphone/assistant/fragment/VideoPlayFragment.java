/*
 * Shows one video with a side panel of teacher, like, favorite, comment, share or invite, download
 * and other-teacher actions, and picks one of two playback paths from playInfo.source. Source 3
 * streams playInfo.video_url through NiceVideoPlayer with a ZHLNicePlayController. Every other
 * source drives a TsdVideoPlayView from locally cached files: question images, a trace database
 * and audio. Any missing files are downloaded one at a time through a shared request queue, and
 * the stored points are then read on an AsyncTask and bound to the view. Progress callbacks from
 * either controller submit one study record, may show a practice popup, and raise a paywall dialog
 * once paid content passes its free time. Like and favorite changes are applied locally and sent
 * once in onStop; ViewModel LiveData and EventBus events feed results back, and the host must
 * implement PlayerListener.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dao.BezierPointDao;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.OtherTeacherVideoDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqCollect;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqShare;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitVideoRecord;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoDownload;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoShare;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspOtherTeacherVideo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDown;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.assistant.event.CollectionEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentSubmit;
import com.pelbelor.qiaokao.aphone.assistant.event.IntPair;
import com.pelbelor.qiaokao.aphone.assistant.event.IntRange;
import com.pelbelor.qiaokao.aphone.assistant.event.IntWrapper;
import com.pelbelor.qiaokao.aphone.assistant.event.Marker;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent2;
import com.pelbelor.qiaokao.aphone.assistant.event.SkinHolder;
import com.pelbelor.qiaokao.aphone.assistant.view.musicview.MusicLayout;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoLifeViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.NumberFormatter;
import com.pelbelor.qiaokao.aphone.common.util.RequestQueueManager;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.common.util.SkinCache;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.qiaokao.aphone.common.util.VideoConverter;
import com.pelbelor.qiaokao.aphone.me.event.PagingParams;
import com.pelbelor.qiaokao.aphone.me.entity.RspProductList;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLDYVideoPlayerController;
import com.pelbelor.tsdvideo.ZHLNicePlayController;
import com.pelbelor.tsdvideo.loader.TsdImageLoader;
import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.DisplayUtils;

/**
 * Fragment for a single video. The host reaches it through newInstance and learns about skin
 * changes through PlayerListener. Most state lives in playInfo, which the UI mutates in place,
 * such as counts and like, favorite and attention flags, so later requests and events read the
 * updated values.
 */
public class VideoPlayFragment extends QKBaseFragment {

    /**
     * Used both as the download button's text and as its tag. handleDownloadClick treats any
     * non-null tag as downloading or downloaded and ignores the click.
     */
    private static final String downloadingLabel = "下载中";
    private static final String downloadedLabel = "已下载";
    /**
     * Controller for the TSD path. It is created in initPlayer and stays null for source 3, so
     * every call on it is guarded by a source check.
     */
    ZHLDYVideoPlayerController dyPlayerController;
    /**
     * Controller for the source-3 path. It is created in initNicePlayer and is null for all other
     * sources.
     */
    ZHLNicePlayController nicePlayController;
    /**
     * What messageHandler handles: it calls resumePlayback. onResume posts it with a 200 ms delay
     * for source 3.
     */
    private static final int MSG_PLAY_CHECK = 1;
    /**
     * Playback position in ms at or past which a progress tick submits the study record, which is
     * sent only once (see recordSubmitted).
     */
    private int recordThresholdMs = 15000; // 学习记录提交阈值
    /**
     * Position in ms at which the practice popup may first appear, set from classwork.push_time in
     * seconds. For example, 45 becomes 45000.
     */
    private int classworkPushTime; // 出现巩固练习的时机 ms

    // 巩固练习相关
    private PopupWindow practicePopup; // pop
    /**
     * True while the popup is on screen. It stops checkClassworkPopup from re-showing it on every
     * progress tick, and the popup's dismiss listener clears it.
     */
    private boolean practicePopupShown; // pop 是否正在展示
    /**
     * Set only by the popup's close button. Once true, the popup never reappears for this
     * fragment. A dismissal by touching outside leaves it false.
     */
    private boolean practiceDismissed; // 用户已手动关闭 pop

    /**
     * Free preview length in ms. initPlayer replaces the 20000 default with free_watch_time ×
     * 1000, but initPlayer runs only on the TSD path.
     */
    private int freeWatchMs = 20000; // 免费看视频时长 ms
    private TextView practiceGoButton; // go按钮，可能是“再练一次”
    private TextView practiceCountText; // 练习人次

    @BindView(R.id.video_view_teacher)
    FrameLayout viewTeacher;
    @BindView(R.id.video_img_teacher)
    CircleImageView videoImgTeacher;
    @BindView(R.id.video_img_attention)
    ImageView videoImgAttention;
    @BindView(R.id.video_img_other_teacher_video)
    ImageView videoImgOtherTeacherVideo;
    @BindView(R.id.video_play_tv_duration)
    TextView videoTvDuration;
    @BindView(R.id.video_tv_like)
    TextView videoTvLike;
    @BindView(R.id.video_img_like)
    LikeButton videoImgLike;
    @BindView(R.id.video_tv_collect)
    TextView videoTvCollect;
    @BindView(R.id.video_img_collect)
    LikeButton videoImgCollect;
    @BindView(R.id.video_img_comment)
    ImageView videoImgComment;
    @BindView(R.id.video_tv_comment)
    TextView videoTvComment;
    @BindView(R.id.video_tv_share)
    TextView videoTvShare;
    @BindView(R.id.video_tv_invitation)
    TextView videoTvInvitation;
    @BindView(R.id.view_content)
    RelativeLayout viewContent;
    @BindView(R.id.video_play_tv_current)
    TextView videoTvCurrent;

    @BindView(R.id.view_time)
    LinearLayout viewTime;

    @BindView(R.id.video_music_layout)
    MusicLayout musicLayout;
    @BindView(R.id.tsd_play_view)
    TsdVideoPlayView tsdPlayView;
    @BindView(R.id.niceVideoPlayer)
    NiceVideoPlayer niceVideoPlayer;
    @BindView(R.id.view_function_right)
    LinearLayout viewFunctionRight;
    @BindView(R.id.tv_other_download)
    TextView tvOtherDownload;

    private RspSkin skin;
    /**
     * Read from the "KEY_FIRST" argument in onActivityCreated. Almost every method dereferences it
     * without a check after that point.
     */
    private RspVideoPlay playInfo; // 视频信息 ,从上一页传来
    /**
     * Read from the "KEY_SIXTH" argument. Its videoType, disableType and showDownload decide which
     * panel items appear and whether the purchase and membership checks are short-circuited.
     */
    private VideoPreInfo preInfo;
    /**
     * Scoped to the activity rather than this fragment, so sibling fragments in the same activity
     * get the same instance.
     */
    private VideoLifeViewModel lifeViewModel;
    private VideoPlayViewModel playViewModel;
    private TsdVideoViewModel tsdViewModel;

    /**
     * Plays a sound when an offline download finishes. Built in initSoundPool and used by
     * playDownloadSound.
     */
    private SoundPool soundPool;
    private int downloadSoundId;

    /**
     * Recomputed in every onResume by isMemberAccessible, so a membership bought in the web page
     * is picked up on return.
     */
    private boolean isMember;// 是否为会员
    /**
     * Recomputed in every onResume by hasProduct. It gates playback interception, the invite
     * button and downloads when study_type is 1.
     */
    private boolean ownsProduct;// 书籍是否已经购买

    /**
     * Runs on the thread that created the fragment, normally the main thread. It only reacts to
     * MSG_PLAY_CHECK, and onDestroyView removes pending messages so none fire after the views are
     * unbound.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_CHECK:// 开始播放
                    resumePlayback();
                    break;
            }
        }
    };

    Unbinder unbinder;
    /**
     * Request currently in flight from downloadQueue. onDestroyView cancels it.
     */
    private FileDownloadRequest currentDownload;
    /**
     * FIFO of files still to fetch. startNextDownload always takes index 0 and removes it as soon
     * as the request is queued, so the list holds only files that have not started yet.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();// 待下载队列
    /**
     * One listener instance serves error, success and progress callbacks for every queued file
     * download.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();

    // 题目图与答案图的本地路径
    private List<String> subjectImagePaths;
    /**
     * Paths of the answer images (mapping type 2), kept in question_mapping order. They are filled
     * either by checkLocalQuestionImages or by queueDownloads and handed to the TSD view in
     * PointsLoadTask.applyPoints.
     */
    private List<String> answerImagePaths;
    /**
     * Download info from requestVideoDownload, held until the matching DataEntity lookup returns
     * to saveOfflineVideo.
     */
    private RspVideoDown pendingVideoDown;
    private PlayerListener playerListener;

    /**
     * Set in onResume and cleared in onPause. resumePlayback and onSkinEvent require it, so a
     * paused fragment neither restarts playback nor takes skin updates.
     */
    private boolean isResumed;
    /**
     * Chosen before requestVideoAction. It decides whether share URLs get the uid parameter and
     * whether submitShareRecord sends an invite or a share record.
     */
    private int shareMode;// share类型：1 分享，2 邀请好友

    /**
     * Like state at entry, or at the last submission. submitLikeChange sends a request only when
     * playInfo.is_praise differs from it.
     */
    private int initialPraise;// 进入时的点赞状态
    /**
     * Favorite state at entry, or at the last submission, compared in submitFavoriteChange the
     * same way.
     */
    private int initialFavorite;// 进入时的收藏状态
    private boolean playbackReady;
    private boolean paymentReady;
    /**
     * Background reader of the TSD points. releasePlayers cancels it with interruption.
     */
    private PointsLoadTask pointsLoadTask;
    /**
     * Latches after the first study record request so later progress ticks and completion
     * callbacks send nothing more.
     */
    private boolean recordSubmitted;

    private static final int MSG_SECOND = 2;

    FileDownloadRequest pendingRequest;

    /**
     * Shared by the trial, member and download-purchase dialogs so only one of them is shown at a
     * time. Each dialog's dismiss listener resets it.
     */
    private boolean dialogShown;


    /**
     * Packs the play response and the entry info into the arguments under the same keys
     * onActivityCreated reads back.
     */
    public static VideoPlayFragment newInstance(RspVideoPlay play, VideoPreInfo info) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", play);
        bundle.putParcelable("KEY_SIXTH", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears isResumed before pausing so a delayed MSG_PLAY_CHECK or another resumePlayback call
     * cannot restart playback while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        onLoadMoreRequested();
    }

    /**
     * Binds the views with ButterKnife and registers for EventBus. The registration is paired with
     * the unregister in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_exam_video_play_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Set-up order matters here. preInfo must be read before bindPlayInfo, which dereferences it.
     * observeViewModels runs before any request is made, so no result is missed. The per-source
     * player is built last, after its container's visibility is chosen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingLayout();
        showLoadingState();
        playViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        tsdViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        lifeViewModel = ViewModelProviders.of(getActivity()).get(VideoLifeViewModel.class);
        playInfo = getArguments().getParcelable("KEY_FIRST");
        preInfo = getArguments().getParcelable("KEY_SIXTH");
        // Looks up a skin for skin_id. It may be null, which notifyListener skips.
        skin = SkinCache.getSkin(playInfo.skin_id);
        observeViewModels();
        bindListeners();
        initSoundPool();
        bindPlayInfo(playInfo);
        // Source 3 shows the NiceVideoPlayer and hides the TSD view. Every other value does the
        // reverse and goes through doRefresh, which needs cached files before playback can begin.
        if (playInfo.source == 3) {
            if (niceVideoPlayer.getVisibility() != View.VISIBLE) {
                niceVideoPlayer.setVisibility(View.VISIBLE);
            }
            if (tsdPlayView.getVisibility() != View.GONE) {
                tsdPlayView.setVisibility(View.GONE);
            }
            initNicePlayer();

        } else {
            if (tsdPlayView.getVisibility() != View.VISIBLE) {
                tsdPlayView.setVisibility(View.VISIBLE);
            }
            if (niceVideoPlayer.getVisibility() != View.GONE) {
                niceVideoPlayer.setVisibility(View.GONE);
            }
            doRefresh();
        }
    }

    /**
     * Builds the TSD controller first, because later calls such as setIntercept, which onResume
     * reaches through updateInterceptState, use dyPlayerController. It then reports the skin,
     * looks up whether the video is already saved offline, and checks or downloads the cached play
     * files.
     */
    private void doRefresh() {
        initPlayer();
        notifyListener();
        removeVideo(playInfo.task_video_id);
        loadDownloadState();
    }

    /**
     * 设置视频的基本信息：老师，点赞，收藏，评论，分享，下载，邀请，音频封面
     * 并记录巩固练习弹出的时间
     */

    private void bindPlayInfo(RspVideoPlay item) {
        // Does nothing for a null item, leaving the panel in its layout state.
        if (item == null) {
            return;
        }
        //是否有老师
        if (item.teacher_uid == 0) {
            viewTeacher.setVisibility(View.GONE);
        } else {
            if (viewTeacher.getVisibility() != View.VISIBLE) {
                viewTeacher.setVisibility(View.VISIBLE);
            }
            //老师头像
            ImageLoader3.loadImage(this, videoImgTeacher, item.teacher_avatar_url);
            //是否关注
            if (item.is_attention == 1) {
                videoImgAttention.setVisibility(View.GONE);
            } else {
                videoImgAttention.setImageResource(R.drawable.assistant_video_attention);
            }
        }
        //赞
        videoTvLike.setText(NumberFormatter.formatCount(item.praise_count));
        // Remembers the entry like state so onStop can tell whether anything changed.
        initialPraise = item.is_praise;
        if (item.is_praise == 1) { // 已赞
            videoImgLike.setLiked(true);
        } else {
            videoImgLike.setLiked(false);
        }
        //收藏
        initialFavorite = item.is_favorite;
        // Types 1 to 4 show the favorite control and count. Any other type hides both, though the
        // liked state below is still set.
        if (item.type > 0 && item.type <= 4) { // 有资源类型
            videoImgCollect.setVisibility(View.VISIBLE);
            videoTvCollect.setVisibility(View.VISIBLE);
            videoTvCollect.setText(NumberFormatter.formatCount(item.favorite_count));
        } else {// 无收藏
            videoTvCollect.setVisibility(View.GONE);
            videoImgCollect.setVisibility(View.GONE);
        }
        if (item.is_favorite == 1) {// 已收藏
            videoImgCollect.setLiked(true);
        } else {
            videoImgCollect.setLiked(false);
        }
        //评论
        if (item.showComment == 1) {
            if (videoImgComment.getVisibility() != View.VISIBLE) {
                videoImgComment.setVisibility(View.VISIBLE);
            }
            if (videoTvComment.getVisibility() != View.VISIBLE) {
                videoTvComment.setVisibility(View.VISIBLE);
            }
            videoTvComment.setText(NumberFormatter.formatCount(item.comment_count));
        } else { // 不可评论
            videoImgComment.setVisibility(View.GONE);
            videoTvComment.setVisibility(View.GONE);
        }
        //分享
        if (item.share_count > 0) {
            // A zero or negative share count leaves the label's layout text untouched.
            videoTvShare.setText(NumberFormatter.formatCount(item.share_count));
        }
        // Dynamic videos always show share. Other videos show share when free (payment 0) and the
        // invitation counter otherwise. ownsProduct and isMember are not computed yet on first
        // bind, so onResume calls updateInviteView again with real values.
        if (preInfo.videoType == VideoPreInfo.TYPE_DYNAMIC) {
            videoTvShare.setVisibility(View.VISIBLE);
            videoTvInvitation.setVisibility(View.GONE);
        } else {
            //邀请好友
            if (item.payment == 0) {
                videoTvShare.setVisibility(View.VISIBLE);
                videoTvInvitation.setVisibility(View.GONE);
            } else {
                updateInviteView();
                videoTvShare.setVisibility(View.GONE);
            }
        }
        if (viewFunctionRight.getVisibility() != View.VISIBLE) {
            viewFunctionRight.setVisibility(View.VISIBLE);
        }

        //下载
        if (preInfo.showDownload && item.type <= 4) {
            // Download appears when preInfo allows it and the type is at most 4, which includes 0
            // and negative types.
            tvOtherDownload.setVisibility(View.VISIBLE);
        } else {
            tvOtherDownload.setVisibility(View.GONE);
        }
        //其他老师讲的本课题
        if (item.video_status == 1) {
            // video_status 1 and 2 both show the entry. showOtherTeacherVideo tells them apart
            // when it builds the dialog arguments.
            videoImgOtherTeacherVideo.setVisibility(View.VISIBLE);
        } else if (item.video_status == 2) {
            videoImgOtherTeacherVideo.setVisibility(View.VISIBLE);
        } else {
            videoImgOtherTeacherVideo.setVisibility(View.GONE);
        }

        if (item.type > 0 && item.type <= 4) {
            musicLayout.setVisibility(View.VISIBLE);
        } else {
            musicLayout.setVisibility(View.GONE);
        }

        // The cover goes into the music layout's center image even when the layout is hidden.
        ImageLoader3.loadVideoAudioImage(musicLayout.getCenterImageView(), item.cover_img_url);

        // onRefresh runs after the visibility rules above, so its disableType settings override
        // them. For example, disableType 4 hides the other-teacher entry even when video_status is
        // 1.
        onRefresh();

        if (item.classwork != null) {
            // Seconds are turned into ms. Without classwork the value stays at its previous value,
            // 0 on first bind, but checkClassworkPopup returns early when classwork is null.
            classworkPushTime = item.classwork.push_time * 1000;// 标记出现时间。
        }
    }

    /**
     * Applies preInfo.disableType. 1 disables the teacher avatar, 2 disables the music layout, 3
     * does both, 4 hides the other-teacher entry, and 5 does all three. Any other value changes
     * nothing.
     */
    private void onRefresh() {
        switch (preInfo.disableType) {
            case 1://老师信息是否可点
                videoImgTeacher.setEnabled(false);
                break;
            case 2://音频播放按钮控制
                musicLayout.setEnabled(false);
                break;
            case 3://老师信息是否可点
                videoImgTeacher.setEnabled(false);
                //音频播放按钮控制
                musicLayout.setEnabled(false);
                break;
            case 4:// 隐藏查看其他老师说的板块
                videoImgOtherTeacherVideo.setVisibility(View.GONE);
                break;
            case 5:
                videoImgTeacher.setEnabled(false);
                musicLayout.setEnabled(false);
                videoImgOtherTeacherVideo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The invitation counter shows only when invites remain and the video is paid. In addition,
     * study_type 1 needs the product bought and study_type 2 needs membership. For example,
     * invite_count 3, payment 1, study_type 2 and a member shows 3; a non-member sees nothing.
     */
    private void updateInviteView() {
        if (playInfo.invite_count > 0 && playInfo.payment == 1) {
            if (playInfo.study_type == 1 && ownsProduct) {
                videoTvInvitation.setVisibility(View.VISIBLE);
                videoTvInvitation.setText(NumberFormatter.formatCount(playInfo.invite_count));
            } else if (playInfo.study_type == 2 && isMember) {
                videoTvInvitation.setVisibility(View.VISIBLE);
                videoTvInvitation.setText(NumberFormatter.formatCount(playInfo.invite_count));
            } else {
                videoTvInvitation.setVisibility(View.GONE);
            }
        } else {
            videoTvInvitation.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility hook from the base class. It re-reports the skin and resumes playback if content
     * is ready, meaning isLoading was set by startTsdLoad or initNicePlayer.
     */
    @Override
    protected void onVisible() {
        notifyListener();
        if (isLoading) {
            resumePlayback();
        }
    }

    /**
     * Pauses the player directly instead of going through the controller, unlike
     * onLoadMoreRequested.
     */
    @Override
    protected void onInvisible() {
        pauseOnStop();
    }

    /**
     * Sends the like and favorite changes at most once per stop. Each submit method records the
     * sent state, so a later stop without changes sends nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        submitLikeChange();
        submitFavoriteChange();
    }

    private void dispatchResource(Resource resource) {
        onRequestError(resource);
    }

    /**
     * Each LiveData result is routed to one handler, all tied to this fragment's lifecycle. Share,
     * invite, comment and download flows depend on these observers to finish what the click
     * handlers start.
     */
    private void observeViewModels() {
        playViewModel.getResourceData().observe(this, this::dispatchResource);
        playViewModel.attentionData.observe(this, this::onAttentionResult);
        playViewModel.shareData.observe(this, this::onShareList);
        playViewModel.inviteData.observe(this, this::onInviteResult);
        playViewModel.refreshData.observe(this, this::onRefreshResult);
        playViewModel.commentData.observe(this, this::onCommentResource);
        tsdViewModel.dataEntity.observe(this, this::onOfflineDataReady);
        playViewModel.videoDownData.observe(this, this::onDownloadInfo);
        tsdViewModel.videoEntity.observe(this, this::onVideoEntity);
    }

    private void onAttentionResult(Boolean value) {
        applyAttention(value);
    }

    private void onShareList(List<SocializeShareEntity> entities) {
        shareVideo(entities);
    }

    private void onInviteResult(Boolean value) {
        decrementInvite(value);
    }

    private void onRefreshResult(Boolean value) {
        postRefreshEvent(value);
    }

    private void onCommentResource(Resource resource) {
        handleCommentResult(resource);
    }

    private void onOfflineDataReady(DataEntity entity) {
        saveOfflineVideo(entity);
    }

    private void onDownloadInfo(RspVideoDown entity) {
        setPendingDownload(entity);
    }

    private void onVideoEntity(VideoEntity entity) {
        onVideoDownloaded(entity);
    }

    /**
     * Asks tsdViewModel for the stored VideoEntity of this task video. The answer comes back
     * through the videoEntity observer into onVideoDownloaded.
     */
    private void removeVideo(int taskVideoId) {
        tsdViewModel.loadVideoEntity(taskVideoId);
    }

    /**
     * A non-null entity means the video is already saved offline, so the flag and button switch to
     * the downloaded state. Null leaves both unchanged.
     */
    private void onVideoDownloaded(VideoEntity item) {
        if (item != null) {
            playInfo.is_downlaod = true;
            markDownloaded();
        }
    }

    /**
     * Shows the downloaded icon and label and stores downloadedLabel as the tag, which blocks any
     * further download click.
     */
    private void markDownloaded() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.assistant_video_download);
        tvOtherDownload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvOtherDownload.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 8));
        tvOtherDownload.setText(downloadedLabel);
        // tag 是为了区分下载和已经下载
        tvOtherDownload.setTag(downloadedLabel);
    }

    /**
     * Shows the in-progress icon and label and sets the tag, so repeat taps are ignored while the
     * request runs.
     */
    private void markDownloading() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.assistant_video_downloading);
        tvOtherDownload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvOtherDownload.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 8));
        tvOtherDownload.setText(downloadingLabel);
        // tag 是为了区分下载和已经下载
        tvOtherDownload.setTag(downloadingLabel);
    }

    /**
     * On success it shows a toast, bumps the local count and shows the raw number. Otherwise it
     * toasts the server message.
     */
    private void handleCommentResult(Resource resource) {
        if (resource.status == Resource.Status.SUCCESS) {
            ToastUtil.showToast("评论提交成功");
            playInfo.comment_count++;
            videoTvComment.setText(String.valueOf(playInfo.comment_count));
        } else {
            ToastUtil.showToast(resource.message);
        }
    }

    /**
     * A true result broadcasts a PagingParams event; false is ignored.
     */
    private void postRefreshEvent(boolean value) {
        if (value) {
            EventBus.getDefault().post(new PagingParams());
        }
    }

    /**
     * 邀请成功后减少可邀请次数
     */

    private void decrementInvite(boolean value) {
        // Called when the invite submission succeeds. It lowers the local count and re-runs
        // updateInviteView, which hides the counter once it reaches 0.
        if (value) {
            playInfo.invite_count--;
            updateInviteView();
        }
    }

    /**
     * 分享
     */
    private void shareVideo(List<SocializeShareEntity> value) {
        // Dismisses the loading dialog from requestVideoAction first. It then rewrites every
        // entity's share_url, though only the first entity is shared.
        dismissLoadingDialog();
        String shareUrl;
        if (value != null && value.size() > 0) {
            for (SocializeShareEntity entity : value) {
                shareUrl = entity.share_url;
                // The business id is appended before the task parameters. For example, with
                // task_id 12 and task_video_id 34, a non-dynamic share ends with
                // "&task_id=12&task_video_id=34".
                entity.share_url = UrlParamUtil.appendBusinessId(shareUrl);
                if (preInfo.videoType == VideoPreInfo.TYPE_DYNAMIC) {
                    entity.share_url = entity.share_url + "&task_id=" + playInfo.task_id + "&task_video_id=" + playInfo.task_video_id
                            + "&dynamic_id=" + playInfo.dynamic_id + "&source=" + playInfo.source;
                } else {
                    entity.share_url = entity.share_url + "&task_id=" + playInfo.task_id + "&task_video_id=" + playInfo.task_video_id;
                    // Invitations (shareMode 2) also carry the current user's id.
                    if (shareMode == 2) {
                        entity.share_url = entity.share_url + "&uid=" + App.getUserInfo().user_id;
                    }
                }
            }
            // Only a completed share result records the share. A start callback records nothing.
            SocialShareHelper.shareEntityWithListener(value.get(0), getContext(), new ShareListenerAdapter() {
                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    submitShareRecord();
                }
            });
        } else {
            showToast("分享内容获取失败，请稍候再试！");
        }
    }

    /**
     * 提交分享之后的接口
     */
    private void submitShareRecord() {
        // Invites go to submitInvite, whose result feeds decrementInvite, and they skip the share
        // record and share counter entirely.
        if (shareMode == 2) {
            playViewModel.submitInvite(new ReqVideoShare(playInfo.task_id, playInfo.task_video_id));
            return;//邀请好友不记录
        }
        ReqShare reqShare = new ReqShare();
        // The op_path depends on whether the video belongs to a dynamic. The task path also sends
        // uid 0.
        if (playInfo.dynamic_id > 0) {
            reqShare.op_path = "dynamic.dynamicshare.submitdynamicshare";
            reqShare.dynamic_id = playInfo.dynamic_id;
        } else {
            reqShare.task_id = playInfo.task_id;
            reqShare.task_video_id = playInfo.task_video_id;
            reqShare.op_path = "taskvideo.taskvideoshare.submittaskvideoshare";
            reqShare.uid = 0;
        }
        playViewModel.submitShare(reqShare);
        // The counter is raised locally right away, without waiting for the server response.
        playInfo.share_count++;
        videoTvShare.setText(NumberFormatter.formatCount(playInfo.share_count));
    }

    /**
     * 关注
     */
    private void applyAttention(boolean value) {
        // Re-enables the button that toggleAttention disabled. The toast shows only when the
        // server succeeded and the local state now reads followed.
        videoImgAttention.setEnabled(true);
        if (value && playInfo.is_attention == 1) {
            ToastUtil.showToast("已关注该老师");
        }
    }

    private void markPlaybackReady(boolean value) {
        playbackReady = true;
    }

    private void markPaymentReady(boolean value) {
        paymentReady = true;
    }

    @Override
    protected void onRequestError(Resource<String> resource) {
        super.onRequestError(resource);
    }

    /**
     * 本地资源存在则直接加载，否则先下载
     */
    private void loadDownloadState() {
        // Without play info there is nothing to check.
        if (playInfo == null) {
            return;
        }
        checkLocalFiles();
    }

    /**
     * Steps run in order: queued play checks are removed, EventBus is unregistered, the in-flight
     * download is cancelled, and the players are released. ButterKnife unbinding comes last
     * because releasePlayers still uses tsdPlayView and niceVideoPlayer.
     */
    @Override
    public void onDestroyView() {
        messageHandler.removeMessages(MSG_PLAY_CHECK);
        EventBus.getDefault().unregister(this);
        if (currentDownload != null) {
            currentDownload.cancel();
        }
        releasePlayers();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接收到皮肤的改变消息
     * 1、设置当前对象皮肤
     * 2、使tsd的视图皮肤设置生效
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(SkinHolder holder) {
        // Only the visible, resumed fragment applies a new skin, so other fragments in the same
        // activity keep theirs.
        if (getUserVisibleHint() && isResumed) {
            skin = holder.skin;
            tsdPlayView.updateSkin(skin);
        }
    }

    /**
     * 评论数变化后同步显示
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCountEvent(IntPair event) {
        // The event's first value is a task video id and its second the new count. Only the
        // fragment showing that video updates.
        if (event.first == playInfo.task_video_id) {
            playInfo.comment_count = event.second;
            videoTvComment.setText(String.valueOf(playInfo.comment_count));
        }
    }

    /**
     * 关注/取消关注后，刷新对应老师关注按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeacherEvent(IntRange event) {
        // width carries the teacher uid and height the new attention state. Every fragment showing
        // the same teacher updates, hiding the follow icon when followed and showing it otherwise.
        if (playInfo.teacher_uid == event.width) {
            playInfo.is_attention = event.height;
            if (playInfo.is_attention == 1) {
                videoImgAttention.setImageResource(R.drawable.assistant_video_has_attentioned);
                videoImgAttention.setVisibility(View.GONE);
            } else {
                videoImgAttention.setImageResource(R.drawable.assistant_video_attention);
                videoImgAttention.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 当前可见的对应视频收到事件时暂停播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeacherEvent(IntWrapper event) {
        // count carries a task video id. Only the visible fragment for that video pauses.
        if (event.count == playInfo.task_video_id && getUserVisibleHint()) {
            onLoadMoreRequested();
        }
    }

    /**
     * Recomputes purchase and membership state, then the interception flag and invitation counter.
     * The controller must already exist, which onActivityCreated ensures. For source 3, a second
     * resume attempt is also posted 200 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        ownsProduct = hasProduct();
        isMember = isMemberAccessible();
        updateInterceptState();
        updateInviteView();
        if (playInfo.source == 3) {
            messageHandler.sendEmptyMessageDelayed(MSG_PLAY_CHECK, 200);
        }
        resumePlayback();
    }

    /**
     * The TSD path can start only when the trace database, the audio and every mapped question
     * image are on disk. Otherwise everything is downloaded again.
     */
    private void checkLocalFiles() {
        File db = new File(VideoCache.getDbCachePath(playInfo.task_video_id));
        File audio = new File(VideoCache.getAudioCachePath(playInfo.task_video_id));
        if (db.exists() && audio.exists() && checkLocalQuestionImages()) {
            startTsdLoad();
        } else {
            // checkLocalQuestionImages may have added some paths before it hit a missing file.
            // queueDownloads re-adds all of them, so the lists are cleared to avoid duplicate
            // entries.
            if (subjectImagePaths != null) {
                subjectImagePaths.clear();
            }

            if (answerImagePaths != null) {
                answerImagePaths.clear();
            }
            queueDownloads(playInfo);
        }
    }

    /**
     * Walks the mapping in order and appends each cached path to the subject (type 1) or answer
     * (type 2) list. It returns false at the first missing file, and other types are skipped. A
     * null mapping also returns false, which sends checkLocalFiles down the download path.
     */
    private boolean checkLocalQuestionImages() {
        if (playInfo.question_mapping == null) {
            return false;
        }
        for (SubjectAndAnswerImage image : playInfo.question_mapping) {
            if (image.type == 1) {
                if (subjectImagePaths == null) {
                    subjectImagePaths = new ArrayList<>();
                }
                String path = VideoCache.getImageCachePath(image.combine_image_url);
                if (new File(path).exists()) {
                    subjectImagePaths.add(path);
                } else {
                    return false;
                }
            } else if (image.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<>();
                }
                String path = VideoCache.getImageCachePath(image.combine_image_url);
                if (new File(path).exists()) {
                    answerImagePaths.add(path);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 右侧功能按钮点击
     */

    @OnClick({R.id.video_img_attention, R.id.video_img_comment
            , R.id.video_tv_share, R.id.video_tv_invitation, R.id.video_music_layout, R.id.video_img_other_teacher_video, R.id.video_img_teacher, R.id.tv_other_download})
    public void onViewClicked(View view) {
        // Dispatches the side-panel clicks. Share and invitation both pause playback and set
        // shareMode before requesting share content. The like and favorite views are also driven
        // by the LikeButton listeners in bindListeners.
        switch (view.getId()) {
            case R.id.video_img_teacher:
                //老师主页
                openWebPage("views/pages/teacherHomePage.html?teacher_uid=" + playInfo.teacher_uid);
                break;
            case R.id.video_img_attention:
                //关注
                toggleAttention();
                break;
            case R.id.video_img_like:
                //点赞
                toggleLike();
                break;
            case R.id.video_img_collect:
                //收藏
                toggleFavorite();
                break;
            case R.id.video_img_comment:
                //评论
                showCommentDialog();
                break;
            case R.id.video_tv_share:
                //分享
                shareMode = 1;
                onLoadMoreRequested();
                requestVideoAction();
                break;
            case R.id.video_tv_invitation:
                //邀请好友
                onLoadMoreRequested();
                shareMode = 2;
                requestVideoAction();
                break;
            case R.id.video_music_layout:
                //播放渠道面板
                ChannelActivity.start(getActivity(), new ReqChannel(playInfo.learning_res_id, playInfo.type));
                break;
            case R.id.video_img_other_teacher_video:
                //看其他老师
                showOtherTeacherVideo();
                break;
            case R.id.tv_other_download:
                handleDownloadClick();
                break;
            default:
                break;
        }
    }

    /**
     * 根据type申请请求
     */
    private void requestVideoAction() {
        // A video with a dynamic id requests share type 29, and any other video type 27. The
        // result arrives through shareData into shareVideo.
        int type;
        if (playInfo.dynamic_id > 0) {
            //课题动态
            type = 29;
        } else {
            type = 27;
        }
        showLoadingMessage("加载中...");
        playViewModel.requestShareInfo(type);
    }

    /**
     * 打开网页
     */

    private void openWebPage(String url) {
        // The relative page path is resolved against AppConfig's root before the web view opens.
        CommonWebViewActivity.start(getActivity(), AppConfig.resolveFromRoot(url), true);
    }

    /**
     * Passes the question guid and task video id to the dialog. "KEY_SECOND" carries video_status
     * 1 or 2, and the teacher uid is filled only for status 1. The tag includes the current time,
     * so each show gets a distinct tag.
     */
    private void showOtherTeacherVideo() {
        ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
        reqVideoPlay.ques_guid = playInfo.ques_guid;

        OtherTeacherVideoDialog dialog = new OtherTeacherVideoDialog();
        dialog.setOnItemClickListener(this::playOtherTeacherVideo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", reqVideoPlay);
        reqVideoPlay.task_video_id = playInfo.task_video_id;
        if (playInfo.video_status == 1) {
            bundle.putInt("KEY_SECOND", 1);
            reqVideoPlay.teacher_uid = playInfo.teacher_uid;
        } else if (playInfo.video_status == 2) {
            bundle.putInt("KEY_SECOND", 2);
        }

        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "OtherTeacherVideo" + System.currentTimeMillis());
    }

    /**
     * Closes the dialog and opens the chosen video in a new VideoPlayActivity with mode 4.
     */
    private void playOtherTeacherVideo(RspOtherTeacherVideo entity, DialogFragment dialog) {
        dialog.dismiss();
        ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
        reqVideoPlay.task_id = entity.task_id;
        reqVideoPlay.task_video_id = entity.task_video_id;
        VideoPlayActivity.start(getContext(), reqVideoPlay, 4);
    }

    /**
     * 暂停播放并打开评论列表
     */

    private void showCommentDialog() {
        // Pauses, then opens the comment list with the current count and ids. Videos in a dynamic
        // also carry the dynamic and subscription account ids and the dynamic type.
        onLoadMoreRequested();
        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        CommentTem commentTem = new CommentTem();
        commentTem.count = playInfo.comment_count;
        commentTem.task_id = playInfo.task_id;
        commentTem.task_video_id = playInfo.task_video_id;
        commentTem.uid = playInfo.teacher_uid;
        if (playInfo.dynamic_id > 0) {
            commentTem.type = CommentTem.TYPE_DYNAMIC;
            commentTem.dynamics_id = playInfo.dynamic_id;
            commentTem.subscription_account_id = playInfo.subscription_account_id;
        }
        bundle.putParcelable("KEY_FIRST", commentTem);
        commentDialog.setArguments(bundle);
        commentDialog.show(getChildFragmentManager(), "commentDialog");
    }

    /**
     * 切换关注状态并提交
     */

    private void toggleAttention() {
        // The button stays disabled until applyAttention handles the server result. The request
        // status is the previous state: 1 when the user was following, 0 otherwise. The icon is
        // hidden in both cases.
        videoImgAttention.setEnabled(false);
        ReqTeacherAttention request = new ReqTeacherAttention();
        request.teacher_uid = playInfo.teacher_uid;
        request.op_path = "taskvideo.teacherattention.submitteacherattention";
        if (playInfo.is_attention == 1) {
            //已关注,取消关注
            playInfo.is_attention = 0;
            request.status = 1;
            videoImgAttention.setVisibility(View.GONE);
        } else {
            playInfo.is_attention = 1;
            request.status = 0;
            videoImgAttention.setVisibility(View.GONE);
        }

        playViewModel.submitAttention(request);
    }

    /**
     * Reads the current state, so either LikeButton callback flips it.
     */
    private void toggleLike() {
        if (playInfo.is_praise == 1) {//已赞过申请取消赞
            applyLikeState(ReqLike.STATUS_UNLIKE);
        } else {
            applyLikeState(ReqLike.STATUS_LIKE);
        }
    }

    /**
     * 切换点赞状态
     * 直接处理数字
     *
     * @param status
     */
    private void applyLikeState(int status) {
        // The status-1 branch clears the like and lowers the count but never below zero; for
        // example, 0 stays 0. Any other status sets the like and raises the count by one. Nothing
        // is sent to the server here; submitLikeChange does that in onStop.
        if (status == 1) { //已赞过申请取消赞
            playInfo.is_praise = 0;
            if (playInfo.praise_count > 0) {
                playInfo.praise_count--;
            } else {
                playInfo.praise_count = 0;
            }
            videoTvLike.setText(NumberFormatter.formatCount(playInfo.praise_count));
        } else {
            playInfo.is_praise = 1;
            playInfo.praise_count++;
            videoTvLike.setText(NumberFormatter.formatCount(playInfo.praise_count));
        }
        // TYPE_SINGLE entries get a PraiseEvent that includes the task video id. Otherwise only
        // videos in a dynamic broadcast a PraiseEvent2.
        if (preInfo != null && preInfo.videoType == VideoPreInfo.TYPE_SINGLE) {
            EventBus.getDefault().post(new PraiseEvent(playInfo.is_praise, playInfo.dynamic_id, playInfo.praise_count, playInfo.task_video_id));
        } else if (playInfo.dynamic_id > 0) {
            EventBus.getDefault().post(new PraiseEvent2(playInfo.is_praise, playInfo.dynamic_id, playInfo.praise_count));
        }
    }

    /**
     * 点赞状态与进入时不同时，提交点赞操作（在onStop调用）
     */
    private void submitLikeChange() {
        // Example: the video is entered unliked, then liked and unliked again. initialPraise
        // equals is_praise, so nothing is sent.
        if (playInfo == null) {
            return;
        }
        if (initialPraise == playInfo.is_praise) {
            return;
        }
        // The status sent is taken from the entry state: 1 when the video was liked on entry, 0
        // when it was not.
        int likeStatus = 0;
        if (initialPraise == 1) {
            likeStatus = 1;
        }
        ReqLike request = new ReqLike();
        if (playInfo.dynamic_id > 0) {
            request.op_path = "dynamic.dynamicpraise.submitdynamicpraise";
            request.dynamics_id = playInfo.dynamic_id;
            request.subscription_account_id = playInfo.subscription_account_id;
        } else {
            request.op_path = "taskvideo.taskvideopraise.submittaskvideopraise";
        }
        request.task_id = playInfo.task_id;
        request.task_video_id = playInfo.task_video_id;
        request.teacher_uid = playInfo.teacher_uid;
        request.status = likeStatus;
        if (playInfo.dynamic_id > 0) {
            EventBus.getDefault().post(new PraiseEvent2(playInfo.is_praise, playInfo.dynamic_id, playInfo.praise_count));
        }
        playViewModel.submitLike(request);
        // Recording the sent state makes the next onStop a no-op unless the user toggles again.
        initialPraise = playInfo.is_praise;
    }

    /**
     * 收藏 控制逻辑
     */
    private void toggleFavorite() {
        // Toggles locally, with the count floored at zero. The label shows the raw number, not the
        // NumberFormatter form used in bindPlayInfo. Only videos in a dynamic broadcast a
        // CollectionEvent; the server request waits for onStop.
        if (playInfo.is_favorite == 1) {//已收藏过申请取消收藏
            playInfo.is_favorite = 0;
            if (playInfo.favorite_count > 0) {
                playInfo.favorite_count--;
            } else {
                playInfo.favorite_count = 0;
            }
            videoTvCollect.setText(String.valueOf(playInfo.favorite_count));
        } else {
            playInfo.is_favorite = 1;
            playInfo.favorite_count++;
            videoTvCollect.setText(String.valueOf(playInfo.favorite_count));
        }
        if (playInfo.dynamic_id > 0) {
            EventBus.getDefault().post(new CollectionEvent(playInfo.is_favorite, playInfo.dynamic_id, playInfo.favorite_count));
        }
    }

    /**
     * 收藏状态与进入时不同时，提交收藏数据到服务器（在onStop调用）
     */
    private void submitFavoriteChange() {
        // Same idea as submitLikeChange, but it always uses the task video favorite op_path and
        // also sends the resource id, question guid and resource type.
        if (playInfo == null) {
            return;
        }
        if (initialFavorite == playInfo.is_favorite) {
            return;
        }
        ReqCollect requeset = new ReqCollect();
        requeset.op_path = "taskvideo.taskvideofavorite.submittaskvideofavorite";
        requeset.task_id = playInfo.task_id;
        requeset.task_video_id = playInfo.task_video_id;
        requeset.learning_res_id = playInfo.learning_res_id;
        requeset.ques_guid = playInfo.ques_guid;
        requeset.res_type = playInfo.type;
        // 以进入时的收藏状态为准
        if (initialFavorite == 1) {
            requeset.status = 1;
        } else {
            requeset.status = 0;
        }
        playViewModel.submitCollect(requeset);
        initialFavorite = playInfo.is_favorite;
    }

    /**
     * 更新播放状态
     */

    private synchronized void resumePlayback() {
        // All three conditions must hold: content loaded, fragment visible and resumed. For
        // example, a PointsLoadTask that finishes while the fragment is paused does not start
        // playback; onResume does it later.
        if (isLoading && getUserVisibleHint() && isResumed) {
            hideLoadingState();
            if (nicePlayController != null && playInfo.source == 3) {
                nicePlayController.togglePlayback();

            } else {
                // Only TSD player states 4 and 0 cause an action, restart and start respectively.
                // Any other state is left as it is.
                if (tsdPlayView.getZhlVideoPlayer().getState() == 4) {
                    tsdPlayView.getZhlVideoPlayer().restart();
                } else if (tsdPlayView.getZhlVideoPlayer().getState() == 0) {
                    tsdPlayView.getZhlVideoPlayer().start();
                }
            }
        }
    }

    /**
     * 暂停播放
     */

    public void onLoadMoreRequested() {
        // Despite its name, this pauses playback through the active controller. Share, comment,
        // dialogs, onPause and the IntWrapper event all use it before covering the video.
        if (playInfo == null) {
            return;
        }
        if (playInfo.source == 3) {
            nicePlayController.pausePlayback();
        } else {
            if (tsdPlayView != null) {
                dyPlayerController.onPaused();
            }
        }
    }

    /**
     * Used by onInvisible. It pauses the player objects themselves rather than their controllers.
     */
    private void pauseOnStop() {
        if (playInfo == null) {
            return;
        }
        if (playInfo.source == 3) {
            niceVideoPlayer.pause();
        } else {
            if (tsdPlayView != null) {
                tsdPlayView.getZhlVideoPlayer().pause();
            }
        }
    }

    /**
     * 更新可观看权限，多层判定
     * <p>
     * 1、收费类型、付费类型
     * 2、是否购买过书籍
     * 3、是否是会员
     */
    private void updateInterceptState() {
        // Paid videos (payment 1) are intercepted when study_type 1 lacks the product, or when any
        // other study_type lacks membership. Any other payment value turns interception off.
        if (playInfo.payment == 1) {
            if (playInfo.study_type == 1) {
                setIntercept(!ownsProduct);
            } else {
                setIntercept(playInfo != null && playInfo.payment == 1 && !isMember);
            }
        } else {
            setIntercept(false);
        }
    }

    /**
     * Forwards the flag to whichever controller the source selected. The matching controller must
     * already exist.
     */
    private void setIntercept(boolean value) {
        if (playInfo.source == 3) {
            nicePlayController.setIntercept(value);
        } else {
            dyPlayerController.setIntercept(value);
        }
    }

    /**
     * 1、确定免费观看时间，设置控制器，view加载控制器
     * 2、设置监听器：状态、双击、进度
     */
    private void initPlayer() {
        // For example, free_watch_time 30 gives 30000 ms; 0 or less falls back to 20000.
        freeWatchMs = playInfo.free_watch_time > 0 ? playInfo.free_watch_time * 1000 : 20000;
        dyPlayerController = new ZHLDYVideoPlayerController(getContext());
        // Template 2 applies the dark controller template and the matching container background
        // color.
        if (playInfo.template == 2) {
            dyPlayerController.applyDarkTemplate();
            tsdPlayView.setContainerBackgroundColor(Color.parseColor("#161923"));
        }
        if (preInfo.videoType == VideoPreInfo.TYPE_HOME) {
            dyPlayerController.setFullScreenMargin();
        }

        // The same limit is enforced here by onTsdProgress, which shows the paywall dialogs.
        dyPlayerController.setMaxFreeTime(freeWatchMs);
        tsdPlayView.setVideoPlayerController(dyPlayerController);
        dyPlayerController.setPlayStateListener(this::onTsdPlayState);
        dyPlayerController.setDoubleClickListener(this::onDoubleClickLike);
        dyPlayerController.setProgressListener(this::onTsdProgress);
    }

    /**
     * State codes 2 and 3 start the music animation and 4 stops it. Code 6 stops it and submits
     * the study record. Other codes are ignored.
     */
    private void onTsdPlayState(int code) {
        switch (code) {
            case 2:
            case 3:
                resumeMusic();
                break;
            case 4:
                pauseMusic();
                break;
            case 6:
                pauseMusic();
                submitStudyRecord();
                break;
            default:
                break;
        }
    }

    /**
     * A double tap only ever likes and also updates the button's look. An already-liked video is
     * left alone.
     */
    private void onDoubleClickLike() {
        if (playInfo.is_praise == 0) {
            applyLikeState(ReqLike.STATUS_LIKE);
            videoImgLike.setLiked(true);
        }
    }

    /**
     * current is the position in ms. For example, at 20500 ms on a paid study_type 2 video with
     * the default 20000 ms limit, a non-member gets showMemberDialog. dialogShown keeps later
     * ticks from stacking more dialogs.
     */
    private void onTsdProgress(int current) {
        if (current >= recordThresholdMs) {
            submitStudyRecord();
        }
        // The practice popup check runs before the payment checks, so free videos can show it too.
        checkClassworkPopup(current);
        if (playInfo.payment == 0) {
            return;
        }
        if (current < freeWatchMs) {
            return;
        }
        if (playInfo.study_type == 1) {
            if (!ownsProduct) {
                showTrialEndDialog();
            }
        } else {// 购买会员
            if (playInfo.payment == 1) {
                if (!isMember) {
                    showMemberDialog();
                }
            }
        }
    }

    /**
     * Shows the popup only if it was not closed by the user, is not already shown, and classwork
     * exists with if_has_classwork 1. The position must also have reached classworkPushTime.
     */
    private void checkClassworkPopup(int current) {
        if (practiceDismissed) {
            return;
        }
        if (practicePopupShown) {
            return;
        }
        if (playInfo.classwork == null) { // 巩固练习为空
            return;
        }
        if (playInfo.classwork.if_has_classwork != 1) {// 是否有巩固练习
            return;
        }
        if (current >= classworkPushTime) {
            showPracticePopup();
        }
    }

    /**
     * 弹出巩固练习提示
     */

    private void showPracticePopup() {
        // Marked shown before anything else, so progress ticks during setup cannot start a second
        // show.
        practicePopupShown = true;
        // The window is built once and reused. The listeners and texts below are applied again on
        // every show.
        if (practicePopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_practice, null);
            // 250 × 148 dp and focusable.
            practicePopup = new PopupWindow(contentView, DisplayUtils.dp2px(getContext(), 250), DisplayUtils.dp2px(getContext(), 148), true);
            // 透明背景
            ColorDrawable dw = new ColorDrawable(0x0);
            // A background drawable plus outside-touchable lets a tap outside dismiss the popup.
            // That only resets practicePopupShown, so the popup can return on a later tick.
            practicePopup.setBackgroundDrawable(dw);
            // 点击外部可关闭
            practicePopup.setOutsideTouchable(true);
        }
        View view = practicePopup.getContentView();
        View image = view.findViewById(R.id.img_pop_practice_close);
        image.setOnClickListener(this::onPracticeCloseClick);
        practiceCountText = (TextView) view.findViewById(R.id.tv_pop_practice_count);
        practiceGoButton = (TextView) view.findViewById(R.id.tv_pop_practice_go);
        practiceCountText.setText(NumberFormatter.formatCount(playInfo.classwork.classwork_study_count) + "人已练习");
        // practiced 1 switches the button text to the retry label.
        if (playInfo.classwork.practiced == 1) {
            practiceGoButton.setText("再练一次");
        } else {
            practiceGoButton.setText("GO");
        }
        practiceGoButton.setOnClickListener(this::onRetryClicked);

        practicePopup.setOnDismissListener(this::onPracticePopupDismiss);
        // Anchored at the top-left of the screen, 16 dp in and 208 dp above the bottom edge. On a
        // 640 dp tall screen the top sits at 432 dp.
        practicePopup.showAtLocation(viewContent, Gravity.LEFT | Gravity.TOP,
                DisplayUtils.dp2px(getContext(), 16), DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 208));
    }

    /**
     * Sets the permanent dismissal flag before closing. The dismiss listener then clears
     * practicePopupShown as well.
     */
    private void onPracticeCloseClick(View view) {
        practiceDismissed = true;
        practicePopup.dismiss();
    }

    private void onRetryClicked(View view) {
        openPractice();
    }

    private void onPracticePopupDismiss() {
        practicePopupShown = false;
    }

    /**
     * Opens the practice page without progress bar or title; the page closes itself on a load
     * error.
     */
    private void openPractice() {
        WebEntity webEntity = new WebEntity();
        webEntity.url = AppConfig.resolveFromRoot("views/pages/answerTheQuestion.html?entry=0");
        webEntity.showProgress = false;
        webEntity.showTitle = false;
        webEntity.closeOnError = true;
        ComPracticeActivity.start(getContext(), webEntity);
    }

    /**
     * 是否已购买对应书籍
     *
     * @return
     */

    private boolean hasProduct() {
        //课题动态跳转
        if (preInfo.videoType == VideoPreInfo.TYPE_DYNAMIC && playInfo.if_subscribe_popup == 0) {
            // Entries from a dynamic or the home page skip the purchase check when their popup
            // flag is 0.
            return true;
        }
        //首页跳转
        if (preInfo.videoType == VideoPreInfo.TYPE_HOME && playInfo.if_home_popup == 0) {
            return true;
        }
        // Otherwise the product counts as bought only if the user's product list has an item with
        // the same learning resource id; an empty or null list means not bought.
        List<RspProductList> productList = App.getUserInfo().rspProductList;
        if (productList != null && productList.size() != 0) {
            for (RspProductList item : productList) {
                if (item.learning_res_id == playInfo.learning_res_id) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same entry shortcuts as hasProduct. Otherwise membership is looked up in the user's member
     * info.
     */
    private boolean isMemberAccessible() {
        if (preInfo.videoType == VideoPreInfo.TYPE_DYNAMIC && playInfo.if_subscribe_popup == 0) {
            return true;
        }
        //首页跳转
        if (preInfo.videoType == VideoPreInfo.TYPE_HOME && playInfo.if_home_popup == 0) {
            return true;
        }
        UserEntity userInfo = App.getUserInfo();
        List<UserMemberEntity.MemberInfo> memberInfos = null;
        if (userInfo.rspCenterEntity != null) {
            memberInfos = userInfo.rspCenterEntity.member_info_list;
        }
        // The list from rspCenterEntity takes priority, and memberInfo is the fallback. With
        // neither, the user is not a member.
        if (memberInfos == null && userInfo.memberInfo != null) {
            memberInfos = App.getUserInfo().memberInfo.member_info_list;
        }
        if (memberInfos == null) {
            return false;
        }
        // A member entry matches when its type equals the video's subject or is 20, and it counts
        // only when its status is 0.
        for (UserMemberEntity.MemberInfo memberInfo : memberInfos) {
            if (memberInfo.member_type == playInfo.subject
                    || memberInfo.member_type == 20) {
                if (memberInfo.status == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks content as loaded before the points are read, so resumePlayback can act once
     * applyPoints calls it.
     */
    private void startTsdLoad() {
        isLoading = true;
        tsdPlayView.setImageLoader(new TsdImageLoader() {

            @Override
            public void loadImage(Context context, TsdImageInfo entity, ImageView imageView) {
                // A set local path is used when the file exists, and the URL otherwise. Without a
                // local path, img_type 2 loads with Glide's default caching and animation. Every
                // other case skips the memory cache and animation.
                if (!TextUtils.isEmpty(entity.img_local_path)) {
                    File file = new File(entity.img_local_path);
                    if (file.exists()) {
                        Glide.with(VideoPlayFragment.this)
                                .load(file)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    } else {
                        Glide.with(VideoPlayFragment.this)
                                .load(entity.img_url)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    }
                } else {
                    if (entity.img_type == 2) {
                        Glide.with(VideoPlayFragment.this)
                                .load(entity.img_url)
                                .into(imageView);
                    } else {
                        Glide.with(VideoPlayFragment.this)
                                .load(entity.img_url)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(imageView);
                    }

                }
            }
        });
        // Reads the points off the main thread for this task video. applyPoints then binds
        // everything.
        pointsLoadTask = new PointsLoadTask();
        pointsLoadTask.execute(playInfo.task_video_id);
    }

    /**
     * Clearing isLoading first stops any later resumePlayback call from acting. Pending requests
     * and the points task are cancelled before the active player is released.
     */
    private void releasePlayers() {
        isLoading = false;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (pointsLoadTask != null) {
            pointsLoadTask.cancel(true);
        }
        playViewModel.cancelAll();
        if (playInfo.source == 3) {
            niceVideoPlayer.release();
        } else {
            if (tsdPlayView != null) {
                tsdPlayView.release();
            }
        }
    }

    /**
     * Both LikeButton callbacks call the same toggle methods, which read playInfo, so the
     * displayed state and the data cannot drift apart through callback direction.
     */
    private void bindListeners() {
        videoImgLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                toggleLike();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleLike();
            }
        });
        videoImgCollect.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                toggleFavorite();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleFavorite();
            }
        });
        tsdPlayView.setAnchorPopupWindowListener(this::onAnchorClick);
    }

    /**
     * Tapping a video anchor opens that task video in a new VideoPlayActivity with mode 5.
     */
    private void onAnchorClick(AnchorEntity entity) {
        ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
        reqVideoPlay.task_id = entity.task_id;
        reqVideoPlay.task_video_id = entity.task_video_id;
        VideoPlayActivity.start(getContext(), reqVideoPlay, 5);
    }

    /**
     * Only a visible music layout is animated; a hidden one is left untouched.
     */
    private void pauseMusic() {
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE) {
            musicLayout.setPlaying(false);
        }
    }

    private void resumeMusic() {
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE) {
            musicLayout.setPlaying(true);
        }
    }

    /**
     * 提交学习记录到服务器端
     */

    private void submitStudyRecord() {
        // Sends the study record at most once per fragment. The threshold tick and the completion
        // state can both reach here.
        if (recordSubmitted) {
            return;
        }
        recordSubmitted = true;
        ReqSubmitVideoRecord request = new ReqSubmitVideoRecord();
        request.ques_guid = playInfo.ques_guid;
        request.res_id = playInfo.learning_res_id;
        request.task_id = playInfo.task_id;
        request.task_video_id = playInfo.task_video_id;
        // Videos in a dynamic switch to the dynamic op_path. Others keep the request's default,
        // and dynamic_id is sent either way.
        if (playInfo.dynamic_id > 0) {
            request.op_path = "dynamic.dynamicvideo.submitsdynamicstudyrecords";
        }
        request.dynamic_id = playInfo.dynamic_id;
        playViewModel.submitStudyRecord(request);
    }

    /**
     * Opens the comment input dialog with a timestamped tag. inputType 1 comes from openReplyInput
     * and 2 from openCommentInput.
     */
    private void showCommentInput(CommentTem commentTem, int inputType) {
        CommentInputDialog inputDialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        inputDialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", commentTem);
        bundle.putInt("KEY_SECOND", inputType);
        inputDialog.show(getChildFragmentManager(), String.format("CommentInputDialog%s", System.currentTimeMillis()));
    }

    private void openReplyInput() {
        CommentTem tem = buildCommentTem();
        tem.to_uid = tem.uid;
        showCommentInput(tem, 1);
    }

    private void openCommentInput() {
        CommentTem tem = buildCommentTem();
        tem.to_uid = tem.uid;
        showCommentInput(tem, 2);
    }

    /**
     * Builds the comment data for this video, addressed to the teacher and flagged as coming from
     * video play.
     */
    private CommentTem buildCommentTem() {
        CommentTem commentTem = new CommentTem();
        commentTem.count = playInfo.comment_count;
        commentTem.task_id = playInfo.task_id;
        commentTem.task_video_id = playInfo.task_video_id;
        commentTem.uid = playInfo.teacher_uid;
        commentTem.fromVideoPlay = true;
        return commentTem;
    }

    /**
     * 提交当前视频的评论
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitConnentEvent(CommentSubmit event) {
        // Every registered fragment receives this event. Only a flagged request whose task video
        // id matches this fragment is submitted, and its result returns through commentData.
        if (event.flag) {
            if (event.request.task_video_id == playInfo.task_video_id) {
                playViewModel.submitComment(event.request);
            }
        }
    }

    /**
     * 下载
     */

    private void handleDownloadClick() {
        // Already downloaded, or a tag set by markDownloading or markDownloaded, ends the click.
        // study_type 1 then needs the product; anything else needs membership. The source decides
        // between the offline-file path and a direct download request.
        if (playInfo.is_downlaod) {
            return;
        }
        if (tvOtherDownload.getTag() != null) {
            return; // the item is downloading
        }
        if (playInfo.study_type == 1) {
            if (ownsProduct) {
                if (playInfo.source == 3) {
                    startOfflineDownload();

                } else {
                    startDownloadRequest();
                }
            } else {
                showDownloadPurchaseDialog();
            }
        } else {
            if (!isMember) {
                showDownloadPermissionDialog();
            } else {
                if (playInfo.source == 3) {
                    startOfflineDownload();
                } else {
                    startDownloadRequest();
                }
            }
        }
    }

    /**
     * If the video file is already cached, it goes straight to the download request. Otherwise the
     * file is queued, and DownloadCallback calls startDownloadRequest once the queue empties.
     */
    private void startOfflineDownload() {
        String localPath = VideoCache.getVideoCachePath(playInfo.video_url);
        File video = new File(localPath);
        if (video.exists()) {
            startDownloadRequest();
        } else {
            queueVideoDownload(playInfo);
        }
    }

    /**
     * Looks up the stored DataEntity for this learning resource. The result, possibly null,
     * arrives through the dataEntity observer in saveOfflineVideo.
     */
    private void requestDownloadInfo() {
        fetchVideoInfo(playInfo.learning_res_id);
    }

    private void fetchVideoInfo(int item) {
        tsdViewModel.loadDataEntity(item);
    }

    /**
     * Copies the resource's descriptive fields into a new record. The response's id becomes
     * learning_res_id.
     */
    private DataEntity buildDataEntity(RspVideoDown item) {
        DataEntity data = new DataEntity();
        data.type = item.type;
        data.cover_img_url = item.cover_img_url;
        data.learning_res_id = item.id;
        data.grade = item.grade;
        data.term = item.term;
        data.subject_name = item.subject_name;
        data.name = item.name;
        return data;
    }

    /**
     * Uses only the first entry of video_list, which must therefore be non-empty. The entity is
     * tied to this learning resource and given state 2.
     */
    public VideoEntity buildVideoEntity(RspVideoDown item) {
        VideoEntity entity = VideoConverter.toVideoEntity(item.video_list.get(0));
        entity.data_id = playInfo.learning_res_id;
        entity.state = 2;
        return entity;
    }

    /**
     * A null result means the resource has no stored record yet, so one is built from
     * pendingVideoDown and saved first. Then the video is inserted, and the fragment marks itself
     * downloaded, plays the sound, adds the size to the cache total and broadcasts a Marker event.
     */
    private void saveOfflineVideo(DataEntity data) {
        if (data == null) {
            data = buildDataEntity(pendingVideoDown);
            tsdViewModel.saveDataEntity(data);
        }
        VideoEntity item = buildVideoEntity(pendingVideoDown);
        tsdViewModel.insertVideos(item);
        playInfo.is_downlaod = true;
        playDownloadSound();
        markDownloaded();
        VideoCache.addCacheSize(item.video_size);
        EventBus.getDefault().post(new Marker());
    }

    /**
     * The button switches to downloading before the request starts. The response goes through
     * videoDownData to setPendingDownload, and the chain ends in saveOfflineVideo.
     */
    private void startDownloadRequest() {
        markDownloading();
        ReqVideoDownload request = new ReqVideoDownload();
        request.learning_res_id = playInfo.learning_res_id;
        request.task_id = playInfo.task_id;
        request.task_video_id = playInfo.task_video_id;
        request.type = 1;
        playViewModel.requestVideoDownload(request);
    }

    /**
     * Stores the response before the lookup, because saveOfflineVideo reads pendingVideoDown when
     * the lookup returns.
     */
    private void setPendingDownload(RspVideoDown video) {
        pendingVideoDown = video;
        requestDownloadInfo();
    }

    /**
     * The host must implement PlayerListener; any other context throws a RuntimeException at
     * attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerListener) {
            playerListener = (PlayerListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playerListener = null;
    }

    /**
     * Reports the skin only when this fragment is visible and has one. Type 0 on source 3 is
     * skipped.
     */
    private void notifyListener() {
        if (getUserVisibleHint() && skin != null) {
            if (playInfo.type == 0 && playInfo.source == 3) {

            } else {
                playerListener.onSkinChanged(skin);
            }

        }
    }

    /**
     * Pauses and asks the user to open a membership. Unlike the other paywall dialogs, it is not
     * guarded by dialogShown.
     */
    private void showDownloadPermissionDialog() {
        onLoadMoreRequested();
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.title = "权限提醒";
        dialogEntity.content = "下载需要会员专属权限，\n继续下载，请先开通会员权限！";
        dialogEntity.left = "暂不开通";
        dialogEntity.right = "立即开通";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onPermissionDialogClick2);
        // Not cancelable, so only the two buttons close it.
        centerDialog.setCancelable(false);
        centerDialog.show(getChildFragmentManager(), "permission" + System.currentTimeMillis());
    }

    /**
     * The left button only closes. The right button closes and opens the member center page.
     */
    private void onPermissionDialogClick2(View view, DialogFragment fragment) {
        if (view.getId() == R.id.tv_left) {
            fragment.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            fragment.dismiss();
            String url = AppConfig.resolveFromRoot("views/pages/memberCenter.html");
            ProgressWebViewActivity.start(getContext(), url, true);
        }
    }

    /**
     * Returns early when the fragment is not visible or another paywall dialog is showing.
     * Otherwise it pauses, shows the dialog and sets dialogShown; the dismiss listener clears it.
     */
    private void showMemberDialog() {
        if(!getUserVisibleHint()){
            return;
        }
        if (dialogShown) {
            return;
        }
        onLoadMoreRequested();
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.title = "权限提醒";
        dialogEntity.content = "该内容为会员专属内容，\n继续观看，请先开通会员权限！";
        dialogEntity.left = "暂不开通";
        dialogEntity.right = "立即开通";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onMemberDialogClick);
        centerDialog.setOnDismissListener2(this::onMemberDialogDismiss);
        centerDialog.setCancelable(false);
        centerDialog.show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
        dialogShown = true;
    }

    /**
     * The right button opens the member center page after dismissing.
     */
    private void onMemberDialogClick(View view, DialogFragment fragment) {
        if (view.getId() == R.id.tv_left) {
            fragment.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            fragment.dismiss();
            String url = AppConfig.resolveFromRoot("views/pages/memberCenter.html");
            ProgressWebViewActivity.start(getContext(), url, true);
        }
    }

    private void onMemberDialogDismiss(DialogInterface dialog) {
        dialogShown = false;
    }

    /**
     * Trial-end dialog for unbought books, with the same visibility and dialogShown guards as
     * showMemberDialog.
     */
    private void showTrialEndDialog() {
        if(!getUserVisibleHint()){
            return;
        }
        if (dialogShown) {
            return;
        }
        onLoadMoreRequested();
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.title = "权限提醒";
        dialogEntity.content = "试看结束！该书籍中的视频需要单独购买才能继续观看!";
        dialogEntity.left = "暂不购买";
        dialogEntity.right = "立即购买";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onTrialDialogClick);
        centerDialog.setOnDismissListener2(this::onTrialDialogDismiss);
        centerDialog.show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
        centerDialog.setCancelable(false);
        dialogShown = true;
    }

    /**
     * Buying opens the book purchase page for this resource. For example, id 88 gives
     * "views/pages/payBook.html?learning_res_id=88".
     */
    private void onTrialDialogClick(View view, DialogFragment dialog) {
        if (view.getId() == R.id.tv_left) {
            dialog.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            dialog.dismiss();
            String url = AppConfig.resolveFromRoot("views/pages/payBook.html?" + "learning_res_id=" + playInfo.learning_res_id);
            ProgressWebViewActivity.start(getActivity(), url, true);
        }
    }

    private void onTrialDialogDismiss(DialogInterface dialog) {
        dialogShown = false;
    }

    /**
     * Pauses even when the guards then return without showing anything.
     */
    private void showDownloadPurchaseDialog() {
        onLoadMoreRequested();
        if(!getUserVisibleHint()){
            return;
        }
        if (dialogShown) {
            return;
        }
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.title = "权限提醒";
        dialogEntity.content = "下载需要专属权限,继续下载请先购买该书籍！";
        dialogEntity.left = "暂不购买";
        dialogEntity.right = "立即购买";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onPermissionDialogClick);
        centerDialog.setOnDismissListener2(this::onDownloadDialogDismiss);
        centerDialog.setCancelable(false);
        centerDialog.show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
        dialogShown = true;
    }

    /**
     * Same purchase page as onTrialDialogClick, reached from the download prompt.
     */
    private void onPermissionDialogClick(View view, DialogFragment dialog) {
        if (view.getId() == R.id.tv_left) {
            dialog.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            dialog.dismiss();
            String url = AppConfig.resolveFromRoot("views/pages/payBook.html?" + "learning_res_id=" + playInfo.learning_res_id);
            ProgressWebViewActivity.start(getActivity(), url, true);
        }
    }

    private void onDownloadDialogDismiss(DialogInterface dialog) {
        dialogShown = false;
    }

    /**
     * Up to 10 simultaneous streams on the system audio stream. The finish sound loads
     * asynchronously from raw resources using the base class's mActivity.
     */
    private void initSoundPool() {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        downloadSoundId = soundPool.load(mActivity, R.raw.download_finish, 1);
    }

    /**
     * Full volume on both channels, priority 0, no loop and normal rate.
     */
    private void playDownloadSound() {
        soundPool.play(downloadSoundId, 1f, 1f, 0, 0, 1);
    }

    /**
     * Writes to the target path plus ".temp". onDownloaded renames the file after success, so a
     * partial file never sits at the path checkLocalFiles tests.
     */
    private FileDownloadRequest createDownloadRequest(DownLoadEntity entity) {
        FileDownloadRequest request = new FileDownloadRequest(entity.url,
                entity.savePath + ".temp", downloadCallback, downloadCallback);
        request.setProgressListener(downloadCallback);
        return request;
    }

    /**
     * Retrying shows loading again and re-checks the cache, so files that finished before a
     * failure are not fetched again.
     */
    @Override
    protected void retryLoading() {
        showLoadingState();
        loadDownloadState();
    }

    /**
     * Starts at most one request. Removing the head right after queueing makes an empty list mean
     * that the last request has already started.
     */
    private void startNextDownload() {
        if (downloadQueue != null && downloadQueue.size() > 0) {
            currentDownload = createDownloadRequest(downloadQueue.get(0));
            RequestQueueManager.getInstance().add(currentDownload);
            downloadQueue.remove(0);
        }
    }

    /**
     * Queues every mapped question image, then the trace database, then the audio. For example,
     * two images give four entries: one starts at once and three wait.
     */
    private void queueDownloads(RspVideoPlay item) {
        DownLoadEntity downloader;
        if (item.question_mapping != null) {
            for (SubjectAndAnswerImage image : item.question_mapping) {
                if (image.type == 1) {
                    if (subjectImagePaths == null) {
                        subjectImagePaths = new ArrayList<>();
                    }
                    String path = VideoCache.getImageCachePath(image.combine_image_url);
                    subjectImagePaths.add(path);
                    downloader = new DownLoadEntity(image.combine_image_url,
                            path);
                    downloadQueue.add(downloader);
                } else if (image.type == 2) {
                    if (answerImagePaths == null) {
                        answerImagePaths = new ArrayList<>();
                    }
                    String path = VideoCache.getImageCachePath(image.combine_image_url);
                    answerImagePaths.add(path);
                    downloader = new DownLoadEntity(image.combine_image_url,
                            path);
                    downloadQueue.add(downloader);
                }
            }
        }

        // The trace and audio are saved under the task video's cache paths, the same paths
        // checkLocalFiles and applyPoints read.
        downloader = new DownLoadEntity(item.trace_url,
                VideoCache.getDbCachePath(item.task_video_id));
        downloadQueue.add(downloader);
        downloader = new DownLoadEntity(item.audio_url,
                VideoCache.getAudioCachePath(item.task_video_id));
        downloadQueue.add(downloader);

        startNextDownload();
    }

    /**
     * Queues the single video file under its cache path and starts it if nothing is queued ahead
     * of it.
     */
    private void queueVideoDownload(RspVideoPlay item) {
        String localPath = VideoCache.getVideoCachePath(item.video_url);
        DownLoadEntity downloader = new DownLoadEntity(item.video_url,
                localPath);
        downloadQueue.add(downloader);
        startNextDownload();
    }

    /**
     * Wires the controller to the player, then sets up the URL without resuming from a saved
     * position. isLoading is set immediately because streaming needs no cached files, and playback
     * starts in resumePlayback.
     */
    private void initNicePlayer() {
        nicePlayController = new ZHLNicePlayController(getContext());
        nicePlayController.initView();
        if (preInfo.videoType == VideoPreInfo.TYPE_HOME) {
            nicePlayController.setFullScreenMargin();
        }
        // initPlayer does not run on this path, so freeWatchMs is still at its 20000 default here.
        nicePlayController.setMaxFreeTime(freeWatchMs);
        nicePlayController.setPlayStateListener(this::onNicePlayState);
        nicePlayController.setDoubleClickListener(this::onNiceDoubleClickLike);
        nicePlayController.setProgressListener(this::onNiceProgress);
        niceVideoPlayer.continueFromLastPosition(false);
        niceVideoPlayer.setController(nicePlayController);
        niceVideoPlayer.setUp(playInfo.video_url, null);
        isLoading = true;
        hideLoadingState();
    }

    /**
     * State 3 starts the music animation and 4 stops it. State 7 stops it and submits the study
     * record.
     */
    private void onNicePlayState(int code) {
        switch (code) {
            case 3:
                resumeMusic();
                break;
            case 4:
                pauseMusic();
                break;
            case 7:
                pauseMusic();
                submitStudyRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Same like-only double-tap behaviour as onDoubleClickLike, but for the NiceVideoPlayer
     * controller.
     */
    private void onNiceDoubleClickLike() {
        if (playInfo.is_praise == 0) {
            applyLikeState(ReqLike.STATUS_LIKE);
            videoImgLike.setLiked(true);
        }
    }

    /**
     * Same record and paywall logic as onTsdProgress, but without the practice popup check.
     */
    private void onNiceProgress(int current) {
        if (current >= recordThresholdMs) {
            submitStudyRecord();
        }
        if (playInfo.payment == 0) {
            return;
        }
        if (current < freeWatchMs) {
            return;
        }
        if (playInfo.study_type == 1) {
            if (!ownsProduct) {
                showTrialEndDialog();
            }
        } else {
            if (playInfo.payment == 1) {
                if (!isMember) {
                    showMemberDialog();
                }
            }
        }
    }

    /**
     * Handles every queued file. An error stops the chain and shows the error state; a success
     * moves to the next file or to playback.
     */
    private class DownloadCallback implements Response.ErrorListener, Response.Listener<File>, FileDownloadRequest.ProgressListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtil.showToast("资源加载出错");
            showErrorState();
        }

        @Override
        public void onResponse(File response) {
            onDownloaded(response);
        }

        /**
         * Strips the five-character ".temp" suffix. For example, ".../a.mp3.temp" is renamed to
         * ".../a.mp3".
         */
        public void onDownloaded(File response) {
            String totalPath = response.getPath();
            File totalFile = new File(totalPath.substring(0, totalPath.length() - ".temp".length()));
            response.renameTo(totalFile);

            // An empty queue means this was the last file. Source 3 then proceeds to the download
            // request for the cached video; other sources begin the TSD load.
            if (downloadQueue.size() == 0) {
                if (playInfo.source == 3) {
                    startDownloadRequest();
                } else {
                    startTsdLoad();
                }
            } else {
                startNextDownload();
            }
        }

        /**
         * Progress is reported but not used.
         */
        @Override
        public void onProgress(boolean done, long totalBytes, long transferredBytes) {

        }
    }

    /**
     * Must be implemented by the host activity, which onAttach enforces. Only onSkinChanged is
     * called in this fragment.
     */
    public interface PlayerListener {

        void onVideoStateChanged(int state);

        void onSkinChanged(RspSkin skin);
    }

    /**
     * Reads the stored points for the given task video id in the background, then builds and binds
     * the TSD data on the main thread.
     */
    private class PointsLoadTask extends AsyncTask<Integer, Void, List<TsdBezierPointEntity>> {

        @Override
        protected List<TsdBezierPointEntity> doInBackground(Integer... params) {
            try {
                // Any exception is printed and yields null, which applyPoints passes to the view
                // as the points.
                return BezierPointDao.getInstance(App.getContext(), params[0]).findAllPoints();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<TsdBezierPointEntity> result) {
            applyPoints(result);
        }

        protected void applyPoints(List<TsdBezierPointEntity> points) {
            String audioPath = VideoCache.getAudioCachePath(playInfo.task_video_id);
            TsdVideoEntity data = new TsdVideoEntity();
            // The path lists were filled either by checkLocalQuestionImages or by queueDownloads
            // before the load started.
            data.subjectList = subjectImagePaths;
            data.answerList = answerImagePaths;
            data.audioPath = audioPath;
            data.points = points;
            data.waterMarkPath = playInfo.water_mark_image_url;
            data.calibrate_coor_x = playInfo.calibrate_coor_x;
            data.calibrate_coor_y = playInfo.calibrate_coor_y;
            data.print_content_width = playInfo.print_content_width;
            data.print_content_height = playInfo.print_content_height;
            data.template = playInfo.template;

            // Binds the data with the current skin, then sets the anchors used by onAnchorClick.
            tsdPlayView.bindData(data, skin);
            tsdPlayView.setAnchor(playInfo.video_anchor_list);

            hideLoadingState();
            // Starts playback only if the fragment is still visible and resumed at this point.
            resumePlayback();
        }
    }

    /**
     * Logs each lifecycle hint with this instance's hash code and, once known, the task video id,
     * so events from several fragment instances can be told apart.
     */
    @Override
    protected void logLifecycle(String hint) {
        StringBuilder sb = new StringBuilder();
        sb.append(hint).append(",hashCode:").append(hashCode());
        if (playInfo != null) {
            sb.append(",video_id:").append(playInfo.task_video_id);
        }
        Log.e("video_lifecycle", sb.toString());
    }
}
