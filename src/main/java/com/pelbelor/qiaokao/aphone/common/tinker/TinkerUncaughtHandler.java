package com.pelbelor.qiaokao.aphone.common.tinker;

/**
 * Keeps the handler that was installed before it and hands every uncaught exception on to it, so
 * a crash is reported as usual after a patch is loaded.
 */
public class TinkerUncaughtHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The earlier handler is captured at construction. Create this instance before installing it
     * as the default, or it would capture and call itself.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
