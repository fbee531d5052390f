/*
 * Lists alternative solution videos for a photo-search result and opens the player for the row the
 * user taps. The RspPhotoSearch passed to start is kept across recreation. It supplies both the
 * question guid and the current task_video_id, which loadData sends through
 * PhotoSearchViewModel.loadMoreAnswers. Results arrive on the view model's moreAnswers LiveData
 * and fill the inherited list. Any resource emission shows its message as a toast and stops
 * refreshing. The title is always the fixed default.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.MoreAnswerAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamList;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqMoreAnswer;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspMoreAnwser;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspPhotoSearch;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.PhotoSearchViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import java.util.List;

import zhl.common.base.BaseActivity;

public class MoreAnswerActivity extends QKBaseActivity {
    /**
     * Scoped to this activity, so the moreAnswers data survives configuration changes.
     */
    private PhotoSearchViewModel searchViewModel;

    private RspPhotoSearch photoSearch;

    public static void start(Context context, RspPhotoSearch photoSearch) {
        Intent intent = new Intent(context, MoreAnswerActivity.class);
        intent.putExtra("KEY_FIRST", photoSearch);
        // A context that is not a BaseActivity, such as the application, needs NEW_TASK before
        // Android will start an activity from it.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_exam_list_activity);
        // Must run before loadData can read photoSearch.
        loadArguments(savedInstanceState);
        searchViewModel = ViewModelProviders.of(this).get(PhotoSearchViewModel.class);

        setTitle2("更多解法");
        initViews();
        // Runs last, after the adapter and observers from initViews exist.
        postRefresh();
    }

    /**
     * Saved state takes priority over the intent extras; either way the value is read under the
     * same key that start and onSaveInstanceState write.
     */
    private void loadArguments(Bundle savedInstanceState) {

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            photoSearch = bundle.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_FIRST", photoSearch);
    }


    private void initViews() {
        initRefreshAndList();
        initTitleViews();
        initToolbar();
    }

    /**
     * Sets up the inherited recyclerView with MoreAnswerAdapter, reusing the exam list item
     * layout, tap handling, and a divider from resources.
     */
    private void initTitleViews() {


        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new MoreAnswerAdapter(R.layout.assistant_exam_list_item);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .build());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to RspMoreAnwser because MoreAnswerAdapter holds those items; the row
        // position indexes into the adapter's data.
        RspMoreAnwser rspMoreAnwser = (RspMoreAnwser) this.adapter.getItem(position);

        ReqVideoPlay req = new ReqVideoPlay();
        req.task_id = rspMoreAnwser.task_id;
        req.task_video_id = rspMoreAnwser.task_video_id;
        // The video request carries only the task id and task video id from the tapped answer; the
        // fixed 4 is passed on unchanged.
        VideoPlayActivity.start(this, req, 4);
    }

    @Override
    protected void loadData() {
        ReqExamList req = new ReqExamList();
        // Throws if photoSearch is null. Only answerReq is sent; the guid and the current task_video_id
        // go together in ReqMoreAnswer.
        req.ques_guid =photoSearch.ques_guid;
        req.op_path ="learningres.learningresinfo.gettaskvideolistbyquesguid";


        ReqMoreAnswer answerReq = new ReqMoreAnswer();
        answerReq.guid =photoSearch.ques_guid;
        answerReq.task_video_id =photoSearch.task_video_id;
        // Results come back asynchronously on the observers registered in initToolbar.
        searchViewModel.loadMoreAnswers(answerReq);
    }

    /**
     * Each emitted list is passed on as refresh data.
     */
    private void onLoadMoreDataLoaded(List list) {
        onRefreshDataLoaded(list);
    }

    @SuppressWarnings("unchecked")
    private void initToolbar() {
        searchViewModel.moreAnswers.observe(this, (list) -> onLoadMoreDataLoaded(list));
        searchViewModel.getResourceData().observe(this, (resource) -> showResource(resource));
    }

    /**
     * Treats any resource emission as an error.
     */
    private void showResource(Resource resource) {
        renderError(resource);

    }

    private void onRefreshDataLoaded(List<RspMoreAnwser> data) {
        onDataLoaded(data);

    }


    /**
     * Only message is read from the resource; the generic type is not checked at runtime.
     */
    private void renderError(Resource<String> data) {
        showToast(data.message);
        stopRefreshing();
    }
}
