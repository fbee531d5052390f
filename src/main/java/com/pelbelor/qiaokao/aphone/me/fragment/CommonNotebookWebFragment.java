/*
 * Shows a notebook's question list in an embedded web page, filtered by a two-level tag selection
 * that is kept natively. On start the fragment builds the page URL and session holder, binds
 * views, reads the BundleNotebookList argument, shows the loading state, sets up the web view and
 * requests tags. When tags arrive, the first tag and its first node become the defaults and the
 * page loads. After every page load, and after a different tag is picked in either popup, the
 * current filters are serialized to JSON and passed to the page's refreshList script function.
 * firstTag and secondTag are the shared state that the popups, labels and request builder all
 * read.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.NotebookTag;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookTag;
import com.pelbelor.qiaokao.aphone.me.viewmodel.CommonNoteboolListViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.NotebookTagViewModel;
import com.pelbelor.ui.webview.ComWebView;
import com.pelbelor.ui.webview.a.SonicSessionHolder;
import com.pelbelor.ui.webview.util.JsEscapeUtil;
import com.pelbelor.ui.webview.b.PageLoadListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

/**
 * Drives the base fragment's loading, error, empty and refresh hooks from tag results and page
 * events.
 */
public class CommonNotebookWebFragment extends QKBaseFragment {

    @BindView(R.id.tv_tag_first)
    TextView tvTagFirst;
    @BindView(R.id.tv_tag_second)
    TextView tvTagSecond;
    @BindView(R.id.view_divider)
    View viewDivider;

    /**
     * Looked up by hand in onCreateView rather than through the binder, so unbind does not clear
     * it.
     */
    ComWebView webView;
    Unbinder unbinder;

    /**
     * Each popup is created on its first open and then reused, but its tag views are rebuilt on
     * every open.
     */
    private PopupWindow firstTagPopup;
    private PopupWindow secondTagPopup;
    /**
     * Current selection: firstTag is matched by type and secondTag by id, and secondTag is taken
     * from firstTag's nodes.
     */
    private NotebookTag firstTag;
    private NotebookTag secondTag;

    /**
     * Read from the arguments; its subject, catalog, grade and note type feed both the tag request
     * and the list filters.
     */
    private BundleNotebookList notebookList;

    private String pageUrl;

    private NotebookTagViewModel tagViewModel;
    private CommonNoteboolListViewModel listViewModel;

    private SonicSessionHolder sonicEntity;

    /**
     * Sent with every loadPage call; setupWebView puts the Authorization bearer token in it.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * The notebook is stored under "KEY_FIRST", which onActivityCreated reads back; requestTags
     * dereferences it, so the argument is required.
     */
    public static CommonNotebookWebFragment newInstance(BundleNotebookList notebook) {
        CommonNotebookWebFragment fragment = new CommonNotebookWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", notebook);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The business id is appended before the session holder is created, so the holder receives
        // the final URL that loadPage later uses.
        pageUrl = AppConfig.resolveFromRoot("views/pages/mistakenQuestionsList.html");
        pageUrl = UrlParamUtil.appendBusinessId(pageUrl);
        sonicEntity = new SonicSessionHolder(pageUrl);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_common_notebook_web_fragment, container, false);
        // The web view is found directly and not bound, so it is available before and after the
        // binding.
        webView = view.findViewById(R.id.webView);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notebookList = getArguments().getParcelable("KEY_FIRST");
        // initViewModels must run before requestTags, which uses tagViewModel, and initContent
        // sets up the page listener before any load can start.
        initContent();
        initViewModels();
        requestTags();
    }

    private void initViewModels() {
        // Both view models are scoped to this fragment, so they are shared only between its
        // observers.
        tagViewModel = ViewModelProviders.of(this).get(NotebookTagViewModel.class);
        listViewModel = ViewModelProviders.of(this).get(CommonNoteboolListViewModel.class);

        // Tag errors end in the error state; tag data sets the default selection and starts the
        // first page load.
        tagViewModel.getResourceData().observe(this, this::onTagResource);
        tagViewModel.tagList.observe(this, this::onTagsLoaded);
        listViewModel.notebookList.observe(this, this::onNotebookListLoaded);
    }

    //一级标签请求错误
    private void onTagResource(Resource resource) {
        // The base class handles the error resource first, then the error view replaces the
        // loading one.
        onRequestError(resource);
        showErrorState();
    }

    //获取到一级标签和二级标签
    private void onTagsLoaded(List<NotebookTag> tags) {
        // A null list is ignored and an empty list shows the empty state without loading the page.
        // Example: tags [A with nodes [a1, a2], B] give firstTag A and secondTag a1.
        if (tags != null) {
            if (tags != null && tags.size() > 0) {
                firstTag = tags.get(0);
                if (firstTag.nodes != null && firstTag.nodes.size() > 0) {
                    secondTag = firstTag.nodes.get(0);
                }
                updateTagTexts();

                //一级标签请求成功后再去加载页面
                loadInitialPage();
            } else {
                //没有标签，显示触发空数据
                hideLoadingState();
                showEmptyState();
            }
        }
    }

    private void onNotebookListLoaded(List dataList) {
        hideLoadingState();
        onDataLoaded(dataList);
    }

    /**
     * A label keeps its earlier text when its tag is null.
     */
    private void updateTagTexts() {
        if (firstTag != null) {
            tvTagFirst.setText(firstTag.name);
        }
        if (secondTag != null) {
            tvTagSecond.setText(secondTag.name);
        }
    }

    private void initContent() {
        initLoadingLayout();

        //标签和网页同时显示加载动画
        showLoadingState();

        // Configured before loadPage runs, so the first page load already reaches the
        // page-finished listener.
        setupWebView(sonicEntity);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A successful retry reaches onTagsLoaded again, which reloads the page.
        requestTags();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners.
        unbinder.unbind();
    }

    private void requestTags() {
        // Sends note type, subject and catalog; grade is not part of the tag request but is part
        // of the list filters.
        ReqNotebookTag req = new ReqNotebookTag();
        req.note_type = notebookList.note_type;
        req.subject = notebookList.subject_id;
        req.catalog_id = notebookList.catalog_id;
        tagViewModel.loadTags(req);
    }

    private void loadInitialPage() {
        loadPage(pageUrl);
    }

    /**
     * 请求错题列表
     */
    private ReqNotebookList buildNotebookRequest() {
        // Builds the filters passed to refreshList. Fields for a null tag keep their defaults.
        // Example: firstTag.type 1 and secondTag.id 42 give if_right 1 and tag_ids "42".
        ReqNotebookList req = new ReqNotebookList();
        req.catalog_id = notebookList.catalog_id;
        req.grade = notebookList.grade;
        req.subject = notebookList.subject_id;

        if (firstTag != null) {
            req.if_right = firstTag.type;
        }

        if (secondTag != null) {
            req.tag_ids = String.valueOf(secondTag.id);
        }
        return req;
    }


    @OnClick({R.id.tv_tag_first, R.id.tv_tag_second})
    public void onViewClicked(View view) {
        // Both labels share this handler, and the view id chooses the popup.
        switch (view.getId()) {
            case R.id.tv_tag_first:
                showFirstTagPopup();
                break;
            case R.id.tv_tag_second:
                showSecondTagPopup();
                break;
        }
    }

    private void showFirstTagPopup() {
        if (firstTagPopup == null) {
            View contentV = LayoutInflater.from(getContext()).inflate(R.layout.me_notebook_tag_select, null);
            // The popup takes the web view's height at first open, and later opens reuse that
            // height.
            firstTagPopup = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, webView.getHeight(), true);
            firstTagPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            firstTagPopup.setOutsideTouchable(true);
        }

        FlexboxLayout flexboxLayout = firstTagPopup.getContentView().findViewById(R.id.flex_box_layout);
        View fillV = firstTagPopup.getContentView().findViewById(R.id.view_fill);
        // The fill area is the blank part of the popup; tapping it only closes the popup.
        fillV.setOnClickListener(this::onFirstPopupFillClicked);
        // Cleared before rebuilding so that reopening does not add a second set of tag views.
        flexboxLayout.removeAllViews();

        // Nothing to list until tags have loaded.
        List<NotebookTag> tagList = tagViewModel.tagList.getValue();
        if (tagList == null) {
            return;
        }
        // The tag object is stored on its view so that the click handler can read it back.
        for (NotebookTag tag : tagList) {
            TextView tagView = createTagView(tag, firstTag, true);
            tagView.setOnClickListener(this::onFirstTagClicked);
            tagView.setTag(tag);
            flexboxLayout.addView(tagView);
        }
        firstTagPopup.showAsDropDown(viewDivider);
    }

    //空白处
    @SensorsDataInstrumented
    private void onFirstPopupFillClicked(View v) {
        firstTagPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //第一组标签点击
    @SensorsDataInstrumented
    private void onFirstTagClicked(View v) {
        NotebookTag tagInView = (NotebookTag) v.getTag();
        // First-level tags are compared by type, not id. Choosing a new one resets the second tag
        // to its first node, or clears it when there are no nodes.
        if (tagInView.type != firstTag.type) {
            firstTag = tagInView;
            secondTag = firstTag.nodes != null && !firstTag.nodes.isEmpty() ? firstTag.nodes.get(0) : null;
            tvTagFirst.setText(firstTag.name);
            // The second label is blanked when the new first tag has no nodes.
            tvTagSecond.setText(secondTag != null ? secondTag.name : "");
            firstTagPopup.dismiss();
            // Sends the new filters to the already loaded page without reloading it.
            postRefresh();
        } else {
            firstTagPopup.dismiss();
        }
        // The click is tracked on both branches, after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Works like showFirstTagPopup, but lists firstTag's nodes and marks the one whose id matches
     * secondTag.
     */
    private void showSecondTagPopup() {
        if (secondTagPopup == null) {
            View contentV = LayoutInflater.from(getContext()).inflate(R.layout.me_notebook_tag_select, null);
            secondTagPopup = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, webView.getHeight(), true);
            secondTagPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            secondTagPopup.setOutsideTouchable(true);
        }

        FlexboxLayout flexboxLayout = secondTagPopup.getContentView().findViewById(R.id.flex_box_layout);
        View fillV = secondTagPopup.getContentView().findViewById(R.id.view_fill);
        fillV.setOnClickListener(this::onSecondPopupFillClicked);
        flexboxLayout.removeAllViews();

        // Nothing to list before the tags load (firstTag unset) or for a first tag without nodes.
        List<NotebookTag> tagList = firstTag == null ? null : firstTag.nodes;
        if (tagList == null) {
            return;
        }
        for (NotebookTag tag : tagList) {
            TextView tagView = createTagView(tag, secondTag, false);
            tagView.setOnClickListener(this::onSecondTagClicked);
            tagView.setTag(tag);
            flexboxLayout.addView(tagView);
        }

        secondTagPopup.showAsDropDown(viewDivider);
    }

    //空白处
    @SensorsDataInstrumented
    private void onSecondPopupFillClicked(View v) {
        secondTagPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //第二组标签点击
    @SensorsDataInstrumented
    private void onSecondTagClicked(View v) {
        NotebookTag tagInView = (NotebookTag) v.getTag();
        // Picking the current second tag only closes the popup and does not refresh.
        if (tagInView.id != secondTag.id) {
            secondTag = tagInView;
            tvTagSecond.setText(secondTag.name);
            secondTagPopup.dismiss();
            postRefresh();
        } else {
            secondTagPopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private TextView createTagView(NotebookTag tag, NotebookTag currentTag, boolean isFirstTags) {
        // Builds a 24dp-tall label with a 16dp left margin and 8dp side padding. It is shown as
        // checked when it matches currentTag, by type for first-level tags and by id for
        // second-level tags. Example: name "Fractions" with count 5 shows "Fractions(5)".
        int tagH = DisplayUtils.dp2px(mActivity, 24);
        TextView tagTv = new TextView(mActivity);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, tagH);
        layoutParams.leftMargin = DisplayUtils.dp2px(mActivity, 16);
        tagTv.setLayoutParams(layoutParams);
        int padding = DisplayUtils.dp2px(mActivity, 8);
        tagTv.setPadding(padding, 0, padding, 0);

        boolean checked;
        if (isFirstTags) {
            checked = tag.type == currentTag.type;
        } else {
            checked = tag.id == currentTag.id;
        }
        if (checked) {//选中
            tagTv.setBackgroundResource(R.drawable.me_notebook_tag_select_checked);
            tagTv.setTextColor(Color.parseColor("#2f97ff"));
        } else {
            tagTv.setBackgroundResource(R.drawable.me_notebook_tag_select_nomal);
            tagTv.setTextColor(Color.parseColor("#999999"));
        }
        tagTv.setTextSize(12);
        tagTv.setGravity(Gravity.CENTER);
        tagTv.setText(tag.name + "(" + tag.count + ")");
        return tagTv;
    }

    ///////////////////////////////////////////////////////////////////////////
    // js调用
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 通知页面数据改变，重新请求
     */
    private void callRefreshScript(String json) {
        // The JSON is escaped and then placed inside a double-quoted JavaScript string, so
        // refreshList receives it as a string argument.
        webView.loadUrl("javascript:refreshList(\"" + JsEscapeUtil.escape(json) + "\")");
    }


    /**
     * 通知页面修改内容，重新加载请求后刷新
     */
    @Override
    protected void postRefresh() {
        // Reads firstTag and secondTag at call time, so it always sends the latest selection.
        String jsonStr = new Gson().toJson(buildNotebookRequest());
        callRefreshScript(jsonStr);
    }

    /////////////////////////////////////////////////////////////////////////////
    // WebView
    /////////////////////////////////////////////////////////////////////////////

    /**
     * init webView
     *
     * @param entity sonic session
     */
    private void setupWebView(SonicSessionHolder entity) {
        // The token is read once here and reused by every loadPage; syncCookies also sets it
        // separately as a cookie.
        headers.put("Authorization", "bearer " + App.getToken().access_token);

        //设置JSBridge js调本地代码
        webView.addJavascriptInterface(new WebViewBridge((BaseActivity) getActivity(), webView), "zhlWebView");
        webView.addProgressBar();
        webView.setSonicEntity(entity);
        webView.observeLifecycle(this);//监听page生命周期
        // Each finished page load sends the current filters and hides the loading state, and that
        // is how the page gets its first list request.
        webView.setComWebViewListener(new PageLoadListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //刷新页面数据
                String jsonStr = new Gson().toJson(buildNotebookRequest());
                callRefreshScript(jsonStr);
                hideLoadingState();
            }
        });
    }

    /**
     * 加载网页
     */
    public void loadPage(String url) {
        // Cookies are synced before loadUrl so that the token cookie is present on the request.
        syncCookies(getContext().getApplicationContext(), url);
        webView.loadUrl(url,headers);
    }

    /**
     * sync cookie to domain
     *
     * @param appContext appContext
     * @param link       link
     */
    private void syncCookies(Context appContext, String link) {
        // The cookie value is "token=" plus the access token, set for the link's host.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = "token=" + App.getToken().access_token;

        try {
            CookieSyncManager.createInstance(appContext).startSync();
            cookieManager.setAcceptCookie(true);

            String oldCookie = cookieManager.getCookie(link);
            if (!TextUtils.isEmpty(oldCookie)) {
                // The comparison is made against the whole cookie string for the link, both raw
                // and URL-decoded as UTF-8. A matching value leaves everything unchanged.
                if (oldCookie.equals(cookieStr) || URLDecoder.decode(oldCookie, "utf-8").equals(cookieStr)) {
                    return;
                }
            }

            // Removes every session and persistent cookie, not only the token, before the new
            // token is written and synced.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(link), cookieStr);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // On any exception the same reset runs, so the token cookie is still written.
            e.printStackTrace();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(link), cookieStr);
            CookieSyncManager.getInstance().sync();
        }
    }
}
