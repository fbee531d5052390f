/*
 * Lets the user search subscription accounts by name, open an account's organization page, and
 * subscribe or unsubscribe from a result row. Typing only shows or hides the clear icon. The
 * keyboard's search action calls loadFirstPage, and loadData sends a ReqSearchSubscribe built from
 * the query and the inherited paging fields to MySubscribeViewModel. Results, failures and
 * subscribe outcomes return through three LiveData streams that initTitleViews observes. A
 * subscribe tap stores the entity and its row index in selected and position, and
 * onSubscribeResult reads both when the answer arrives.
 */
package com.pelbelor.qiaokao.aphone.subscribe.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.SubscribeSearchAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSearchSubscribe;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeListEvent;
import com.pelbelor.qiaokao.aphone.subscribe.event.SubscribeStateEvent;
import com.pelbelor.qiaokao.aphone.subscribe.viemodel.MySubscribeViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;

public class SearchActivity extends QKBaseActivity {
    @BindView(R.id.et_word)
    EditText etWord;
    @BindView(R.id.et_clear)
    ImageView etClear;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    /**
     * Both are set together by the row child-click handler and read back in onSubscribeResult; a
     * second tap before the first answer arrives overwrites both.
     */
    private SubscribeEntity selected;
    private MySubscribeViewModel viewModel;
    private int position;

    /**
     * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, because Android requires
     * a new task when an activity is started from outside an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up et_word, et_clear and
        // btn_cancel in it. The view model must exist before initViews registers its observers.
        setContentView(R.layout.subscribe_search_activity);
        viewModel = ViewModelProviders.of(this).get(MySubscribeViewModel.class);
        ButterKnife.bind(this);
        setTitle2("搜索");
        initViews();
    }

    private void initViews() {
        initRefreshAndList();
        // Empty-state view for the list. It is inflated against the list's parent without being
        // attached, and its text reads "no related data found".
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) recyclerView.getParent(), false);
        TextView emptyText = emptyView.findViewById(R.id.empty_text);
        emptyText.setText("没有搜索到相关数据");
        refreshLayout.setEnabled(true);
        initToolbar();
        initTitleViews();
        refreshLayout.setEnabled(false);
        etWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon while the field has text and hides it when the field is
                // empty; INVISIBLE rather than GONE keeps the icon's space in the layout.
                if (s.length() > 0) {
                    if (etClear.getVisibility() != View.VISIBLE) {
                        etClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (etClear.getVisibility() != View.INVISIBLE) {
                        etClear.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Only the IME search action starts a load from the first page. Returning true consumes
        // that action, and any other action falls through to default handling.
        etWord.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadFirstPage();
                return true;
            }
            return false;
        });
    }

    /**
     * Clearing sets the text to null, which the field stores as empty, so the watcher hides the
     * icon. Cancel closes the screen.
     */
    @OnClick({R.id.et_clear, R.id.btn_cancel})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.et_clear) {
            etWord.setText(null);
        } else if (i == R.id.btn_cancel) {
            finish();
        }
    }

    private void onRefreshDataLoaded(List data) {
        onDataLoaded(data);
    }

    private void initTitleViews() {
        // The observers are tied to this activity's lifecycle. Search pages go to the inherited
        // onDataLoaded, request failures go to onRequestError, and subscribe results go to
        // onSubscribeResult.
        viewModel.subscribeList.observe(this, this::onRefreshDataLoaded);
        viewModel.getResourceData().observe(this, this::onResourceLoaded);
        viewModel.stateResult.observe(this, this::onSubscribeResult);
    }

    private void onResourceLoaded(Resource r) {
        onRequestError(r);
    }

    /**
     * The toast reads selected.getSub() before toggleSubscribe flips the row, so it reports the
     * old state. For example, sub 1 means the account was subscribed, so the "unsubscribe
     * succeeded" text is shown, and then the row at position is toggled.
     */
    private void onSubscribeResult(Resource r) {
        dismissLoadingDialog();
        if (r.status == Resource.Status.SUCCESS) {
            if (null != selected) {
                if (selected.getSub() == 1) {
                    ToastUtil.showCenteredToast("取消订阅成功");
                } else {
                    ToastUtil.showCenteredToast("订阅成功");
                }
                ((SubscribeSearchAdapter)adapter).toggleSubscribe(position);
            }
            // Both events are posted on every success, even when selected is null.
            EventBus.getDefault().post(new SubscribeListEvent());
            EventBus.getDefault().post(new SubscribeStateEvent());
        } else {
            ToastUtil.showCenteredToast(r.message);
        }
    }

    /**
     * Sets up the result list: a vertical layout, an adapter that starts with no data, and two
     * click paths.
     */
    private void initToolbar() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubscribeSearchAdapter(R.layout.subscribe_search_item, null);
        // A tap on a child view inside a row remembers that row's entity and index, then requests
        // the opposite subscription state.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            selected = (SubscribeEntity) ((SubscribeSearchAdapter)adapter).getItem(position);
            this.position = position;
            changeSubscribe(selected);
        });
        // A tap on the row itself opens the organization page for that entity's id.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SubscribeEntity item = (SubscribeEntity) ((SubscribeSearchAdapter) this.adapter).getItem(position);
            OrganizationActivity.start(SearchActivity.this, new ReqOrgInfo(item.getId()));
        });
        initLoadMore();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // A query that is empty after trimming is rejected with a toast and nothing is sent.
        // Otherwise the text goes out as typed, untrimmed, together with pageIndex and pageSize.
        if (TextUtils.isEmpty(etWord.getText().toString().trim())) {
            ToastUtil.showCenteredToast("请输入搜索内容");
            return;
        }
        showLoading();
        ReqSearchSubscribe req = new ReqSearchSubscribe();
        req.page_no = pageIndex;
        req.page_size = pageSize;
        req.name = etWord.getText().toString();
        viewModel.searchSubscribes(req);
    }

    /**
     * Sub 1 sends status 0, and any other value sends status 1. The loading message stays up until
     * onSubscribeResult dismisses it.
     */
    private void changeSubscribe(SubscribeEntity entity) {
        showLoadingMessage("处理中,请稍后");
        ReqSubscribeState req = new ReqSubscribeState();
        req.id = entity.getId();
        if (entity.getSub() == 1){
            req.status = 0;
        }else {
            req.status = 1;
        }
        viewModel.updateSubscribeState(req);
    }
}
