/*
 * Shows notebook entries for the subject, catalog and grade in a BundleNotebookList argument,
 * filtered by a two-level tag choice. onActivityCreated sets up the loading view and list,
 * attaches observers, then requests tags; when tags arrive, the first tag and its first child are
 * chosen, their labels shown, and only then are notebooks requested. Two reusable popups list
 * first-level tags or the current first tag's children; picking a different one updates firstTag
 * or secondTag and calls postRefresh. Resource emissions from either view model go to
 * onRequestError and then showErrorState.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.me.adapter.NotebookTagAdapter;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.NotebookTag;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookTag;
import com.pelbelor.qiaokao.aphone.me.viewmodel.CommonNoteboolListViewModel;
import com.pelbelor.qiaokao.aphone.me.viewmodel.NotebookTagViewModel;

import java.util.List;

import zhl.common.utils.DisplayUtils;

public class CommonNotebookListFragment extends QKBaseFragment {
    /**
     * Read from KEY_FIRST; supplies subject, note type, catalog and grade for both requests.
     */
    private BundleNotebookList notebookList;
    private CommonNoteboolListViewModel notebookViewModel;
    private NotebookTagViewModel tagViewModel;

    /**
     * Created on first open and reused afterwards; their tag rows are rebuilt on every open.
     */
    private PopupWindow firstTagPopup;
    private PopupWindow secondTagPopup;

    /**
     * firstTag is an entry of tagList and secondTag a child from firstTag.nodes; both stay null
     * until tags load.
     */
    private NotebookTag firstTag;
    private NotebookTag secondTag;

    @BindView(R.id.tv_tag_first)
    TextView tvTagFirst;
    @BindView(R.id.tv_tag_second)
    TextView tvTagSecond;
    @BindView(R.id.view_divider)
    View viewDivider;


    public static CommonNotebookListFragment newInstance(BundleNotebookList bundleNotebookList) {
        CommonNotebookListFragment fragment = new CommonNotebookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", bundleNotebookList);
        fragment.setArguments(args);
        return fragment;
    }

    Unbinder binder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_common_notebook_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: views and the loading state first, then observers, then the tag request;
        // notebooks are requested only after tags arrive.
        notebookList = getArguments().getParcelable("KEY_FIRST");
        setupViews();
        setupViewModels();
        requestTags();
    }

    private void setupViewModels() {
        tagViewModel = ViewModelProviders.of(this).get(NotebookTagViewModel.class);
        notebookViewModel = ViewModelProviders.of(this).get(CommonNoteboolListViewModel.class);
        tagViewModel.getResourceData().observe(this, this::onTagResult);
        notebookViewModel.getResourceData().observe(this, this::onNotebookResult);
        tagViewModel.tagList.observe(this, this::onTagsLoaded);
        notebookViewModel.notebookList.observe(this, this::onNotebooksLoaded);
    }

    /**
     * showErrorState runs after onRequestError for every emission, whatever the resource holds.
     */
    private void onTagResult(Resource resource) {
        onRequestError(resource);
        showErrorState();
    }

    private void onNotebookResult(Resource resource) {
        onRequestError(resource);
        showErrorState();
    }

    /**
     * Tags [A with nodes B and C, D] select A and B, show both names, and request notebooks with
     * if_right A.type and tag_ids B.id; a null list is ignored, and an empty one ends loading and
     * shows the empty state without requesting notebooks.
     */
    private void onTagsLoaded(List list) {
        if (list == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            firstTag = (NotebookTag) list.get(0);
            // secondTag is assigned only when the first tag has children.
            if (firstTag.nodes != null && firstTag.nodes.size() > 0) {
                secondTag = firstTag.nodes.get(0);
            }
            updateTagTexts();
            requestNotebooks();
        } else {
            hideLoadingState();
            showEmptyState();
        }
    }

    private void onNotebooksLoaded(List list) {
        // Loading ends before onDataLoaded handles the list.
        hideLoadingState();
        onDataLoaded(list);
    }

    /**
     * A null tag leaves its label text unchanged.
     */
    private void updateTagTexts() {
        if (firstTag != null) {
            tvTagFirst.setText(firstTag.name);
        }
        if (secondTag != null) {
            tvTagSecond.setText(secondTag.name);
        }
    }

    private void setupViews() {
        initLoadingLayout();
        showLoadingState();
        initRefreshAndList();
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with null data.
        adapter = new NotebookTagAdapter(R.layout.me_common_notebook_fragment_item, null);
        initLoadMore();
        // Item clicks go to an empty handler, so tapping a row does nothing.
        adapter.setOnItemClickListener(CommonNotebookListFragment::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoading() {
        // Retrying re-requests notebooks with the current tags; the tag request itself is not
        // repeated here.
        super.retryLoading();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @OnClick({R.id.tv_tag_first, R.id.tv_tag_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tag_first:
                showFirstTagPopup();
                break;
            case R.id.tv_tag_second:
                showSecondTagPopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Uses whatever tags are currently chosen; with none, if_right stays 0 and tag_ids stays
        // null.
        requestNotebooks();
    }

    private void requestTags() {
        // catalog_id in the tag request stays at its default 0.
        ReqNotebookTag req = new ReqNotebookTag();
        req.note_type = notebookList.note_type;
        req.subject = notebookList.subject_id;
        tagViewModel.loadTags(req);
    }

    private void requestNotebooks() {
        // firstTag.type 1 and secondTag.id 42 give if_right 1 and tag_ids "42"; without a second
        // tag, tag_ids stays null.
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
        notebookViewModel.loadNotebookList(req);
    }

    private void showFirstTagPopup() {
        if (firstTagPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.me_notebook_tag_select, null);
            // Full width with refreshLayout's height as measured when the popup is first built; it
            // is not resized later, and the last argument makes it focusable.
            firstTagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, refreshLayout.getHeight(), true);
            // Translucent black background over the list area below the divider.
            firstTagPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            firstTagPopup.setOutsideTouchable(true);
        }
        FlexboxLayout flexBox = firstTagPopup.getContentView().findViewById(R.id.flex_box_layout);
        // Tapping view_fill closes the popup.
        firstTagPopup.getContentView().findViewById(R.id.view_fill).setOnClickListener(this::onFirstPopupDismissClick);
        // Old tag views are cleared because the popup content is reused.
        flexBox.removeAllViews();
        // Nothing to list until tags have loaded.
        if (tagViewModel.tagList.getValue() == null) {
            // Returns before showAsDropDown, so the popup stays closed until tags exist.
            return;
        }
        for (NotebookTag tag : tagViewModel.tagList.getValue()) {
            TextView tv = createTagView(tag, firstTag, true);
            tv.setOnClickListener(this::onFirstTagClick);
            // The NotebookTag is stored on its view so the click handler can read it back.
            tv.setTag(tag);
            flexBox.addView(tv);
        }
        // Anchored below the divider view.
        firstTagPopup.showAsDropDown(viewDivider);
    }

    @SensorsDataInstrumented
    private void onFirstPopupDismissClick(View view) {
        firstTagPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFirstTagClick(View view) {
        NotebookTag tag = (NotebookTag) view.getTag();
        // First-level tags are compared by type. A change resets the second tag to the new node's
        // first child, or clears it when the new node has no children.
        if (tag.type != firstTag.type) {
            firstTag = tag;
            secondTag = (firstTag.nodes != null && firstTag.nodes.size() > 0) ? firstTag.nodes.get(0) : null;
            tvTagFirst.setText(firstTag.name);
            firstTagPopup.dismiss();
            postRefresh();
        } else {
            firstTagPopup.dismiss();
        }
        // The click is reported to analytics whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Lists the children of the current first tag; with no first tag or no children, it returns
     * before showAsDropDown and the popup stays closed.
     */
    private void showSecondTagPopup() {
        if (secondTagPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.me_notebook_tag_select, null);
            secondTagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, refreshLayout.getHeight(), true);
            secondTagPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            secondTagPopup.setOutsideTouchable(true);
        }
        FlexboxLayout flexBox = secondTagPopup.getContentView().findViewById(R.id.flex_box_layout);
        secondTagPopup.getContentView().findViewById(R.id.view_fill).setOnClickListener(this::onSecondPopupDismissClick);
        flexBox.removeAllViews();
        if (firstTag == null || firstTag.nodes == null) {
            return;
        }
        for (NotebookTag tag : firstTag.nodes) {
            TextView tv = createTagView(tag, secondTag, false);
            tv.setOnClickListener(this::onSecondTagClick);
            tv.setTag(tag);
            flexBox.addView(tv);
        }
        secondTagPopup.showAsDropDown(viewDivider);
    }

    @SensorsDataInstrumented
    private void onSecondPopupDismissClick(View view) {
        secondTagPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSecondTagClick(View view) {
        NotebookTag tag = (NotebookTag) view.getTag();
        // Second-level tags are compared by id; picking the current one only closes the popup.
        if (tag.id != secondTag.id) {
            secondTag = tag;
            tvTagSecond.setText(secondTag.name);
            secondTagPopup.dismiss();
            postRefresh();
        } else {
            secondTagPopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    // First-level tags are matched by type, second-level tags by id
    private TextView createTagView(NotebookTag tag, NotebookTag selectionTag, boolean isFirstTag) {
        // Each tag becomes a 24dp-high chip with a 16dp left margin and 8dp side padding; name "A"
        // with count 3 is labelled A(3).
        int dp24 = DisplayUtils.dp2px(mActivity, 24.0F);
        TextView tv = new TextView(mActivity);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp24);
        params.leftMargin = DisplayUtils.dp2px(mActivity, 16.0F);
        tv.setLayoutParams(params);
        int padding = DisplayUtils.dp2px(mActivity, 8.0F);
        tv.setPadding(padding, 0, padding, 0);
        // A match shows the checked drawable with blue text; any other tag gets the normal
        // drawable with grey text.
        boolean isSelected = isFirstTag ? tag.type == selectionTag.type : tag.id == selectionTag.id;
        if (isSelected) {
            tv.setBackgroundResource(R.drawable.me_notebook_tag_select_checked);
            tv.setTextColor(Color.parseColor("#2f97ff"));
        } else {
            tv.setBackgroundResource(R.drawable.me_notebook_tag_select_nomal);
            tv.setTextColor(Color.parseColor("#999999"));
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setText(tag.name + "(" + tag.count + ")");
        return tv;
    }
}
