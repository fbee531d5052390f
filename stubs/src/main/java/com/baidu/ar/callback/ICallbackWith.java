/*
 * Stand-in for the DuMix AR SDK's callback type (com.baidu.ar.callback.ICallbackWith), not served by the
 * registry: receives one value.
 */
package com.baidu.ar.callback;

public interface ICallbackWith<T> {
    void run(T value);
}
