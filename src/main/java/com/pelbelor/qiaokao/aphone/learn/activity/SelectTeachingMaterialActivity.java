/*
 * Shows a two-pane picker with editions on the left and the books of the chosen edition on the
 * right. onCreate wires the LearnViewModel's teachingMaterials LiveData to onRefreshDataLoaded and
 * its resource data to onRequestError, and then initViews starts the load. Loaded edition lists
 * and the list built in onRequestError both arrive through the same observer, which fills the left
 * list and preselects the first edition. Clicks from both lists go to the one onItemClick, which
 * tells them apart by adapter type and keeps selectedEdition and selectedBook as the shared
 * selection state.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.adapter.BookAdapter;
import com.pelbelor.qiaokao.aphone.learn.adapter.TeachingEditionAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectTeachingMaterialActivity extends QKBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_left)       RecyclerView rvLeft;
    @BindView(R.id.rv_right)      RecyclerView rvRight;
    private TeachingEditionAdapter editionAdapter;
    private BookAdapter            bookAdapter;
    private LearnViewModel         viewModel;
    private RspTeachingMaterialEntity            selectedEdition;
    private RspTeachingMaterialEntity.BookEntity selectedBook;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectTeachingMaterialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teaching_material);
        ButterKnife.bind(this);
        // viewModel must exist before initViews runs, because initViews ends by calling
        // loadTeachingMaterials on it.
        viewModel = ViewModelProviders.of(this)
                            .get(LearnViewModel.class);
        viewModel.teachingMaterials.observe(this, this::onRefreshDataLoaded);
        viewModel.getResourceData().observe(this, this::onRequestError);
        initViews();
    }

    private void initViews() {
        titleView.setText("选择教材");
        LinearLayoutManager leftMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both adapters use the same item layout and start with 0L as their selected id. The
        // activity is the click listener for both, so onItemClick has to check which adapter
        // fired.
        editionAdapter = new TeachingEditionAdapter(R.layout.item_select_tm, 0L);
        editionAdapter.setOnItemClickListener(this);
        rvLeft.setLayoutManager(leftMgr);
        rvLeft.setAdapter(editionAdapter);
        LinearLayoutManager rightMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bookAdapter = new BookAdapter(R.layout.item_select_tm, 0L);
        bookAdapter.setOnItemClickListener(this);
        rvRight.setLayoutManager(rightMgr);
        rvRight.setAdapter(bookAdapter);
        // The loading indicator shown here is hidden in onRefreshDataLoaded when the list arrives.
        showLoading();
        viewModel.loadTeachingMaterials();
    }

    /**
     * An empty list clears the selection and the book list; otherwise the first edition becomes
     * the selection with its books shown on the right.
     */
    private void onRefreshDataLoaded(List<RspTeachingMaterialEntity> data) {
        hideLoading();
        editionAdapter.setNewData(data);
        if (data.isEmpty()) {
            selectedEdition = null;
            bookAdapter.setNewData(new ArrayList<>());
            return;
        }
        selectedEdition = data.get(0);
        bookAdapter.setNewData(data.get(0).book_list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof TeachingEditionAdapter) {
            selectedEdition = editionAdapter.getData()
                                            .get(position);
            // Resets the book adapter's selected id to 0L before swapping in the new edition's
            // books, so no id from the previous edition's list carries over.
            bookAdapter.setSelectedBookId(0L);
            bookAdapter.setNewData(selectedEdition.book_list);
        } else {
            // Any click that does not come from the edition adapter is handled as a book click.
            // selectedEdition is whatever was last set, which after a load is the first edition by
            // default.
            selectedBook = (RspTeachingMaterialEntity.BookEntity) bookAdapter.getData()
                                                                             .get(position);
            ToastUtil.showToast(String.format(Locale.CHINA, "选中  %s--%s", selectedEdition.edition_name, selectedBook.name));
        }
    }

    @Override
    protected void onRequestError(Resource<String> response) {
        // Builds nine editions, numbered 0 to 8 in both name and edition_id, and posts them to
        // teachingMaterials. They then reach onRefreshDataLoaded through the observer, the same
        // way a loaded list does.
        List<RspTeachingMaterialEntity> points = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            RspTeachingMaterialEntity teachingMaterialEntity = new RspTeachingMaterialEntity();
            teachingMaterialEntity.book_list = new ArrayList<>();
            teachingMaterialEntity.edition_name = "人教" + i + "版";
            teachingMaterialEntity.edition_id = i;
            points.add(teachingMaterialEntity);
            // The bound Math.random() * 10 + 1 is recomputed on every check and is always at least
            // 1. Each edition therefore gets at least one book and at most eleven (k runs from 0
            // up to 10), and book_id restarts at 0 for every edition.
            for (int k = 0; k < Math.random() * 10 + 1; k++) {
                RspTeachingMaterialEntity.BookEntity entity = new RspTeachingMaterialEntity.BookEntity();
                entity.name = i + "xxxx" + k;
                entity.book_id = k;
                teachingMaterialEntity.book_list.add(entity);
            }
        }
        // postValue hands the list to the main thread asynchronously, and the observer's
        // onRefreshDataLoaded then hides the loading view.
        viewModel.teachingMaterials.postValue(points);
        dismissLoadingDialog();
    }
}
