/*
 * Shows the about screen: onCreate inflates the layout, binds the views, sets the title and fills
 * in the version label. onViewClicked receives taps on three bound rows and tells them apart by
 * view id. The phone row opens the dialer and the service row opens a web page; the team row has
 * no case in the switch.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

import zhl.common.utils.DisplayUtils;

public class AboutActivity extends QKBaseActivity {
    @BindView(R.id.me_about_version)
    TextView meAboutVersion;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_about_activity);
        // Binding has to come after setContentView, because the binder looks the views up in the
        // inflated layout and fails on any required view it cannot find.
        ButterKnife.bind(this);
        setTitle2("关于我们");


        // Adds a "V" in front of the app's version name, so version name 2.1.0 shows as "V2.1.0".
        meAboutVersion.setText("V" + DisplayUtils.getVersionName(getApplicationContext()));
    }


    @OnClick({R.id.view_team, R.id.view_service, R.id.view_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_phone:
                dialPhone("4000000000");
                break;
            case R.id.view_service:
                openWebPage("views/pages/userservice.html");
                break;
        }
    }

    private void openWebPage(String url) {
        // Turns the relative page path into a full address through AppConfig, then opens it in the
        // shared web view screen.
        CommonWebViewActivity.start(this, AppConfig.resolveFromRoot(url));
    }

    private void dialPhone(String phoneNum) {

        Intent intent = new Intent();

        // ACTION_DIAL opens the dialer with the number already filled in and leaves the call to
        // the user, so it needs no call permission.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }
}
