/*
 * Holds one evaluation failure in public fields: a category from ErrorType, a numeric code, a sub
 * code, a message and the causing Throwable.
 */
package com.altemex.oral.core;

public class EvalError {
    public String message;
    public int subCode;
    public ErrorType type;
    public int code;
    public Throwable cause;

    public EvalError(ErrorType networkError, int errorCode, Throwable throwable) {
        this.type = networkError;
        this.code = errorCode;
        this.cause = throwable;
    }

    public EvalError() {
    }

    @Override
    public String toString() {
        // The text leaves out message and subCode.
        return String.format("%s %s %s", type, code, cause);
    }

    public static enum ErrorType {
        Network, Device, Unknown_word, Server
    }
}
