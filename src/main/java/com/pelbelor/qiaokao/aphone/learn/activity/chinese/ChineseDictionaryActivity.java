/*
 * Shows one Chinese character of the day and lets the user refresh it, search, or open its
 * details. The launch intent carries a ReqDayWord under "KEY_FIRST", and saved state replaces it
 * after recreation. onCreate must bind views and restore the request before initViews, because
 * initTitleViews creates the ViewModel that loadNextPage calls. Results come back through the
 * ViewModel's dayWord LiveData into bindDayWord, and failures come back through its resource
 * LiveData into onRequestError. Each refresh reuses the same request object, first setting on it
 * the character now on screen.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordSearchActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnDayWordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.ChineseDictionaryViewModel;

import zhl.common.base.BaseActivity;

public class ChineseDictionaryActivity extends QKBaseActivity {

    /**
     * Kept for the whole lifetime of the screen and changed in place by loadNextPage. Both
     * onSaveInstanceState overloads store it, so the last character set on it survives recreation.
     */
    private ReqDayWord dayWordRequest;

    private ChineseDictionaryViewModel viewModel;

    @BindView(R.id.view_header)
    LinearLayout viewHeader;
    @BindView(R.id.tv_word_explanation)
    TextView tvWordExplanation;
    @BindView(R.id.view_refresh)
    TextView viewRefresh;
    @BindView(R.id.tv_pinyin)
    TextView tvPinyin;
    @BindView(R.id.tv_word)
    TextView tvWord;

    /**
     * Null until the ViewModel delivers the first word. The word-content click and loadNextPage
     * both check for null before using it.
     */
    private CnDayWordInfo dayWordInfo;

    // 打开此界面需要传递的数据类
    public static void start(Context context, ReqDayWord req) {
        Intent starter = new Intent(context, ChineseDictionaryActivity.class);
        starter.putExtra("KEY_FIRST", req);
        // Contexts that are not a BaseActivity, including plain Activities and the application,
        // get FLAG_ACTIVITY_NEW_TASK. Android requires that flag when an activity is started from
        // outside an Activity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fitsSystemWindows = false;
        showDivider = false;
        setContentView(R.layout.learn_chinese_dictionary_activity);
        ButterKnife.bind(this);

        // Must come before initViews, since loadNextPage sends dayWordRequest to the ViewModel.
        restoreArguments(savedInstanceState);
        ActivityUtils.configureWindow(this);

        initViews();
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // A saved bundle takes priority over the launch extras. After recreation the request
        // therefore carries the character last shown, not the one it was launched with.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (data != null) {
            dayWordRequest = data.getParcelable("KEY_FIRST");
        }
    }

    /**
     * This two-argument overload is called only for persistable activities; the one-argument
     * overload below stores the request for all other activities.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putParcelable("KEY_FIRST", dayWordRequest);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_FIRST", dayWordRequest);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        initLoadingLayout();
        // The full-screen loading state stays up until bindDayWord hides it.
        showLoadingState();

        initTitleViews();
        initToolbar();

        loadNextPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying sends the same request again, including any character already set on it.
        loadNextPage();
    }

    private void initTitleViews() {

        // ViewModel
        viewModel = ViewModelProviders.of(this).get(ChineseDictionaryViewModel.class);
        // LiveData delivers to these observers only while this activity is at least started, and
        // stops delivering once it is destroyed.
        viewModel.dayWord.observe(this, this::onDayWordChanged);
        viewModel.getResourceData().observe(this, this::onResourceChanged);
    }

    private void onDayWordChanged(CnDayWordInfo dayWordInfo) {
        bindDayWord(dayWordInfo);
    }

    private void onResourceChanged(Resource data) {
        onRequestError(data);
    }

    private void initToolbar() {
        setTitle2("汉语辞典");
        // Posting defers the resize until after layout, so getHeight returns the measured height
        // instead of 0.
        viewHeader.post(this::onLoadMoreRequested);
    }

    private void onLoadMoreRequested() {
        int headerHeight = viewHeader.getHeight();
        int statuBarHeight = BaseApplication.getStatusBarHeight();
        // 头部高度加上状态栏高度，内容下移到状态栏下方
        ViewGroup.LayoutParams params = viewHeader.getLayoutParams();
        // Example: a 48px header and a 24px status bar give a height of 72 and a top padding of
        // 24, so the 48px of content sits just below the status bar.
        params.height = headerHeight + statuBarHeight;
        viewHeader.setLayoutParams(params);
        viewHeader.setPadding(0, statuBarHeight, 0, 0);
    }

    private void bindDayWord(CnDayWordInfo dayWordInfo) {
        // Both are cleared because the first load shows the loading layout while a refresh shows
        // the dialog, and either may be up.
        hideLoadingState();
        dismissLoadingDialog();
        this.dayWordInfo = dayWordInfo;
        // Joins readings with spaces: ["a","b"] builds "a b " and the trim leaves "a b". With a
        // null or empty list, tvPinyin keeps its previous text.
        if (dayWordInfo.pinyin != null && dayWordInfo.pinyin.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String p : dayWordInfo.pinyin) {
                builder.append(p);
                builder.append(" ");
            }
            if (builder.length() > 1) {
                builder.delete(builder.length() - 1, builder.length());
            }
            tvPinyin.setText(builder.toString());
        }
        tvWord.setText(dayWordInfo.character);
        if (dayWordInfo.meaning != null && dayWordInfo.meaning.size() > 0) {
            // Only the first meaning is shown. If the list is null or empty, the old explanation
            // stays on screen.
            tvWordExplanation.setText(dayWordInfo.meaning.get(0));
        }
    }

    @OnClick({R.id.view_search, R.id.view_refresh, R.id.view_word_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_refresh:
                // The dialog is used here because bindDayWord already hid the full-screen loading
                // layout after the first load. bindDayWord dismisses the dialog again.
                showLoadingDialog();
                loadNextPage();
                break;
            case R.id.view_search:
                WordSearchActivity.start(this,1);
                break;
            case R.id.view_word_content:
                // Before the first result arrives there is no character to look up, so the tap is
                // ignored.
                if(dayWordInfo!=null){
                    ChineseWordDetailActivity.start(this,dayWordInfo.character);
                }
                break;
        }
    }

    private void loadNextPage() {
        if (dayWordInfo != null) {
            // On the first load dayWordInfo is null and the request goes out as launched. Later
            // calls write the character on screen into the request before sending it.
            dayWordRequest.setCharacter(dayWordInfo.character);
        }
        viewModel.loadDayWord(dayWordRequest);
    }
}
