/*
 * Shows the end-of-live screen. This fullscreen activity takes a LiveSkipEntity stored under
 * "KEY_FIRST" in saved state or the Intent and hosts a LiveOverFragment built from it in
 * content_view. onSaveInstanceState writes the entity back under the same key, so a recreated
 * activity finds it through the saved-state branch of loadEntity.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.LiveOverFragment;

import zhl.common.base.BaseActivity;

public class LiveOverActivity extends QKBaseActivity {

    private LiveSkipEntity liveEntity;

    /**
     * @param liveEntry 需要传递的实体
     */
    public static void start(Context context, LiveSkipEntity liveEntry) {
        Intent starter = new Intent(context, LiveOverActivity.class);
        if (!(context instanceof BaseActivity)) {
            // Context 不在 BaseActivity 中时使用
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("KEY_FIRST", liveEntry);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.live_end_activity);
        // Must run before the fragment is created, because newInstance receives liveEntity.
        loadEntity(savedInstanceState);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the earlier fragment, so this check avoids
        // stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.content_view) == null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The fragment is added only when the fragment manager has not restored one.
            transaction.add(R.id.content_view, LiveOverFragment.newInstance(liveEntity));
            transaction.commit();
        }
    }

    private void loadEntity(Bundle savedInstanceState) {
        // onCreate 从这里取出前一个页面传过来的 entry[object]
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            liveEntity = savedInstanceState.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the key loadEntity reads, so the entity survives process death and rotation.
        outState.putParcelable("KEY_FIRST", liveEntity);
        super.onSaveInstanceState(outState);
    }

}
