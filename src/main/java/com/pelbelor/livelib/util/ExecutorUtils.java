/*
 * Runs background work on one lazily built ThreadPoolExecutor shared by all four submit and
 * execute helpers. The pool has 20 core and 20 maximum threads and an unbounded
 * LinkedBlockingDeque, so a task beyond the 20 busy threads waits in the queue instead of reaching
 * the AbortPolicy.
 */
package com.pelbelor.livelib.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {


    private static final int CORE_POOL_SIZE = 20;
    private static final int MAX_POOL_SIZE = 20;

    private static final long KEEP_ALIVE_SECONDS = 3;
    private static ThreadPoolExecutor pool;
    private static TimeUnit unit = TimeUnit.SECONDS;
    private static ThreadPoolExecutor getPool(){
        // The second check inside the class lock means concurrent first callers create only one
        // pool.
        if(pool ==null){
            synchronized (ExecutorUtils.class){
                if(pool ==null){
                    pool = new ThreadPoolExecutor(
                            CORE_POOL_SIZE, MAX_POOL_SIZE,
                            KEEP_ALIVE_SECONDS, unit,
                            new LinkedBlockingDeque<>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
            }
        }
        // Idle threads, core threads included, end after 3 seconds, so an unused pool holds no
        // threads. This setting is applied again on every call.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static Future<?> submit(Runnable runnable){
        return getPool().submit(runnable);
    }

    public static <T> Future<T> submitCallable(Callable<T> runnable){
        return getPool().submit(runnable);
    }

    public static <T> Future<T> submitWithResult(Runnable runnable, T var){
        return getPool().submit(runnable,var);
    }

    public static void execute(Runnable r){
        getPool().execute(r);
    }


}
