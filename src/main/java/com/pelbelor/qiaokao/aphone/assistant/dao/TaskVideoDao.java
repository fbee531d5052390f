/*
 * Singleton data access for TaskVideoEntity rows, built on CachedDao. Most reads filter by the
 * current user's user_id from App.getUserInfo() and sort by recording_time, and the writes pass
 * straight to saveOrUpdate, saveOrUpdateAll and delete. Each method catches DbException, prints
 * the stack trace and then returns null or nothing, so callers get no exception and must check
 * query results for null.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.entity.tsd.TaskVideoEntity;
import com.pelbelor.qiaokao.aphone.common.cache.dao.CachedDao;

import java.util.List;

public class TaskVideoDao extends CachedDao<TaskVideoEntity> {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static TaskVideoDao instance;
    private TaskVideoDao() {
        super(TaskVideoEntity.class);
    }

    public static TaskVideoDao getInstance() {
        if (instance == null) {
            instance = new TaskVideoDao();
        }
        return instance;
    }

    public TaskVideoEntity findByVideoId(long task_video_id) {
        try {
            // Unlike the other reads, this lookup does not filter by user_id, so it can return
            // another user's row.
            return findFirst(Selector.from(classT).where("task_video_id","=",task_video_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void save(TaskVideoEntity item) {
        try {
            // Inserts or updates the row depending on whether it already exists; a DbException is
            // only printed, so the caller cannot tell that the write failed.
            saveOrUpdate(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete2(TaskVideoEntity item) {
        try {
            // Calls the inherited delete; the 2 in the name keeps it separate from that method,
            // and this wrapper swallows its DbException.
            delete(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TaskVideoEntity> findAll() {
        try {
            // App.getUserInfo() is dereferenced outside any null check, so it must return a user
            // here; the second orderBy argument true sorts by recording_time in descending order.
            Selector selector = Selector.from(TaskVideoEntity.class).where("user_id","=", App.getUserInfo().user_id).orderBy("recording_time",true);
            return findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveAll(List<TaskVideoEntity> list) {
        try {
            saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<TaskVideoEntity> findAllByTaskId(long task_id) {
        try {
            Selector selector = Selector.from(TaskVideoEntity.class).where("task_id","=",task_id).and("user_id","=", App.getUserInfo().user_id).orderBy("recording_time",true);
            return findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TaskVideoEntity findFirstByTaskId(long task_id) {
        try {
            // limit(1) fetches at most one row; an empty result or a DbException both end in null.
            Selector selector = Selector.from(TaskVideoEntity.class).where("task_id","=",task_id).and("user_id","=", App.getUserInfo().user_id).orderBy("recording_time",true).limit(1);
            List<TaskVideoEntity> list = findAll(selector);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TaskVideoEntity findFirstByDbId(long id) {
        try {
            // the id is matched against db_id
            Selector selector = Selector.from(TaskVideoEntity.class).where("db_id","=",id).and("user_id","=", App.getUserInfo().user_id).orderBy("recording_time",true).limit(1);
            // A null or empty list falls through to the final return null, the same as a failed
            // query.
            List<TaskVideoEntity> list = findAll(selector);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

}
