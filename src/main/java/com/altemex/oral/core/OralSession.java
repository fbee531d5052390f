/*
 * Defines one evaluation session: callers control it through stop, cancel and the running flag,
 * and learn of its lifecycle through an EvalListener. StopReason tells onEnd why recording ended.
 * ErrorCode pairs each failure kind with a fixed integer and is passed to onError next to an
 * EvalError.
 */
package com.altemex.oral.core;

/**
 * 评测会话；一次连续的用户语音评测过程。
 */
public interface OralSession {

    /**
     * 录音自停止原因
     */
    enum StopReason {
        UserAction,
        NoVoice,
        VoiceEnd,
        InputStreamEnd,
    }

    /**
     * Callbacks a session reports through; the implementation calls some of them, such as early
     * onError calls, on a thread other than the caller's.
     */
    interface EvalListener {
        public void onStart();
        public void onProgress(OralSession s, int milliseconds);
        public void onError(OralSession s, EvalError error, ErrorCode code);
        public void onResult(OralSession s, String resultValue);
        public void onEnd(OralSession s, String result, boolean success, String audioId, StopReason reason);

        public void onAudio(OralSession s, byte[] buffer, int offset, int length);
        public void onVolume(OralSession s, int volume);

        public void onAudioData(OralSession session, byte[] buffer, int offset, int length);

        public void onCancel();

        /** The recording has ended (voice end, input end or a recorder error); the result follows. */
        default void onVoiceEnd() {
        }
    }

    /**
     * Signs are mixed: WRONG_MODEL and CANNT_WRITE_DIR are positive, NOERROR is zero and the rest
     * are negative; getCode returns the number given in each constant's declaration.
     */
    enum ErrorCode {

        NOERROR(0),
        WRONG_MODEL(2),
        UNKNOWN(-1),
        WRONG_STATE(-2),
        WRONG_REFERENCE(-3),//评测的句子错误
        WRONG_DATA(-4),//评测的语音内容错误
        OUT_OF_MEMORY(-5),//内存不足
        OUT_OF_VOC(-6),//词语不在词典中
        TEXT_TOO_LONG(-7),//参考文本内容过长
        TEXT_EMPTY(-8),//参考文本为空
        EXPIR(-9),//密钥过期

        CANNT_WRITE_DIR(1),
        TIMEOUT(-100);//请求超时
        private int code;

        ErrorCode(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    void setRunning(boolean isRunning);
    public boolean isRunning();
    String getVersion();
    void stop();
    void cancel();
}
