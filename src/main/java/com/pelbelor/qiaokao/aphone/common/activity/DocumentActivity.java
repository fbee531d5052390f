/*
 * Shows one PDF file in a TbsReaderFragment placed in the layout's container. start uses setFlags,
 * which replaces any other flags with FLAG_ACTIVITY_NEW_TASK when the caller is not a
 * BaseActivity, so it can be launched from non-Activity contexts. No intent extras are read.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.fragment.TbsReaderFragment;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

/**
 * 用于显示文档（word、pdf）文件的页面
 *
 */
public class DocumentActivity extends QKBaseActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context, DocumentActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_activity);
        hideLoadingState();
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The path is fixed under the storage root, so every launch shows the same file.
        String filePath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/123.pdf";
        transaction.add(R.id.container, TbsReaderFragment.newInstance(filePath));
        // The fragment is added only on first creation; a recreated activity keeps the instance
        // that was restored.
        transaction.commit();
    }

}
