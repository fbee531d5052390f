/*
 * Three-step selection dialog that walks the user through grade, subject and difficulty pages in a
 * ViewPager, then writes the choices onto the app's user entity and submits it. The selections
 * live in an activity-scoped SelectViewModel. Its LiveData enables the dialog's buttons as choices
 * change and also supplies the values read at submit time. The submit result comes back through
 * HomeSelectViewModel observers: an error shows a toast and keeps the dialog open, while success
 * posts an event, records completion for the current user and dismisses. A progress dialog is
 * shown before the request and hidden by either outcome.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.GuideFragmentAdapter;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.entity.LocationInfo;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.home.event.Marker;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.DifficultySelectFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.GradeSelectFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.SubjectSelectFragment;
import com.pelbelor.qiaokao.aphone.home.viewmodel.HomeSelectViewModel;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.ProgressDialogFragment;

/**
 * 选择项目（年级，学科，题目难度）
 */

public class HomeSelectDialog extends CenterDialog{

    private TextView commitButton;
    private TextView nextButton;
    private AHBottomNavigationViewPager viewPager;
    private SelectViewModel selectViewModel;

    private HomeSelectViewModel homeSelectViewModel;
    /**
     * Holds the three page fragments in page order; each entry's index is the page number that
     * currentPage and the click handlers compare against.
     */
    private List<Fragment> pages;

    //当前所在页
    private int currentPage;

    /**
     * Subjects go under KEY_FIRST and tags under KEY_SECOND; setupViewPager reads them back by the
     * same keys to build the subject and difficulty pages, so the keys must stay in step.
     */
    public static HomeSelectDialog newInstance(ArrayList<HomeCommonSelect> subjects, ArrayList<TagSelectEntity> tags) {
        HomeSelectDialog dialog = new HomeSelectDialog();
        Bundle info = new Bundle();
        info.putParcelableArrayList("KEY_FIRST", subjects);
        info.putParcelableArrayList("KEY_SECOND", tags);
        dialog.setArguments(info);
        return dialog;
    }

    @Override
    public void initView(View view) {
        commitButton = (TextView) view.findViewById(R.id.btn_commit);
        nextButton = (TextView) view.findViewById(R.id.btn_next);
        viewPager = (AHBottomNavigationViewPager) view.findViewById(R.id.viewPager);
        bindClickListeners();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_select_dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //选择项目的ViewModel
        selectViewModel = ViewModelProviders.of(getActivity()).get(SelectViewModel.class);
        //提交用户项目选择的ViewModel
        homeSelectViewModel = ViewModelProviders.of(this).get(HomeSelectViewModel.class);
        // The selection model above is scoped to the activity, so any other code in the same
        // activity that asks ViewModelProviders for SelectViewModel shares these selections; the
        // submit model is scoped to this dialog. Observers are registered before the pager is
        // built.
        observeViewModels();
        setupViewPager();
    }

    private void setupViewPager() {
        pages = new ArrayList<>();
        pages.add(GradeSelectFragment.newInstance());
        pages.add(SubjectSelectFragment.newInstance(getArguments().getParcelableArrayList("KEY_FIRST")));
        pages.add(DifficultySelectFragment.newInstance(getArguments().getParcelableArrayList("KEY_SECOND")));
        GuideFragmentAdapter adapter = new GuideFragmentAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page attached while swiping, so no step
        // is torn down and recreated as the user moves between pages.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (currentPage == 0) {
                    nextButton.setText("下一步");
                    nextButton.setBackgroundResource(R.drawable.common_button_bg);
                    nextButton.setTextColor(Color.WHITE);
                    commitButton.setVisibility(View.GONE);
                } else if (currentPage == 1) {
                    nextButton.setText("上一步");
                    nextButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    nextButton.setBackgroundResource(R.drawable.home_user_select_button_selector_bg);
                    commitButton.setVisibility(View.VISIBLE);
                    commitButton.setText("下一步");
                    // Commit state is re-read from the set for this page because the observers
                    // below set it from whichever set changed last. For example, subjects {2}
                    // enable it, while an empty or unset set disables it, so the difficulty page
                    // needs a subject first.
                    Set<Integer> curValues = selectViewModel.selectedSubjects.getValue();
                    if (curValues != null && curValues.size() > 0) {
                        commitButton.setEnabled(true);
                    } else {
                        commitButton.setEnabled(false);
                    }
                } else if (currentPage == 2) {
                    nextButton.setText("上一步");
                    nextButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    nextButton.setBackgroundResource(R.drawable.home_user_select_button_selector_bg);
                    commitButton.setVisibility(View.VISIBLE);
                    commitButton.setText("提交");
                    Set<Integer> curValues = selectViewModel.selectedDifficulties.getValue();
                    if (curValues != null && curValues.size() > 0) {
                        commitButton.setEnabled(true);
                    } else {
                        commitButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(this::onNextClick);
        commitButton.setOnClickListener(this::onCommitClick);
    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        if (currentPage == 0) {
            viewPager.setCurrentItem(currentPage + 1);
        } else {
            viewPager.setCurrentItem(currentPage - 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCommitClick(View view) {
        if (currentPage == 1) {
            viewPager.setCurrentItem(currentPage + 1);
        } else if (currentPage == 2) {
            submitUserInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
    * 提交用户信息，年级以及所选的科目和难度
    **/
    private void submitUserInfo() {
        // Mutates the user entity returned by the app in place, then hands it to the submit view
        // model.
        UserEntity user = App.getUserInfo();
        user.grade = selectViewModel.selectedIndex.getValue();
        StringBuilder subjectBuilder = new StringBuilder();
        Set<Integer> selectedSubjects = selectViewModel.selectedSubjects.getValue();
        for (Integer code :
                selectedSubjects) {
            subjectBuilder.append(code).append(",");
        }
        // Codes are joined with a trailing comma that is then cut off, e.g. {3, 7} gives "3,7,"
        // and then "3,7"; the order follows the set's iteration order. The trim needs at least one
        // code in the set.
        user.subject_ids = subjectBuilder.toString().substring(0, subjectBuilder.toString().length() - 1);

        StringBuilder tagBuilder = new StringBuilder();
        Set<Integer> selectedTags = selectViewModel.selectedDifficulties.getValue();
        for (Integer code :
                selectedTags) {
            tagBuilder.append(code).append(",");
        }

        // Difficulties are joined into tag_ids the same way, with the same need for a non-empty
        // set.
        user.tag_ids = tagBuilder.toString().substring(0, tagBuilder.toString().length() - 1);

        //定位上传
        LocationInfo info = (LocationInfo) AppPrefs.readObject(getContext().getApplicationContext(),
                "KEY_LOCATION_INFO");
        // Location fields are copied only when a stored location has a non-empty city; otherwise
        // the user's existing city and area values are left as they were.
        if (info != null && !TextUtils.isEmpty(info.city)) {
            user.city_code = info.cityCode;
            user.city_name = info.city;
            user.area_name = info.district;
        }
        // Shows the progress dialog with this message; onSubmitError or onSubmitSuccess hides it.
        logDebug("数据提交中...");
        //提交数据
        homeSelectViewModel.selectUser(user);
    }

    /**
     * Besides driving button state, these observers carry the submit outcome: getResourceData
     * reports failure and user reports success.
     */
    private void observeViewModels() {
        //是否可以下一步
        selectViewModel.selectedIndex.observe(this, this::updateNextButtonState);
        //是否可以提交科目
        selectViewModel.selectedSubjects.observe(this, this::setCommitEnabledForSubjects);
        //是否可以提交题目类型
        selectViewModel.selectedDifficulties.observe(this, this::setCommitEnabledForTags);
        //选择项目失败
        homeSelectViewModel.getResourceData().observe(this, this::onSubmitError);
        //选择项目成功
        homeSelectViewModel.user.observe(this, this::onSubmitSuccess);
    }

    /**
     * Any emitted grade index, whatever its value, enables the left button; nothing here disables
     * it again.
     */
    private void updateNextButtonState(Integer index) {
        if (!nextButton.isEnabled()){
            nextButton.setEnabled(true);
        }
    }

    /**
     * Enables commit for a non-empty subject set and disables it otherwise; the isEnabled checks
     * only skip redundant calls.
     */
    private void setCommitEnabledForSubjects(@Nullable Set<Integer> selected) {
        if (selected != null && selected.size() > 0) {
            if (!commitButton.isEnabled()) {
                commitButton.setEnabled(true);
            }
        } else {
            if (commitButton.isEnabled()) {
                commitButton.setEnabled(false);
            }
        }
    }

    /**
     * Applies the same rule to the difficulty set. Both methods drive the one commit button, so
     * the latest emission of either set decides its state until onPageSelected re-reads the set
     * for the current page.
     */
    private void setCommitEnabledForTags(@Nullable Set<Integer> selected) {
        if (selected != null && selected.size() > 0) {
            if (!commitButton.isEnabled()) {
                commitButton.setEnabled(true);
            }
        } else {
            if (commitButton.isEnabled()) {
                commitButton.setEnabled(false);
            }
        }
    }

    /**
     * 选择项目失败处理
     **/
    private void onSubmitError(Resource data) {
        // The dialog stays open after a failure, so the user can press submit again.
        ToastUtil.showCenteredToast(data.message);
        hideLoading();
    }

    /**
     * 选择项目成功处理
     **/
    private void onSubmitSuccess(UserEntity user) {
        // Completion is stored in prefs under the id of the app's current user, not the id of the
        // user passed in. Then the progress dialog is hidden and this dialog dismissed.
        EventBus.getDefault().post(new Marker());
        long homeUserId = App.getUserInfo().user_id;
        AppPrefs.setHomeInfo(getContext(), homeUserId, true);
        hideLoading();
        dismiss();
    }

    /**
     * Holds the most recently shown progress dialog; each logDebug call replaces it, so
     * hideLoading only reaches the latest one.
     */
    protected ProgressDialogFragment progressDialog;

    protected void logDebug(String message) {
        progressDialog = ProgressDialogFragment.newInstance(R.layout.loading_request_default, message, (DialogInterface.OnDismissListener) HomeSelectDialog::onLoadingDismissed, false);
        // The current time is appended to the tag so repeated shows use different fragment tags in
        // the child fragment manager.
        progressDialog.show(getChildFragmentManager(), "loading" + System.currentTimeMillis());
    }

    protected void hideLoading() {
        // Dismisses only when the progress dialog exists and is showing, so calling this with
        // nothing shown, or twice, does nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * No-op dismiss listener handed to the progress dialog.
     */
    private static void onLoadingDismissed(DialogInterface dialogInterface) {
    }

}
