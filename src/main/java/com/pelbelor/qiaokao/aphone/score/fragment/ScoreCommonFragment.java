/*
 * Shows the score categories for a single subject in a vertical list. The subject arrives through
 * the fragment arguments, and loadData turns it into a ReqScore and asks ScoreViewModel to fetch.
 * The view model's scores LiveData delivers the list to the adapter, while its resource LiveData
 * reports failures, which switch the page to the error state. retryLoading repeats the same
 * request.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.score.adapter.ScoreAdapter;
import com.pelbelor.qiaokao.aphone.score.entity.req.ReqScore;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;
import com.pelbelor.qiaokao.aphone.score.viewmodel.ScoreViewModel;

import java.util.List;

public class ScoreCommonFragment extends QKBaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    Unbinder unbinder;
    private ScoreAdapter adapter;
    private RspSubject subject;
    private ScoreViewModel viewModel;

    /**
     * The subject is stored as a Parcelable under KEY_FIRST so it survives fragment recreation;
     * onActivityCreated reads it back with the same key.
     */
    public static ScoreCommonFragment newInstance(RspSubject subject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", subject);
        ScoreCommonFragment fragment = new ScoreCommonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_common_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Order matters: the view model must exist before observers are attached, the adapter must be
     * set before a delivered list reaches showData, and subject must be read before loadData
     * dereferences it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ScoreViewModel.class);
        doRefresh();
        this.subject = getArguments().getParcelable("KEY_FIRST");
        onLoadMoreRequested();

        initLoadingLayout();
        showLoadingState();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sets up the list: a vertical LinearLayoutManager and a fresh ScoreAdapter that inflates the
     * item layout for each category card.
     */
    private void onLoadMoreRequested() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new ScoreAdapter(getContext(), R.layout.score_common_fragment_item);
        recycleView.setAdapter(adapter);
    }

    /**
     * Always asks for page 0 with a page size of 200, so a single request returns up to 200
     * categories; nothing in this fragment asks for later pages.
     */
    @Override
    protected void loadData() {
        ReqScore reqScore = new ReqScore();
        reqScore.subject = this.subject.subject;
        reqScore.page_no = 0;
        reqScore.page_size = 200;
        viewModel.loadScores(reqScore);
    }

    private void onListLoaded(List<RspDataType> list) {
        showData(list);
    }

    private void doRefresh() {
        viewModel.scores.observe(this, this::onListLoaded);

        viewModel.getResourceData().observe(this, s -> handleResult(s));
    }

    /**
     * Every value from the resource LiveData is treated as an error.
     */
    private void handleResult(Resource<String> resource) {
        onRequestError(resource);
    }

    /**
     * setNewData replaces the adapter's whole list, so a retry shows the fresh result instead of
     * appending to the old one.
     */
    private void showData(List<RspDataType> list) {
        hideLoadingState();
        adapter.setNewData(list);
    }

    @Override
    protected void onRequestError(Resource<String> msg) {
        super.onRequestError(msg);
        showErrorState();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        loadData();
    }
}
