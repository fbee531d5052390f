/*
 * Side panel from LeftDialog that shows the cover and name of the RspExamination passed in its
 * arguments, above an expandable catalog tree in a RecyclerView. The tree data does not come from
 * the arguments but from a CatalogViewModel scoped to the host activity. It is observed in
 * onActivityCreated, and each new value replaces the adapter data and expands every node. Tapping
 * a node with no children sends it, with this dialog, to the CatalogItemClickListener, and tapping
 * a node that has children expands or collapses it. setData uses the adapter that initView
 * creates, so initView must run before the first value arrives.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.adapter.CatalogAdapter;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CatalogViewModel;
import com.pelbelor.qiaokao.aphone.common.dialog.LeftDialog;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

public class CatalogDialog extends LeftDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CatalogAdapter adapter;
    private TextView descText;
    private RoundedImageView coverImage;

    private CatalogViewModel viewModel;

    /**
     * Read from the "KEY_FIRST" argument in initView; it supplies only the header text and cover
     * image.
     */
    private RspExamination examination;

    private CatalogItemClickListener itemClickListener;



    public static CatalogDialog newInstance(RspExamination first) {
        CatalogDialog dialog = new CatalogDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", first);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getWidth() {
        // Fixed width of 300 for the side panel; getHeight's MATCH_PARENT makes it fill the full
        // height.
        return 300;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.assistant_catalog_dialog;
    }

    @Override
    public void initView(View v) {
        recyclerView = v.findViewById(R.id.recycleView);
        descText = v.findViewById(R.id.tv_catalog_desc);
        coverImage = v.findViewById(R.id.img_catalog_type);
        // getArguments() is used without a null check, so the dialog must be built through
        // newInstance.
        examination = getArguments().getParcelable("KEY_FIRST");
        initRecyclerView();
        showExamination(examination);
    }

    private void showExamination(RspExamination entity) {
        // A null examination leaves the header text and image as the layout defines them.
        if (entity != null) {
            descText.setText(entity.name);
            ImageLoader3.loadAssistantImage(this, coverImage, entity.cover_img_url);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the ViewModel to the activity lets the activity and this dialog share one
        // catalogs LiveData. Observing with this ties delivery to the dialog's lifecycle, so no
        // updates arrive after it is destroyed.
        viewModel = ViewModelProviders.of(getActivity()).get(CatalogViewModel.class);
        viewModel.catalogs.observe(this, this::setData);
    }

    /**
     * Receives a raw List from the LiveData; expandAll opens every level, so the tree first
     * appears fully expanded.
     */
    private void setData(List catalogList) {
        adapter.setNewData(catalogList);
        adapter.expandAll();
    }

    private void initRecyclerView() {
        // Starts with no data until the first setData call.
        adapter = new CatalogAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClicked(quickAdapter, view, position));
    }

    /**
     * position counts data items only, while expand and collapse take a position that includes
     * header rows. With one header, data item 3 is expanded at position 4. A node counts as a leaf
     * when its sub-item list is null or empty.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        CatalogEntity item = (CatalogEntity) adapter.getItem(position);
        if (item.getSubItems() == null || item.getSubItems().size() == 0) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, this);
            }
        } else {
            if (item.isExpanded()) {
                adapter.collapse(position + adapter.getHeaderLayoutCount());
            } else {
                adapter.expand(position + adapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click for analytics and does nothing else.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setItemClickListener(CatalogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds a sample four-level tree with 10 chapters of 5 sections each. Every section except j
     * == 3 gets 4 subsections, so 40 sections have children and 160 subsections exist. Only the
     * third subsection (k == 2) of each gets 4 fourth-level items, which makes 160 items.
     */
    private List<MultiItemEntity> buildMockCatalog() {
        List<MultiItemEntity> demoList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CatalogEntity chapter = new CatalogEntity();
            chapter.setMyItemType(CatalogEntity.CATALOGITEMTYPEFIRST);
            chapter.name = "第一章 有理数";
            chapter.page_code = i+1;
            List<CatalogEntity> sectionList = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                CatalogEntity section = new CatalogEntity();
                section.setMyItemType(CatalogEntity.CATALOGITEMTYPESECOND);
                section.name = "1.1 正数和负数"+j;
                section.page_code = j+1;

                List<CatalogEntity> subsectionList = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    CatalogEntity subsection = new CatalogEntity();
                    subsection.setMyItemType(CatalogEntity.CATALOGITEMTYPETHIRD);
                    subsection.name = "1.1.1 有理数的加法"+k;
                    subsection.page_code = k+1;

                    if (k == 2) {
                        List<CatalogEntity> itemList = new ArrayList<>();
                        for (int l = 0; l < 4; l++) {
                            CatalogEntity item = new CatalogEntity();
                            item.setMyItemType(CatalogEntity.CATALOGITEMTYPEFOURTH);
                            item.name = "1.1.1.4 有理数的加法" + l;
                            item.page_code = l+1;

                            itemList.add(item);
                        }
                        subsection.setSubItems(itemList);
                    }
                    subsectionList.add(subsection);
                }
                // Sections with j == 3 keep no sub-items, so they act as leaves and a click on
                // them goes to the listener.
                if (j != 3) {
                    section.setSubItems(subsectionList);

                }
                sectionList.add(section);
            }
            chapter.setSubItems(sectionList);
            demoList.add(chapter);
        }
        return demoList;
    }


    /**
     * Receives the clicked leaf node together with the dialog that showed it.
     */
    public interface CatalogItemClickListener {
        void onItemClick(CatalogEntity catalogItem, DialogFragment dialogFragment);
    }
}
