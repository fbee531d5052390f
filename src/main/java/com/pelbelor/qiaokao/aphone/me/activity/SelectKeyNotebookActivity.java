/*
 * Lets the user pick a key notebook for a grade and hands the choice to EventBus subscribers.
 * onCreate seeds the grade from the logged-in user, builds a one-page pager that hosts
 * KeyNotebookFragment, and observes GradeSelectViewModel so the grade label follows later grade
 * changes. The grade label opens NotebookGradeDialog with the current grade id. The confirm button
 * reads the selection held in KeyNoteBookSelectViewModel. With a selection it posts a
 * KeyNotebookHolder and closes; with none it only shows a toast.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.dialog.NotebookGradeDialog;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.event.KeyNotebookHolder;
import com.pelbelor.qiaokao.aphone.me.fragment.KeyNotebookFragment;
import com.pelbelor.qiaokao.aphone.me.viewmodel.GradeSelectViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNoteBookSelectViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class SelectKeyNotebookActivity extends QKBaseActivity {

    @BindView(R.id.tv_notebook_grade)
    TextView tvNotebookGrade;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Current grade, shown in tvNotebookGrade and passed to the grade dialog; the observer
     * replaces the whole object rather than editing it.
     */
    private GradeInfo gradeInfo = new GradeInfo();
    private KeyNoteBookSelectViewModel keyNoteBookViewModel;
    GradeSelectViewModel gradeSelectViewModel;

    /**
     * A context that is not a BaseActivity, such as the application context, has no task to join,
     * so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectKeyNotebookActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_key_notebook_activity);
        setTitle2("选择重难点手册");
        // The bound views are null until this runs, so every step below that touches
        // tvNotebookGrade or viewPager has to come after it.
        ButterKnife.bind(this);
        // The label starts from the user's stored grade id, mapped to a display name by GradeUtil,
        // before any dialog choice exists.
        gradeInfo.id = App.getUserInfo().grade;
        gradeInfo.name = GradeUtil.getGradeName(gradeInfo.id);
        tvNotebookGrade.setText(gradeInfo.name);
        initTitleViews();
        // Must be assigned before initViews, which registers an observer on this model's
        // gradeInfo.
        gradeSelectViewModel = ViewModelProviders.of(this).get(GradeSelectViewModel.class);
        initViews();
    }

    private void initViews() {
        keyNoteBookViewModel = ViewModelProviders.of(this).get(KeyNoteBookSelectViewModel.class);
        // LiveData delivers to this observer only while the activity is started and drops it on
        // destroy; if the model already holds a value, it is delivered on start and overrides the
        // seeded grade.
        gradeSelectViewModel.gradeInfo.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object gradeInfo) {
                updateGradeInfo((GradeInfo) gradeInfo);
            }

            // The posted value must not be null, because its name is read right after it is
            // stored.
            private void updateGradeInfo(@Nullable GradeInfo gradeInfo) {
                SelectKeyNotebookActivity.this.gradeInfo = gradeInfo;
                tvNotebookGrade.setText(SelectKeyNotebookActivity.this.gradeInfo.name);
            }
        });
    }

    private void initTitleViews() {
        // Titles and fragments are parallel lists: the title at index i labels the fragment at
        // index i, here one of each.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        strings.add("重难点手册");
        fragmentList.add(KeyNotebookFragment.newInstance(1));
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), strings, fragmentList);
        viewPager.setAdapter(tabPagerAdapter);
    }

    @OnClick({R.id.tv_notebook_grade, R.id.tv_notebook_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_notebook_grade:
                showGradeDialog();
                break;
            case R.id.tv_notebook_confirm:
                // A null value means nothing has been chosen yet, so the screen stays open and
                // only a toast is shown.
                if (keyNoteBookViewModel.selectedNotebook.getValue() == null) {
                    ToastUtil.showCenteredToast("请选择重难点手册");
                } else {
                    // The event is posted before finish so subscribers get the chosen notebook
                    // while this screen is closing.
                    EventBus.getDefault().post(new KeyNotebookHolder(keyNoteBookViewModel.selectedNotebook.getValue()));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showGradeDialog() {
        // Nothing is read back from the dialog here; the label changes only through the gradeInfo
        // observer set up in initViews.
        NotebookGradeDialog
                .newInstance(gradeInfo.id)
                .showIn(getSupportFragmentManager());
    }
}
