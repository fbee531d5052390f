/*
 * Shows one subject's exam papers, the expandable content tree of the selected paper, a page-code
 * index and a bar of catalog, listen, answer and e-book buttons. Loading is a chain driven by
 * MathViewModel streams: onRefresh asks for the paper list, bindExams selects the first paper and
 * asks for its content, bindSubjectItems fills the tree and asks for its catalog, and bindCatalog
 * sets up the button bar and ends the loading state. The examination adapter's selected paper is
 * the shared state that each later step reads, so it must be set before content or catalog results
 * arrive. The converted catalog is also pushed to an activity-scoped CatalogViewModel while this
 * page is visible.
 */
package com.pelbelor.qiaokao.aphone.assistant.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ContentIndexAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.ExaminationAdapter;
import com.pelbelor.qiaokao.aphone.assistant.adapter.SubjectAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.ReadBookCampaignActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CatalogDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExam;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.MathViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ApiConfig;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.CatalogConverter;

import java.util.ArrayList;
import java.util.List;

public class MathFragment extends QKBaseFragment {
    @BindView(R.id.rc_examination)
    RecyclerView rcExamination;
    @BindView(R.id.rc_content)
    RecyclerView rcContent;
    @BindView(R.id.rc_index)
    RecyclerView rcIndex;
    /**
     * Set in onCreateView and released in onDestroyView; it clears the bound view fields and click
     * listeners.
     */
    Unbinder unbinder;
    @BindView(R.id.img_catalog)
    ImageView imgCatalog;
    @BindView(R.id.img_listen)
    ImageView imgListen;
    @BindView(R.id.view_function_listen_and_catalog)
    LinearLayout viewFunctionListenAndCatalog;
    @BindView(R.id.img_book_answer)
    ImageView imgBookAnswer;
    @BindView(R.id.img_book_ebook)
    ImageView imgBookEBook;

    /**
     * Read from the arguments in onActivityCreated; its subject value is the only subject-specific
     * field in the exam request built by onRefresh.
     */
    private RspSubject subject;
    private ExaminationAdapter examAdapter;
    private ContentIndexAdapter indexAdapter;
    private SubjectAdapter contentAdapter;
    /**
     * Scoped to the host activity rather than this fragment, so every page in that activity shares
     * one instance.
     */
    private CatalogViewModel catalogViewModel;
    private MathViewModel mathViewModel;
    /**
     * Converted catalog of the selected paper. It stays null until bindCatalog receives more than
     * one entry, and it is kept so onVisible can publish it again.
     */
    private List<MultiItemEntity> catalogItems;

    /**
     * Stores the subject under "KEY_FIRST", the key that onActivityCreated reads back.
     */
    public static MathFragment newInstance(RspSubject subject) {
        MathFragment fragment = new MathFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistant_math_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the super call; afterwards the bound view fields are null, so no view code
        // may run after this point.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subject = getArguments().getParcelable("KEY_FIRST");
        // This ViewModel is per fragment, so each subject page keeps its own exam, content and
        // catalog streams.
        mathViewModel = ViewModelProviders.of(this).get(MathViewModel.class);
        catalogViewModel = ViewModelProviders.of(getActivity()).get(CatalogViewModel.class);
        // The adapters and observers must exist before onRefresh starts the first request,
        // otherwise its result would reach no observer or uninitialized adapters.
        onLoadMoreRequested();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when this page becomes the visible one. It hands this page's catalog to the shared
     * ViewModel so the activity shows the catalog of the page in view; catalogItems may still be
     * null here.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (catalogViewModel != null) {
            catalogViewModel.setCatalogs(catalogItems);
        }
    }

    private void onLoadMoreRequested() {
        // Order matters: initContentList reads examAdapter, so the exam list has to be built
        // first.
        initExamList();
        initIndexList();
        initContentList();

        // Subscribes before any load request is sent by onRefresh.
        doRefresh();
        initLoadingLayout();
        showLoadingState();
        // Shown by default; bindCatalog hides it when the loaded catalog has one entry or none.
        imgCatalog.setVisibility(View.VISIBLE);
    }

    private void showExams(List<RspExamination> exams) {
        bindExams(exams);
    }

    private void doRefresh() {
        // Dropping earlier observers first means a repeat call leaves one observer per stream
        // instead of stacking duplicate callbacks.
        mathViewModel.getExaminations().removeObservers(this);
        mathViewModel.getResourceData().removeObservers(this);
        mathViewModel.subjectItems.removeObservers(this);
        mathViewModel.catalogs.removeObservers(this);
        mathViewModel.getExaminations().observe(this, exams -> {
            showExams(exams);
        });
        // The resource stream carries failures; each value becomes a toast plus the error state.
        mathViewModel.getResourceData().observe(MathFragment.this, this::onLoadError);
        mathViewModel.subjectItems.observe(MathFragment.this, this::onSubjectItems);
        mathViewModel.catalogs.observe(MathFragment.this, this::onCatalogItems);
    }

    private void onLoadError(Resource resource) {
        showLoadError(resource);
    }

    private void onSubjectItems(List<SubjectFirstItem> subjectFirstItems) {
        bindSubjectItems(subjectFirstItems);
    }

    private void onCatalogItems(List<CatalogEntity> entities) {
        bindCatalog(entities);
    }

    /**
     * Second step of the chain: it rebuilds the tree and the page index, expands every first-level
     * item, then requests the catalog of the selected paper.
     */
    private void bindSubjectItems(List<SubjectFirstItem> items) {
        contentAdapter.setNewData(buildContentItems(items));
        contentAdapter.expandAll();
        // Reads the selected paper, which bindExams or an exam click has already set; this catalog
        // request leads to bindCatalog.
        requestPreview(examAdapter.getSelectedExamination().learning_res_id);
        // A null or empty result still clears the tree through buildContentItems, then shows the
        // empty view.
        if (items == null || items.size() == 0) {
            contentAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Last step of the chain. It sets the catalog icon and the listen, answer and e-book buttons
     * from the selected paper's flags; a flag value of 1 means the button is shown.
     */
    private void bindCatalog(List<CatalogEntity> catalogs) {
        // The catalog needs at least two entries: a list of 1 entry hides the icon and leaves
        // catalogItems as it was.
        if (catalogs != null && catalogs.size() > 1) {
            this.catalogItems = CatalogConverter.convert(catalogs);
            // Every subject's page loads at once; only the page in view shares its catalog.
            if (getUserVisibleHint()) {
                catalogViewModel.setCatalogs(this.catalogItems);
            }
            imgCatalog.setVisibility(View.VISIBLE);
        } else if (imgCatalog.getVisibility() != View.GONE) {
            imgCatalog.setVisibility(View.GONE);
        }
        // Called on every catalog result, including empty ones, so the loading state always ends
        // here.
        updateFunctionBar(this.examAdapter.getSelectedExamination().enable_listen);
        if (this.examAdapter.getSelectedExamination().enable_answer == 1) {
            imgBookAnswer.setVisibility(View.VISIBLE);
        } else {
            imgBookAnswer.setVisibility(View.GONE);
        }
        if (this.examAdapter.getSelectedExamination().enable_ebook == 1) {
            imgBookEBook.setVisibility(View.VISIBLE);
        } else {
            imgBookEBook.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both loading indicators and reveals the function bar, which an exam switch had made
     * INVISIBLE.
     */
    private void updateFunctionBar(int enableListen) {
        dismissLoadingDialog();
        hideLoadingState();
        if (enableListen == 1) {
            imgListen.setVisibility(View.VISIBLE);
        } else {
            if (imgListen.getVisibility() != View.GONE) {
                imgListen.setVisibility(View.GONE);
            }
        }
        viewFunctionListenAndCatalog.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null list ends the chain with the empty state. Otherwise the first paper becomes
     * the selection and its content is requested.
     */
    private void bindExams(List<RspExamination> exams) {
        if (exams == null || exams.size() == 0) {
            hideLoadingState();
            showEmptyState();
        } else {
            // Selected before setNewData so the adapter draws the highlight when it binds the new
            // rows.
            examAdapter.setSelectedExamination(exams.get(0));
            examAdapter.setNewData(exams);
            if (exams.size() > 0) {
                // Restores the video last opened for this paper; openVideo saves it per
                // learning_res_id.
                contentAdapter.setSelectedGuidId(AppPrefs.getSelectedGuid(BaseApplication.get(), String.valueOf(examAdapter.getSelectedExamination().learning_res_id)));
                requestContent(exams.get(0).learning_res_id);
            }
        }
    }

    /**
     * Ends the loading dialog, shows the message as a toast and switches to the error state.
     */
    private void showLoadError(Resource<String> resource) {
        dismissLoadingDialog();
        showToast(resource.message);
        showErrorState();
    }

    /**
     * Retry restarts the whole chain from the paper list.
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        onRefresh();
    }

    /**
     * Asks for the subject's papers in a single request: page 0 with up to 200 entries.
     */
    private void onRefresh() {
        ReqExam reqExam = new ReqExam();
        reqExam.agency_id = 1;
        reqExam.type = 1;
        reqExam.subject = subject.subject;
        reqExam.page_no = 0;
        reqExam.page_size = 200;
        reqExam.op_path = "learningres.learningresinfo.getlearningreslistbysubjectandtype";
        mathViewModel.loadExam(reqExam);
    }

    /**
     * Content request for one paper; its result reaches bindSubjectItems.
     */
    private void requestContent(int exam_id) {
        ReqExamContent content = new ReqExamContent();
        content.learning_res_id = exam_id;
        mathViewModel.loadSubjectItems(content);
    }

    /**
     * Catalog request for one paper; its result reaches bindCatalog.
     */
    private void requestPreview(int exam_id) {
        ReqExamContent reqExamPreview = new ReqExamContent();
        reqExamPreview.learning_res_id = exam_id;
        mathViewModel.loadCatalogs(reqExamPreview);
    }

    /**
     * Builds the horizontal paper strip. A click on a different paper repeats the content and
     * catalog steps for that paper.
     */
    private void initExamList() {
        examAdapter = new ExaminationAdapter(R.layout.assistant_math_fragment_exam_item);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcExamination.setLayoutManager(llm);
        rcExamination.setAdapter(examAdapter);
        // 试卷切换
        examAdapter.setOnItemClickListener((adapter, view, position) -> {
            RspExamination selectedExamination = (RspExamination) examAdapter.getItem(position);
            // A click on the paper that is already selected does nothing, so no request is
            // repeated.
            if (examAdapter.getSelectedExamination().learning_res_id == selectedExamination.learning_res_id) return;
            examAdapter.setSelectedExamination(selectedExamination);
            examAdapter.notifyDataSetChanged();
            loadNextPage();
            // INVISIBLE keeps the bar's space in the layout while the new catalog loads;
            // updateFunctionBar shows it again.
            viewFunctionListenAndCatalog.setVisibility(View.INVISIBLE);
            contentAdapter.setSelectedGuidId(AppPrefs.getSelectedGuid(BaseApplication.get(), String.valueOf(examAdapter.getSelectedExamination().learning_res_id)));
            requestContent(selectedExamination.learning_res_id);
        });
    }

    /**
     * Each index entry is a page code. A click scrolls the content list to the first-level item
     * with that page code.
     */
    private void initIndexList() {
        indexAdapter = new ContentIndexAdapter(R.layout.assistant_math_fragment_content_item_index);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcIndex.setLayoutManager(manager);
        rcIndex.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContentIndex index = (ContentIndex) indexAdapter.getItem(position);
            int scrollPosition = findIndexByPageCode(index.index);
            scrollToIndex(scrollPosition);
        });
    }

    /**
     * Scans only first-level items (type 1). If nothing matches it returns 0, so the list scrolls
     * to the top.
     */
    private int findIndexByPageCode(int index) {
        List<MultiItemEntity> list = contentAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            MultiItemEntity item = list.get(i);
            // item type 1 is a first-level item
            if (item.getItemType() == 1) {
                SubjectFirstItem firstItem = (SubjectFirstItem) item;
                if (firstItem.page_code == index) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Unlike the page-code search, a missing id returns -1, and scrollToIndex then leaves the list
     * where it is.
     */
    private int findIndexById(int id) {
        List<MultiItemEntity> list = contentAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            MultiItemEntity item = list.get(i);
            if (item.getItemType() == 1) {
                SubjectFirstItem firstItem = (SubjectFirstItem) item;
                if (firstItem.id == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void scrollToIndex(int index) {
        if (index < 0) return;
        rcContent.scrollToPosition(index);
    }

    private void initContentList() {
        // Empty-state view for the content list, used by bindSubjectItems when a paper has no
        // items.
        emptyView = getLayoutInflater().inflate(R.layout.plat_list_empty_layout, (ViewGroup) rcContent.getParent(), false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcContent.setLayoutManager(layoutManager);
        contentAdapter = new SubjectAdapter(null);
        // Usually null here because no paper is loaded yet; bindExams restores the saved selection
        // later.
        if (examAdapter.getSelectedExamination() != null) {
            contentAdapter.setSelectedGuidId(AppPrefs.getSelectedGuid(BaseApplication.get(), String.valueOf(examAdapter.getSelectedExamination().learning_res_id)));
        }
        rcContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            toggleExpand(baseQuickAdapter, view, position);
        });
        // A click on a video item goes through openVideo.
        contentAdapter.setListener(item -> openVideo(item));
    }

    /**
     * Only first-level items toggle. The adapter position is shifted by the header count because
     * expand and collapse count header rows as well.
     */
    private static void toggleExpand(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Object item = baseQuickAdapter.getItem(position);
        if (item instanceof MultiItemEntity) {
            MultiItemEntity multiItemEntity = (MultiItemEntity) item;
            // 只有一级标题可以收起
            if (multiItemEntity.getItemType() == 1) {
                SubjectFirstItem first = (SubjectFirstItem) item;
                if (first.isExpanded()) {
                    baseQuickAdapter.collapse(position + baseQuickAdapter.getHeaderLayoutCount());
                } else {
                    baseQuickAdapter.expand(position + baseQuickAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    private void openVideo(GuidItem item) {
        // Saves and redraws only when the selection changes; the video starts in either case.
        if (!item.ques_guid.equals(contentAdapter.getSelectedGuidId())) {
            // Keyed by the selected paper's learning_res_id, so each paper remembers its own last
            // video.
            AppPrefs.saveSelectedGuid(BaseApplication.get(), String.valueOf(examAdapter.getSelectedExamination().learning_res_id), item.ques_guid);
            contentAdapter.setSelectedGuidId(item.ques_guid);
            contentAdapter.notifyDataSetChanged();
        }
        VideoPlayActivity.start(getContext(), item.ques_guid);
    }

    /**
     * Attaches each first-level item's part_list as its children so expandAll can show them. As a
     * side effect it fills the index list. A null source gives two empty lists.
     */
    private List<MultiItemEntity> buildContentItems(List<SubjectFirstItem> source) {
        List<MultiItemEntity> items = new ArrayList<>();
        List<ContentIndex> indexes = new ArrayList<>();
        for (int i = 0; source != null && i < source.size(); i++) {
            SubjectFirstItem first = source.get(i);
            first.setSubItems(first.part_list);
            // Items with a page code of 0 or below get no index entry, but they stay in the tree.
            if (first.page_code > 0) {
                indexes.add(new ContentIndex(first.page_code));
            }
            items.add(first);
        }
        indexAdapter.setNewData(indexes);
        return items;
    }

    /**
     * One handler for the four function-bar buttons; each branch reads the currently selected
     * paper.
     */
    @OnClick({R.id.img_catalog, R.id.img_listen, R.id.img_book_answer, R.id.img_book_ebook})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_catalog) {
            CatalogDialog dialog = CatalogDialog.newInstance(this.examAdapter.getSelectedExamination());
            dialog.setItemClickListener((item, fragment) -> {
                onCatalogPicked(item, fragment);
            });
            dialog.showIn(getChildFragmentManager());
        } else if (view.getId() == R.id.img_listen) {
            ReadBookCampaignActivity.start(getContext(), this.examAdapter.getSelectedExamination().book_id,this.examAdapter.getSelectedExamination().name);
        } else if(view.getId() == R.id.img_book_answer) {
            // Opens the paper's book answers in the web page activity; book_id is appended as a
            // query parameter.
            openAnswerPage(zhl.common.utils.AppConfig.answerHost("https://answers.example") + "/app/views/answers/bookAnswer.html?book_id=" +this.examAdapter.getSelectedExamination().book_id );
        } else if(view.getId() == R.id.img_book_ebook) {
            RspExamination examination = this.examAdapter.getSelectedExamination();
            ApiConfig.openEbook(getActivity(), examination.book_id, examination.book_name);
        }
    }

    /**
     * Closes the dialog, then scrolls. A positive page code is looked up one lower: page_code 5
     * scrolls to the first item whose page_code is 4. Otherwise it falls back to matching the item
     * id.
     */
    private void onCatalogPicked(CatalogEntity item, DialogFragment fragment) {
        fragment.dismiss();
        if (item.page_code > 0) {
            scrollToIndex(findIndexByPageCode(item.page_code - 1));
        } else {
            scrollToIndex(findIndexById(item.id));
        }
    }

    /**
     * Opens the URL in the common web view with a fixed title.
     */
    private void openAnswerPage(String url) {
        CommonWebViewActivity.startWithTitle(getActivity(), url, "答案");
    }
}
