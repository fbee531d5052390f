package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqCollect;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqShare;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitVideoRecord;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoDownload;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoShare;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspOtherTeacherVideo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDown;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;

/**
 * Everything a playing video asks the server for: the play list, the social actions (like,
 * favourite, follow, share, comment), the study record, the download info, the other videos of the
 * same question and the pen skins.
 */
public class VideoPlayViewModel extends BaseViewModel {

    /** Play list of a question or a single video. */
    public static final String OP_VIDEO_PLAY_LIST = "taskvideo.questaskvideo.gettaskvideoplaylist";
    /** Videos of the same question by other teachers. */
    public static final String OP_OTHER_TEACHER_VIDEOS = "taskvideo.questaskvideo.getotherteachertaskvideolist";
    /** Every explanation video of a question. */
    public static final String OP_QUESTION_VIDEOS = "learningres.learningresinfo.gettaskvideolistbyquesguid";
    /**
     * Used for skins when a ReqSkin carries no op_path.
     */
    public static final String OP_SKIN_LIST = "taskvideo.videoskin.getvideoskinlist";

    /**
     * Codes handed to RequestFactory.create to pick which request is built. They are not
     * consecutive, so keep each value as it is.
     */
    private static final int CODE_VIDEO_PLAY = 7;
    private static final int CODE_LIKE = 8;
    private static final int CODE_COLLECT = 9;
    private static final int CODE_TEACHER_ATTENTION = 10;
    private static final int CODE_SKIN_LIST = 11;
    private static final int CODE_SUBMIT_COMMENT = 13;
    private static final int CODE_OTHER_TEACHER_VIDEO = 22;
    private static final int CODE_QUESTION_VIDEO_LIST = 23;
    private static final int CODE_STUDY_RECORD = 29;
    private static final int CODE_VIDEO_DOWNLOAD = 34;
    private static final int CODE_SHARE_CONFIG = 109;
    private static final int CODE_SHARE = 125;
    private static final int CODE_INVITE = 129;

    public MutableLiveData<List<RspVideoPlay>> videoList = new MutableLiveData<>();
    public MutableLiveData<Boolean> attentionData = new MutableLiveData<>();
    public MutableLiveData<Boolean> inviteData = new MutableLiveData<>();
    /** True after a favourite change was stored, so lists of favourites can reload. */
    public MutableLiveData<Boolean> refreshData = new MutableLiveData<>();
    /** Share settings; null when they could not be had. */
    public MutableLiveData<List<SocializeShareEntity>> shareData = new MutableLiveData<>();
    public MutableLiveData<Resource> commentData = new MutableLiveData<>();
    public MutableLiveData<RspVideoDown> videoDownData = new MutableLiveData<>();
    public MutableLiveData<List<RspSkin>> skinList = new MutableLiveData<>();
    public MutableLiveData<List<RspOtherTeacherVideo>> otherTeacherVideos = new MutableLiveData<>();
    public MutableLiveData<List<RspOtherTeacherVideo>> questionVideos = new MutableLiveData<>();

    /**
     * Loads the videos to play; the request's own op_path wins, otherwise the play list one.
     */
    public void loadVideos(ReqVideoPlay req) {
        // The caller's request object is changed in place, so reusing it keeps this path.
        if (TextUtils.isEmpty(req.op_path)) {
            req.op_path = OP_VIDEO_PLAY_LIST;
        }
        executeRequest(RequestFactory.create(CODE_VIDEO_PLAY, req), new DataCallback() {
            @Override
            void onData(Object data) {
                // An unchecked cast. A List of another element type passes here and fails only
                // where an element is used.
                videoList.postValue((List<RspVideoPlay>) data);
            }
        });
    }

    public void submitLike(ReqLike req) {
        // No LiveData for the outcome. A refusal or failure still reaches the resource data
        // through postError.
        send(RequestFactory.create(CODE_LIKE, req), null);
    }

    public void submitCollect(ReqCollect req) {
        // refreshData also receives false after a refused or failed change, so observers should
        // check the value before reloading.
        send(RequestFactory.create(CODE_COLLECT, req), refreshData);
    }

    public void submitAttention(ReqTeacherAttention req) {
        send(RequestFactory.create(CODE_TEACHER_ATTENTION, req), attentionData);
    }

    public void submitShare(ReqShare req) {
        send(RequestFactory.create(CODE_SHARE, req), null);
    }

    /** Records an invite shared to a friend; inviteData tells the page whether it counted. */
    public void submitInvite(ReqVideoShare req) {
        send(RequestFactory.create(CODE_INVITE, req), inviteData);
    }

    public void submitStudyRecord(ReqSubmitVideoRecord req) {
        send(RequestFactory.create(CODE_STUDY_RECORD, req), null);
    }

    /**
     * Share settings of the given share type (27 task video, 29 dynamic); a failure posts null so
     * the page can close its loading dialog and say so.
     */
    public void requestShareInfo(int type) {
        executeRequest(RequestFactory.create(CODE_SHARE_CONFIG, Integer.valueOf(type)), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A refused reply also posts null, so observers see the same null for every way
                // this can fail.
                shareData.postValue(response.isSuccess() ? (List<SocializeShareEntity>) response.getData() : null);
            }

            @Override
            public void onFailure(Request2 request, String error) {
                shareData.postValue(null);
            }
        });
    }

    public void submitComment(ReqSubmitComment req) {
        executeRequest(RequestFactory.create(CODE_SUBMIT_COMMENT, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    commentData.postValue(Resource.success(true));
                } else {
                    // Unlike send(), errors go to commentData and not to postError, so only the
                    // comment page hears of them.
                    commentData.postValue(Resource.error(response.getMessage(), false));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                commentData.postValue(Resource.error(error, false));
            }
        });
    }

    public void requestVideoDownload(ReqVideoDownload req) {
        executeRequest(RequestFactory.create(CODE_VIDEO_DOWNLOAD, req), new DataCallback() {
            @Override
            void onData(Object data) {
                videoDownData.postValue((RspVideoDown) data);
            }
        });
    }

    public void requestSkins(ReqSkin req) {
        // Same rule as in loadVideos: only an empty op_path is filled in, and the request is
        // changed in place.
        if (TextUtils.isEmpty(req.op_path)) {
            req.op_path = OP_SKIN_LIST;
        }
        executeRequest(RequestFactory.create(CODE_SKIN_LIST, req), new DataCallback() {
            @Override
            void onData(Object data) {
                skinList.postValue((List<RspSkin>) data);
            }
        });
    }

    /**
     * Every explanation video of the request's question.
     */
    public void loadQuestionVideos(ReqVideoPlay req) {
        if (TextUtils.isEmpty(req.op_path)) {
            req.op_path = OP_QUESTION_VIDEOS;
        }
        executeRequest(RequestFactory.create(CODE_QUESTION_VIDEO_LIST, req), new DataCallback() {
            @Override
            void onData(Object data) {
                // Same element type as otherTeacherVideos, but a separate LiveData, so the two
                // lists never overwrite each other.
                questionVideos.postValue((List<RspOtherTeacherVideo>) data);
            }
        });
    }

    /**
     * Videos of the request's question by teachers other than its teacher_uid.
     */
    public void loadOtherTeacherVideos(ReqVideoPlay req) {
        if (TextUtils.isEmpty(req.op_path)) {
            req.op_path = OP_OTHER_TEACHER_VIDEOS;
        }
        executeRequest(RequestFactory.create(CODE_OTHER_TEACHER_VIDEO, req), new DataCallback() {
            @Override
            void onData(Object data) {
                otherTeacherVideos.postValue((List<RspOtherTeacherVideo>) data);
            }
        });
    }

    /**
     * Sends a submission whose reply carries nothing to show; the outcome goes to result when
     * given, and a refused or failed submission is reported through the resource data.
     */
    private void send(Request2 request, final MutableLiveData<Boolean> result) {
        // Every submission goes through here, so each one reports errors the same way.
        executeRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, Response2 response) {
                if (result != null) {
                    result.postValue(response.isSuccess());
                }
                // Checked apart from result, so a refusal is reported even when the caller wants
                // no result.
                if (!response.isSuccess()) {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 r, String error) {
                if (result != null) {
                    result.postValue(false);
                }
                postError(error);
            }
        });
    }

    /** Passes a successful reply's data on; refusals and failures go to the resource data. */
    private abstract class DataCallback implements RequestCallback {
        /**
         * Called only for a successful reply. On refusal or failure the page's own LiveData is not
         * posted, so it keeps its last value.
         */
        abstract void onData(Object data);

        @Override
        public void onSuccess(Request2 request, Response2 response) {
            if (response.isSuccess()) {
                onData(response.getData());
            } else {
                postError(response.getMessage());
            }
        }

        @Override
        public void onFailure(Request2 request, String error) {
            postError(error);
        }
    }
}
