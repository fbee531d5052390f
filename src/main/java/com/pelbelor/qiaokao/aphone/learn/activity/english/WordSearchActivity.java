/*
 * Runs a word lookup for Chinese or English, chosen by the int passed to start(). Typed text is
 * debounced and sent to WordSearchViewModel. Its history LiveData feeds onRefreshDataLoaded and
 * its results LiveData feeds onLoadMoreDataLoaded; both replace the data of one SearchWordAdapter.
 * listMode records which list is showing, so only a tapped search result is added to history
 * before the detail screen opens.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.learn.adapter.SearchWordAdapter;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.SearchWordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.WordSearchViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zhl.common.base.BaseActivity;

public class WordSearchActivity extends QKBaseActivity {
    /**
     * Callers of start() pass TYPE_CHINESE or TYPE_ENGLISH. The MODE constants share those numbers
     * and are compared with listMode, which is 1 while history is shown and 2 while results are
     * shown.
     */
    public final static int TYPE_CHINESE = 1;
    public final static int TYPE_ENGLISH = 2;

    private final static int MODE_CHINESE = TYPE_CHINESE;
    private final static int MODE_ENGLISH = TYPE_ENGLISH;
    private TextView emptyText;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_history_delete)
    ImageView imgHistoryDelete;
    @BindView(R.id.view_history_clear)
    LinearLayout viewHistoryClear;
    @BindView(R.id.baseRecycleView)
    RecyclerView recyclerView;
    /**
     * searchType picks the hint, language code, adapter mode, search call and detail screen.
     * listMode is 0 until a list loads.
     */
    private int searchType;
    private int listMode;
    private SearchWordAdapter adapter;
    private WordSearchViewModel viewModel;


    public static void start(Context context, int wordSearchType) {
        Intent intent = new Intent(context, WordSearchActivity.class);
        intent.putExtra("KEY_FIRST", wordSearchType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_word_search_activity);
        ButterKnife.bind(this);
        readArguments(savedInstanceState);
        initViews();
        // Shows the keyboard after 200 ms instead of inside onCreate, so the field is attached and
        // laid out before it is focused.
        etInput.postDelayed(this::onLoadMoreRequested, 200);
    }

    private void onLoadMoreRequested() {
        showKeyboard(etInput);
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        // The saved state is used only if it holds the key. If no bundle has the key, getInt
        // returns 0, which gets the English hint but matches neither branch in search.
        if (bundle == null || !bundle.containsKey("KEY_FIRST")) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            searchType = bundle.getInt("KEY_FIRST");
        }
    }

    @OnClick({R.id.plat_tv_right, R.id.img_clear, R.id.img_history_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plat_tv_right:
                finish();
                break;
            case R.id.img_clear:
                etInput.setText(null);
                break;
            case R.id.img_history_delete:
                // Shows the empty-history view and hides the clear bar at once, before the view
                // model clears its stored history.
                onRefreshDataLoaded(null);
                viewModel.clearHistory();
                break;
        }
    }

    /**
     * initTitleViews comes first because it creates viewModel and the observers. initToolbar then
     * builds the adapter and empty view that those observers write into, and history is requested
     * last.
     */
    private void initViews() {
        initTitleViews();
        initToolbar();
        viewModel.loadHistory();

    }

    private void initTitleViews() {
        viewModel = ViewModelProviders.of(this).get(WordSearchViewModel.class);
        // Any searchType other than TYPE_CHINESE is treated as English here.
        if (searchType == TYPE_CHINESE) {
            etInput.setHint("请输入汉字、词语、成语");
            viewModel.setLanguage("ch");
        } else {
            etInput.setHint("输入英文单词或中文");
            viewModel.setLanguage("eng");
        }
        viewModel.history.observe(this, this::onHistoryLoaded);
        viewModel.results.observe(this, this::onSearchResult);
    }

    private void onHistoryLoaded(List<SearchWordInfo> list) {
        onRefreshDataLoaded(list);
    }

    private void onSearchResult(List<SearchWordInfo> list) {
        onLoadMoreDataLoaded(list);
    }

    /**
     * A null or empty history shows the no-history message, hides the clear bar and gives the
     * adapter an empty list, leaving listMode unchanged. A non-empty list shows the clear bar and
     * sets listMode to 1.
     */
    private void onRefreshDataLoaded(List<SearchWordInfo> list) {
        if (list == null || list.size() == 0) {
            emptyText.setText("还没有搜索历史哟~");
            adapter.setEmptyView(emptyView);
            if (viewHistoryClear.getVisibility() == View.VISIBLE)
                viewHistoryClear.setVisibility(View.GONE);
            adapter.setNewData(new ArrayList<>(0));
        } else {
            adapter.setNewData(list);
            if (viewHistoryClear.getVisibility() == View.GONE)
                viewHistoryClear.setVisibility(View.VISIBLE);
            listMode = 1;
        }
    }

    /**
     * Results always hide the clear bar. An empty result shows the not-found message, and a
     * non-empty one sets listMode to 2.
     */
    private void onLoadMoreDataLoaded(List<SearchWordInfo> list) {
        if (viewHistoryClear.getVisibility() == View.VISIBLE)
            viewHistoryClear.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            emptyText.setText("很抱歉，没有搜索到相关结果~");
            adapter.setEmptyView(emptyView);
            adapter.setNewData(null);
        } else {
            adapter.setNewData(list);
            listMode = 2;
        }
    }


    private void initToolbar() {
        // The adapter must exist before subscribing, because RxTextView.textChanges emits the
        // field's current text on subscription, and that value reaches onInputChanged.
        loadNextPage();

        // react to typed text: search it, or show the history again when cleared
        RxTextView.textChanges(etInput)
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<CharSequence>) s -> {
                    // debounce emits only the latest text after 50 ms of quiet, so typing c, a, t
                    // quickly gives one search for "cat". debounce emits off the main thread, so
                    // observeOn moves the value back before any view is touched.
                    onInputChanged(s);
                });
    }

    /**
     * Empty text restores the view model's current history value, which may be null and then shows
     * the empty-history message. Any other text shows the clear icon and starts a search.
     */
    private void onInputChanged(CharSequence s) throws Exception {
        if (s == null || s.length() == 0) {
            if (imgClear.getVisibility() != View.GONE) {
                imgClear.setVisibility(View.GONE);
            }
            onRefreshDataLoaded(viewModel.history.getValue());
        } else {
            if (imgClear.getVisibility() != View.VISIBLE) {
                imgClear.setVisibility(View.VISIBLE);
            }
            search(s.toString());
        }
    }

    private void search(String s) {
        ReqWordSearch param = new ReqWordSearch(s);
        if (searchType == TYPE_CHINESE) {
            viewModel.searchChinese(param);
        } else if (searchType == TYPE_ENGLISH) {
            viewModel.searchEnglish(param);
        }
    }

    /**
     * Inflates the empty-state layout against the RecyclerView's parent without attaching it. It
     * keeps that layout's text view in emptyText and passes searchType to the adapter as its mode.
     */
    private void loadNextPage() {
        emptyView = getLayoutInflater().inflate(R.layout.plat_search_no_content_layout, (ViewGroup) recyclerView.getParent(), false);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SearchWordAdapter(R.layout.learn_word_search_item, null);
        adapter.setMode(searchType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .marginResId(R.dimen.activity_horizontal_margin)
                .build());

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchWordInfo item = (SearchWordInfo) ((SearchWordAdapter) adapter).getItem(position);
        if (listMode == MODE_ENGLISH) {
            viewModel.addHistory(item);
        }
        if (searchType == TYPE_CHINESE) {
            // Chinese items open by their character. English items open through a type-1 request
            // built from the word.
            ChineseWordDetailActivity.start(this, item.character);
        } else if (searchType == TYPE_ENGLISH) {
            EngWordDetailActivity.start(this, new ReqWordSearch(item.word).setType(1));
        }
    }

    /**
     * Makes the field focusable in touch mode and focuses it before asking InputMethodManager for
     * the keyboard, since the soft keyboard serves the focused view.
     */
    private void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
