package com.pelbelor.qiaokao.aphone.common.recognition;

import android.text.TextUtils;

import com.altemex.oral.core.a_2;
import com.altemex.oral.core.d_2;
import com.altemex.oral.core.e_2;
import com.pelbelor.qiaokao.aphone.App;

import zhl.common.utils.LogUtil;

/**
 * 语音评测模块
 */
public class SpeechEvaluator {

    /**
     * Evaluation type passed to every config through f(); shared by all calls.
     */
    private static String evalType = "B";

    public interface EvalListener {

        void onEvalStart();

        void onEvalResult(a_2.a_3 stopReason, Object tag);

        void onEvalProgress(a_2 oralSession, int volume);

        void onEvalScore(a_2 oralSession, e_2 evalError, a_2.c_2 code, Object tag);

        void onEvalResultWithText(String station, String question, a_2.a_3 stopReason, Object tag);

        void onEvalError(a_2 oralSession, int volume);

        void onCancel();

    }

    public static class EvalConfigBuilder {
        private boolean enabled = true;
        /**
         * Both limits default to 2000 ms unless set on the builder.
         */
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

    /**
     * Uses the builder defaults: enabled, 2000 ms silence, 2000 ms duration, no tag.
     */
    public static d_2.a_2 createEvalConfig(String text, float s) {
        return createConfiguredEvalConfig(text, s, new EvalConfigBuilder());
    }

    public static d_2.a_2 createConfiguredEvalConfig(String text, float s, EvalConfigBuilder configBuilder) {
        d_2.a_2 config = new d_2.a_2(text);
        config.a(configBuilder.enabled);
        config.c(configBuilder.maxSilenceMs);
        config.d(configBuilder.maxDurationMs);
        // Fixed settings applied after the builder values; any later call with the same setter
        // overrides earlier ones.
        config.g(true);
        config.c(false);
        config.a(s);
        config.f(evalType);
        // Fixed 15000 value, independent of the builder limits.
        config.e(15000);
        return config;
    }

    public static a_2 startEvaluation(String sentence, float s, EvalListener listener) {
        return startEvaluationWithConfig(sentence, s, new EvalConfigBuilder(), listener);
    }

    public static a_2 startEvaluationWithConfig(String sentence, float s, EvalConfigBuilder configBuilder, EvalListener listener) {
        d_2.a_2 config = createConfiguredEvalConfig(sentence, s, configBuilder);
        // The tag is read once here and handed back with every result and score callback.
        final Object tag = configBuilder.tag;
        return d_2.a(App.getOauthApplicationContext(), config, new a_2.b_2() {
            @Override
            public void a() {
                LogUtil.debug("onStartOralEval=====================");
                // Every callback checks listener, so a null listener runs the evaluation with no
                // notifications.
                if(listener != null) {
                    listener.onEvalStart();
                }
            }

            @Override
            public void a(a_2 oralSession, String station, boolean hasChannel, String question, a_2.a_3 stopReason) {
                if(listener != null) {
                    if(!TextUtils.isEmpty(station) && !TextUtils.isEmpty(question)) {
                        listener.onEvalResultWithText(station, question, stopReason, tag);
                    } else {
                        listener.onEvalResult(stopReason, tag);
                    }
                }
            }

            @Override
            public void a(a_2 oralSession, int volume) {
                if (listener != null) {
                    listener.onEvalProgress(oralSession, volume);
                }
            }

            @Override
            public void a(a_2 oralSession, e_2 evalError, a_2.c_2 code) {
                if(listener != null) {
                    listener.onEvalScore(oralSession, evalError, code, tag);
                }
            }

            // Audio data callbacks are ignored.
            @Override
            public void a(a_2 oralSession, byte[] bytes, int i, int j) {

            }

            @Override
            public void b(a_2 oralSession, int volume) {
                if (listener != null) {
                    listener.onEvalError(oralSession, volume);
                }
            }

            @Override
            public void a(a_2 oralSession, String answer) {
            }

            @Override
            public void b(a_2 oralSession, byte[] bytes, int i, int j) {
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
