/*
 * Knowledge-list response for one textbook: subject, grade and version names, the book id, the id
 * of the last studied resource, and catalogue and knowledge lists of KnowledgeEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;

import java.util.List;

/**
 * 描述:
 * 知识列表返回数据
 */

public class RspLearnEntity {
    public String subject_name;
    public List<KnowledgeEntity> catalog_list;
    public List<KnowledgeEntity> knowledgeList;
    public int book_id;
    public int last_study_resource_id;
    public String grade_name;
    public String version_name;

    /**
     * Catalogue as MultiItemEntity rows, the item type of the multi-item adapters in the
     * BaseRecyclerViewAdapterHelper library; unlike the other fields it uses a camelCase name.
     */
    public List<MultiItemEntity> changedCatalog;

}
