package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task modeled on AsyncTask, with its own pool and a cancelled flag that reflects failure of the
 * background work.
 */
public abstract class AlbumAsyncTask<ParamsT, ProgressT, ResultT> {

    /**
     * min(0, 4) is 0, so this always evaluates to 2 core threads.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(0, 4));

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger count = new AtomicInteger(1);
        
        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "AsyncTask #" + this.count.getAndIncrement());
        }
        
    };

    /**
     * Bounded to 128 waiting tasks. With at most 3 threads, further submissions are rejected by
     * the pool.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
        new LinkedBlockingQueue<Runnable>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    /**
     * An {@link Executor} that runs tasks one at a time on {@link #THREAD_POOL_EXECUTOR}.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static InternalHandler sMainHandler;

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    private final Handler mHandler;
    private final WorkerCallable<ParamsT, ResultT> mWorker;
    private final FutureTask<ResultT> mFuture;

    private volatile AsyncTask.Status mStatus = AsyncTask.Status.PENDING;

    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final AtomicBoolean mCancelled = new AtomicBoolean();


    /**
     * Lazily creates one main-looper handler shared by all tasks, guarded by the AsyncTask class
     * lock.
     */
    private static Handler getMainHandler() {
        synchronized (AsyncTask.class) {
            if (sMainHandler == null) {
                sMainHandler = new InternalHandler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    private Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs submitted tasks one after another on THREAD_POOL_EXECUTOR, keeping submission order.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            this.mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // Chains the next task in finally, so a task that throws does not stall
                        // the queue.
                        scheduleNext();
                    }
                }
            });
            // Only starts the chain when idle. Otherwise the running task's finally picks up the
            // new one.
            if (this.mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((this.mActive = this.mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(this.mActive);
            }
        }
    }

    /**
     * Creates a new asynchronous task whose callbacks run on the main thread.
     */
    public AlbumAsyncTask() {
        this((Looper) null);
    }

    static {
        ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, 3, 30L, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Lets even the 2 core threads exit after 30 s idle, so the pool holds no threads when
        // unused.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public AlbumAsyncTask(final Looper callbackLooper) {
        // A null looper or the main looper shares the static main handler. Any other looper gets
        // its own handler.
        this.mHandler =
            (callbackLooper == null || callbackLooper == Looper.getMainLooper()) ? getMainHandler()
                : new InternalHandler(callbackLooper);

        this.mWorker = new WorkerCallable<ParamsT, ResultT>() {
            public ResultT call() {
                // Set as soon as the work starts, so done() below never posts a second result for
                // a task that ran.
                AlbumAsyncTask.this.mCancelled.set(true);
                ResultT result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground2(this.params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // Marks the task as failed, which makes isCancelled() true and routes finish()
                    // to onTaskCancelled.
                    AlbumAsyncTask.this.mTaskInvoked.set(true);
                    throw tr;
                } finally {
                    // Posts the result on both success and failure. After an exception the posted
                    // result is null.
                    postResult(result);
                }
                return result;
            }
        };

        this.mFuture = new FutureTask<ResultT>(this.mWorker) {
            protected void done() {
                try {
                    // Posts only if the worker never ran, for example when the future was
                    // cancelled before starting.
                    postResultIfNotCancelled(get());
                } catch (final InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (final ExecutionException e) {
                    // A failure in the worker is rethrown here on the pool thread, after its null
                    // result was already posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e
                        .getCause());
                } catch (final CancellationException e) {
                    postResultIfNotCancelled(null);
                }
            }
        };
    }

    /**
     * Skips posting once the worker has started, since the worker posts its own result.
     */
    private void postResultIfNotCancelled(final ResultT result) {
        if (!this.mCancelled.get()) {
            postResult(result);
        }
    }

    private ResultT postResult(final ResultT result) {
        // Wraps the single result in an AsyncTaskMessage; the handler reads data[0].
        getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskMessage<ResultT>(this, result))
            .sendToTarget();
        return result;
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final AsyncTask.Status getStatus() {
        return this.mStatus;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground2}. The default version does nothing.
     *
     * @see #onPostExecute
     * @see #doInBackground2
     */
    @MainThread
    protected void onPreExecute() {
    }

    /**
     * Runs on the UI thread with the values of a progress message.
     *
     * @param values The values indicating the progress.
     * @see #doInBackground2
     */
    @MainThread
    protected void onProgressUpdate(final ProgressT... values) {
    }

    /**
     * Runs on the UI thread after {@link #doInBackground2}. The specified result is the value returned by
     * {@link #doInBackground2}.
     * <p>
     * <p>
     * This method won't be invoked if the task was cancelled.
     * </p>
     *
     * @param result The result of the operation computed by {@link #doInBackground2}.
     * @see #onPreExecute
     * @see #doInBackground2
     * @see #onTaskCancelled(Object)
     */
    @MainThread
    protected void onPostExecute(final ResultT result) {
    }

    /**
     * <p>
     * Runs on the UI thread instead of {@link #onPostExecute} when {@link #isCancelled()} is true after
     * {@link #doInBackground2} has finished.
     * </p>
     * <p>
     * <p>
     * The default implementation simply invokes {@link #onCancelled()} and ignores the result.
     * </p>
     *
     * @param result The result, if any, computed in {@link #doInBackground2}, can be null
     * @see #isCancelled()
     */
    @MainThread
    protected void onTaskCancelled(final ResultT result) {
        onCancelled();
    }

    /**
     * <p>
     * Invoked by the default implementation of {@link #onTaskCancelled(Object)}.
     * </p>
     *
     * @see #onTaskCancelled(Object)
     * @see #isCancelled()
     */
    @MainThread
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if the background work of this task ended with an exception.
     *
     * @return <tt>true</tt> if task did not complete normally
     */
    public final boolean isCancelled() {
        // Reads the failure flag, not a cancel request. It is true only if doInBackground2 threw.
        return this.mTaskInvoked.get();
    }


    @WorkerThread
    protected abstract ResultT doInBackground2(ParamsT... params);

    /**
     * Executes the task with the specified parameters on the default serial executor. The task returns
     * itself (this) so that the caller can keep a reference to it.
     * <p>
     * <p>
     * This method must be invoked on the UI thread.
     * </p>
     *
     * @param inputParams The parameters of the task.
     * @return This instance of AlbumAsyncTask.
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *                               {@link AsyncTask.Status#RUNNING} or
     *                               {@link AsyncTask.Status#FINISHED}.
     * @see #executeOnExecutor
     */
    @MainThread
    public final AlbumAsyncTask<ParamsT, ProgressT, ResultT> execute2(final ParamsT... inputParams) {
        return executeOnExecutor(sDefaultExecutor, inputParams);
    }

    /**
     * Executes the task with the specified parameters. The task returns itself (this) so that the caller
     * can keep a reference to it.
     * <p>
     * <p>
     * This method must be invoked on the UI thread.
     * </p>
     *
     * @param exec        The executor to use. {@link #THREAD_POOL_EXECUTOR} is available as a
     *                    convenience.
     * @param inputParams The parameters of the task.
     * @return This instance of AlbumAsyncTask.
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *                               {@link AsyncTask.Status#RUNNING} or
     *                               {@link AsyncTask.Status#FINISHED}.
     * @see #execute2(Object[])
     */
    @MainThread
    public final AlbumAsyncTask<ParamsT, ProgressT, ResultT> executeOnExecutor(final Executor exec,
                                                                               final ParamsT... inputParams) {
        // A task runs at most once: any state other than PENDING throws here.
        if (this.mStatus != AsyncTask.Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute, so a second execute call made from onPreExecute fails.
        this.mStatus = AsyncTask.Status.RUNNING;

        onPreExecute();

        // Params must be stored before the future is handed to the executor, or the worker could
        // read null.
        this.mWorker.params = inputParams;
        exec.execute(this.mFuture);

        return this;
    }

    /**
     * Runs on the handler's thread. Status becomes FINISHED only after the callback returns.
     */
    private void finish(final ResultT result) {
        if (isCancelled()) {
            onTaskCancelled(result);
        } else {
            onPostExecute(result);
        }
        this.mStatus = AsyncTask.Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(final Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(final Message msg) {

            final AsyncTaskMessage result = (AsyncTaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    // Nothing in this class posts progress messages, so this branch is only
                    // reached if a subclass sends one.
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<ParamsT, ResultT> implements Callable<ResultT> {
        ParamsT[] params;
    }

    private static class AsyncTaskMessage<DataT> {
        @SuppressWarnings("rawtypes")
        final AlbumAsyncTask task;
        final DataT[] data;

        @SuppressWarnings("rawtypes")
        AsyncTaskMessage(final AlbumAsyncTask task, final DataT... data) {
            this.task = task;
            this.data = data;
        }
    }
}
