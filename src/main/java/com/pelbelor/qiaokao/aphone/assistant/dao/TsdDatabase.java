/*
 * Defines the Room database that caches DataEntity and VideoEntity rows in the file
 * tsd_video_cache at schema version 4, and hands out one shared instance. Older files are upgraded
 * step by step: a version 1 file runs MIGRATION_1_2, then 2_3, then 3_4. Each step only adds
 * VideoEntity columns.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;

/**
 * 缓存讲解数据
 */
@Database(entities = {DataEntity.class, VideoEntity.class}, exportSchema = false, version = 4)
public abstract class TsdDatabase extends RoomDatabase {
    // volatile makes the double-checked locking in getInstance publish a fully built instance to
    // other threads.
    private static volatile TsdDatabase instance;
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN ques_map TEXT");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN water_mark_url TEXT");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // SQLite needs a default value to add a NOT NULL column to an existing table, so
            // existing rows get 0. Each column's type and nullability must match what validation
            // expects after migration, or opening the database fails.
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN template INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN calibrate_coor_x INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN calibrate_coor_y INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN print_content_height INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN print_content_width INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // These TEXT columns stay nullable, matching the not-null flag of false that
            // validation expects for them.
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN catalog_name TEXT");
            db.execSQL("ALTER TABLE VideoEntity  ADD COLUMN part_name TEXT");
        }
    };



    public static TsdDatabase getInstance(Context mContext) {
        if (instance == null) {
            synchronized (TsdDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the shared instance keeps no reference to
                    // the caller's component. A schema change without a matching migration would
                    // fail when an older file is opened.
                    instance = Room.databaseBuilder(mContext.getApplicationContext(), TsdDatabase.class, "tsd_video_cache")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build();
                }
            }
        }
        return instance;
    }

    public abstract DataVideoDao getDataVideoDao();

}
