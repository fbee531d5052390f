/*
 * Stand-in for UMeng Share (com.umeng.socialize.media.DingCallBack), not served by the registry: the
 * activity DingTalk calls back after a share. No DingTalk app or SDK is here, so nothing ever
 * arrives: the activity closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
