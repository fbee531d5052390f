/*
 * Shows one notebook split into tabs by subject. The BundleNotebookList is read from the saved
 * state or the Intent, and its catalog_id and grade are sent to KeyNotebookSubjectViewModel to
 * load the subjects. When subjectList emits, the screen builds one CommonNotebookWebFragment tab
 * per subject and attaches them to the pager and tab strip. Each emission of the resource stream
 * goes to onRequestError and switches to the error state. A null or empty list shows the empty
 * state.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.TabPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.me.entity.BundleNotebookList;
import com.pelbelor.qiaokao.aphone.me.entity.RspKeySubject;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqKeyNotebookSubject;
import com.pelbelor.qiaokao.aphone.me.fragment.CommonNotebookWebFragment;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookSubjectViewModel;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class KeyNotebookActivity extends QKBaseActivity {
    private static final String KEY_FIRST = "KEY_FIRST";
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private BundleNotebookList notebook;
    private KeyNotebookSubjectViewModel viewModel;

    public static void start(Context context, BundleNotebookList notebook) {
        Intent starter = new Intent(context, KeyNotebookActivity.class);
        starter.putExtra(KEY_FIRST, notebook);
        // Contexts that are not a BaseActivity need FLAG_ACTIVITY_NEW_TASK to start the activity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_note_book_activity);
        // notebook must be loaded here, because the title and the later subject request both read
        // its fields.
        loadNotebook(savedInstanceState);
        setTitle2(notebook.name);
        ButterKnife.bind(this);
        ActivityUtils.configureWindow(this);
        initViews();
    }

    private void initViews() {
        initLoadingLayout();
        initViewModel();
        requestSubjects();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(KeyNotebookSubjectViewModel.class);
        viewModel.getResourceData().observe(this, this::handleLoadState);
        viewModel.subjectList.observe(this, this::onSubjectsLoaded);
    }

    private void handleLoadState(Resource resource) {
        // Every resource emission ends in the error state, after the base class has handled the
        // resource.
        onRequestError(resource);
        showErrorState();
    }

    /**
     * The raw List from the LiveData is passed on unchecked as a List of RspKeySubject.
     */
    private void onSubjectsLoaded(List data) {
        hideLoadingState();
        showSubjects(data);
    }

    private void showSubjects(List<RspKeySubject> list) {
        // Null and empty both show the empty state and set no adapter. The loading state was
        // already hidden by onSubjectsLoaded.
        if (list == null || list.size() == 0) {
            showEmptyState();
            return;
        }
        List<String> titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        for (RspKeySubject subject : list) {
            titles.add(subject.name);
            // Each tab gets its own copy of the parameters. Example: with grade 7 and subjects
            // whose ids are 3 and 5, two fragments get subject_id 3 and 5, both with grade 7 and
            // the original catalog_id and note_type. The notebook's name is not copied.
            BundleNotebookList book = new BundleNotebookList();
            book.note_type = notebook.note_type;
            book.subject_id = subject.id;
            book.grade = notebook.grade;
            book.catalog_id = notebook.catalog_id;
            fragmentList.add(CommonNotebookWebFragment.newInstance(book));
        }
        // titles and fragmentList are filled in the same loop, so index i of each refers to the
        // same subject.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles,
                fragmentList);
        viewPager.setAdapter(adapter);
        // setViewPager builds the tabs from the pager's adapter, so the adapter has to be set
        // first.
        tabLayout.setViewPager(viewPager);
    }

    private void requestSubjects() {
        showLoadingState();
        // The request carries only catalog_id and grade. note_type is applied later, per tab.
        ReqKeyNotebookSubject req = new ReqKeyNotebookSubject();
        req.catalog_id = notebook.catalog_id;
        req.grade = notebook.grade;
        viewModel.loadSubjects(req);
    }

    private void loadNotebook(Bundle savedInstanceState) {
        // Saved state takes priority over the Intent extras; both use KEY_FIRST.
        Bundle extras = savedInstanceState;
        if (extras == null)
                        extras = getIntent().getExtras();
        if (extras != null) {
            notebook = extras.getParcelable(KEY_FIRST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_FIRST, notebook);
        super.onSaveInstanceState(outState);
    }
}
