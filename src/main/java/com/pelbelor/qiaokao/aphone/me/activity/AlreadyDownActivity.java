/*
 * Downloaded-content screen: four tabs in a pager, each an AlreadyDownFragment built with type 1
 * to 4, plus a toolbar text that switches edit mode on the page being shown. currentPosition
 * records the tab last selected through the tab listener. When the user switches tabs, the page
 * being left exits edit mode and the label is reset. currentPosition is saved to and restored from
 * the instance state bundle. A fragment calls onListEmpty when its list empties, and that also
 * resets the label.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.HackyViewPager;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.me.fragment.AlreadyDownFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description:  已下载
 */
public class AlreadyDownActivity extends QKBaseActivity implements AlreadyDownFragment.OnFragmentInteractionListener {
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    HackyViewPager viewPager;
    @BindView(R.id.plat_tv_edit)
    TextView platTvEdit;
    /**
     * The current label text is the only record of the mode: onViewClicked compares the text with
     * these strings to decide whether to enter or leave edit mode.
     */
    private static String editLabel = "编辑";
    private static String cancelLabel = "取消";

    public static void start(Context context) {
        Intent intent = new Intent(context, AlreadyDownActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_already_down_activity);
        ButterKnife.bind(this);
        initTitleViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "prePosition" so the previous-tab index survives recreation.
        outState.putInt("prePosition", currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPosition = savedInstanceState.getInt("prePosition");
    }

    private TabPagerAdapter pagerAdapter;
    /**
     * Starts at 0, which is the first page the pager shows.
     */
    private int currentPosition = 0;

    private void initTitleViews() {
        List<String> mTitles = new ArrayList<>();
        List<Fragment> mFragmentList = new ArrayList<>();
        mTitles.add("教材教辅");
        mTitles.add("试卷");
        mTitles.add("专题");
        mTitles.add("课程");
        // Fragment types follow the title order, so type 1 is the first tab and type 4 the last.
        mFragmentList.add(AlreadyDownFragment.newInstance(1));
        mFragmentList.add(AlreadyDownFragment.newInstance(2));
        mFragmentList.add(AlreadyDownFragment.newInstance(3));
        mFragmentList.add(AlreadyDownFragment.newInstance(4));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // A limit of four pages on each side keeps every fragment alive once it is created, so
        // none loses its edit state while off screen.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The page being left exits edit mode before currentPosition moves to the new tab;
                // after that the label goes back to the edit text.
                fragmentAt(currentPosition).exitEditMode();

                currentPosition = position;
                initToolbar();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @OnClick(R.id.plat_tv_edit)
    public void onViewClicked() {
        // The toggle works only when the current page has data; the edit label enters edit mode,
        // the cancel label leaves it through exitEditMode.
        if (loadNextPage().hasData()) {
            if (platTvEdit.getText().toString().equals(editLabel)) {
                platTvEdit.setText(cancelLabel);
                loadNextPage().enterEditMode();
            } else if (platTvEdit.getText().toString().equals(cancelLabel)) {
                platTvEdit.setText(editLabel);
                loadNextPage().exitEditMode();
            }

        }
    }

    private void initToolbar() {
        platTvEdit.setText(editLabel);
    }

    /**
     * Reads the pager's current item directly, not currentPosition, and returns the fragment the
     * adapter gives for that index.
     */
    private AlreadyDownFragment loadNextPage() {
        return fragmentAt(viewPager.getCurrentItem());
    }

    private AlreadyDownFragment fragmentAt(int currentPosition) {
        // The cast holds because every page added to the adapter is an AlreadyDownFragment.
        return (AlreadyDownFragment) pagerAdapter.getItem(currentPosition);
    }

    @Override
    public void onListEmpty() {
        initToolbar();
    }
}
