/* Stand-in for the app maker's DAOImpl on xUtils 2 (com.lidroid.xutils), not served by the registry: a typed DAO
 * for one entity class over DbUtils. The database file (dbName: app database name or absolute path) is opened on
 * first use with getVersion(); onUpdate runs when an existing file has another version. */
package com.lidroid.xutils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public abstract class DAOImpl<T> {

    protected Context mContext;
    protected Class<T> classT;
    private final String dbName;
    private DbUtils dbUtils;
    private boolean allowTransaction;

    public DAOImpl(Context context, Class<T> classT, String dbName) {
        this.mContext = context;
        this.classT = classT;
        this.dbName = dbName;
    }

    public abstract int getVersion();

    public abstract void onUpdate(DbUtils db, int oldVersion, int newVersion);

    /** When on, saveAll/saveOrUpdateAll/deleteAll(list) each run in one transaction. */
    public void setConfigAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    private synchronized DbUtils db() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(mContext, dbName, getVersion(), this::onUpdate);
        }
        // The file's DbUtils may be shared with other DAOs, so apply this DAO's setting on each call.
        return dbUtils.configAllowTransaction(allowTransaction);
    }

    public void save(T entity) throws DbException {
        db().save(entity);
    }

    public void saveAll(List<T> entities) throws DbException {
        db().saveAll(entities);
    }

    public void saveOrUpdate(T entity) throws DbException {
        db().saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(List<T> entities) throws DbException {
        db().saveOrUpdateAll(entities);
    }

    public T findById(Object id) throws DbException {
        return db().findById(classT, id);
    }

    public T findFirst(Selector selector) throws DbException {
        return db().findFirst(selector);
    }

    public List<T> findAll() throws DbException {
        return db().findAll(classT);
    }

    public List<T> findAll(Selector selector) throws DbException {
        return db().findAll(selector);
    }

    public void delete(T entity) throws DbException {
        db().delete(entity);
    }

    public void delete(WhereBuilder where) throws DbException {
        db().delete(classT, where);
    }

    public void deleteAll() throws DbException {
        db().deleteAll(classT);
    }

    public void deleteAll(List<T> entities) throws DbException {
        db().deleteAll(entities);
    }
}
