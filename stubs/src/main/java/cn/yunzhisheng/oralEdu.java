/*
 * Stand-in for Unisound's on-device oral evaluation engine (cn.yunzhisheng.oralEdu), a native library
 * with model files that is not served by the registry. Here the engine is unavailable: init() reports
 * UNAVAILABLE, so offline evaluation fails with an error and the online lines carry on.
 */
package cn.yunzhisheng;

import com.altemex.oral.core.OralSession;

public class oralEdu {

    /** init() result: no native engine in this build. */
    public static final int UNAVAILABLE = -1;

    private oralEdu() {
    }

    /** Loads the model in modelDir; 0 on success, otherwise an error code. */
    public static int init(String modelDir, short flags) {
        return UNAVAILABLE;
    }

    /** The SDK error for an engine return code (codes share OralSession.ErrorCode values). */
    public static OralSession.ErrorCode toErrorCode(int code) {
        for (OralSession.ErrorCode e : OralSession.ErrorCode.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return OralSession.ErrorCode.UNKNOWN;
    }

    public static void release() {
    }
}
