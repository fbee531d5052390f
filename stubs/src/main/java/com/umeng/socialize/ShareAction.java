/*
 * Stand-in for UMeng Share (com.umeng.socialize.ShareAction), not served by the registry.
 * Sharing goes through the platform's own app, which this device does not have: share() reports
 * onError on the main thread. open() would show the platform board; with no platform app to pick,
 * it closes without a choice, so no callback is made (as when the user dismisses the board).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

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

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null || p == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(p, new Throwable("The " + p + " app is not installed on this device"));
            }
        });
    }

    public void open() {
        Log.i("ShareAction", "no share platform app on this device; board for "
                + Arrays.toString(displayList) + " closed without a choice");
    }
}
