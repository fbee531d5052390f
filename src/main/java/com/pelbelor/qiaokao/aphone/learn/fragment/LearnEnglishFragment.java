/*
 * Learning tab built on LearnBaseFragment that inflates learn_english_fragment and shows one local
 * banner image; onCreateView binds the shared views through onRetryClicked.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class LearnEnglishFragment extends LearnBaseFragment {

    public static LearnEnglishFragment newInstance() {
        LearnEnglishFragment fragment = new LearnEnglishFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.learn_english_fragment, container, false);
        onRetryClicked(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: super registers and observes, onLoadMoreRequested builds the adapter, and
        // doRefresh sets the banner loader before initBannerImages starts it with an Integer
        // drawable id, which that loader requires.
        super.onActivityCreated(savedInstanceState);
        onLoadMoreRequested();
        doRefresh();
        initBannerImages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initBannerImages() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.learn_english_banner_new);
        banner.setImages(images);
        banner.start();
    }

}
