/*
 * Drives the learning home page. loadLearnHome fetches home info, and a background AsyncTask then
 * reshapes its knowledge catalog before publishing it in homeInfo. loadMaterials fetches grade,
 * version and book data and turns it into a three-level CommonMaterialEntity tree in materials.
 * submitLearnLog sends a study log whose response and errors are both dropped. Failures from the
 * first two paths go to setError from BaseViewModel.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;

import com.pelbelor.qiaokao.aphone.learn.util.KnowledgeCatalogConverter;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.LearnHomeInfoRequest;
import com.pelbelor.qiaokao.aphone.learn.request.MaterialSelectRequest;
import com.pelbelor.qiaokao.aphone.learn.request.SubmitLearnLogRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnHomeInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;

/**
 * @description 学习教材列表页的model
 */

public class LearnHomeViewModel extends BaseViewModel {

    /**
     * Published from HomeInfoTask.onPostExecute, after the catalog has been converted and
     * flattened. Observers never see the raw response.
     */
    public MutableLiveData<RspLearnHomeInfo> homeInfo = new MutableLiveData<>();
    /**
     * Holds the grade list built by buildMaterialTree; each grade holds its versions in children,
     * and each version holds its books.
     */
    public MutableLiveData<ArrayList<CommonMaterialEntity>> materials = new MutableLiveData<>();

    public void loadLearnHome(ReqLearn info) {
        requestSubjectList(info);
    }

    private void requestSubjectList(ReqLearn info) {
        observeResult(new LearnHomeInfoRequest().createRequest(info))
                .subscribe(this::onLearnHomeResult, this::onLearnHomeError);
    }

    private void onLearnHomeResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Processing is handed to a new AsyncTask so that the catalog conversion and
            // flattening run off the main thread; homeInfo is set only when the task finishes.
            new HomeInfoTask().execute((RspLearnHomeInfo) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onLearnHomeError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    /**
     * 获取教材版本情况
     */
    public void loadMaterials(ReqGetMaterial info) {
        requestMaterials(info);
    }

    private void requestMaterials(ReqGetMaterial info) {
        observeResult(new MaterialSelectRequest().createRequest(info))
                .subscribe(this::onMaterialsResult, this::onMaterialsError);
    }

    private void onMaterialsResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Unchecked cast to a list of GradeEntity; the tree is built on the thread that
            // delivers this result, before materials is set.
            materials.setValue(buildMaterialTree((List<RspMaterialSelectEntity.GradeEntity>) res.getData()));
        } else {
            setError(res.getMessage());
        }
    }

    private void onMaterialsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    public void submitLearnLog(ReqLearnLog log) {
        requestSubmitLog(log);
    }

    private void requestSubmitLog(ReqLearnLog log) {
        // Fire-and-forget: both handlers do nothing, so neither a failed response nor an error
        // reaches setError or any LiveData.
        observeResult(new SubmitLearnLogRequest().createRequest(log))
                .subscribe(LearnHomeViewModel::ignoreResult, LearnHomeViewModel::ignoreError);
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    private static void ignoreResult(Response2 res) throws Exception {
        //ignore
    }

    /**
     * Non-static inner class, so it reaches homeInfo and flattenKnowledge of the enclosing view
     * model. Each instance runs once, which is why onLearnHomeResult creates a new one per
     * response.
     */
    private class HomeInfoTask extends AsyncTask<RspLearnHomeInfo, Void, RspLearnHomeInfo> {
        @Override
        protected RspLearnHomeInfo doInBackground(RspLearnHomeInfo... info) {
            // Runs on the AsyncTask worker thread, so the in-place changes to the response object
            // happen there.
            return prepareHomeInfo(info);
        }

        @Override
        protected void onPostExecute(RspLearnHomeInfo info) {
            // Runs on the main thread, which is what allows the plain setValue call in
            // publishHomeInfo.
            publishHomeInfo(info);
        }

        protected RspLearnHomeInfo prepareHomeInfo(RspLearnHomeInfo... args) {
            // Only the first vararg is used; execute is always called with exactly one
            // RspLearnHomeInfo.
            RspLearnHomeInfo info = args[0];
            RspLearnEntity knowledgeInfo = info.knowledge_info;
            // Without a catalog list, changedCatalog and knowledgeList are not set, and the info
            // is published as received.
            if (knowledgeInfo != null && knowledgeInfo.catalog_list != null) {
                // The converted catalog is stored on the same response object, together with
                // last_study_resource_id, which is passed to the converter.
                knowledgeInfo.changedCatalog = KnowledgeCatalogConverter.convert(knowledgeInfo.catalog_list,
                        knowledgeInfo.last_study_resource_id);
                // Must run after the null check above, because flattenKnowledge iterates the list
                // directly and would throw on null.
                knowledgeInfo.knowledgeList = flattenKnowledge(knowledgeInfo.catalog_list);
            }
            return info;
        }

        protected void publishHomeInfo(RspLearnHomeInfo info) {
            homeInfo.setValue(info);
        }
    }

    /**
     * 用于判断儿子和孙子是否是知识点类型
     */
    private List<KnowledgeEntity> flattenKnowledge(List<KnowledgeEntity> list) {
        // Walks at most four levels (gen1 to gen4) in depth-first order, adding each node whose
        // type is TYPE_KNOWLEDGE before its children. Children of gen4 nodes are never visited.
        // Example: a chapter with a knowledge child A, and A with a knowledge child B, gives [A,
        // B].
        List<KnowledgeEntity> knowledgeList = new ArrayList<>();
        for (KnowledgeEntity gen1 : list) {
            if (gen1.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                knowledgeList.add(gen1);
            }

            // A null children_list ends the walk at that node; an empty list does the same thing
            // through the loop.
            if (gen1.children_list == null) {
                continue;
            }
            for (KnowledgeEntity gen2 : gen1.children_list) {
                if (gen2.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                    knowledgeList.add(gen2);
                }
                if (gen2.children_list == null) {
                    continue;
                }
                for (KnowledgeEntity gen3 : gen2.children_list) {
                    if (gen3.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                        knowledgeList.add(gen3);
                    }
                    if (gen3.children_list == null) {
                        continue;
                    }
                    // Deepest level visited: gen4 nodes are checked, but their own children_list
                    // is not read.
                    for (KnowledgeEntity gen4 : gen3.children_list) {
                        if (gen4.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
                            knowledgeList.add(gen4);
                        }
                    }
                }
            }
        }

        return knowledgeList;
    }

    /**
     * 初始化教材集合对象
     */
    private ArrayList<CommonMaterialEntity> buildMaterialTree(List<RspMaterialSelectEntity.GradeEntity> list) {
        // Expects non-null version_list and book_list at every level; a null one makes the
        // for-each throw NullPointerException. An empty input gives an empty tree.
        ArrayList<CommonMaterialEntity> gradeTree = new ArrayList<>();
        for (RspMaterialSelectEntity.GradeEntity gradeInfo : list) {
            CommonMaterialEntity gradeValue = new CommonMaterialEntity(CommonMaterialEntity.TYPE_GRADE,
                    gradeInfo.grade_id, gradeInfo.grade_name);
            gradeTree.add(gradeValue);
            ArrayList<CommonMaterialEntity> vList = new ArrayList<>();
            gradeValue.children = vList;
            // The children list is attached to the grade before it is filled, so the grade already
            // in gradeTree sees each version as it is added.
            for (RspMaterialSelectEntity.VersionEntity versionInfo : gradeInfo.version_list) {
                CommonMaterialEntity versionValue = new CommonMaterialEntity(CommonMaterialEntity.TYPE_VERSION,
                        versionInfo.version_id, versionInfo.version_name);
                vList.add(versionValue);
                ArrayList<CommonMaterialEntity> bList = new ArrayList<>();
                versionValue.children = bList;
                //构建教材信息
                for (RspMaterialSelectEntity.BookEntity bookInfo : versionInfo.book_list) {
                    bList.add(new CommonMaterialEntity(CommonMaterialEntity.TYPE_BOOK,
                            bookInfo.book_id, bookInfo.name));
                }
            }
        }
        return gradeTree;
    }
}
