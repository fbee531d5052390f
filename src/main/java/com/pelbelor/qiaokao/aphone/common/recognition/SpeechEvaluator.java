/*
 * Wraps the oral evaluation SDK. createConfiguredEvalConfig turns a reference text, a score
 * coefficient and EvalConfigBuilder options into an OralEvalConfig. startEvaluationWithConfig
 * starts an engine with that config and an adapter that passes SDK callbacks on to the caller's
 * EvalListener, together with the builder's tag. The shorter overloads use a new builder with its
 * default values. Every relay checks for a null listener, so passing null starts an evaluation
 * whose callbacks are dropped.
 */
package com.pelbelor.qiaokao.aphone.common.recognition;

import android.text.TextUtils;

import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.OralEvalSdkFactory;
import com.altemex.oral.core.EvalError;
import com.pelbelor.qiaokao.aphone.App;

import zhl.common.utils.LogUtil;

/**
 * 语音评测模块
 */
public class SpeechEvaluator {

    /**
     * Evaluation type passed to every config through setServiceType(); shared by all calls.
     */
    private static String evalType = "B";

    public interface EvalListener {

        void onEvalStart();

        void onEvalResult(OralSession.StopReason stopReason, Object tag);

        void onEvalProgress(OralSession oralSession, int volume);

        void onEvalScore(OralSession oralSession, EvalError evalError, OralSession.ErrorCode code, Object tag);

        void onEvalResultWithText(String station, String question, OralSession.StopReason stopReason, Object tag);

        void onEvalError(OralSession oralSession, int volume);

        void onCancel();

    }

    /**
     * Per-call options. The defaults are enabled, 2000 ms silence, 2000 ms duration and no tag.
     */
    public static class EvalConfigBuilder {
        private boolean enabled = true;
        private int maxSilenceMs = 2000;
        private int maxDurationMs = 2000;
        private Object tag;

        public EvalConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public EvalConfigBuilder setMaxSilenceMs(int maxSilenceMs) {
            this.maxSilenceMs = maxSilenceMs;
            return this;
        }

        public EvalConfigBuilder setMaxDurationMs(int maxDurationMs) {
            this.maxDurationMs = maxDurationMs;
            return this;
        }

        public EvalConfigBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

    }

    public static OralEvalSdkFactory.OralEvalConfig createEvalConfig(String text, float s) {
        return createConfiguredEvalConfig(text, s, new EvalConfigBuilder());
    }

    public static OralEvalSdkFactory.OralEvalConfig createConfiguredEvalConfig(String text, float s, EvalConfigBuilder configBuilder) {
        OralEvalSdkFactory.OralEvalConfig config = new OralEvalSdkFactory.OralEvalConfig(text);
        // The same text is used as the constructor argument and as the reference text.
        config.setRefText(text);
        config.setEnabled(configBuilder.enabled);
        // maxSilenceMs becomes the pause threshold and maxDurationMs the connect timeout. The read
        // timeout is always 15000, whatever the builder holds.
        config.setPauseThreshold(configBuilder.maxSilenceMs);
        config.setConnectTimeout(configBuilder.maxDurationMs);
        // Every config asks for volume data and for online evaluation, and none of this can be
        // changed through the builder.
        config.setWithVolume(true);
        config.setOffline(false);
        config.setScoreCoefficient(s);
        config.setServiceType(evalType);
        config.setReadTimeout(15000);
        return config;
    }

    public static OralSession startEvaluation(String sentence, float s, EvalListener listener) {
        return startEvaluationWithConfig(sentence, s, new EvalConfigBuilder(), listener);
    }

    public static OralSession startEvaluationWithConfig(String sentence, float s, EvalConfigBuilder configBuilder, EvalListener listener) {
        OralEvalSdkFactory.OralEvalConfig config = createConfiguredEvalConfig(sentence, s, configBuilder);
        // The tag is read once here, so changing the builder afterwards does not change the tag
        // this session's callbacks carry.
        final Object tag = configBuilder.tag;
        return OralEvalSdkFactory.createEngine(App.getOauthApplicationContext(), config, new OralSession.EvalListener() {
            @Override
            public void onStart() {
                LogUtil.debug("onStartOralEval=====================");
                if(listener != null) {
                    listener.onEvalStart();
                }
            }

            @Override
            public void onEnd(OralSession oralSession, String station, boolean hasChannel, String question, OralSession.StopReason stopReason) {
                if(listener != null) {
                    // The caller gets onEvalResultWithText only when both station and question are
                    // non-empty; otherwise it gets onEvalResult with the same stop reason and tag.
                    if(!TextUtils.isEmpty(station) && !TextUtils.isEmpty(question)) {
                        listener.onEvalResultWithText(station, question, stopReason, tag);
                    } else {
                        listener.onEvalResult(stopReason, tag);
                    }
                }
            }

            @Override
            public void onProgress(OralSession oralSession, int volume) {
                if (listener != null) {
                    listener.onEvalProgress(oralSession, volume);
                }
            }

            @Override
            public void onError(OralSession oralSession, EvalError evalError, OralSession.ErrorCode code) {
                if(listener != null) {
                    // SDK errors reach the caller through onEvalScore, with the error, its code
                    // and the tag.
                    listener.onEvalScore(oralSession, evalError, code, tag);
                }
            }

            // Raw audio and the SDK's text results are not passed to the listener.
            @Override
            public void onAudio(OralSession oralSession, byte[] bytes, int i, int j) {

            }

            @Override
            public void onVolume(OralSession oralSession, int volume) {
                if (listener != null) {
                    // Volume updates from onVolume go through onEvalError, while onProgress
                    // volumes go through onEvalProgress.
                    listener.onEvalError(oralSession, volume);
                }
            }

            @Override
            public void onResult(OralSession oralSession, String answer) {
            }

            @Override
            public void onAudioData(OralSession oralSession, byte[] bytes, int i, int j) {
            }

            @Override
            public void onCancel() {
                LogUtil.debug("onCancel=====================");
                if (listener != null) {
                    listener.onCancel();
                }
            }

        });
    }

}
