/*
 * Stores and reads DataEntity rows and VideoEntity rows, where each video row carries a data_id,
 * all through one RoomDatabase. The constructor sets up reusable SQL objects. Entity adapters copy
 * fields into numbered placeholders for insert, delete and update. Shared statements handle the
 * bulk deletes and the state update. Each write method wraps its work in a transaction that
 * commits only if no exception occurs, and returns any borrowed statement in a finally block. Each
 * read method binds its argument into a pooled query, rebuilds entities column by column from the
 * cursor, then closes the cursor and releases the query whatever happens.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataVideoDao by running fixed SQL against the DataEntity and VideoEntity tables. It
 * keeps no rows in memory, so every read call queries the database again.
 */
public class AssistantDaoImpl implements DataVideoDao {
  /**
   * The one database whose transactions and queries every method uses; all adapters and shared
   * statements below are built against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one DataEntity row per entity passed in; both insertData and insertDatas go through
   * it.
   */
  private final EntityInsertionAdapter<DataEntity> __insertionAdapterOfDataEntity;

  private final EntityInsertionAdapter<VideoEntity> __insertionAdapterOfVideoEntity;

  /**
   * Deletes DataEntity rows by id alone, so every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DataEntity> __deletionAdapterOfDataEntity;

  /**
   * Deletes VideoEntity rows by id alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<VideoEntity> __deletionAdapterOfVideoEntity;

  /**
   * Rewrites every column of the VideoEntity row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<VideoEntity> __updateAdapterOfVideoEntity;

  /**
   * Each shared statement is borrowed with acquire and must be handed back with release after use,
   * so later calls can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDataByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  /**
   * Changes only the state column, and selects rows by task_video_id rather than by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoState;

  /**
   * Removes videos by their data_id; deleteVideosByDataId uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteVideosByDataId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideos;

  /**
   * Each anonymous subclass supplies its SQL through createQuery. The entity adapters also supply
   * a bind method that fills the placeholders, and its numbering must follow the column order in
   * that SQL exactly.
   */
  public AssistantDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataEntity = new EntityInsertionAdapter<DataEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail with an
        // exception instead of replacing or skipping the row. nullif(?, 0) sends an id of 0 as
        // NULL instead of storing 0; any other id is written as given. For example, id 0 becomes
        // NULL and id 7 stays 7.
        return "INSERT OR ABORT INTO `DataEntity`(`id`,`cover_img_url`,`grade_name`,`learning_res_id`,`name`,`subject_name`,`type`,`grade`,`term`,`video_count`,`video_size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity, just before the statement runs, to load that entity's values into
      // the placeholders.
      @Override
      public void bind(SupportSQLiteStatement stmt, DataEntity value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 cover_img_url, 3
        // grade_name, 4 learning_res_id, through 11 video_size. Reordering one list without the
        // other writes values into the wrong columns.
        stmt.bindLong(1, value.id);
        // The null check exists because the platform binder rejects a null string. A null String
        // field is therefore stored as SQL NULL and reads back as null.
        if (value.cover_img_url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cover_img_url);
        }
        if (value.grade_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.grade_name);
        }
        // learning_res_id is a primitive number and cannot be null, so it is bound directly;
        // findDataByLearningResId later looks rows up by this column.
        stmt.bindLong(4, value.learning_res_id);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.subject_name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.subject_name);
        }
        // The numeric fields from 7 to 11 go through bindLong. Int values widen without loss, and
        // video_size at 11 is the only one read back with getLong.
        stmt.bindLong(7, value.type);
        stmt.bindLong(8, value.grade);
        stmt.bindLong(9, value.term);
        stmt.bindLong(10, value.video_count);
        stmt.bindLong(11, value.video_size);
      }
    };
    this.__insertionAdapterOfVideoEntity = new EntityInsertionAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        // Follows the same ABORT and nullif(?, 0) rules as the data insert, with 32 columns
        // matched by 32 placeholders in the same order.
        return "INSERT OR ABORT INTO `VideoEntity`(`id`,`data_id`,`ques_url`,`task_id`,`video_duration`,`state`,`answer_combine_image_url`,`audio_url`,`content_combine_image_url`,`duration`,`module_id`,`module_name`,`ques_guid`,`ques_order`,`question_name`,`task_video_id`,`teacher_avatar_url`,`teacher_name`,`teacher_uid`,`trace_url`,`trace_video_point_url`,`skin_id`,`video_size`,`ques_map`,`water_mark_url`,`template`,`calibrate_coor_x`,`calibrate_coor_y`,`print_content_height`,`print_content_width`,`catalog_name`,`part_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        // Placeholder 1 is id and 2 is data_id; data_id is the value that findVideosByDataId and
        // deleteVideosByDataId later match on.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.data_id);
        if (value.ques_url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.ques_url);
        }
        stmt.bindLong(4, value.task_id);
        stmt.bindLong(5, value.video_duration);
        // state at position 6 is set here on insert and can later be changed on its own through
        // updateVideoState.
        stmt.bindLong(6, value.state);
        if (value.answer_combine_image_url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.answer_combine_image_url);
        }
        if (value.audio_url == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.audio_url);
        }
        if (value.content_combine_image_url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content_combine_image_url);
        }
        stmt.bindLong(10, value.duration);
        stmt.bindLong(11, value.module_id);
        if (value.module_name == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.module_name);
        }
        if (value.ques_guid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ques_guid);
        }
        stmt.bindLong(14, value.ques_order);
        if (value.question_name == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.question_name);
        }
        // task_video_id at position 16 is the key that updateVideoState and findVideoByTaskVideoId
        // use.
        stmt.bindLong(16, value.task_video_id);
        if (value.teacher_avatar_url == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.teacher_avatar_url);
        }
        if (value.teacher_name == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.teacher_name);
        }
        stmt.bindLong(19, value.teacher_uid);
        if (value.trace_url == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.trace_url);
        }
        if (value.trace_video_point_url == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.trace_video_point_url);
        }
        stmt.bindLong(22, value.skin_id);
        // video_size at 23 is bound from a field that the read methods fill with getLong.
        stmt.bindLong(23, value.video_size);
        if (value.ques_map == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.ques_map);
        }
        if (value.water_mark_url == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.water_mark_url);
        }
        // Positions 26 to 30 are int fields bound as longs; the reads convert them back with
        // getInt.
        stmt.bindLong(26, value.template);
        stmt.bindLong(27, value.calibrate_coor_x);
        stmt.bindLong(28, value.calibrate_coor_y);
        stmt.bindLong(29, value.print_content_height);
        stmt.bindLong(30, value.print_content_width);
        if (value.catalog_name == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.catalog_name);
        }
        if (value.part_name == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.part_name);
        }
      }
    };
    this.__deletionAdapterOfDataEntity = new EntityDeletionOrUpdateAdapter<DataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so an entity whose id has no row deletes nothing and raises no
        // error.
        return "DELETE FROM `DataEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataEntity value) {
        // Only the id is bound, which is the single placeholder in the DELETE.
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        // Like the data delete, this matches on id only.
        return "DELETE FROM `VideoEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses 33 placeholders: the 32 SET values in insert order, then the id for WHERE. SET id =
        // ? receives the same value as WHERE id = ?, so this adapter never changes a row's key. OR
        // ABORT makes a constraint conflict throw.
        return "UPDATE OR ABORT `VideoEntity` SET `id` = ?,`data_id` = ?,`ques_url` = ?,`task_id` = ?,`video_duration` = ?,`state` = ?,`answer_combine_image_url` = ?,`audio_url` = ?,`content_combine_image_url` = ?,`duration` = ?,`module_id` = ?,`module_name` = ?,`ques_guid` = ?,`ques_order` = ?,`question_name` = ?,`task_video_id` = ?,`teacher_avatar_url` = ?,`teacher_name` = ?,`teacher_uid` = ?,`trace_url` = ?,`trace_video_point_url` = ?,`skin_id` = ?,`video_size` = ?,`ques_map` = ?,`water_mark_url` = ?,`template` = ?,`calibrate_coor_x` = ?,`calibrate_coor_y` = ?,`print_content_height` = ?,`print_content_width` = ?,`catalog_name` = ?,`part_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        // Bindings 1 to 32 repeat the insert adapter's order exactly; only the final WHERE binding
        // is added.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.data_id);
        if (value.ques_url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.ques_url);
        }
        stmt.bindLong(4, value.task_id);
        stmt.bindLong(5, value.video_duration);
        stmt.bindLong(6, value.state);
        if (value.answer_combine_image_url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.answer_combine_image_url);
        }
        if (value.audio_url == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.audio_url);
        }
        if (value.content_combine_image_url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content_combine_image_url);
        }
        stmt.bindLong(10, value.duration);
        stmt.bindLong(11, value.module_id);
        if (value.module_name == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.module_name);
        }
        if (value.ques_guid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ques_guid);
        }
        stmt.bindLong(14, value.ques_order);
        if (value.question_name == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.question_name);
        }
        stmt.bindLong(16, value.task_video_id);
        if (value.teacher_avatar_url == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.teacher_avatar_url);
        }
        if (value.teacher_name == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.teacher_name);
        }
        stmt.bindLong(19, value.teacher_uid);
        if (value.trace_url == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.trace_url);
        }
        if (value.trace_video_point_url == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.trace_video_point_url);
        }
        stmt.bindLong(22, value.skin_id);
        stmt.bindLong(23, value.video_size);
        if (value.ques_map == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.ques_map);
        }
        if (value.water_mark_url == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.water_mark_url);
        }
        stmt.bindLong(26, value.template);
        stmt.bindLong(27, value.calibrate_coor_x);
        stmt.bindLong(28, value.calibrate_coor_y);
        stmt.bindLong(29, value.print_content_height);
        stmt.bindLong(30, value.print_content_width);
        if (value.catalog_name == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.catalog_name);
        }
        if (value.part_name == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.part_name);
        }
        // WHERE `id` = ?
        stmt.bindLong(33, value.id);
      }
    };
    this.__preparedStmtOfDeleteDataByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every DataEntity row with the given type; this statement leaves VideoEntity rows
        // alone.
        final String _query = "DELETE FROM DataEntity WHERE type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties DataEntity by deleting all its rows.
        final String _query = "DELETE FROM DataEntity";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVideoState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lower-case table name still reaches VideoEntity, because SQLite table names are
        // case-insensitive. Every row with the matching task_video_id gets the new state, not just
        // the first.
        final String _query = "UPDATE videoentity SET state = ? WHERE task_video_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVideosByDataId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every video row whose data_id matches, however many there are.
        final String _query = "DELETE FROM VideoEntity WHERE data_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVideos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties VideoEntity by deleting all its rows.
        final String _query = "DELETE FROM VideoEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertDatas(DataEntity... dataEntities) {
    // Changes last only if setTransactionSuccessful runs before endTransaction. An exception skips
    // that call, so endTransaction rolls the work back. With several entities this is all or
    // nothing: for three entities where the second hits a conflict, none is stored. An empty array
    // commits an empty transaction.
    __db.beginTransaction();
    try {
      // insert walks the array in order and runs the prepared statement once per entity.
      __insertionAdapterOfDataEntity.insert(dataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertData(DataEntity dataEntity) {
    // Works like insertDatas for a single entity. The new row's id is not returned or copied back,
    // so an entity inserted with id 0 still holds 0 in memory afterwards.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataEntity.insert(dataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertVideos(VideoEntity... videoEntities) {
    __db.beginTransaction();
    try {
      // Video rows are inserted in array order within one transaction, so a conflict on any one
      // rolls back all of them.
      __insertionAdapterOfVideoEntity.insert(videoEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDatas(DataEntity... dataEntities) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each entity by id in turn inside this one transaction, so either
      // every delete applies or, after an exception, none does.
      __deletionAdapterOfDataEntity.handleMultiple(dataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideos(VideoEntity... videoEntities) {
    __db.beginTransaction();
    try {
      // Deletes the video rows by id in turn; entities with no matching row are skipped silently.
      __deletionAdapterOfVideoEntity.handleMultiple(videoEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateVideo(VideoEntity videoEntity) {
    // Starts at 0 and adds the count that handle returns, which is the number of rows the UPDATE
    // changed, or 0 when no row has that id. The return inside try runs before finally, so the
    // transaction is already marked successful when endTransaction commits it.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfVideoEntity.handle(videoEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDataByType(int type) {
    // The statement is borrowed before the transaction opens and returned only after
    // endTransaction, in finally, so it comes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataByType.acquire();
    __db.beginTransaction();
    try {
      // type fills the single placeholder. The deleted-row count from executeUpdateDelete is
      // discarded, so a caller cannot tell whether anything matched.
      _stmt.bindLong(1, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataByType.release(_stmt);
    }
  }

  @Override
  public void deleteAllData() {
    // Same borrow, transaction and release order as deleteDataByType, but there is nothing to
    // bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void updateVideoState(int task_video_id, int state) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoState.acquire();
    __db.beginTransaction();
    try {
      // the second argument fills the first placeholder
      _stmt.bindLong(1, state);
      // task_video_id fills placeholder 2, the one in the WHERE clause. For example,
      // updateVideoState(42, 3) binds 3 to position 1 and 42 to position 2, so every row with
      // task_video_id 42 gets state 3. If no row matches, nothing changes and nothing is reported.
      _stmt.bindLong(2, task_video_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoState.release(_stmt);
    }
  }

  @Override
  public void deleteVideosByDataId(int data_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVideosByDataId.acquire();
    __db.beginTransaction();
    try {
      // data_id fills the single WHERE placeholder; the count of removed rows is discarded here as
      // well.
      _stmt.bindLong(1, data_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteVideosByDataId.release(_stmt);
    }
  }

  @Override
  public void deleteAllVideos() {
    // Clears the whole video table within one transaction, with no parameters to bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideos.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllVideos.release(_stmt);
    }
  }

  @Override
  public List<DataEntity> findDataByType(int type) {
    // Returns the highest id first. For example, rows of that type with ids 3, 9 and 5 come back
    // as 9, 5, 3.
    final String _sql = "SELECT * FROM DataEntity WHERE type = ? ORDER BY id DESC";
    // Takes a pooled query object sized for one argument. It goes back to the pool through release
    // in finally and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Runs without an explicit transaction. The cursor is closed in finally even if reading a
    // column throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCoverImgUrl = _cursor.getColumnIndexOrThrow("cover_img_url");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("grade_name");
      final int _cursorIndexOfLearningResId = _cursor.getColumnIndexOrThrow("learning_res_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubjectName = _cursor.getColumnIndexOrThrow("subject_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("grade");
      final int _cursorIndexOfTerm = _cursor.getColumnIndexOrThrow("term");
      final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("video_count");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
      // The list is presized to the row count. With no matching rows the loop never runs, and an
      // empty list, not null, is returned.
      final List<DataEntity> _result = new ArrayList<DataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataEntity _item;
        _item = new DataEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL column, which matches how null strings were bound on
        // insert.
        _item.cover_img_url = _cursor.getString(_cursorIndexOfCoverImgUrl);
        _item.grade_name = _cursor.getString(_cursorIndexOfGradeName);
        _item.learning_res_id = _cursor.getInt(_cursorIndexOfLearningResId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.subject_name = _cursor.getString(_cursorIndexOfSubjectName);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.grade = _cursor.getInt(_cursorIndexOfGrade);
        _item.term = _cursor.getInt(_cursorIndexOfTerm);
        _item.video_count = _cursor.getInt(_cursorIndexOfVideoCount);
        // video_size is the only DataEntity column read as a long.
        _item.video_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataEntity findDataByLearningResId(int learning_res_id) {
    // The query has no ORDER BY and no LIMIT. If several rows share this learning_res_id, only the
    // first one the cursor yields is used, and the SQL does not fix which one that is.
    final String _sql = "SELECT * FROM DataEntity WHERE learning_res_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, learning_res_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCoverImgUrl = _cursor.getColumnIndexOrThrow("cover_img_url");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("grade_name");
      final int _cursorIndexOfLearningResId = _cursor.getColumnIndexOrThrow("learning_res_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubjectName = _cursor.getColumnIndexOrThrow("subject_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("grade");
      final int _cursorIndexOfTerm = _cursor.getColumnIndexOrThrow("term");
      final int _cursorIndexOfVideoCount = _cursor.getColumnIndexOrThrow("video_count");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
      final DataEntity _result;
      // moveToFirst returns false on an empty result, so an unknown learning_res_id yields null
      // and callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new DataEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.cover_img_url = _cursor.getString(_cursorIndexOfCoverImgUrl);
        _result.grade_name = _cursor.getString(_cursorIndexOfGradeName);
        _result.learning_res_id = _cursor.getInt(_cursorIndexOfLearningResId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.subject_name = _cursor.getString(_cursorIndexOfSubjectName);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.grade = _cursor.getInt(_cursorIndexOfGrade);
        _result.term = _cursor.getInt(_cursorIndexOfTerm);
        _result.video_count = _cursor.getInt(_cursorIndexOfVideoCount);
        _result.video_size = _cursor.getLong(_cursorIndexOfVideoSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoEntity> findVideosByDataId(int data_id) {
    // The ASC applies to ques_order; module_id also sorts ascending, since that is SQL's default.
    // Rows with (module_id, ques_order) of (2,1), (1,3) and (1,1) come back as (1,1), (1,3),
    // (2,1).
    final String _sql = "SELECT * FROM VideoEntity WHERE data_id = ? ORDER BY module_id,ques_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, data_id);
    // As with the other reads, the cursor and pooled query are freed in finally whether or not
    // building the list succeeds.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDataId = _cursor.getColumnIndexOrThrow("data_id");
      final int _cursorIndexOfQuesUrl = _cursor.getColumnIndexOrThrow("ques_url");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfAnswerCombineImageUrl = _cursor.getColumnIndexOrThrow("answer_combine_image_url");
      final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
      final int _cursorIndexOfContentCombineImageUrl = _cursor.getColumnIndexOrThrow("content_combine_image_url");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfModuleId = _cursor.getColumnIndexOrThrow("module_id");
      final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
      final int _cursorIndexOfQuesGuid = _cursor.getColumnIndexOrThrow("ques_guid");
      final int _cursorIndexOfQuesOrder = _cursor.getColumnIndexOrThrow("ques_order");
      final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
      final int _cursorIndexOfTaskVideoId = _cursor.getColumnIndexOrThrow("task_video_id");
      final int _cursorIndexOfTeacherAvatarUrl = _cursor.getColumnIndexOrThrow("teacher_avatar_url");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfTeacherUid = _cursor.getColumnIndexOrThrow("teacher_uid");
      final int _cursorIndexOfTraceUrl = _cursor.getColumnIndexOrThrow("trace_url");
      final int _cursorIndexOfTraceVideoPointUrl = _cursor.getColumnIndexOrThrow("trace_video_point_url");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
      final int _cursorIndexOfQuesMap = _cursor.getColumnIndexOrThrow("ques_map");
      final int _cursorIndexOfWaterMarkUrl = _cursor.getColumnIndexOrThrow("water_mark_url");
      final int _cursorIndexOfTemplate = _cursor.getColumnIndexOrThrow("template");
      final int _cursorIndexOfCalibrateCoorX = _cursor.getColumnIndexOrThrow("calibrate_coor_x");
      final int _cursorIndexOfCalibrateCoorY = _cursor.getColumnIndexOrThrow("calibrate_coor_y");
      final int _cursorIndexOfPrintContentHeight = _cursor.getColumnIndexOrThrow("print_content_height");
      final int _cursorIndexOfPrintContentWidth = _cursor.getColumnIndexOrThrow("print_content_width");
      final int _cursorIndexOfCatalogName = _cursor.getColumnIndexOrThrow("catalog_name");
      final int _cursorIndexOfPartName = _cursor.getColumnIndexOrThrow("part_name");
      // Presized to the cursor's row count; a data_id with no videos gives an empty list.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoEntity _item;
        _item = new VideoEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.data_id = _cursor.getInt(_cursorIndexOfDataId);
        _item.ques_url = _cursor.getString(_cursorIndexOfQuesUrl);
        _item.task_id = _cursor.getInt(_cursorIndexOfTaskId);
        _item.video_duration = _cursor.getInt(_cursorIndexOfVideoDuration);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.answer_combine_image_url = _cursor.getString(_cursorIndexOfAnswerCombineImageUrl);
        _item.audio_url = _cursor.getString(_cursorIndexOfAudioUrl);
        _item.content_combine_image_url = _cursor.getString(_cursorIndexOfContentCombineImageUrl);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.module_id = _cursor.getInt(_cursorIndexOfModuleId);
        _item.module_name = _cursor.getString(_cursorIndexOfModuleName);
        _item.ques_guid = _cursor.getString(_cursorIndexOfQuesGuid);
        _item.ques_order = _cursor.getInt(_cursorIndexOfQuesOrder);
        _item.question_name = _cursor.getString(_cursorIndexOfQuestionName);
        _item.task_video_id = _cursor.getInt(_cursorIndexOfTaskVideoId);
        _item.teacher_avatar_url = _cursor.getString(_cursorIndexOfTeacherAvatarUrl);
        _item.teacher_name = _cursor.getString(_cursorIndexOfTeacherName);
        _item.teacher_uid = _cursor.getInt(_cursorIndexOfTeacherUid);
        _item.trace_url = _cursor.getString(_cursorIndexOfTraceUrl);
        _item.trace_video_point_url = _cursor.getString(_cursorIndexOfTraceVideoPointUrl);
        _item.skin_id = _cursor.getInt(_cursorIndexOfSkinId);
        // video_size is read with getLong, while every other numeric VideoEntity field uses
        // getInt.
        _item.video_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.ques_map = _cursor.getString(_cursorIndexOfQuesMap);
        _item.water_mark_url = _cursor.getString(_cursorIndexOfWaterMarkUrl);
        _item.template = _cursor.getInt(_cursorIndexOfTemplate);
        _item.calibrate_coor_x = _cursor.getInt(_cursorIndexOfCalibrateCoorX);
        _item.calibrate_coor_y = _cursor.getInt(_cursorIndexOfCalibrateCoorY);
        _item.print_content_height = _cursor.getInt(_cursorIndexOfPrintContentHeight);
        _item.print_content_width = _cursor.getInt(_cursorIndexOfPrintContentWidth);
        _item.catalog_name = _cursor.getString(_cursorIndexOfCatalogName);
        _item.part_name = _cursor.getString(_cursorIndexOfPartName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoEntity findVideoByTaskVideoId(int task_video_id) {
    // Nothing here makes task_video_id unique, so when several rows match, only the first row the
    // cursor yields is returned.
    final String _sql = "SELECT * FROM VideoEntity WHERE task_video_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, task_video_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDataId = _cursor.getColumnIndexOrThrow("data_id");
      final int _cursorIndexOfQuesUrl = _cursor.getColumnIndexOrThrow("ques_url");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfAnswerCombineImageUrl = _cursor.getColumnIndexOrThrow("answer_combine_image_url");
      final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
      final int _cursorIndexOfContentCombineImageUrl = _cursor.getColumnIndexOrThrow("content_combine_image_url");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfModuleId = _cursor.getColumnIndexOrThrow("module_id");
      final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
      final int _cursorIndexOfQuesGuid = _cursor.getColumnIndexOrThrow("ques_guid");
      final int _cursorIndexOfQuesOrder = _cursor.getColumnIndexOrThrow("ques_order");
      final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
      final int _cursorIndexOfTaskVideoId = _cursor.getColumnIndexOrThrow("task_video_id");
      final int _cursorIndexOfTeacherAvatarUrl = _cursor.getColumnIndexOrThrow("teacher_avatar_url");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfTeacherUid = _cursor.getColumnIndexOrThrow("teacher_uid");
      final int _cursorIndexOfTraceUrl = _cursor.getColumnIndexOrThrow("trace_url");
      final int _cursorIndexOfTraceVideoPointUrl = _cursor.getColumnIndexOrThrow("trace_video_point_url");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
      final int _cursorIndexOfQuesMap = _cursor.getColumnIndexOrThrow("ques_map");
      final int _cursorIndexOfWaterMarkUrl = _cursor.getColumnIndexOrThrow("water_mark_url");
      final int _cursorIndexOfTemplate = _cursor.getColumnIndexOrThrow("template");
      final int _cursorIndexOfCalibrateCoorX = _cursor.getColumnIndexOrThrow("calibrate_coor_x");
      final int _cursorIndexOfCalibrateCoorY = _cursor.getColumnIndexOrThrow("calibrate_coor_y");
      final int _cursorIndexOfPrintContentHeight = _cursor.getColumnIndexOrThrow("print_content_height");
      final int _cursorIndexOfPrintContentWidth = _cursor.getColumnIndexOrThrow("print_content_width");
      final int _cursorIndexOfCatalogName = _cursor.getColumnIndexOrThrow("catalog_name");
      final int _cursorIndexOfPartName = _cursor.getColumnIndexOrThrow("part_name");
      final VideoEntity _result;
      // An empty cursor means no video has this task_video_id, and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new VideoEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.data_id = _cursor.getInt(_cursorIndexOfDataId);
        _result.ques_url = _cursor.getString(_cursorIndexOfQuesUrl);
        _result.task_id = _cursor.getInt(_cursorIndexOfTaskId);
        _result.video_duration = _cursor.getInt(_cursorIndexOfVideoDuration);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.answer_combine_image_url = _cursor.getString(_cursorIndexOfAnswerCombineImageUrl);
        _result.audio_url = _cursor.getString(_cursorIndexOfAudioUrl);
        _result.content_combine_image_url = _cursor.getString(_cursorIndexOfContentCombineImageUrl);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.module_id = _cursor.getInt(_cursorIndexOfModuleId);
        _result.module_name = _cursor.getString(_cursorIndexOfModuleName);
        _result.ques_guid = _cursor.getString(_cursorIndexOfQuesGuid);
        _result.ques_order = _cursor.getInt(_cursorIndexOfQuesOrder);
        _result.question_name = _cursor.getString(_cursorIndexOfQuestionName);
        _result.task_video_id = _cursor.getInt(_cursorIndexOfTaskVideoId);
        _result.teacher_avatar_url = _cursor.getString(_cursorIndexOfTeacherAvatarUrl);
        _result.teacher_name = _cursor.getString(_cursorIndexOfTeacherName);
        _result.teacher_uid = _cursor.getInt(_cursorIndexOfTeacherUid);
        _result.trace_url = _cursor.getString(_cursorIndexOfTraceUrl);
        _result.trace_video_point_url = _cursor.getString(_cursorIndexOfTraceVideoPointUrl);
        _result.skin_id = _cursor.getInt(_cursorIndexOfSkinId);
        _result.video_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.ques_map = _cursor.getString(_cursorIndexOfQuesMap);
        _result.water_mark_url = _cursor.getString(_cursorIndexOfWaterMarkUrl);
        _result.template = _cursor.getInt(_cursorIndexOfTemplate);
        _result.calibrate_coor_x = _cursor.getInt(_cursorIndexOfCalibrateCoorX);
        _result.calibrate_coor_y = _cursor.getInt(_cursorIndexOfCalibrateCoorY);
        _result.print_content_height = _cursor.getInt(_cursorIndexOfPrintContentHeight);
        _result.print_content_width = _cursor.getInt(_cursorIndexOfPrintContentWidth);
        _result.catalog_name = _cursor.getString(_cursorIndexOfCatalogName);
        _result.part_name = _cursor.getString(_cursorIndexOfPartName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countVideos() {
    // count(*) always yields exactly one row, so an empty table gives 0 through getInt. The else
    // branch covers only a cursor with no rows.
    final String _sql = "SELECT count(*) FROM VideoEntity";
    // The query is acquired with zero argument slots because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
