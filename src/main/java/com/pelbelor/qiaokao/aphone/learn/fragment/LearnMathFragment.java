/*
 * Shows one subject's page: a banner with the subject's image and a five-column grid of study
 * tools, opening a tool when it is tapped. The subject and a boolean arrive in the argument bundle
 * built by newInstance and are read in onActivityCreated. The tool list arrives through
 * onStudyToolsLoaded, which fills the adapter created in initViewModel. Tapping a tool records it,
 * then opens a dictionary screen, opens a web practice screen with the subject's ids in the query,
 * or shows a coming-soon toast.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EnglishDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.adapter.LearnToolAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnToolEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zhl.common.utils.AppConfig;

public class LearnMathFragment extends LearnBaseFragment {

    private RecyclerView recyclerTools;
    private TextView tvTitle;
    private LearnToolAdapter toolAdapter;


    /**
     * The keys KEY_FIRST and KEY_SECOND must match those read in onActivityCreated.
     */
    public static LearnMathFragment newInstance(RspLearnSubjectEntity subjectEntity, boolean second) {
        LearnMathFragment learnMathFragment = new LearnMathFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", subjectEntity);
        args.putBoolean("KEY_SECOND", second);
        learnMathFragment.setArguments(args);
        return learnMathFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.learn_math_fragment, container, false);
        recyclerTools = root.findViewById(R.id.recyclerViewTool);

        showVipDialog();

        onRetryClicked(root);
        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingLayout();
        showLoadingState();

        initViewModel();

        // getArguments is non-null only when the fragment was built through newInstance. The
        // arguments are read after initViewModel and before trackSubjectInfo, which needs
        // subjectEntity.banner_id.
        subjectEntity = getArguments().getParcelable("KEY_FIRST");
        materialLoaded = getArguments().getBoolean("KEY_SECOND");
        onLoadMoreRequested();

        doRefresh();
        trackSubjectInfo();//设置轮播图片

        requestMaterialData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 用科目的横幅图设置轮播
     */
    private void trackSubjectInfo() {
        List<Object> imagesUrl = new ArrayList<>();
        // The list holds a single image, the drawable id set by LearnFragment.showSubjects.
        imagesUrl.add(subjectEntity.banner_id);
        banner.setImages(imagesUrl);
        banner.start();
    }

    private void initViewModel() {

        // Five tools per row; nested scrolling is off so the grid moves with the enclosing
        // scroller instead of scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerTools.setFocusableInTouchMode(false);
        recyclerTools.setNestedScrollingEnabled(false);
        recyclerTools.setLayoutManager(layoutManager);
        // Starts with no data, and onStudyToolsLoaded replaces it.
        toolAdapter = new LearnToolAdapter(R.layout.learn_knowledge_tool_item, null);
        recyclerTools.setAdapter(toolAdapter);

        toolAdapter.setOnItemClickListener(this::onKnowledgeChildClick);
    }

    private void onKnowledgeChildClick(BaseQuickAdapter adapter, View view, int position) {
        RspLearnToolEntity item = (RspLearnToolEntity) toolAdapter.getItem(position);

        trackToolClick(item);

        // The "coming soon" toast is shown for any status other than 3, and nothing is opened.
        if (item.status != 3) {
            ToastUtil.showCenteredToast("功能即将上线，敬请期待");
            return;
        }

        // Ids 24 and 27 open the Chinese and English dictionaries for the subject's book_id; other
        // ids go to their web target.
        switch (item.id) {
            case 24:
                ChineseDictionaryActivity.start(getContext(), new ReqDayWord(subjectEntity.book_id));
                break;
            case 27:
                EnglishDictionaryActivity.start(getContext(), new ReqDayWord(subjectEntity.book_id));
                break;
            default:
                if (item.status == 3 && !TextUtils.isEmpty(item.target)) {
                    // The second argument is true only when if_web_title is 1.
                    WebEntity webEntity = new WebEntity(item.target, item.if_web_title == 1);
                    // For example, grade_id 7, subject_id 1 and subject_name 数学 append
                    // ?grade_id=7&subject_id=1&subject_name=数学 to the target.
                    webEntity.url += "?grade_id=" + subjectEntity.grade_id + "&subject_id=" + subjectEntity.subject_id + "&subject_name=" + subjectEntity.subject_name;
                    // On platform type 3, the old host is swapped for the new one in the finished
                    // URL.
                    if (AppConfig.PLATFORM_TYPE == 3) {
                        webEntity.url = webEntity.url.replace(AppConfig.OLD_HOST, AppConfig.NEW_HOST);
                    }
                    ComPracticeActivity.start(getContext(), webEntity);
                } else {
                    // Reached when the target is empty.
                    ToastUtil.showCenteredToast("功能即将上线，敬请期待");
                }
        }
    }

    private void trackToolClick(RspLearnToolEntity item) {

        // Exceptions from put are caught and only printed, so tracking never blocks opening the
        // tool.
        try {
            JSONObject object = new JSONObject();
            object.put("subject_id", subjectEntity.subject_id);
            object.put("subject_name ", subjectEntity.subject_name);
            object.put("item_id", item.id);
            object.put("item_name ", item.name);
            SensorsTracker.trackLearnSubjectToolClick(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载学习工具完成
     */
    @Override
    protected void onStudyToolsLoaded(List<RspLearnToolEntity> tools) {
        // setNewData replaces the whole list, so each load overwrites the previous tools.
        toolAdapter.setNewData(tools);
    }

    private void showVipDialog() {

    }
}
