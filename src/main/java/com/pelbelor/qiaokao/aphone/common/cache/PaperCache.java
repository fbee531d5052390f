/*
 * Stores paper entities in the local database, looked up by paper_type and business_id. The
 * PaperType converter is registered with xUtils before the singleton is created, so paper_type is
 * written and read as its integer model id. save2 removes any row with the same pair before
 * inserting, keeping one row per pair on that path; findPaper reads it back.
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
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperType;

public class PaperCache extends CachedDao<PaperEntity> {

    private static PaperCache instance ;

    private PaperCache() {
        super(PaperEntity.class);
    }

    public static PaperCache getInstance(){

        if (instance == null){
            // Registration happens once, on the first call, before any query maps a PaperType.
            ColumnConverterFactory.registerColumnConverter(PaperType.class, new PaperTypeConverter());
            instance = new PaperCache();
        }
        return instance;
    }

    /**
     * Delete then save: a paper with the same type and business id replaces the stored one. A
     * failing delete or save is only printed, and the delete's failure does not stop the save.
     */
    public void save2(PaperEntity paperEntity){
        deleteByPaper(paperEntity);
        try {
            save(paperEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByPaper(PaperEntity paperEntity){
        try {
            delete(WhereBuilder.b("paper_type", "=", paperEntity.paper_type).and("business_id", "=", paperEntity.business_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public PaperEntity findPaper(PaperType paperType, int businessId){

        try {
            // Returns null when nothing matches or the query throws.
            return findFirst(Selector.from(classT).where("paper_type", "=",paperType).and("business_id", "=", businessId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps PaperType to an INTEGER column holding getModelId(); reads turn the int back into a
     * PaperType through PaperType.valueOf. Null maps to null for writes and for string input.
     */
    private static class PaperTypeConverter implements ColumnConverter {
        public PaperType fromCursor(Cursor cursor, int index) {
            int value = cursor.getInt(index);
            PaperType version = PaperType.valueOf(value);
            return version;
        }

        public PaperType fromString(String input) {
            if (input == null)
                return null;
            PaperType version = PaperType.valueOf(input);
            return version;
        }

        public Object toColumnValue(PaperType value) {
            if (value != null)
                return value.getModelId();
            return null;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            return fromCursor(cursor,index);
        }

        @Override
        public Object getFieldValue(String input) {
            return fromString(input);
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            return toColumnValue((PaperType) fieldValue);
        }
    }
}
