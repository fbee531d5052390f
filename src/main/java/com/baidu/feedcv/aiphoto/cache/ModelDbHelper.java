/*
 * Defines the cache schema: one ai_model_cache table with text key, model id, version and value
 * columns, plus an index on obj_key for lookups by image.
 */
package com.baidu.feedcv.aiphoto.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper类，封装建表，索引创建逻辑
 */
public final class ModelDbHelper extends SQLiteOpenHelper {

    // 构造函数，负责处理数据库实例的创建以及升级等工作。
    public ModelDbHelper(Context context, String modelCachePath) {
        // The schema version is fixed at 1, and onCreate runs only when the database file is first
        // created, so the table and index are built once per file.
        super(context, modelCachePath, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder CREATE_TABLE = new StringBuilder();
        CREATE_TABLE.append(
                "CREATE TABLE IF NOT EXISTS ai_model_cache(_id INTEGER PRIMARY KEY AUTOINCREMENT, obj_key VARCHAR"
        ).append(", model_id VARCHAR, model_version VARCHAR, model_value TEXT)");
        db.execSQL(CREATE_TABLE.toString());

        String CREATE_INDEX = "CREATE INDEX idx_image_id ON ai_model_cache(obj_key)";
        db.execSQL(CREATE_INDEX);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库升级逻辑暂时为空。
    }
}
