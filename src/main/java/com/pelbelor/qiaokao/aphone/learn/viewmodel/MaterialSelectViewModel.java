/*
 * Loads the grade, version and book lists for choosing a teaching material and exposes them as a
 * three-level tree in materials. requestMaterials sends a MaterialSelectRequest with no
 * parameters. A successful response is converted by buildMaterialTree before publishing, and
 * failures go to setError from BaseViewModel.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.MaterialSelectRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.CommonMaterialEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;

/**
 * @description 选择教材版本的model
 */

public class MaterialSelectViewModel extends BaseViewModel{

    /**
     * Top level holds one entry per grade; each grade holds its versions in children, and each
     * version holds its books.
     */
    public MutableLiveData<ArrayList<CommonMaterialEntity>> materials = new MutableLiveData<>();

    public void loadMaterials() {
        requestMaterials();
    }

    private void requestMaterials() {
        // Unlike LearnHomeViewModel.loadMaterials, this creates the request with no ReqGetMaterial
        // argument.
        observeResult(new MaterialSelectRequest().createRequest())
                .subscribe(this::onMaterialsResult, this::onMaterialsError);
    }

    private void onMaterialsResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Unchecked cast; the payload must be a list of GradeEntity for buildMaterialTree to
            // iterate.
            List<RspMaterialSelectEntity.GradeEntity> info = (List<RspMaterialSelectEntity.GradeEntity>)res.getData();
            materials.setValue(buildMaterialTree(info));
        } else {
            setError(res.getMessage());
        }
    }

    private void onMaterialsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    /**
     * 初始化教材集合对象
     */
    private ArrayList<CommonMaterialEntity> buildMaterialTree(List<RspMaterialSelectEntity.GradeEntity> list) {
        ArrayList<CommonMaterialEntity> gradeTree = new ArrayList<>();
        for (RspMaterialSelectEntity.GradeEntity gradeInfo : list) {
            // Each level's type code is passed as an integer literal: 1 for grades here, 2 for
            // versions and 3 for books below.
            CommonMaterialEntity gradeValue = new CommonMaterialEntity(1,
                    gradeInfo.grade_id, gradeInfo.grade_name);
            gradeTree.add(gradeValue);
            ArrayList<CommonMaterialEntity> vList = new ArrayList<>();
            gradeValue.children = vList;
            // Assumes version_list is non-null; a null list throws NullPointerException from the
            // for-each and aborts the whole build.
            for (RspMaterialSelectEntity.VersionEntity versionInfo : gradeInfo.version_list) {
                CommonMaterialEntity versionValue = new CommonMaterialEntity(2,
                        versionInfo.version_id, versionInfo.version_name);
                vList.add(versionValue);
                ArrayList<CommonMaterialEntity> bList = new ArrayList<>();
                versionValue.children = bList;
                //构建教材信息
                for (RspMaterialSelectEntity.BookEntity bookInfo : versionInfo.book_list) {
                    // Books are the leaves: their children field is never assigned here. book_list
                    // must be non-null, just like version_list.
                    CommonMaterialEntity bookValue = new CommonMaterialEntity(3,
                            bookInfo.book_id, bookInfo.name);
                    bList.add(bookValue);
                }
            }
        }
        return gradeTree;
    }
}
