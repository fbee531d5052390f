/*
 * A single step of a chain: submit runs execute with a success callback and an error callback, and
 * the outcome goes to the next node as input or as a failure. Results and errors are stored, so a
 * node linked with then after this one finished still receives them. Cancelling stops forwarding
 * from this node, though later outcomes are still recorded.
 */
package com.baidu.ar.task;

import com.baidu.ar.callback.ICallbackWith;
import com.baidu.ar.callback.IError;

public abstract class TaskNode<InT, OutT> implements Task<InT, OutT> {
    private int errorCode;
    private String errorMessage;
    private boolean hasError;

    private boolean cancelled;
    private boolean done;
    private boolean failed;

    /**
     * Output kept for a next node attached after completion.
     */
    private OutT result;
    private TaskNode<OutT, ?> next;

    private void setError(int code, String msg) {
        hasError = true;
        this.errorCode = code;
        this.errorMessage = msg;
    }

    /**
     * Replays a finished outcome to a newly linked node; does nothing while this node is still
     * running or after cancel.
     */
    private void propagateToNext() {
        if (cancelled) {
            return;
        }

        if (!done) {
            return;
        }

        if (next != null) {
            if (hasError) {
                next.onFailure(errorCode, errorMessage);
            } else if (!failed) {
                next.submit(result);
            }
        }
    }

    public <T> Task<OutT, T> then(TaskNode<OutT, T> next) {
        this.next = next;
        propagateToNext();
        return next;
    }

    /**
     * Overrides must call error.onError, since that records the error and passes the failure on;
     * the default does so with no exception.
     */
    protected void reportError(int code, String msg, IError error) {
        if (error != null) {
            error.onError(code, msg, null);
        }
    }

    protected abstract void execute(InT in, ICallbackWith<OutT> callback, IError error);

    /**
     * Marks the node finished and failed before the error is reported. Failures from an earlier
     * node land here too, so one error travels down every following node without any of them
     * executing.
     */
    protected final void onFailure(int code, String msg) {
        done = true;
        failed = true;
        reportError(code, msg, new IError() {
            @Override
            public void onError(int code, String msg, Exception e) {
                setError(code, msg);
                if (cancelled) {
                    return;
                }
                if (next != null) {
                    next.onFailure(code, msg);
                }
            }
        });
    }

    public final void submit(InT in) {
        if (cancelled) {
            return;
        }

        execute(in, new ICallbackWith<OutT>() {
            @Override
            public void run(OutT out) {
                // done and result are set even after cancel, but then nothing is forwarded.
                done = true;
                result = out;
                if (cancelled) {
                    return;
                }
                if (next != null) {
                    next.submit(out);
                }
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg, Exception e) {
                onFailure(code, msg);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        onCancel();
    }

    protected abstract void onCancel();
}
