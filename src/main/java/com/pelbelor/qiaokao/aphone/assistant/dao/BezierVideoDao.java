/*
 * Provides a per-session DAO over TsdBezierVideoEntity records stored in that session's database,
 * with a single read that returns every stored record.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.assistant.entity.tsd.TsdBezierVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class BezierVideoDao extends BaseDao<TsdBezierVideoEntity> {
    private static BezierVideoDao instance;
    private Context context;
    private long sessionId;

    private BezierVideoDao(Context mContext, long sessionId) {
        super(mContext, TsdBezierVideoEntity.class, sessionId);
    }

    public static BezierVideoDao getInstance(Context mContext, long sessionId){
        // The kept instance is reused only for the session it was made with.
        if(instance==null||instance.sessionId!=sessionId){
            instance = new BezierVideoDao(mContext,sessionId);
            instance.context = mContext;
            instance.sessionId = sessionId;
        }
        return instance;
    }

    /**
     * Returns findAll() as it comes, or an empty list when it throws DbException. A null from
     * findAll is passed through unchanged.
     */
    public List<TsdBezierVideoEntity> findAllVideos(){
        try {
            return findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<TsdBezierVideoEntity>();
    }

}
