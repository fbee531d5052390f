/*
 * Turns a message's jump_op JSON into navigation. handleMessageJump parses it into a JumpOpEntity,
 * handles op_type 13 itself by opening the message-box web page, and hands every other type to
 * jumpToPage. jumpToPage switches on op_type to start screens, open a URL in an outside app, post
 * an EventBus event, or send request 671 for live-room details. That request's answer arrives in
 * the nested RequestCallback, which opens the live room and can finish the calling activity.
 * Loading dialogs and finishing only take effect when the Context is an activity (a BaseActivity
 * in most places), so other contexts just skip those steps.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.message.MessageEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveRouter;
import com.pelbelor.qiaokao.aphone.me.activity.ChangePhoneActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ModifyPwdActivity;
import com.pelbelor.qiaokao.aphone.me.event.PushMessageEvent;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.JsonHp;

/**
 * 点击消息页面跳转页面工具类
 */

public class MessageJumper {

    /**
     * Holds the Context only until the first callback and then drops it, so an instance serves a
     * single request.
     */
    private static class RequestCallback implements zhl.common.request.RequestCallback {

        private Context context;
        private boolean finishOnSuccess;

        private RequestCallback(Context context, boolean finishOnSuccess) {
            this.context = context;
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onSuccess(Request2 request, Response2 response) {
            hideLoading(context);
            // An unsuccessful response still hides the dialog but opens nothing and does not
            // finish the activity.
            if (response.isSuccess()) {
                switch (request.getType()) {
                    // 671 is the type jumpToPage creates for op_type 111, which is why the data is
                    // cast to LiveInfoEntity.
                    case 671:
                        LiveInfoEntity entity = (LiveInfoEntity) response.getData();
                        LiveRouter.openLiveRoom(entity, context);
                        break;
                    default:
                        break;
                }

                // Finishing happens only after the live room was opened, so the user is not left
                // without a screen when the request fails.
                if (finishOnSuccess && context instanceof BaseActivity) {
                    ((BaseActivity) context).finish();
                }
            }

            // Once nulled, a later callback sees null and hideLoading does nothing, since
            // instanceof is false for null.
            context = null;
        }

        @Override
        public void onFailure(Request2 request, String message) {
            hideLoading(context);

            // Shows the request's failure message as a short toast.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            context = null;
        }
    }

    /**
     * A null entity or empty jump_op returns without doing anything.
     */
    public static void handleMessageJump(Context context, MessageEntity messageEntity, boolean finishOnSuccess) {
        if (messageEntity == null || TextUtils.isEmpty(messageEntity.jump_op)) {
            return;
        }

        //处理跳转
        JumpOpEntity jumpOpEntity = null;
        // Malformed JSON is swallowed and leaves jumpOpEntity null, so nothing happens for it.
        try {
            jumpOpEntity = JsonHp.getGson().fromJson(messageEntity.jump_op, JumpOpEntity.class);
        } catch (Exception e) {
        }

        if (jumpOpEntity != null) {
            // Handled here instead of in jumpToPage; the page path is resolved from the app's
            // root, and the activity can be finished right away because no request is involved.
            if (jumpOpEntity.op_type == 13) { //跳转消息盒子
                ProgressWebViewActivity.start(context, AppConfig.resolveFromRoot("views/pages/messageBox.html"), true);
                if (finishOnSuccess) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).finish();
                    }
                }
            } else {
                // Types jumpToPage does not list are ignored there without any message.
                jumpToPage(context, jumpOpEntity, finishOnSuccess);
            }
        }
    }

    public static void handleMessageClick(Context context, MessageEntity messageEntity, boolean finishOnSuccess) {
        if (messageEntity != null) {
            if (!TextUtils.isEmpty(messageEntity.jump_op)) {
                messageEntity.getJumpOpEntity();
            }
        } else {
            // Unlike handleMessageJump, a null entity gives a data-error toast instead of a silent
            // return.
            ToastUtil.showToast("数据错误");
        }
    }

    public static void jumpToPage(Context context, JumpOpEntity jumpOpEntity, boolean finishOnSuccess) {
        // With no Context nothing can be started, so it only logs and returns.
        if (context == null) {
            Log.e("MyMessageReceiver", "start main");
            return;
        }

        if (jumpOpEntity != null) {
            // Of the listed types, only 111 ever honours finishOnSuccess; the others leave the
            // current screen open.
            switch (jumpOpEntity.op_type) {
                case 8:
                    SquareActivity.start(context);
                    break;
                case 111: { //获取直播详情后进入直播间
                    try {
                        if (context instanceof BaseActivity) {
                            showLoading(context);
                        }
                        // finishOnSuccess travels with the callback so finishing waits for the
                        // live info to arrive; any exception while building or sending the request
                        // is caught and printed below.
                        RequestManager.execute(RequestFactory.create(671, Long.valueOf(jumpOpEntity.source_id)), new RequestCallback(context, finishOnSuccess));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 14: {
                    // webviewType 1 opens ComPracticeActivity, 2 opens CommonWebViewActivity, any
                    // other value (0 included) opens ProgressWebViewActivity.
                    if (jumpOpEntity.webviewType == 1) {
                        ComPracticeActivity.start(context, new WebEntity(jumpOpEntity.redirect_url, true));
                    } else if (jumpOpEntity.webviewType == 2) {
                        CommonWebViewActivity.start(context, jumpOpEntity.redirect_url, true);
                    } else {
                        ProgressWebViewActivity.start(context, jumpOpEntity.redirect_url, true);
                    }
                    break;
                }
                case 33: {
                    //用外部应用打开 redirect_url
                    try {
                        Intent newIntent = new Intent();
                        newIntent.setAction(Intent.ACTION_VIEW);
                        newIntent.setData(Uri.parse(jumpOpEntity.redirect_url));
                        // Starting an activity from a non-activity Context needs
                        // FLAG_ACTIVITY_NEW_TASK; a plain Activity that is not a BaseActivity also
                        // gets the flag.
                        if (!(context instanceof BaseActivity)) {
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // If no installed app can handle the URI, startActivity throws
                        // ActivityNotFoundException, which is caught and printed below.
                        context.startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 79: {
                    //发送事件通知
                    EventBus.getDefault().post(new PushMessageEvent());
                    break;
                }
                case 27: {
                    ChangePhoneActivity.start(context);
                    //修改手机号
                    break;
                }
                case 28: {
                    ModifyPwdActivity.start(context);
                    //修改密码
                    break;
                }
            }
        }
    }

    /**
     * Only BaseActivity has the dialog, so other contexts and null are a no-op.
     */
    public static void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
    }

    public static void hideLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoadingDialog();
        }
    }

    /**
     * Checks for any Activity, broader than the BaseActivity checks used elsewhere here.
     */
    public static void finishActivity(Context context, boolean finishOnSuccess) {
        if (context instanceof Activity && finishOnSuccess) {
            ((Activity) context).finish();
        }
    }
}
