/*
 * Notebook screen with two tabs, the error notebook and the key-point handbook, in a ViewPager.
 * The grade label starts from the user's grade and changes whenever GradeSelectViewModel.gradeInfo
 * emits. Tapping the label opens NotebookGradeDialog with the current grade id. The edit button is
 * shown only on the second tab. It flips between "编辑" and "取消" and pushes the matching flag into
 * EditStateChangeViewModel. gradeViewModel must be assigned before initViews, which observes it.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.GradeUtil;
import com.pelbelor.qiaokao.aphone.me.dialog.NotebookGradeDialog;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;
import com.pelbelor.qiaokao.aphone.me.fragment.ErrorNotebookFragment;
import com.pelbelor.qiaokao.aphone.me.fragment.KeyNotebookFragment;
import com.pelbelor.qiaokao.aphone.me.viewmodel.EditStateChangeViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.GradeSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 我的 -- 我的笔记本界面  包括错题本、重难点手册
 */
public class MyNotebookActivity extends QKBaseActivity {

    @BindView(R.id.tv_notebook_grade)
    TextView tvNotebookGrade;
    @BindView(R.id.tv_notebook_edit)
    TextView tvNotebookEdite;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Assigned in onCreate, just before initViews, which registers its observer.
     */
    GradeSelectViewModel gradeViewModel;
    private EditStateChangeViewModel editStateViewModel;

    /**
     * Starts non-null so onCreate can fill it in. showGrade replaces it later, and the dialog
     * always opens with its id.
     */
    private GradeInfo gradeInfo = new GradeInfo();


    public static void start(Context context) {
        Intent intent = new Intent(context, MyNotebookActivity.class);
        // The new-task flag is added for any context that is not a BaseActivity, since Android
        // requires it when starting from outside an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_notebook_activity);
        setTitle2("我的笔记本");
        ButterKnife.bind(this);

        // 初始化年级
        gradeInfo.id =App.getUserInfo().grade;
        gradeInfo.name = GradeUtil.getGradeName(gradeInfo.id);
        tvNotebookGrade.setText(gradeInfo.name);

        initTitleViews();

        gradeViewModel = ViewModelProviders.of(this).get(GradeSelectViewModel.class);
        initViews();
    }

    private void initViews() {
        editStateViewModel = ViewModelProviders.of(this).get(EditStateChangeViewModel.class);
        // Observed with this activity as lifecycle owner, so updates reach the label only while
        // the screen is active.
        gradeViewModel.gradeInfo.observe(this, info -> showGrade(info));
    }

    private void showGrade(GradeInfo info){
        // Replacing the field makes the next grade dialog open on the newly chosen id.
        gradeInfo = info;
        tvNotebookGrade.setText(gradeInfo.name);
    }

    private void initTitleViews() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> tabList = new ArrayList<>();
        tabList.add("错题本");
        tabList.add("重难点手册");
        fragmentList.add(ErrorNotebookFragment.newInstance());
        fragmentList.add(KeyNotebookFragment.newInstance(2));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabList, fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // A limit equal to the page count (2) keeps both fragments alive, so neither is rebuilt
        // when switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the second tab, "重难点手册". Only there is the edit button visible.
                if (position == 1){     // 重难点手册页显示编辑按钮
                    tvNotebookEdite.setVisibility(View.VISIBLE);
                }else {
                    tvNotebookEdite.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @OnClick({R.id.tv_notebook_edit, R.id.tv_notebook_grade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_notebook_edit:
                // The label toggles. "编辑" becomes "取消" and editing turns on; any other text resets
                // to "编辑" and turns editing off.
                if (tvNotebookEdite.getText().equals("编辑")){
                    tvNotebookEdite.setText("取消");
                    editStateViewModel.setEditState(true);
                }else {
                    tvNotebookEdite.setText("编辑");
                    editStateViewModel.setEditState(false);
                }
                break;
            case R.id.tv_notebook_grade:
                initToolbar();
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        // 年级选择弹窗
        NotebookGradeDialog.newInstance(gradeInfo.id).showIn(getSupportFragmentManager());
    }
}
