/*
 * Shows one page of the first-launch guide. newInstance stores an image key and a page position in
 * the arguments, onCreate reads them back, and onCreateView binds the views and then loads the
 * image. Tapping the enter button on the last page saves the current version name under
 * KEY_IS_FIRST_IN. It then opens LoginActivity and finishes the hosting GuideActivity with no
 * transition animation.
 */
package com.pelbelor.qiaokao.aphone.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.GuideActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import zhl.common.base.BaseFragment;
import zhl.common.utils.DisplayUtils;

/**
 * Describe:导航页
 */

public class GuideFragment extends BaseFragment {

    private static final String ARG_POS = "arg_pos";
    private static final String ARG_KEY = "arg_key";

    /**
     * Both stay 0 when no arguments were set, so such a page behaves as the first page and keeps
     * the enter button hidden.
     */
    private int argPos;
    private int argKey;

    @BindView(R.id.iv_guide)
    ImageView mIvGuide;
    @BindView(R.id.iv_enter)
    ImageView mIvEnter;
    Unbinder unbinder;

    /**
     * @param key 引导页图片key
     * @param pos 引导页顺序，用于标示是否为最后一页
     * @return GuideFragment
     */
    public static GuideFragment newInstance(int key, int pos) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putInt(ARG_POS, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argKey = getArguments().getInt(ARG_KEY);
            argPos = getArguments().getInt(ARG_POS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        // Binding must come before loadGuideImage, which reads mIvGuide and mIvEnter. unbinder is
        // kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        loadGuideImage();
        initViews();
        return rootView;
    }

    private void loadGuideImage() {
        // argKey is passed to Glide as an int, so it must be something Glide loads from an
        // Integer, such as a drawable resource id. dontAnimate shows the image without a fade.
        Glide.with(this).load(argKey).dontAnimate().into(mIvGuide);
        // The enter button is shown only on the last of the four guide pages (positions 0-3);
        // another number of guide pages needs this value changed.
        if (argPos == 3) {
            mIvEnter.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment keeps no views after its view hierarchy is
        // gone.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_enter)
    public void onViewClicked() {
        // Records the version the guide was seen for before leaving, so GuideActivity does not
        // show it again for this version.
        AppPrefs.putString(mActivity, "KEY_IS_FIRST_IN", DisplayUtils.getVersionName(mActivity.getApplicationContext()));
        LoginActivity.start(mActivity);
        // The cast requires this fragment to be hosted by GuideActivity; any other host throws
        // ClassCastException here, after LoginActivity has already been started.
        GuideActivity activity = (GuideActivity) mActivity;
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
