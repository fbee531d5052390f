/*
 * Shows the non-cancelable permission-use dialog at start-up and waits for the user to confirm it.
 * On confirmation it records that the first-use prompt has been shown, dismisses the dialog and
 * opens GuideActivity. The splash then finishes, so Back from the guide does not return here.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

/**
 * desc:   描述:启动页
 */
public class SplashActivity extends QKBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();
    }

    private void initViews() {
        PermissionUseDialog dialog = PermissionUseDialog.newInstance();
        dialog.setListener(this::onPermissionConfirmed);
        // Non-cancelable, so back presses and outside taps cannot skip the prompt; confirming it
        // is the only way forward.
        dialog.setCancelable(false);
        dialog.showIn(getSupportFragmentManager());
    }

    private void onPermissionConfirmed(View v, DialogFragment dialogFragment) {
        AppPrefs.setPerPromptFirstUse(getApplicationContext(), false);
        dialogFragment.dismiss();

        GuideActivity.start(this);
        finish();

    }


}
