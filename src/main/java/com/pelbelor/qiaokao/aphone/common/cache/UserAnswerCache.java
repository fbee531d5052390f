/*
 * Persists user answers in the local database, grouped by a group_name tag per paper. saveAnswers
 * stamps each answer with the paper's group name, deletes that group and inserts the list, so each
 * save replaces the group's earlier answers; reads fetch a group back by the same name. Saves and
 * deletes switch on transactions first, and database errors are printed rather than thrown.
 */
package com.pelbelor.qiaokao.aphone.common.cache;

import android.database.Cursor;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.common.cache.dao.CachedDao;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;

import java.util.List;

/**
 * 按试卷分组缓存用户答案
 *
 */

public class UserAnswerCache extends CachedDao<QUserAnswerEntity> {

    private static UserAnswerCache instance ;

    private UserAnswerCache() {
        super(QUserAnswerEntity.class);
    }

    public static UserAnswerCache getInstance(){

        if (instance == null){
            // The answer field is an Object (the views' answer JSON); without a converter it is no
            // column and a reopened paper would get its answers back empty.
            ColumnConverterFactory.registerColumnConverter(Object.class, new AnswerConverter());
            instance = new UserAnswerCache();
        }
        return instance;
    }

    /**
     * Every entity gets this paper's group name before the old group is deleted. A null or empty
     * list returns early, so the paper's stored answers are kept.
     */
    public void saveAnswers(List<QUserAnswerEntity> qUserAnswerEntities, PaperEntity paperEntity){
        if (qUserAnswerEntities == null || qUserAnswerEntities.size() == 0) return;
        for (QUserAnswerEntity qUserAnswerEntity : qUserAnswerEntities) {
            qUserAnswerEntity.group_name = groupName(paperEntity); // 设置分组名
        }
        deleteByPaper(paperEntity);
        saveAll(qUserAnswerEntities);
    }

    /**
     * Unlike saveAnswers, group_name is not set here; the entities must already carry groupName,
     * or findByGroup will not return them.
     */
    public void saveAnswersByGroup(List<QUserAnswerEntity> qUserAnswerEntities, String groupName){
        if (qUserAnswerEntities == null || qUserAnswerEntities.size() == 0) return;
        deleteByGroup(groupName);
        saveAll(qUserAnswerEntities);
    }

    public void deleteByPaper(PaperEntity paperEntity){
        super.setConfigAllowTransaction(true);
        try {
            delete(WhereBuilder.b("group_name", "=", groupName(paperEntity)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByGroup(String groupName){
        super.setConfigAllowTransaction(true);
        try {
            delete(WhereBuilder.b("group_name", "=", groupName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<QUserAnswerEntity> findByPaper(PaperEntity paperEntity){

        try {
            return findAll(Selector.from(classT).where("group_name", "=", groupName(paperEntity)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<QUserAnswerEntity> findByGroup(String groupName){

        try {
            return findAll(Selector.from(classT).where("group_name", "=", groupName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns question_guid values in list order; null or empty input gives an empty array, not
     * null.
     */
    public String[] extractQuestionGuids(List<QUserAnswerEntity> qUserAnswerEntities){

        if (qUserAnswerEntities == null || qUserAnswerEntities.size() == 0) return new String[0];

        String[] guids = new String[qUserAnswerEntities.size()];
        for (int i = 0; i < qUserAnswerEntities.size(); i++) {
            guids[i] = qUserAnswerEntities.get(i).question_guid;
        }
        return guids;
    }



    /**
     * The group key joins the paper type's model id and the business id with an underscore, e.g.
     * model id 3 and business id 105 give 3_105.
     */
    public String groupName(PaperEntity paperEntity){

        return paperEntity.paper_type.getModelId() + "_" + paperEntity.business_id;
    }

    /**
     * Lets callers skip try/catch: transactions are switched on and a DbException is only printed.
     */
    @Override
    public void saveAll(List<QUserAnswerEntity> dataList) {
        super.setConfigAllowTransaction(true);
        try {
            super.saveAll(dataList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveOrUpdateAll(List<QUserAnswerEntity> dataList) {
        super.setConfigAllowTransaction(true);
        try {
            super.saveOrUpdateAll(dataList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes any answer as its String.valueOf text in a TEXT column and reads it back as a String,
     * so a loaded answer is a String whatever type was saved.
     */
    private static class AnswerConverter implements ColumnConverter<Object> {
        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            return cursor.getString(index);
        }

        @Override
        public Object getFieldValue(String input) {
            return input;
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            return fieldValue == null ? null : String.valueOf(fieldValue);
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.TEXT;
        }
    }
}
