/*
 * Entry activity with a translucent layout that decides where a launch goes: it handles a
 * deep-link jump, shows a re-login prompt, or hands off to the splash or guide screen. When other
 * activities already sit below it in the task, onCreate only runs jumpFromIntent and closes.
 * Otherwise it stores any jump payload from the hyw_jump extra or the view URI in AppPrefs under
 * KEY_OPEN_AD_INFO so later screens can use it. A query containing "data" goes through
 * jumpFromDataParam, which decodes that parameter, jumps at once and empties the stored payload.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import zhl.common.utils.JsonHp;
import zhl.common.utils.DisplayUtils;

public class TranslucentActivity extends AppCompatActivity {


    /**
     * Any showTag other than -1 makes onCreate show the re-login dialog with hint_msg instead of
     * moving on to the splash or guide screen.
     */
    public static void startWithHint( Context context,int showTag,String hint_msg) {
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra("showTag",showTag);
        intent.putExtra("hint_msg",hint_msg);
        context.startActivity(intent);
    }

    /**
     * Without extras, showTag reads as -1, so onCreate goes straight to the splash or guide
     * screen.
     */
    public static void start( Context context) {
        Intent intent = new Intent(context, TranslucentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not being the task root means the app is already running behind this activity, so only
        // the link is acted on and the startup screens are skipped.
        if(!isTaskRoot()){
            jumpFromIntent();
            finish();
            return;
        }
        setContentView(R.layout.activity_translucent);
        int showTag=getIntent().getIntExtra("showTag",-1);
        String hint_msg=getIntent().getStringExtra("hint_msg");
        String ad_inf=  getIntent().getStringExtra("hyw_jump");
        if (!TextUtils.isEmpty(ad_inf)) {
            AppPrefs.putString(this,"KEY_OPEN_AD_INFO",ad_inf);
        }
        // A message jump older than 60 000 ms is dropped: one saved 90 s ago is removed, one saved
        // 30 s ago is kept. A missing time reads as 0, so any leftover jump info is removed.
        long tomsgtime=AppPrefs.getLong(this,"KEY_MESSAGE_JUMP_TIME",0L);

        if(System.currentTimeMillis()-tomsgtime>60*1000){
            AppPrefs.remove(this,"KEY_MESSAGE_JUMP_INFO");
            AppPrefs.remove(this,"KEY_MESSAGE_JUMP_TIME");
        }

        saveAdInfoFromIntent();

        if(showTag!=-1){
            showReloginDialog(hint_msg);
        }else{
            if (AppPrefs.hasShownGuide(getApplicationContext()))
                SplashActivity.start(this);
            else
                GuideActivity.start(this);
            finish();
        }
    }

    private void saveAdInfoFromIntent() {
        String action = getIntent().getAction();
        Uri uri;
        // Only a VIEW intent with a URI carries a link payload. contains is a plain substring
        // test, so any query that includes "data" anywhere is handled at once, while every other
        // non-empty query is stored whole.
        if (Intent.ACTION_VIEW.equals(action) && getIntent().getData() != null) {
            uri = getIntent().getData();
            String jumpjson = uri.getQuery();
            if (!TextUtils.isEmpty(jumpjson)) {
                if(jumpjson.contains("data")){
                    jumpFromDataParam();
                }else{
                        AppPrefs.putString(this,"KEY_OPEN_AD_INFO",jumpjson);
                }
            }
        }
    }

    private void jumpFromIntent() {
        Uri uri;
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action) && getIntent().getData() != null) {
            uri = getIntent().getData();
            String jumpjson = uri.getQuery();
            if (!TextUtils.isEmpty(jumpjson)) {
                if(jumpjson.contains("data")){
                    jumpFromDataParam();
                }else{
                    // Here the raw query string itself is parsed as JSON into a JumpOpEntity.
                    // After the jump the stored payload is emptied so later screens do not replay
                    // it.
                    JumpOpEntity entity = JsonHp.getGson().fromJson(jumpjson, JumpOpEntity.class);
                    if (null != entity) {
                        MessageJumper.jumpToPage(this, entity, false);
                        AppPrefs.putString(this,"KEY_OPEN_AD_INFO","");
                    }
                }
            }

        }
    }

    private void jumpFromDataParam(){
        try {
            // The data parameter is passed through DisplayUtils.decode before JSON parsing. Any
            // exception along the way is caught, so a malformed link leads to no jump.
            String data =  getIntent().getData().getQueryParameter("data");
            if (!TextUtils.isEmpty(data)) {
                data=DisplayUtils.decode(data);
                JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(data, JumpOpEntity.class);
                if (null != jumpOpEntity) {
                    MessageJumper.jumpToPage(this, jumpOpEntity, false);
                    AppPrefs.putString(this,"KEY_OPEN_AD_INFO","");
                }
            }
        }catch (Exception e){
        }
    }


    private void showReloginDialog(  String hint_msg) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(hint_msg)
                .setTitle("提示")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // After logging out, a broadcast on the finish action with content set to
                        // all goes out before the login screen starts and this activity closes.
                        App.loginOut();
                        Intent refreshIntent = new Intent("com.pelbelor.finish");
                        refreshIntent.putExtra("content", "all");
                        sendBroadcast(refreshIntent);
                        LoginActivity.start(TranslucentActivity.this);
                        finish();

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false).show();
    }


}
