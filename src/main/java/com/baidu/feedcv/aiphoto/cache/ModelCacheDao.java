/*
 * Opens the ai_photo_db database once and answers cache lookups against the ai_model_cache table.
 */
package com.baidu.feedcv.aiphoto.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 缓存的数据库类，对外提供SQLIte操作的封装，将原始的数据库接口转成了带缓存属性的接口。
 */
public final class ModelCacheDao {

    /**
     * Package-private so DefaultModelCache can delete and insert rows on this connection directly.
     */
    SQLiteDatabase database;
    private ModelDbHelper dbHelper;
    private Context appContext;

    public ModelCacheDao(Context context) {
        appContext = context;
        dbHelper = new ModelDbHelper(context, "ai_photo_db");
        // On first use, getWritableDatabase creates the file and runs ModelDbHelper.onCreate.
        database = dbHelper.getWritableDatabase();
    }

    public final String queryModel(String imageId, int modelId, int version) {
        Cursor cursor = null;
        try {
            // All three arguments are bound as strings, which matches the text values saveModel
            // writes. The first matching value is returned, or null when there is none, and the
            // finally block closes the cursor on both paths.
            cursor = database.rawQuery(
                    "SELECT model_value FROM ai_model_cache WHERE obj_key=? AND model_id=? AND model_version=?"
                    , new String[]{ imageId, String.valueOf(modelId), String.valueOf(version) }
                    );
            if (!cursor.moveToNext()) {
                return null;
            }
            int index = cursor.getColumnIndex("model_value");
            return cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
