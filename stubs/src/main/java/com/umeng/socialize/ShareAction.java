/*
 * Stand-in for UMeng Share (com.umeng.socialize.ShareAction), not served by the registry.
 * open() shows a board of the display list's platforms; a pick (or share() on a set platform)
 * calls onStart, then hands the content to the platform's own app, which this device does not
 * have: onError, on the main thread. A platform that a test gave a profile with
 * UMShareAPI.setTestProfile stands in for an installed app: onResult.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareContent[] contentList = new ShareContent[0];
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms == null ? new SHARE_MEDIA[0] : platforms;
        return this;
    }

    public ShareAction setContentList(ShareContent... contents) {
        contentList = contents == null ? new ShareContent[0] : contents;
        return this;
    }

    /**
     * The media is only kept; nothing here reads it, while the library passes it to the chosen
     * platform.
     */
    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null || platform == null) {
            return;
        }
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        l.onStart(p);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (UMShareAPI.testProfile(p) != null) {
                    l.onResult(p);
                } else {
                    l.onError(p, new Throwable("The " + p + " app is not installed on this device"));
                }
            }
        });
    }

    /** Shows the share board; a pick shares to that platform. */
    public void open() {
        final SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = nameOf(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    platform = platforms[which];
                    share();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case DINGTALK:
                return "钉钉";
            default:
                return "微博";
        }
    }
}
