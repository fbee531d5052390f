/*
 * Stand-in for the DuMix AR SDK's error callback (com.baidu.ar.callback.IError), not served by the
 * registry: receives an error code, message and optional cause.
 */
package com.baidu.ar.callback;

public interface IError {
    void onError(int code, String msg, Exception e);
}
