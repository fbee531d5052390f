package com.pelbelor.qiaokao.aphone.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

/**
 * 推送设置：是否接收消息推送。The choice is kept under AppPrefs.OPEN_MSG_PUSH (on by default);
 * turning it off unbinds the push alias so pushes no longer reach this user, turning it on binds
 * the alias (the user id) again.
 */
public class SetPushMsgActivity extends QKBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetPushMsgActivity.class));
    }

    private Switch switchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_set_push_msg_activity);
        setTitle2("推送设置");

        switchPush = (Switch) findViewById(R.id.switch_operate);
        // The default true must match wherever else OPEN_MSG_PUSH is read, or the two places
        // disagree before the first change.
        switchPush.setChecked(AppPrefs.getBoolean(this, AppPrefs.OPEN_MSG_PUSH, true));
        // The listener is attached after setChecked, so showing the saved state neither rebinds
        // the alias nor shows a toast.
        switchPush.setOnCheckedChangeListener((buttonView, isChecked) -> onPushSwitched(isChecked));
    }

    private void onPushSwitched(boolean open) {
        AppPrefs.putBoolean(this, AppPrefs.OPEN_MSG_PUSH, open);
        if (open) {
            // The preference is saved even when logged out; the alias is then only bound here if a
            // user is logged in.
            if (App.isLogin()) {
                PushAliasManager.getInstance().setAlias(String.valueOf(App.getUserId()));
            }
            showToast("已开启消息推送");
        } else {
            // The alias is deleted whether or not anyone is logged in.
            PushAliasManager.getInstance().deleteAlias();
            showToast("已关闭消息推送");
        }
    }
}
