/*
 * Shows a single notebook inside a CommonNotebookWebFragment. The BundleNotebookList comes from
 * the start Intent, and its name becomes the title. The notebook is read from the saved state when
 * there is one, or else from the Intent extras, and it is written back in onSaveInstanceState so
 * it survives recreation. The fragment is added under the tag "error_fragment". When the activity
 * is recreated, the fragment manager already holds that tag, and initViews does not add a second
 * one.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.fragment.CommonNotebookWebFragment;

import zhl.common.base.BaseActivity;

/**
 * 错误本
 */
public class ErrorNotebookActivity extends QKBaseActivity {
    private static final String KEY_FIRST = "KEY_FIRST";
    private BundleNotebookList notebook;

    public static void start(Context context, BundleNotebookList notebook) {
        Intent starter = new Intent(context, ErrorNotebookActivity.class);
        starter.putExtra(KEY_FIRST, notebook);
        // A context that is not a BaseActivity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_error_notebook_activity);
        // notebook has to be set here, because the title line below reads notebook.name.
        loadNotebook(savedInstanceState);
        setTitle2(notebook.name);
        ButterKnife.bind(this);
        initViews();
        ActivityUtils.configureWindow(this);
    }

    private void loadNotebook(Bundle savedInstanceState) {
        // Saved state takes priority over the Intent, so a recreated activity uses the notebook it
        // saved.
        Bundle extras = savedInstanceState;
        if (extras == null)
                        extras = getIntent().getExtras();
        if (extras != null) {
            notebook = extras.getParcelable(KEY_FIRST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The notebook is stored under the same KEY_FIRST key that loadNotebook reads.
        outState.putParcelable(KEY_FIRST, notebook);
        super.onSaveInstanceState(outState);

    }

    private void initViews() {
        // The tag check keeps fragment restoration after rotation from leaving two stacked
        // fragments in view_container.
        if (getSupportFragmentManager().findFragmentByTag("error_fragment") != null) {
            return;
        }
        CommonNotebookWebFragment fragment = CommonNotebookWebFragment.newInstance(notebook);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.view_container, fragment, "error_fragment");
        transaction.commit();
    }
}
