/*
 * Generic xUtils DAO that binds each entity class given to it to one shared database at schema
 * version 1, using a file under the storage path in debug builds and a plain database name
 * otherwise.
 */
package com.pelbelor.qiaokao.aphone.common.cache.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.App;

import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

import zhl.common.utils.DisplayUtils;

public class CachedDao<T> extends DAOImpl<T> {

    public CachedDao(Class<T> clazz) {
        super(App.getOauthApplicationContext(), clazz, AppConfig.IS_DEBUG ? (DisplayUtils.getStoragePath() + "/zhlhbqkstu/db/xxfz_debug.db") : "xxfz.db");
    }

    private void executeSql(DbUtils dbUtils, String sql) {
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpdate(DbUtils db, int oldVersion, int newVersion) {
        // Upgrades between equal versions return early, and other version pairs run no statements
        // either.
        if (oldVersion == newVersion) {
            // 忽略版本号相同的情况
            return;
        }

    }
}
