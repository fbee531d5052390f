/*
 * Hosts a web view that shows the improve-score page from the configured web base URL, loaded with
 * cookies. The page loads in onActivityCreated, after ButterKnife has bound the web view in
 * onCreateView, and the bindings are released in onDestroyView.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;

import zhl.common.base.BaseActivity;
import zhl.common.utils.AppConfig;

public class ScoreFragment extends QKBaseFragment {
    Unbinder unbinder;
    @BindView(R.id.webView)
    CommonWebView webView;

    public static ScoreFragment onLoadMoreRequested() {
        return new ScoreFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity or this cast throws; the web view receives it
        // before the page is loaded.
        webView.setBaseActivity((BaseActivity) getActivity());
        webView.loadPageWithCookie(AppConfig.getWebBaseUrl() + "views/pages/improveScore.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
