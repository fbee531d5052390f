/*
 * A centered dialog that shows synonym and antonym word lists as swipeable tabs, with a close
 * button. newInstance copies both lists into the arguments under "KEY_FIRST" and "KEY_SECOND".
 * onActivityCreated reads them back and builds one JinFanFragment page for each non-empty list.
 * initView must already have bound the tab layout and pager, because setupViewPager attaches the
 * adapter to them.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.learn.fragment.JinFanFragment;

import java.util.ArrayList;
import java.util.List;

public class JinFanDialog extends CenterDialog implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<String> synonyms;

    private ArrayList<String> antonyms;

    /**
     * Copying into fresh ArrayLists serves two purposes: it turns any List into the ArrayList type
     * the bundle requires, and it swaps null for an empty list. That means setupViewPager can
     * later call size() with no null checks.
     */
    public static JinFanDialog newInstance(List<String> synonyms, List<String> antonyms) {
        JinFanDialog alertSingleBtnDialog = new JinFanDialog();
        Bundle bundle = new Bundle();
        ArrayList<String> array1 = new ArrayList<>();
        if (synonyms != null && synonyms.size() > 0) {
            array1.addAll(synonyms);
        }
        ArrayList<String> array2 = new ArrayList<>();
        if (antonyms != null && antonyms.size() > 0) {
            array2.addAll(antonyms);
        }
        bundle.putStringArrayList("KEY_FIRST", array1);
        bundle.putStringArrayList("KEY_SECOND", array2);
        alertSingleBtnDialog.setArguments(bundle);
        return alertSingleBtnDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        synonyms = getArguments().getStringArrayList("KEY_FIRST");
        antonyms = getArguments().getStringArrayList("KEY_SECOND");
        setupViewPager();
    }

    /**
     * Titles and fragments are appended in step, so the title at each index belongs to the page at
     * the same index. For example, synonyms ["a","b"] with empty antonyms yields a single "近义词"
     * tab, and two empty lists yield an adapter with no pages.
     */
    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        if(synonyms.size() > 0){
            titles.add("近义词");
            fragmentList.add(JinFanFragment.newInstance(synonyms));
        }
        if(antonyms.size() > 0){
            titles.add("反义词");
            fragmentList.add(JinFanFragment.newInstance(antonyms));
        }
        // The child fragment manager is used because the pages live inside this dialog fragment,
        // not directly in the hosting activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.learn_word_jinfan_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.img_close).setOnClickListener(this);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                this.dismiss();
                break;
            default:
                break;
        }
        // Tracking runs after the switch, so the close tap and any other click are both recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
