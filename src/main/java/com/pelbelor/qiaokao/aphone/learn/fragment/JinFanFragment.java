/*
 * Fragment that pages through a list of ids, one WordFragment per id, in a ViewPager with left and
 * right arrow buttons and an n/total counter. newInstance stores the ids in the arguments, and
 * onActivityCreated builds the pages, sets the adapter and registers a page listener. Each page
 * selection runs updatePageState, so the arrows and the counter follow the current page. Views are
 * bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.GuideFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

public class JinFanFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Number of pages, set from the id list in onActivityCreated and used for the arrow limits and
     * the counter.
     */
    private int pageCount;

    /**
     * The ids go into the arguments under KEY_FIRST, which the fragment manager restores when the
     * fragment is recreated.
     */
    public static JinFanFragment newInstance(ArrayList<String> ids){
        JinFanFragment fragment = new JinFanFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("KEY_FIRST",ids);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_dialog_jinfan_layout, container, false);
        // Binds the annotated views; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        ArrayList<String> ids = getArguments().getStringArrayList("KEY_FIRST");
        pageCount = ids.size();
        List<Fragment> fragmentList = new ArrayList<>();
        for (String id : ids){
            fragmentList.add(WordFragment.newInstance(id));
        }
        // The child fragment manager makes the pages belong to this fragment, so they are torn
        // down with it.
        viewPager.setAdapter(new GuideFragmentAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is not called for the first page, so state for page 0 is set here by hand.
        updatePageState(0);
    }

    /**
     * Enables only the arrows that lead to an existing page and shows a one-based counter. With 3
     * pages, position 0 disables left and shows 1/3, position 1 enables both and shows 2/3, and
     * position 2 disables right and shows 3/3.
     */
    private void updatePageState(int position) {
        // A single page has nowhere to go, so both arrows are disabled.
        if (pageCount == 1) {
            imgLeft.setEnabled(false);
            imgRight.setEnabled(false);
            tvNumber.setText("1/1");
        } else {
            if (position == 0) {
                imgLeft.setEnabled(false);
                // Re-enables the opposite arrow, which may have been disabled at the other end.
                if (!imgRight.isEnabled()) {
                    imgRight.setEnabled(true);
                }
            } else if (position == pageCount - 1) {
                imgRight.setEnabled(false);
                if (!imgLeft.isEnabled()) {
                    imgLeft.setEnabled(true);
                }
            } else {
                if (!imgRight.isEnabled()) {
                    imgRight.setEnabled(true);
                }
                if (!imgLeft.isEnabled()) {
                    imgLeft.setEnabled(true);
                }
            }
            // position+1 is summed before the string join because + runs left to right on ints
            // first, so position 0 of 4 shows 1/4.
            tvNumber.setText(position+1 +"/"+pageCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, so the fragment holds none of them after its view is gone.
        unbinder.unbind();
    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // A step before the first page is ignored, whatever the enabled state of the
                // arrow.
                int preItem = viewPager.getCurrentItem() - 1;
                if (preItem >= 0) {
                    viewPager.setCurrentItem(preItem);
                }
                break;
            case R.id.img_right:
                int nextItem = viewPager.getCurrentItem() + 1;
                // The last valid index is pageCount - 1; a step past it is ignored.
                if (nextItem <= pageCount - 1) {
                    viewPager.setCurrentItem(nextItem);
                }
                break;
        }
    }
}
