/*
 * Shows full dictionary details for a search string passed as "KEY_FIRST". onCreate binds views,
 * reads the search word and shows the loading state; initViews2 then creates the ViewModel,
 * installs the header-fading scroll listener, fixes the header height and sends a ReqWordSearch.
 * The response flows through wordDetail into showWordInfo, which fills the header. showDetail then
 * rebuilds the content container from one CnWordDetailInfo reading. When a word of type 1 has
 * several readings, each pinyin becomes a segment tab that calls showDetail for its reading.
 * showDetail also sets currentDetail and currentVoice, which the near/antonym dialog and the voice
 * button read.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.CommonLineView;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.MeaningView;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.RelatedWordsView;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.SentenceView;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.WordStructureView;
import com.pelbelor.qiaokao.aphone.learn.dialog.JinFanDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspCnWordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.ChineseWordDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class ChineseWordDetailActivity extends QKBaseAudioActivity {

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.view_container)
    LinearLayout viewContainer;
    @BindView(R.id.tv_pinyin)
    TextView tvPinYin;
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.tv_jin_fan)
    TextView tvJinFan;
    @BindView(R.id.plat_view_line)
    View platViewLine;
    @BindView(R.id.view_plat_header)
    LinearLayout viewPlatHeader;
    @BindView(R.id.plat_loading_view)
    LoadingLayout platLoadingView;
    @BindView(R.id.segmentTabLayout)
    SegmentTabLayout segmentTabLayout;//切换拼音
    @BindView(R.id.tv_voice)
    TextView tvVoice;

    private LinearLayout headerLayout;

    private ChineseWordDetailViewModel viewModel;

    private String searchWord;

    /**
     * The scroll distance in pixels over which the header background goes from transparent to the
     * full colour.
     */
    private int headerScrollHeight;

    private String currentVoice;

    /**
     * The latest response. The tab listener reads it when a tab is selected, not when the tabs
     * were built.
     */
    private RspCnWordInfo wordInfo;
    /**
     * Set only by showDetail, so it is null until a reading has been displayed.
     */
    private CnWordInfo.CnWordDetailInfo currentDetail;


    // 打开此界面需要传递的数据类
    public static void start(Context context, String search) {
        Intent starter = new Intent(context, ChineseWordDetailActivity.class);
        starter.putExtra("KEY_FIRST", search);
        if (!(context instanceof BaseActivity)) {
            // setFlags replaces every flag on the intent. On this freshly created intent none are
            // set yet.
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fitsSystemWindows = false;
        showDivider = false;
        setContentView(R.layout.learn_chinese_word_detail);
        // This is the same view as viewPlatHeader. Header resizing and scroll fading go through
        // this reference.
        headerLayout = (LinearLayout) findViewById(R.id.view_plat_header);
        ButterKnife.bind(this);
        ActivityUtils.configureWindow(this);
        // Read before initViews2 installs the scroll listener, which divides by this value.
        headerScrollHeight = getResources().getDimensionPixelOffset(R.dimen.word_detail_header_height_scroll);
        // Must come before initViews2, since requestWordDetail sends searchWord.
        restoreArguments(savedInstanceState);
        initLoadingLayout();
        showLoadingState();
        initViews2();

    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Saved state is used only when it actually holds the key. Otherwise the word is read from
        // the launch extras, which still carry it after recreation.
        Bundle data = savedInstanceState != null && savedInstanceState.containsKey("KEY_FIRST") ? savedInstanceState : getIntent().getExtras();
        if (data != null) {
            searchWord = data.getString("KEY_FIRST");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putString("KEY_FIRST", searchWord);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void initViewModel() {
        // ViewModel
        viewModel = ViewModelProviders.of(this).get(ChineseWordDetailViewModel.class);
        viewModel.wordDetail.observe(this, this::onWordInfoChanged);
        viewModel.getResourceData().observe(this, this::onResourceChanged);
    }

    private void onWordInfoChanged(RspCnWordInfo data) {
        showWordInfo(data);
    }

    private void onResourceChanged(Resource data) {
        onRequestError(data);
    }

    private void showWordInfo(RspCnWordInfo wordInfo) {
        hideLoadingState();
        this.wordInfo = wordInfo;
        if (wordInfo.word_info != null) {
            // A full-width comma becomes an ASCII comma plus a line break, so "X，Y" is shown as
            // "X," and "Y" on two lines.
            tvWord.setText(wordInfo.word_info.character.replace("，", ",\n"));
            if (wordInfo.word_info.details != null && wordInfo.word_info.details.size() > 0) {
                // Three cases: a single reading shows its pinyin as plain text and hides the tabs.
                // Several readings with type 1 show the first reading and add one tab per reading.
                // Several readings of any other type leave the header pinyin and the content area
                // unchanged.
                if (wordInfo.word_info.details.size() == 1) {
                    CnWordInfo.CnWordDetailInfo detail = wordInfo.word_info.details.get(0);
                    tvPinYin.setText(onLoadMoreDataLoaded(detail.pinyin));
                    segmentTabLayout.setVisibility(View.GONE);
                    showDetail(detail,wordInfo.word_info.character);
                } else if (wordInfo.word_info.type == 1) {
                    showDetail(wordInfo.word_info.details.get(0),wordInfo.word_info.character);
                    tvPinYin.setVisibility(View.GONE);
                    segmentTabLayout.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    for (CnWordInfo.CnWordDetailInfo detail : wordInfo.word_info.details) {
                        // Tab labels are added in the same order as details, so a tab's position
                        // is also the index of its reading.
                        list.add(onLoadMoreDataLoaded(detail.pinyin));
                        onRefreshDataLoaded(list);
                    }
                }
            } else {
                segmentTabLayout.setVisibility(View.GONE);
                tvPinYin.setVisibility(View.GONE);
                tvJinFan.setVisibility(View.GONE);
                tvVoice.setVisibility(View.GONE);
            }
        }
    }


    private void onRefreshDataLoaded(List<String> list) {
        // The array keeps the list order, which the listener below relies on when it indexes
        // details by tab position.
        String[] tabs = list.toArray(new String[list.size()]);
        segmentTabLayout.setTabData(tabs);
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching tabs rebuilds the content area and resets currentDetail and
                // currentVoice for the chosen reading.
                showDetail(wordInfo.word_info.details.get(position),wordInfo.word_info.character);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying sends a fresh request for the same search word.
        requestWordDetail();
    }

    private void showDetail(CnWordInfo.CnWordDetailInfo detailInfo,String wordCharacter) {
        // The container is cleared on every call, so switching tabs replaces the sections instead
        // of stacking them.
        viewContainer.removeAllViews();
        currentDetail = detailInfo;
        // The structure view is built from the whole word_info, not from this reading, and appears
        // only for type 1.
        if (wordInfo.word_info.type==1) {
            viewContainer.addView(new WordStructureView(context).setInfo(wordInfo.word_info));
        }
        //设置语音
        currentVoice = detailInfo.voice;
        //设置释义
        if (detailInfo.meanings != null && detailInfo.meanings.size() > 0) {
            // Sections are added in a fixed order: structure, meanings, related words, source,
            // sentences. Each one is skipped when its data is empty.
            viewContainer.addView(new MeaningView(this).addMeanings(detailInfo.meanings,wordCharacter));
        }
        //设置相关词
        CnWordInfo.CnWordDetailInfo.RelatedWord word_info = detailInfo.related_words;
        // The related-words section appears if any one of start, end or idioms has entries.
        if (word_info != null && ((word_info.start != null && word_info.start.size() > 0)
                || (word_info.end != null && word_info.end.size() > 0)
                || (word_info.idioms != null && word_info.idioms.size() > 0))) {
            viewContainer.addView(new RelatedWordsView(this).addRelatedWords(word_info,wordCharacter));
        }

        //设置出处
        if (!TextUtils.isEmpty(detailInfo.source.trim())) {
            viewContainer.addView(new CommonLineView(this).addLine("出处", detailInfo.source));
        }
        //设置例句
        if(detailInfo.sentences!=null&&detailInfo.sentences.size()>0){
            viewContainer.addView(new SentenceView(context).addSentences(detailInfo.sentences));
        }
        // The near/antonym button is shown only when this reading has synonyms or antonyms, and is
        // hidden otherwise.
        if ((detailInfo.antonyms != null && detailInfo.antonyms.size() > 0)
                || (detailInfo.synonyms != null && detailInfo.synonyms.size() > 0)) {
            tvJinFan.setVisibility(View.VISIBLE);
        } else {
            tvJinFan.setVisibility(View.GONE);
        }
    }

    /**
     * Joins syllables with single spaces: ["a","b"] builds "a b " and the trailing space is then
     * removed, giving "a b". An empty list gives "".
     */
    private String onLoadMoreDataLoaded(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String p : list) {
            builder.append(p);
            builder.append(" ");
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    private void initViews2() {
        setTitle2("汉语辞典");
        initViewModel();
        setupScrollListener();

        // Posted so that getHeight in adjustHeaderPadding returns the height measured by layout.
        headerLayout.post(this::adjustHeaderPadding);
        requestWordDetail();
    }

    private void adjustHeaderPadding() {
        int headerHeight = headerLayout.getHeight();
        int statuBarHeight = BaseApplication.getStatusBarHeight();
        // 头部高度加上状态栏高度，内容下移到状态栏下方
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        // Example: a 48px header and a 24px status bar give a height of 72 and a top padding of
        // 24. The original content then sits below the status bar.
        params.height = headerHeight + statuBarHeight;
        headerLayout.setLayoutParams(params);
        headerLayout.setPadding(0, statuBarHeight, 0, 0);
    }

    private void requestWordDetail() {
        viewModel.loadWordDetail(new ReqWordSearch(searchWord));
    }

    private void setupScrollListener() {
        //改变header背景色
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    private void onScrollChanged(NestedScrollView v, int x, int y, int oldX, int oldY) {
        int scrollY = y;
        // Clamped so the background alpha never exceeds full. With headerScrollHeight 200, y 50
        // gives alpha 0.25, and y 300 clamps to 200 and gives 1.0.
        if (y > headerScrollHeight) {
            scrollY = headerScrollHeight;
        }
        float mAlpha = Math.abs(scrollY * 1.0f) / headerScrollHeight;
        headerLayout.setBackgroundColor(blendAlpha(getResources().getColor(R.color.textColorPrimaryBlue), mAlpha));
    }

    /**
     * Keeps the red, green and blue of the colour and scales its own alpha. An opaque colour
     * (alpha 255) at 0.5 gives 127, because the cast truncates 127.5.
     */
    private int blendAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb((int) (Color.alpha(color) * alpha), r, g, b);
    }
    @OnClick({R.id.tv_jin_fan, R.id.tv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_jin_fan:
                showJinFanDialog();
                break;
            case R.id.tv_voice:
                // Readings without a voice value ignore the tap.
                if(!TextUtils.isEmpty(currentVoice)){
                    playAudio(currentVoice);
                }
                break;
        }
    }

    private void showJinFanDialog() {
        // Uses the reading last passed to showDetail, which is the tab now selected.
        JinFanDialog.newInstance(currentDetail.synonyms,currentDetail.antonyms).showIn(getSupportFragmentManager());
    }
}
