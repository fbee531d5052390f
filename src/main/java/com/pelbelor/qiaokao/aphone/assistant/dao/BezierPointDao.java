/*
 * Stores and queries timed Bezier point records for one session, in that session's database.
 * getInstance keeps one DAO for the current session and saveAll writes a batch. Every query
 * filters or sorts on the timePoint column, and some also filter on the doAction, clearScreen or
 * pTag columns. Apart from saveAll and findFirstBefore, the methods catch DbException, print it,
 * and fall back to null or an empty collection instead of throwing.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BezierPointDao extends BaseDao<TsdBezierPointEntity> {

    /**
     * Session this instance was built for, which getInstance compares to decide reuse. The
     * constructor leaves it at 0 until getInstance sets it.
     */
    private long sessionId;

    private BezierPointDao(Context mContext, long sessionId) {
        super(mContext, TsdBezierPointEntity.class, sessionId);
    }

    private static BezierPointDao instance;
    public static BezierPointDao getInstance(Context mContext, long sessionId){
        // A new instance is built whenever the held one was made for a different session id, so
        // only an instance made with the same session id is reused.
        if(instance==null||instance.sessionId!=sessionId){
            instance = new BezierPointDao(mContext,sessionId);
            // The context field is reachable from this class and is filled after construction,
            // along with sessionId.
            instance.mContext = mContext;
            instance.sessionId = sessionId;
        }
        return instance;
    }

    /**
     * Copies the Vector's current elements into an ArrayList and passes that copy to
     * saveOrUpdateAll after setConfigAllowTransaction(true). Later changes to the Vector therefore
     * don't affect the batch being saved.
     */
    public void saveAll(Vector<TsdBezierPointEntity> points) throws DbException{
        setConfigAllowTransaction(true);
        ArrayList<TsdBezierPointEntity> temp = new ArrayList<TsdBezierPointEntity>();
        temp.addAll(points);
        super.saveOrUpdateAll(temp);
    }

    /**
     * Returns up to maxCount points with minTime <= timePoint <= maxTime, in ascending timePoint
     * order, or null if the query throws. For example, a range of 100..200 with maxCount 50 yields
     * at most the first 50 points of that window.
     */
    public List<TsdBezierPointEntity> findInRange(long minTime,long maxTime,int maxCount){

        List<TsdBezierPointEntity> findAll = null;
        try {
            findAll = findAll(Selector.from(
                    TsdBezierPointEntity.class).where("timePoint", ">=", minTime).and("timePoint", "<=", maxTime)
                    .limit(maxCount).orderBy("timePoint",false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }
    /**
     * Runs the same query as findInRange but returns a Vector copy. An empty Vector replaces null,
     * so callers can iterate without a null check.
     */
    public Vector<TsdBezierPointEntity> findInRangeVector(long minTime,long maxTime,int maxCount){

        List<TsdBezierPointEntity> findAll = null;
        try {
            findAll = findAll(Selector.from(
                    TsdBezierPointEntity.class).where("timePoint", ">=", minTime).and("timePoint", "<=", maxTime)
                    .limit(maxCount).orderBy("timePoint",false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(findAll!=null){
            Vector<TsdBezierPointEntity> tmp = new Vector<TsdBezierPointEntity>();
            tmp.addAll(findAll);
            return tmp;
        }
        return new Vector<TsdBezierPointEntity>();
    }

    /**
     * Like findInRangeVector, but only returns points whose doAction is false.
     */
    public Vector<TsdBezierPointEntity> findUndoneInRange(long minTime,long maxTime,int maxCount){

        List<TsdBezierPointEntity> findAll = null;
        try {
            findAll = findAll(Selector.from(
                    TsdBezierPointEntity.class).where("timePoint", ">=", minTime).and("timePoint", "<=", maxTime)
                    .and("doAction","=",false)
                    .limit(maxCount).orderBy("timePoint",false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(findAll!=null){
            Vector<TsdBezierPointEntity> tmp = new Vector<TsdBezierPointEntity>();
            tmp.addAll(findAll);
            return tmp;
        }
        return new Vector<TsdBezierPointEntity>();
    }


    /**
     * Returns the latest point at or before time whose pTag equals "0". Descending timePoint order
     * makes findFirst pick the closest earlier point, and a DbException propagates to the caller.
     */
    public TsdBezierPointEntity findFirstBefore(long time) throws DbException {
        TsdBezierPointEntity findFirst = findFirst(Selector.from(
                TsdBezierPointEntity.class).where("timePoint", "<=", time).and("pTag","=","0")
                .orderBy("timePoint",true));
        return findFirst;
    }

    /**
     * Returns every stored point in ascending timePoint order. An empty list replaces both a null
     * result and a DbException.
     */
    public List<TsdBezierPointEntity> findAllPoints(){
        try {
            List<TsdBezierPointEntity> findAll = findAll(Selector.from(classT).orderBy("timePoint"));
            if(findAll!=null){
                return findAll;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<TsdBezierPointEntity>();
    }

    /**
     * Returns the points in the time window where doAction and clearScreen are both true, in
     * ascending order with no count limit. An empty Vector is returned on failure.
     */
    public Vector<TsdBezierPointEntity> findClearScreenActions(long minTime,long maxTime){
        List<TsdBezierPointEntity> findAll = null;
        try {
            findAll = findAll(Selector.from(
                    TsdBezierPointEntity.class).where("timePoint", ">=", minTime).and("timePoint", "<=", maxTime)
                    .and("doAction","=",true)
                    .and("clearScreen","=",true)
                    .orderBy("timePoint",false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(findAll!=null){
            Vector<TsdBezierPointEntity> tmp = new Vector<TsdBezierPointEntity>();
            tmp.addAll(findAll);
            return tmp;
        }
        return new Vector<TsdBezierPointEntity>();
    }

    //根据时间轴查询所有的行为点
    public Vector<TsdBezierPointEntity> findActionsInRange(long minTime,long maxTime){
        // Uses the same window and order as findClearScreenActions but only requires doAction to
        // be true, so it returns clear-screen actions along with every other action point.
        List<TsdBezierPointEntity> findAll = null;
        try {
            findAll = findAll(Selector.from(
                    TsdBezierPointEntity.class).where("timePoint", ">=", minTime).and("timePoint", "<=", maxTime)
                    .and("doAction","=",true)
                    .orderBy("timePoint",false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(findAll!=null){
            Vector<TsdBezierPointEntity> tmp = new Vector<TsdBezierPointEntity>();
            tmp.addAll(findAll);
            return tmp;
        }
        return new Vector<TsdBezierPointEntity>();
    }

}
