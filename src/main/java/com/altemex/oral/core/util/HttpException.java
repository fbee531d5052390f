package com.altemex.oral.core.util;

import com.altemex.oral.core.EvalError;

/**
 * A failed request or write, carrying the evaluation error to report.
 */
public class HttpException extends Exception {

    private final EvalError error;

    public HttpException(EvalError error) {
        // A null error gives the message "null" and no cause.
        super(String.valueOf(error), error == null ? null : error.cause);
        this.error = error;
    }

    public EvalError getError() {
        return error;
    }
}
