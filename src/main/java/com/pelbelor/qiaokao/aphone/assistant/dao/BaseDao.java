/*
 * Base for xUtils DAOs of entity type T. Each instance keeps its rows in its own database file,
 * named by the session id and placed under the device storage path. Every such database reports
 * schema version 1.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;

import zhl.common.utils.DisplayUtils;

public class BaseDao<T> extends DAOImpl<T> {

	public BaseDao(Context context, Class<T> clasz,long sessionId) {
		super(context, clasz,DisplayUtils.getStoragePath()+"/zhlhbqkstu/tsd/db/"+sessionId);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void onUpdate(DbUtils db, int oldVersion, int newVersion) {
		if (oldVersion == newVersion) {
			return;
		}
	}
}
