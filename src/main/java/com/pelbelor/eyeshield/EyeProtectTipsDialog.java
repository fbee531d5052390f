/*
 * Shows a centered dialog whose title reflects how many minutes the eyes have been used, and
 * cycles six eye-care tips through an endlessly looping pager. The minute count arrives in the
 * arguments bundle from newInstance. onCreateView maps the count to one of three bands, fills the
 * title and time texts, builds the tip list, the indicator dots and the adapter, and then starts a
 * handler that advances the pager. The adapter, the page listener and the handler all share the
 * tips list and index it with position modulo its size. Auto-scrolling stops when the view is
 * destroyed.
 */
package com.pelbelor.eyeshield;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DensityUtils;

public class EyeProtectTipsDialog extends DialogFragment implements View.OnClickListener {

    public static final String KEY_TIME_ARG = "KEY_TIME";

    ScaleViewPager tipsPager;
    TextView titleView;
    TextView timeView;
    LinearLayout pointsContainer;

    private int minutes;
    private String tipType = EyeProtectTypes.TYPE_0_15;

    /**
     * Filled by initPager with six items. Its size is the modulus that maps the pager's huge
     * position range back to a tip index.
     */
    private List<EyeTipItem> tips = new ArrayList<>();

    /**
     * Stores the minute count in the arguments bundle so that it survives fragment recreation.
     * onCreateView reads it back with a default of 0.
     */
    public static EyeProtectTipsDialog newInstance(int minutes) {
        EyeProtectTipsDialog eyeProtectTipsDialog = new EyeProtectTipsDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TIME_ARG, minutes);
        eyeProtectTipsDialog.setArguments(args);
        return eyeProtectTipsDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceEyeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_eye_protect_tips, container, false);
        minutes = getArguments().getInt(KEY_TIME_ARG, 0);
        // The bands are half-open: 0 to 14 minutes, and any negative value, give TYPE_0_15; 15 to
        // 29 give TYPE_15_30; 30 and above give TYPE_30. For example, 20 picks TYPE_15_30 and
        // therefore the eye_tired_15 title.
        if (minutes < 15) {
            tipType = EyeProtectTypes.TYPE_0_15;
        } else if (minutes >= 15 && minutes < 30) {
            tipType = EyeProtectTypes.TYPE_15_30;
        } else {
            tipType = EyeProtectTypes.TYPE_30;
        }
        getDialog().setCanceledOnTouchOutside(true);
        final Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tipsPager = view.findViewById(R.id.vp_extra_header);
            pointsContainer = view.findViewById(R.id.ll_points);
            titleView = view.findViewById(R.id.tv_title_tip);
            timeView = view.findViewById(R.id.tv_time);
            view.findViewById(R.id.iv_exit).setOnClickListener(this);
        }
        // Runs after the view lookups above. refreshTexts does nothing while its text views are
        // still null.
        refreshTexts();
        initPager();
        // Starting far from 0 lets the user swipe backwards as well. Because 3000 is a multiple of
        // the six tips, 3000 % 6 = 0, so the first visible page is the first tip.
        tipsPager.setCurrentItem(3000);
        // Clearing pending messages first keeps a second onCreateView from leaving two timers
        // running. The first step fires after 3 seconds, and each later step 15 seconds after the
        // previous one.
        autoScrollHandler.removeCallbacksAndMessages(null);
        autoScrollHandler.sendEmptyMessageDelayed(1, 3000);
        return view;
    }

    /**
     * Public so that callers can redraw the texts after the view exists. It returns early until
     * onCreateView has found both text views, and it shows the time as the raw minute count.
     */
    public void refreshTexts() {
        if (titleView == null || timeView == null) {
            return;
        }
        switch (tipType) {
            case EyeProtectTypes.TYPE_0_15:
                titleView.setText(getResources().getString(R.string.eye_normal));
                break;
            case EyeProtectTypes.TYPE_15_30:
                titleView.setText(getResources().getString(R.string.eye_tired_15));
                break;
            case EyeProtectTypes.TYPE_30:
                titleView.setText(getResources().getString(R.string.eye_tired_30));
                break;
        }
        timeView.setText("" + minutes);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the exit icon dismisses the dialog, but every click is still reported to the
        // analytics helper afterwards.
        if (v.getId() == R.id.iv_exit) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilds the six tips from string resources. The first and last tips have empty titles,
     * which the adapter turns into a hidden title view. Clearing first stops repeated calls from
     * growing the list, and the indicator is sized from the list, so it must be built after the
     * list is filled.
     */
    private void initPager() {
        tips.clear();
        EyeTipItem item = new EyeTipItem();
        item.title = "";
        item.content = getResources().getString(R.string.eye_tips1);
        tips.add(item);

        EyeTipItem item2 = new EyeTipItem();
        item2.title = getResources().getString(R.string.eye_tips2_title);
        item2.content = getResources().getString(R.string.eye_tips2);
        tips.add(item2);

        EyeTipItem item3 = new EyeTipItem();
        item3.title = getResources().getString(R.string.eye_tips3_title);
        item3.content = getResources().getString(R.string.eye_tips3);
        tips.add(item3);

        EyeTipItem item4 = new EyeTipItem();
        item4.title = getResources().getString(R.string.eye_tips4_title);
        item4.content = getResources().getString(R.string.eye_tips4);
        tips.add(item4);

        EyeTipItem item5 = new EyeTipItem();
        item5.title = getResources().getString(R.string.eye_tips5_title);
        item5.content = getResources().getString(R.string.eye_tips5);
        tips.add(item5);

        EyeTipItem item6 = new EyeTipItem();
        item6.title = "";
        item6.content = getResources().getString(R.string.eye_tips6);
        tips.add(item6);

        initIndicator();

        // Keeps two pages on each side alive, so neighbouring tips are already inflated while the
        // user swipes.
        tipsPager.setOffscreenPageLimit(2);
        tipsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, and position is the leftmost visible page, so the
                // highlighted dot follows it. Example: position 3004 gives 3004 % 6 = 4, so dot 4
                // becomes a 12x4 dp bar with the selected drawable and the other dots revert to
                // 4x4 dp, all keeping 5 dp margins on both sides.
                for (int i = 0; i < pointsContainer.getChildCount(); i++) {
                    if (i == position % tips.size()) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 4));
                        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 5);
                        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
                        pointsContainer.getChildAt(i).setLayoutParams(layoutParams);
                        pointsContainer.getChildAt(i).setBackgroundResource(R.drawable.eye_point_selecte);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 4));
                        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 5);
                        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
                        pointsContainer.getChildAt(i).setLayoutParams(layoutParams);
                        pointsContainer.getChildAt(i).setBackgroundResource(R.drawable.round_eye_point_eye);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tipsPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips_item, container, false);
                EyeTipItem tipItem = tips.get(position % tips.size());
                TextView title = itemView.findViewById(R.id.tv_title);
                TextView content = itemView.findViewById(R.id.tv_content);
                if (TextUtils.isEmpty(tipItem.title)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(tipItem.title);
                }
                content.setText(tipItem.content);
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned, which also serves as the page
                // key that isViewFromObject compares.
                if (object instanceof View) container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                // A practically endless count lets the pager keep moving in both directions around
                // the start page, while the real content repeats every six pages.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    /**
     * Adds one unselected 4x4 dp dot with 5 dp side margins per tip, and the scroll listener later
     * resizes the current dot. An empty list leaves the container empty.
     */
    private void initIndicator() {
        pointsContainer.removeAllViews();
        int size = tips.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View pointView = new View(getContext());
                pointView.setBackgroundResource(R.drawable.round_eye_point_eye);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 4));
                layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 5);
                layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
                pointView.setLayoutParams(layoutParams);
                pointsContainer.addView(pointView);
            }
        }
    }

    /**
     * These lifecycle overrides call the superclass and then report the event to the analytics
     * helper. They change no dialog state.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // Removing pending messages before the view goes away stops the handler from moving
        // tipsPager after the view is destroyed.
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (tips.size() > 0) {
                        tipsPager.setCurrentItem(tipsPager.getCurrentItem() + 1);
                        sendEmptyMessageDelayed(1, 15000);
                    }
                    break;
            }
        }
    };
}
