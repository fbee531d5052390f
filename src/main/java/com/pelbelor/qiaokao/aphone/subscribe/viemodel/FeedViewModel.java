/*
 * Sends the feed screen's requests through the inherited executeRequest and turns each reply into
 * LiveData. The two list loads share one callback and both publish into videos, so whichever reply
 * arrives last is what observers see. A comment's outcome goes to commentResult with the request
 * carried back, and the share configuration goes to shareConfig. Load, like and share-config
 * failures go through postError. The share record is sent with no callback, so its result is never
 * observed.
 */
package com.pelbelor.qiaokao.aphone.subscribe.viemodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqShare;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.request.SubmitCommentRequest;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeCommon;
import com.pelbelor.qiaokao.aphone.subscribe.request.OrgDynamicListRequest;
import com.pelbelor.qiaokao.aphone.subscribe.request.PraiseRequest;
import com.pelbelor.qiaokao.aphone.subscribe.request.SubscribeSingleListRequest;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;

/**
 * The video feeds of subscription accounts: pages of dynamics or singles arrive in videos; likes,
 * comments and shares of a dynamic are sent from here. Load and like failures go to the inherited
 * resource data.
 */
public class FeedViewModel extends BaseViewModel {
    /** Share configuration type of a dynamic. */
    private static final int SHARE_TYPE_DYNAMIC = 29;

    /**
     * Filled by loadDynamics and loadSingles alike. postValue may be called from any thread, and
     * only the latest posted value reaches observers.
     */
    public final MutableLiveData<List<RspVideoPlay>> videos = new MutableLiveData<>();
    /**
     * Wraps the submitted request itself, so an observer can tell which comment succeeded or
     * failed and, on error, still has its text.
     */
    public final MutableLiveData<Resource<ReqSubmitComment>> commentResult = new MutableLiveData<>();
    public final MutableLiveData<List<SocializeShareEntity>> shareConfig = new MutableLiveData<>();

    /** A page of an account's dynamics; id 0 asks for the dynamics of every account the user subscribes to. */
    public void loadDynamics(ReqOrgInfo req) {
        executeRequest(new OrgDynamicListRequest().createRequest(req), videosCallback);
    }

    public void loadSingles(ReqSubscribeCommon req) {
        executeRequest(new SubscribeSingleListRequest().createRequest(req), videosCallback);
    }

    /**
     * Shared by both list loads. A non-success reply posts its message as an error and leaves
     * videos unchanged. The data is cast unchecked, so both request classes must yield a list of
     * RspVideoPlay.
     */
    private final RequestCallback videosCallback = new RequestCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Request2 request, Response2 response) {
            if (response.isSuccess()) {
                videos.postValue((List<RspVideoPlay>) response.getData());
            } else {
                postError(response.getMessage());
            }
        }

        @Override
        public void onFailure(Request2 request, String error) {
            postError(error);
        }
    };

    /** Likes (status 0) or unlikes (status 1) a dynamic; only a failure is reported. */
    public void praise(ReqLike req) {
        executeRequest(new PraiseRequest().createRequest(req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A successful like posts nothing, so any change to what is shown is left to the
                // caller; only a refusal or a network failure reaches the error data.
                if (!response.isSuccess()) {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                postError(error);
            }
        });
    }

    /** Sends a comment on a dynamic; the comment comes back in commentResult when it was taken. */
    public void submitComment(final ReqSubmitComment req) {
        // The operation path is written into the caller's request object before it is sent, so the
        // object passed in is changed.
        req.op_path = "dynamic.teacherdynamic.submitdynamiccomment";
        executeRequest(new SubmitCommentRequest().createRequest(req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // Resource.success carries the same req back, so its fields describe the
                    // comment that was accepted.
                    commentResult.postValue(Resource.success(req));
                } else {
                    commentResult.postValue(Resource.error(response.getMessage(), req));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                commentResult.postValue(Resource.error(error, req));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void loadShareConfig() {
        // Built through RequestFactory instead of a request class; the share type constant selects
        // the configuration of a dynamic, and the reply is cast to a list of share entities.
        executeRequest(RequestFactory.create(109, SHARE_TYPE_DYNAMIC), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    shareConfig.postValue((List<SocializeShareEntity>) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                postError(error);
            }
        });
    }

    /** Records that a dynamic was shared. */
    public void submitShare(int dynamicId) {
        ReqShare req = new ReqShare();
        req.op_path = "dynamic.dynamicshare.submitdynamicshare";
        req.dynamic_id = dynamicId;
        // No callback is passed, so neither success nor failure of the share record reaches any
        // LiveData or the error data.
        executeWithoutCallback(RequestFactory.create(125, req));
    }
}
