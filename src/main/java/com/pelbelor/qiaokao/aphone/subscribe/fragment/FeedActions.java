package com.pelbelor.qiaokao.aphone.subscribe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.subscribe.activity.OrganizationActivity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;

/**
 * What a row of a dynamics feed does, shared by SubscribeFragment and DynamicFragment: play the
 * video, open the account, comment, like and share.
 */
final class FeedActions {
    private FeedActions() {
    }

    /**
     * Plays a list from its video at position: type ReqVideoPlay.TYPE_DYNAMIC pages through the
     * dynamics of account subscriptionId (0: of all the user's subscriptions) as this list does;
     * TYPE_SINGLE plays the one video.
     */
    static void openVideo(Context context, RspVideoPlay item, int position, int type, int pageSize, int subscriptionId) {
        ReqVideoPlay req = new ReqVideoPlay();
        req.type = type;
        req.task_id = item.task_id;
        req.task_video_id = item.task_video_id;
        req.dynamic_id = item.dynamic_id;
        req.subscription_id = subscriptionId;
        // With no page size, the paging fields stay unset, which also avoids dividing by zero.
        if (type == ReqVideoPlay.TYPE_DYNAMIC && pageSize > 0) {
            req.page_size = pageSize;
            // For example, pageSize 10 and position 23 give page_no 2 and position 3 within that
            // page.
            req.page_no = position / pageSize;
            req.position = position % pageSize;
            req.hasMoreData = true;
        }
        VideoPlayActivity.start(context, req);
    }

    static void openOrganization(Context context, RspVideoPlay item) {
        OrganizationActivity.start(context, new ReqOrgInfo(item.subscription_account_id));
    }

    private static CommentTem commentTem(RspVideoPlay item) {
        CommentTem tem = new CommentTem();
        tem.type = CommentTem.TYPE_DYNAMIC;
        tem.count = item.comment_count;
        tem.task_id = item.task_id;
        tem.task_video_id = item.task_video_id;
        tem.uid = item.teacher_uid;
        tem.dynamics_id = item.dynamic_id;
        tem.subscription_account_id = item.subscription_account_id;
        return tem;
    }

    /** The comment list of the dynamic, as a bottom sheet. */
    static void showComments(Fragment fragment, RspVideoPlay item) {
        CommentDialog dialog = new CommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", commentTem(item));
        dialog.setArguments(args);
        dialog.show(fragment.getChildFragmentManager(), "commentDialog");
    }

    /** The text box for a new comment; what is typed comes back as a CommentSubmit event. */
    static void showCommentInput(Fragment fragment, RspVideoPlay item) {
        CommentTem tem = commentTem(item);
        tem.to_uid = item.teacher_uid;
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", tem);
        // The text box is shown as a DialogFragment of this fragment; what is typed returns
        // through EventBus, not to this call.
        args.putInt("KEY_SECOND", 1);
        dialog.setArguments(args);
        // A new tag on each opening means a box is never found under an earlier box's tag.
        dialog.show(fragment.getChildFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    /** Fills in the dynamic a typed comment is for. */
    static void targetComment(ReqSubmitComment req, RspVideoPlay item) {
        req.dynamics_id = item.dynamic_id;
        req.subscription_account_id = item.subscription_account_id;
        req.task_id = item.task_id;
        req.task_video_id = item.task_video_id;
    }

    /** Likes or unlikes the row's dynamic locally and makes the request that tells the server. */
    static ReqLike like(RspVideoPlay item, boolean liked) {
        // The row changes before the server confirms, and nothing here reverts it if the request
        // fails.
        item.is_praise = liked ? 1 : 0;
        // The count never drops below 0; unliking at a count of 0 leaves it at 0.
        item.praise_count = Math.max(0, item.praise_count + (liked ? 1 : -1));
        ReqLike req = new ReqLike();
        req.op_path = "dynamic.dynamicpraise.submitdynamicpraise";
        req.status = liked ? ReqLike.STATUS_LIKE : ReqLike.STATUS_UNLIKE;
        req.task_id = item.task_id;
        req.task_video_id = item.task_video_id;
        req.teacher_uid = item.teacher_uid;
        req.dynamics_id = item.dynamic_id;
        req.subscription_account_id = item.subscription_account_id;
        return req;
    }

    /**
     * Puts a comment the user just sent at the top of its dynamic's previews and counts it;
     * headerCount is the number of list rows above the data.
     */
    @SuppressWarnings("unchecked")
    static void addComment(BaseQuickAdapter adapter, ReqSubmitComment req, int headerCount) {
        // Every data row must be a RspVideoPlay, because each is cast while searching.
        List<Object> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            RspVideoPlay item = (RspVideoPlay) data.get(i);
            // Only the first row with this dynamic is updated.
            if (item.dynamic_id == req.dynamics_id) {
                RspVideoPlay.CommentsBean comment = new RspVideoPlay.CommentsBean();
                UserEntity user = App.getUserInfo();
                if (user != null) {
                    comment.uid = (int) user.user_id;
                    comment.user_name = user.nick_name;
                }
                comment.content = req.content;
                if (item.comments == null) {
                    item.comments = new ArrayList<>();
                }
                // Index 0 puts the new comment first among the row's previews.
                item.comments.add(0, comment);
                item.comment_count++;
                // Data index plus header rows gives the adapter position; for example, data row 2
                // with one header is position 3.
                adapter.notifyItemChanged(i + headerCount);
                return;
            }
        }
    }

    /** Shares the dynamic with the first share configuration; onShared runs once it went out. */
    static void share(Context context, RspVideoPlay item, List<SocializeShareEntity> config, final Runnable onShared) {
        // With no configuration nothing is shared, and onShared never runs.
        if (config == null || config.isEmpty()) {
            return;
        }
        SocializeShareEntity entity = config.get(0);
        // The dynamic's task, video, dynamic id and source go on the shared link as query
        // parameters.
        entity.share_url = UrlParamUtil.appendBusinessId(entity.share_url) + "&task_id=" + item.task_id
                + "&task_video_id=" + item.task_video_id + "&dynamic_id=" + item.dynamic_id + "&source=" + item.source;
        SocialShareHelper.shareEntityWithListener(entity, context, new com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                // onShared runs from onResult only; onStart does nothing.
                onShared.run();
            }
        });
    }
}
