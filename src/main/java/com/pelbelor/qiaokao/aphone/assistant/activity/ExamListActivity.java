/*
 * Lists the task videos for one question module and opens the player for the row the user taps.
 * The module comes in as a parcelable extra from start and is saved again in onSaveInstanceState.
 * It supplies both the title and the ques_guid that loadData sends through ExamListViewModel. Item
 * lists from the view model go to the inherited onDataLoaded. Every resource emission becomes a
 * toast and ends the refresh.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ExamListAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamList;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.ExamListViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import java.util.List;

import zhl.common.base.BaseActivity;

public class ExamListActivity extends QKBaseActivity {

    /**
     * Scoped to this activity by ViewModelProviders; its two LiveData streams drive the list and
     * the error toasts.
     */
    private ExamListViewModel examListViewModel;

    /**
     * Stays null only when neither the saved state nor the intent held the key.
     */
    private RspExamContent.ResourceModuleQues moduleQues;

    public static void start(Context context, RspExamContent.ResourceModuleQues resourcePrimary) {
        Intent intent = new Intent(context,ExamListActivity.class);
        intent.putExtra("KEY_FIRST",resourcePrimary);
        // Android requires NEW_TASK when an activity is started from a non-Activity context. Any
        // context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_exam_list_activity);

        // Must run before the title is chosen, because the title reads moduleQues.
        loadArguments(savedInstanceState);

        examListViewModel = ViewModelProviders.of(this).get(ExamListViewModel.class);
        // A missing module or an empty title falls back to the fixed default title.
        if (moduleQues == null || TextUtils.isEmpty(moduleQues.title)){
            setTitle2("更多解法");
        }else {
            setTitle2(moduleQues.title);
        }


        initViews();
        postRefresh();
    }

    /**
     * Saved state takes priority over the intent extras, so after recreation the value written by
     * onSaveInstanceState is used. On first launch savedInstanceState is null and the extras are
     * read instead.
     */
    private   void loadArguments(Bundle savedInstanceState) {

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            moduleQues = bundle.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_FIRST", moduleQues);
    }



    private void initViews() {
        initRefreshAndList();
        initTitleViews();
        initToolbar();
    }

    /**
     * Sets up the inherited recyclerView: a vertical list, ExamListAdapter with the item layout,
     * tap handling, and a divider built from the colour and size resources.
     */
    private void initTitleViews() {


        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new ExamListAdapter(R.layout.assistant_exam_list_item);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter,view,position));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .build());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter field, not the lambda parameter that shadows it. The cast assumes
        // every row is an RspExamListItem.
        RspExamListItem item = (RspExamListItem) this.adapter.getData().get(position);
        ReqVideoPlay req = new ReqVideoPlay();
        req.task_id = item.task_id;
        req.task_video_id = item.task_video_id;
        // Only the two ids are copied into the request; the fixed 4 is passed on unchanged.
        VideoPlayActivity.start(this, req, 4);
    }

    @Override
    protected void loadData() {
        ReqExamList req = new ReqExamList();
        // Dereferences moduleQues, so this needs the module to have been loaded from the extras or
        // the saved state.
        req.ques_guid =moduleQues.ques_guid;
        req.op_path ="learningres.learningresinfo.gettaskvideolistbyquesguid";
        examListViewModel.loadExamList(req);
    }

    /**
     * Every list from the view model is handled as refresh data; there is no separate paging path.
     */
    private void onLoadMoreDataLoaded(List list) {
        onRefreshDataLoaded(list);
    }

    /**
     * Registers the LiveData observers, bound to this activity's lifecycle. The unchecked warning
     * comes from the raw List in the callback.
     */
    @SuppressWarnings("unchecked")
    private void initToolbar(){
        examListViewModel.getExamItems().observe(this, (list) -> onLoadMoreDataLoaded(list));
        examListViewModel.getResourceData().observe(this, (resource) -> showResource(resource));
    }

    /**
     * Every resource emission is treated as an error.
     */
    private void showResource(Resource resource) {
        renderError( resource);

    }

    private void onRefreshDataLoaded(List<RspExamListItem> data) {
        onDataLoaded(data);

    }



    private void renderError(Resource<String> data) {
        showToast(data.message);
        stopRefreshing();
    }



}
