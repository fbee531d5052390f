/*
 * Lets the user pick items of one learning resource and request their video download, then hands
 * the result to other screens through EventBus. Launch data arrives through start's extras and is
 * read in onCreate. The header, the two lists and the LiveData observers are then set up before
 * loading begins. Loading runs as a chain: subject items arrive, fill the content list and the
 * page index, and then trigger the catalog request. The catalog result ends the loading state and
 * decides whether the catalog button shows. Pressing the cache bar sends the selected ids, and the
 * download result is posted as one event before the activity finishes.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CatalogDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoDownload;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDown;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.MathViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.CatalogConverter;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;
import com.pelbelor.qiaokao.aphone.common.ui.LoadingLayout;
import com.pelbelor.qiaokao.aphone.me.adapter.ContentIndexAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.SubjectAdapter;
import com.pelbelor.qiaokao.aphone.me.event.VideoDownInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheMoreActivity extends QKBaseActivity {
    @BindView(R.id.image)
    RoundedImageView image;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.img_catalog)
    ImageView imgCatalog;
    @BindView(R.id.rc_content)
    RecyclerView rcContent;
    @BindView(R.id.rc_index)
    RecyclerView rcIndex;
    @BindView(R.id.tv_cache_num)
    TextView tvCacheNum;
    @BindView(R.id.tv_cache_hint)
    TextView tvCacheHint;
    @BindView(R.id.view_cache)
    LinearLayout viewCache;
    @BindView(R.id.plat_loading_view)
    LoadingLayout platLoadingView;

    private ContentIndexAdapter indexAdapter;
    private SubjectAdapter contentAdapter;

    private MathViewModel mathViewModel;
    private CatalogViewModel catalogViewModel;
    private VideoPlayViewModel videoPlayViewModel;

    /**
     * Resource passed at launch; its learning_res_id keys every request, and its name and cover
     * fill the header and the catalog dialog.
     */
    private DataEntity dataEntity;
    /**
     * Ids passed at launch; they are handed to the content adapter and counted in the "already
     * cached" label.
     */
    private ArrayList<String> cacheIds;

    /**
     * Both extras use the keys that readExtras reads back, so renaming one side breaks the other.
     */
    public static void start(Context context, DataEntity data, ArrayList<String> cacheIds) {
        Intent starter = new Intent(context, VideoCacheMoreActivity.class);
        starter.putExtra("KEY_FIRST", data);
        starter.putStringArrayListExtra("KEY_SECOND", cacheIds);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_video_cache_more_activity);
        ButterKnife.bind(this);
        mathViewModel = ViewModelProviders.of(this).get(MathViewModel.class);
        catalogViewModel = ViewModelProviders.of(this).get(CatalogViewModel.class);
        videoPlayViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);

        // readExtras must run first, because the header, the content adapter and the first request
        // all read dataEntity or cacheIds.
        readExtras(savedInstanceState);
        initTitleViews();
        // initViews creates both adapters before it registers the observers, so results that
        // arrive later always find indexAdapter and contentAdapter set.
        initViews();
        showLoadingState();
        // Starts the chain of subjects, then catalogs; the loading state stays until the catalog
        // result arrives.
        requestExamContent(dataEntity.learning_res_id);
    }

    @OnClick({R.id.img_catalog, R.id.view_cache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_catalog:
                showCatalogDialog();
                break;
            case R.id.view_cache:
                // With no selection the click does nothing; otherwise a loading dialog stays up
                // until saveDownloadedVideos dismisses it.
                if (contentAdapter.getSelectedIds().size() == 0) {
                    return;
                }
                showLoadingDialog();
                onRefresh();
                break;
            default:
                break;
        }
    }

    private void readExtras(Bundle savedInstanceState) {
        // A saved state takes priority over the launch intent. This activity never writes these
        // keys into outState, so a restored Bundle without them falls back to the intent.
        if (savedInstanceState == null || !savedInstanceState.containsKey("KEY_FIRST")) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {

            dataEntity = savedInstanceState.getParcelable("KEY_FIRST");
            cacheIds = savedInstanceState.getStringArrayList("KEY_SECOND");

        }
    }

    private void initViews() {
        initToolbar();
        loadNextPage();
        onLoadMoreRequested();
    }

    private void initTitleViews() {


        if (null != dataEntity) {

            setTitle2(dataEntity.name);

            tvName.setText(dataEntity.name);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(createColoredText("会员尊享 ", getApplication().getResources().getColor(R.color.textColorPrimaryBlue)));
            ssb.append(createColoredText(" 下载权限", getApplication().getResources().getColor(R.color.textColorPrimary)));

            tvHint.setText(ssb);
            ImageLoader3.loadAssistantImage(image, dataEntity.cover_img_url);

        }
        // Shows the free storage size reported by StorageUtils; updateCacheCount(0) then sets the
        // cached-count label.
        tvCacheHint.setText("剩余" + StorageUtils.getAvailableSize() + "可用，会员加速中");
        updateCacheCount(0);


    }


    private void initToolbar() {

        // The adapter starts with no data; rows arrive in onRefreshDataLoaded. Its check listener
        // reports the value that is used as the selection count.
        contentAdapter = new SubjectAdapter(null, cacheIds);
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(context);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcContent.setLayoutManager(contentLayoutManager);
        contentAdapter.setCheckListener(this::onContentPositionChanged);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> onContentItemClick(adapter, view, position));
        rcContent.setAdapter(contentAdapter);
    }

    /**
     * The reported value goes straight to updateCacheCount: 0 restores the "already cached" label,
     * and any other value is shown as the count to confirm, e.g. 3 shows (3).
     */
    private void onContentPositionChanged(int position) {
        updateCacheCount(position);
    }

    private static void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        // item type 1 is an expandable first-level subject item
        if (object instanceof MultiItemEntity && ((MultiItemEntity) object).getItemType() == 1) {
            SubjectFirstItem item = (SubjectFirstItem) object;
            if (item.isExpanded()) {
                // Header views are added to the position because expand and collapse count them.
                adapter.collapse(position + adapter.getHeaderLayoutCount());
            } else {
                adapter.expand(position + adapter.getHeaderLayoutCount());
            }
        }
    }


    private void loadNextPage() {
        // Page index list shown beside the content; buildItems refills it each time subject items
        // load.
        indexAdapter = new ContentIndexAdapter(R.layout.assistant_math_fragment_content_item_index);
        LinearLayoutManager indexLayoutManager = new LinearLayoutManager(context);
        indexLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcIndex.setLayoutManager(indexLayoutManager);
        rcIndex.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(this::onIndexItemClick);
    }

    private void onIndexItemClick(BaseQuickAdapter adapter, View view, int position) {
        ContentIndex data = (ContentIndex) indexAdapter.getItem(position);
        // Maps the tapped index to a content row; when nothing matches, findIndexPosition returns
        // the index itself as the row.
        scrollToPosition(findIndexPosition(data.index));
    }

    private void onContentResource(Resource result) {
        // Every resource update from mathViewModel goes through the overridden onRequestError,
        // which also shows the error state.
        onRequestError(result);
    }

    private void onLoadMoreRequested() {

        // All observers are bound to this activity's lifecycle, and each forwards to a handler
        // below.
        mathViewModel.getResourceData().observe(this, this::onContentResource);

        videoPlayViewModel.getResourceData().observe(this, this::onDownloadResource);

        videoPlayViewModel.videoDownData.observe(this, this::onVideoDownloaded);

        mathViewModel.subjectItems.observe(this, this::onSubjectsLoaded);

        mathViewModel.catalogs.observe(this, this::onCatalogLoaded);
    }

    private void onDownloadResource(Resource result) {
        // Calls the parent handler directly rather than the override, so download resources do not
        // switch the page to its error state.
        forwardResource(result);
    }

    private void onVideoDownloaded(RspVideoDown rspVideoDown) {
        saveDownloadedVideos(rspVideoDown);
    }

    private void onSubjectsLoaded(List<SubjectFirstItem> list) {
        onRefreshDataLoaded(list);
    }

    private void onCatalogLoaded(List<CatalogEntity> list) {
        onLoadMoreDataLoaded(list);
    }

    @Override
    protected void onRequestError(Resource<String> errResult) {
        super.onRequestError(errResult);
        showErrorState();
    }

    private void forwardResource(Resource<String> result) {
        super.onRequestError(result);
    }

    private SpannableString createColoredText(String text, int color) {
        ForegroundColorSpan colorSpan0 = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(String.valueOf(text));
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps it from spreading to text
        // inserted at either end.
        spannableString.setSpan(colorSpan0, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void updateCacheCount(int count) {
        // Zero means nothing is selected, so the label shows how many were cached at launch; any
        // other count is shown as awaiting confirmation.
        if (count == 0) {
            doRefresh();

        } else {
            showConfirmCount(count);
        }
    }

    private void doRefresh() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(createColoredText("已经缓存 ", getApplication().getResources().getColor(R.color.textColorPrimary)));
        // The number comes from the size of cacheIds, not from the current selection.
        ssb.append(createColoredText("(" + String.valueOf(cacheIds.size()) + ")", getApplication().getResources().getColor(R.color.textColorRed)));
        tvCacheNum.setText(ssb);
        tvCacheHint.setTextColor(getResources().getColor(R.color.textColorGrayLight));
    }

    private void showConfirmCount(int count) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(createColoredText("确认缓存 ", getApplication().getResources().getColor(R.color.textColorPrimary)));
        ssb.append(createColoredText("(" + String.valueOf(count) + ")", getApplication().getResources().getColor(R.color.textColorRed)));
        tvCacheNum.setText(ssb);
    }

    private void onRefresh() {
        ReqVideoDownload req = new ReqVideoDownload();
        // The request carries type 2, the selected ids and the resource id; the answer arrives
        // through videoDownData.
        req.type = 2;
        req.question_guids = contentAdapter.getSelectedIds();
        req.learning_res_id = dataEntity.learning_res_id;
        videoPlayViewModel.requestVideoDownload(req);
    }

    private void saveDownloadedVideos(RspVideoDown rspVideoDown) {
        dismissLoadingDialog();
        VideoDownInfo info = new VideoDownInfo();
        long timestamp = 0l;
        // Tags each entry with this resource's id and sums video_size into info.timestamp; e.g.
        // sizes 100 and 250 give 350, and an empty list gives 0.
        for (RspVideoDownEntity item : rspVideoDown.video_list) {
            item.data_id = dataEntity.learning_res_id;
            timestamp += item.video_size;
        }
        info.videoDownList = rspVideoDown.video_list;
        info.timestamp = timestamp;
        EventBus.getDefault().post(info);
        // The activity closes right after posting, so subscribers, not this screen, handle the
        // list.
        finish();
    }


    private void requestExamContent(int learning_res_id) {
        ReqExamContent req = new ReqExamContent();
        req.learning_res_id = learning_res_id;
        // Subject items come back through mathViewModel.subjectItems, which is observed in
        // onLoadMoreRequested.
        mathViewModel.loadSubjectItems(req);
    }

    private void requestExamContentAgain(int learning_res_id) {
        ReqExamContent req = new ReqExamContent();
        req.learning_res_id = learning_res_id;
        // Catalogs come back through mathViewModel.catalogs and end the loading state.
        mathViewModel.loadCatalogs(req);
    }

    private void onRefreshDataLoaded(List<SubjectFirstItem> rspExamContentSubject) {
        // expandAll runs after setNewData, so each first-level item's sub items are inserted as
        // rows; the catalog request starts only once the content is in place.
        contentAdapter.setNewData(buildItems(rspExamContentSubject));
        contentAdapter.expandAll();
        requestExamContentAgain(dataEntity.learning_res_id);
    }

    private void onLoadMoreDataLoaded(List<CatalogEntity> rspCatalogEntity) {
        dismissLoadingDialog();
        hideLoadingState();

        // The catalog button shows only with at least two entries; null, empty or one-entry
        // results hide it.
        if (rspCatalogEntity != null && rspCatalogEntity.size() > 1) {
            catalogViewModel.setCatalogs(CatalogConverter.convert(rspCatalogEntity));
            imgCatalog.setVisibility(View.VISIBLE);
        } else {
            if (imgCatalog.getVisibility() != View.GONE) {
                imgCatalog.setVisibility(View.GONE);
            }
        }
    }


    private List<MultiItemEntity> buildItems(List<SubjectFirstItem> firstItems) {
        List<MultiItemEntity> dataList = new ArrayList<>();
        List<ContentIndex> contentIndices = new ArrayList<>();

        SubjectFirstItem firstItem;

        for (int i = 0, size = firstItems.size(); i < size; i++) {
            firstItem = firstItems.get(i);
            // Sub items come from part_list, so expand and expandAll have rows to insert.
            firstItem.setSubItems(firstItem.part_list);
            // Only positive page codes get an index entry; e.g. codes 1, 0, 2 give two entries.
            if (firstItem.page_code > 0) {
                contentIndices.add(new ContentIndex(firstItem.page_code));
            }

            dataList.add(firstItem);
        }
        // Replaces the index list as a side effect, so indexAdapter must exist before this runs.
        indexAdapter.setNewData(contentIndices);
        return dataList;
    }


    /**
     * Scans the adapter rows, expanded sub items included, for the first first-level item whose
     * page_code equals index + 1; e.g. index 2 finds page_code 3. With no match the index is
     * returned unchanged and used as a row position.
     */
    private int findIndexPosition(int index) {
        List<MultiItemEntity> dataList = contentAdapter.getData();
        MultiItemEntity item;
        SubjectFirstItem firstItem;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (item.getItemType() == 1) {
                firstItem = (SubjectFirstItem) item;
                if (firstItem.page_code == (index + 1)) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Same scan, but by id; it returns -1 when no first-level item matches, and scrollToPosition
     * ignores that value.
     */
    private int findPositionById(int id) {
        List<MultiItemEntity> dataList = contentAdapter.getData();
        MultiItemEntity item;
        SubjectFirstItem firstItem;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (item.getItemType() == 1) {
                firstItem = (SubjectFirstItem) item;
                if (firstItem.id == id) {
                    return i;
                }
            }
        }
        return -1;
    }


    private void scrollToPosition(int position) {
        // Negative positions come from findPositionById misses and are dropped.
        if (position < 0) {
            return;
        }

        rcContent.scrollToPosition(position);


    }

    private void showCatalogDialog() {
        // The dialog gets only the name and cover copied from dataEntity.
        RspExamination rspExamination = new RspExamination();
        rspExamination.name = dataEntity.name;
        rspExamination.cover_img_url = dataEntity.cover_img_url;
        CatalogDialog dialog = CatalogDialog.newInstance(rspExamination);
        dialog.setItemClickListener(this::onCatalogSelected);
        dialog.showIn(getSupportFragmentManager());
    }

    private void onCatalogSelected(CatalogEntity entity, DialogFragment dialog) {
        dialog.dismiss();
        // Entries with a page code are located by page, so page_code 3 becomes index 2, which
        // matches page_code 3 again; other entries are located by their id.
        if (entity.page_code > 0) {
            scrollToPosition(findIndexPosition(entity.page_code - 1));
        } else {
            scrollToPosition(findPositionById(entity.id));
        }
    }

}
