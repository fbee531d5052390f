/*
 * Supplies the concrete database behind TsdDatabase: an open helper that creates, opens and
 * validates the two cached tables, change tracking for them, a full wipe, and a lazily built
 * DataVideoDao. On a fresh file, createAllTables writes the final version 4 schema directly. On an
 * older file, the migrations in TsdDatabase run first and validateMigration then checks the
 * resulting tables column by column. The identity hash stored in room_master_table ties the file
 * to this schema on each open.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class TsdDatabase_Impl extends TsdDatabase {
  /**
   * Built on first request and then reused. volatile lets the unsynchronized fast path in
   * getDataVideoDao see a fully built object.
   */
  private volatile DataVideoDao _dataVideoDao;

  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 4 must equal the version declared on TsdDatabase. The two strings after the
    // delegate are the identity and legacy hashes that RoomOpenHelper checks against
    // room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates both tables already in their version 4 shape, including every column the
        // migrations add, so a new file never runs migrations. IF NOT EXISTS stops a rerun from
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DataEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cover_img_url` TEXT, `grade_name` TEXT, `learning_res_id` INTEGER NOT NULL, `name` TEXT, `subject_name` TEXT, `type` INTEGER NOT NULL, `grade` INTEGER NOT NULL, `term` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `video_size` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_id` INTEGER NOT NULL, `ques_url` TEXT, `task_id` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `state` INTEGER NOT NULL, `answer_combine_image_url` TEXT, `audio_url` TEXT, `content_combine_image_url` TEXT, `duration` INTEGER NOT NULL, `module_id` INTEGER NOT NULL, `module_name` TEXT, `ques_guid` TEXT, `ques_order` INTEGER NOT NULL, `question_name` TEXT, `task_video_id` INTEGER NOT NULL, `teacher_avatar_url` TEXT, `teacher_name` TEXT, `teacher_uid` INTEGER NOT NULL, `trace_url` TEXT, `trace_video_point_url` TEXT, `skin_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `ques_map` TEXT, `water_mark_url` TEXT, `template` INTEGER NOT NULL, `calibrate_coor_x` INTEGER NOT NULL, `calibrate_coor_y` INTEGER NOT NULL, `print_content_height` INTEGER NOT NULL, `print_content_width` INTEGER NOT NULL, `catalog_name` TEXT, `part_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash so later opens can confirm the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"756c9a1c99317827d8b02285bc32d1fb\")");
      }

      // Drops only the two data tables and leaves room_master_table in place.
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DataEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoEntity`");
      }

      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered, so it is checked before looping.
        if (TsdDatabase_Impl.this.mCallbacks != null) {
          int _size = TsdDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TsdDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before callbacks run, so a
        // callback that queries sees a ready database.
        TsdDatabase_Impl.this.mDatabase = _db;
        TsdDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (TsdDatabase_Impl.this.mCallbacks != null) {
          int _size = TsdDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TsdDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations and compares each table as read from the file with the expected
      // columns. Each Column gives the name, SQL type, not-null flag and primary key position (1
      // for id, 0 otherwise). For example, if MIGRATION_2_3 had added template without NOT NULL,
      // its not-null flag would read false, the comparison would fail, and opening would throw
      // IllegalStateException.
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Sized for the 11 DataEntity columns.
        final HashMap<String, TableInfo.Column> _columnsDataEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsDataEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDataEntity.put("cover_img_url", new TableInfo.Column("cover_img_url", "TEXT", false, 0));
        _columnsDataEntity.put("grade_name", new TableInfo.Column("grade_name", "TEXT", false, 0));
        _columnsDataEntity.put("learning_res_id", new TableInfo.Column("learning_res_id", "INTEGER", true, 0));
        _columnsDataEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDataEntity.put("subject_name", new TableInfo.Column("subject_name", "TEXT", false, 0));
        _columnsDataEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDataEntity.put("grade", new TableInfo.Column("grade", "INTEGER", true, 0));
        _columnsDataEntity.put("term", new TableInfo.Column("term", "INTEGER", true, 0));
        _columnsDataEntity.put("video_count", new TableInfo.Column("video_count", "INTEGER", true, 0));
        _columnsDataEntity.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so a migration that added either would also
        // fail the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDataEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataEntity = new TableInfo("DataEntity", _columnsDataEntity, _foreignKeysDataEntity, _indicesDataEntity);
        final TableInfo _existingDataEntity = TableInfo.read(_db, "DataEntity");
        // The message carries both the expected and the found table descriptions, for diagnosing a
        // mismatch.
        if (! _infoDataEntity.equals(_existingDataEntity)) {
          throw new IllegalStateException("Migration didn't properly handle DataEntity(com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity).\n"
                  + " Expected:\n" + _infoDataEntity + "\n"
                  + " Found:\n" + _existingDataEntity);
        }
        // Holds 32 columns: the 23 base columns, plus 2 from MIGRATION_1_2, 5 from MIGRATION_2_3
        // and 2 from MIGRATION_3_4.
        final HashMap<String, TableInfo.Column> _columnsVideoEntity = new HashMap<String, TableInfo.Column>(32);
        _columnsVideoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoEntity.put("data_id", new TableInfo.Column("data_id", "INTEGER", true, 0));
        _columnsVideoEntity.put("ques_url", new TableInfo.Column("ques_url", "TEXT", false, 0));
        _columnsVideoEntity.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 0));
        _columnsVideoEntity.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
        _columnsVideoEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsVideoEntity.put("answer_combine_image_url", new TableInfo.Column("answer_combine_image_url", "TEXT", false, 0));
        _columnsVideoEntity.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0));
        _columnsVideoEntity.put("content_combine_image_url", new TableInfo.Column("content_combine_image_url", "TEXT", false, 0));
        _columnsVideoEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsVideoEntity.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 0));
        _columnsVideoEntity.put("module_name", new TableInfo.Column("module_name", "TEXT", false, 0));
        _columnsVideoEntity.put("ques_guid", new TableInfo.Column("ques_guid", "TEXT", false, 0));
        _columnsVideoEntity.put("ques_order", new TableInfo.Column("ques_order", "INTEGER", true, 0));
        _columnsVideoEntity.put("question_name", new TableInfo.Column("question_name", "TEXT", false, 0));
        _columnsVideoEntity.put("task_video_id", new TableInfo.Column("task_video_id", "INTEGER", true, 0));
        _columnsVideoEntity.put("teacher_avatar_url", new TableInfo.Column("teacher_avatar_url", "TEXT", false, 0));
        _columnsVideoEntity.put("teacher_name", new TableInfo.Column("teacher_name", "TEXT", false, 0));
        _columnsVideoEntity.put("teacher_uid", new TableInfo.Column("teacher_uid", "INTEGER", true, 0));
        _columnsVideoEntity.put("trace_url", new TableInfo.Column("trace_url", "TEXT", false, 0));
        _columnsVideoEntity.put("trace_video_point_url", new TableInfo.Column("trace_video_point_url", "TEXT", false, 0));
        _columnsVideoEntity.put("skin_id", new TableInfo.Column("skin_id", "INTEGER", true, 0));
        _columnsVideoEntity.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
        _columnsVideoEntity.put("ques_map", new TableInfo.Column("ques_map", "TEXT", false, 0));
        _columnsVideoEntity.put("water_mark_url", new TableInfo.Column("water_mark_url", "TEXT", false, 0));
        _columnsVideoEntity.put("template", new TableInfo.Column("template", "INTEGER", true, 0));
        _columnsVideoEntity.put("calibrate_coor_x", new TableInfo.Column("calibrate_coor_x", "INTEGER", true, 0));
        _columnsVideoEntity.put("calibrate_coor_y", new TableInfo.Column("calibrate_coor_y", "INTEGER", true, 0));
        _columnsVideoEntity.put("print_content_height", new TableInfo.Column("print_content_height", "INTEGER", true, 0));
        _columnsVideoEntity.put("print_content_width", new TableInfo.Column("print_content_width", "INTEGER", true, 0));
        _columnsVideoEntity.put("catalog_name", new TableInfo.Column("catalog_name", "TEXT", false, 0));
        _columnsVideoEntity.put("part_name", new TableInfo.Column("part_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoEntity = new TableInfo("VideoEntity", _columnsVideoEntity, _foreignKeysVideoEntity, _indicesVideoEntity);
        final TableInfo _existingVideoEntity = TableInfo.read(_db, "VideoEntity");
        if (! _infoVideoEntity.equals(_existingVideoEntity)) {
          throw new IllegalStateException("Migration didn't properly handle VideoEntity(com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoVideoEntity + "\n"
                  + " Found:\n" + _existingVideoEntity);
        }
      }
    }, "756c9a1c99317827d8b02285bc32d1fb", "f3a63d43c771cedb6fc54b6d0565eb5d");
    // Registers the Room helper as the callback of a plain SQLite open helper for the configured
    // file name. That helper is built by whichever factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  protected InvalidationTracker createInvalidationTracker() {
    // Lists both tables, so observers of either table are told when it changes.
    return new InvalidationTracker(this, "DataEntity", "VideoEntity");
  }

  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below all do
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DataEntity`");
      _db.execSQL("DELETE FROM `VideoEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, and it rolls back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main file, and closes the returned
      // cursor at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one. Otherwise it shrinks the file after the wipe.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  public DataVideoDao getDataVideoDao() {
    // Takes a fast path without locking once the DAO exists. The second null check inside the lock
    // stops two racing threads from building two DAOs.
    if (_dataVideoDao != null) {
      return _dataVideoDao;
    } else {
      synchronized(this) {
        if(_dataVideoDao == null) {
          // The AssistantDaoImpl is bound to this database and cached for all later calls.
          _dataVideoDao = new AssistantDaoImpl(this);
        }
        return _dataVideoDao;
      }
    }
  }
}
