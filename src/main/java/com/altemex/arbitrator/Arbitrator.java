/*
 * Runs one speech-evaluation session. It picks a transport from the config and the previous
 * sessions' outcome: a private protocol on the primary address, a backup port, HTTP, or the
 * private protocol together with an offline engine. It builds an EasyFlow state machine for that
 * choice and turns events passed to dispatch into signals for it. Entering a state starts or
 * cancels the matching engine singletons, and entering stopped releases everything and reports the
 * outcome to the listener on a new thread. Static fields carry the last working backup route into
 * later sessions.
 */
package com.altemex.arbitrator;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.altemex.oral.core.EvalError;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.OralSession.EvalListener;
import com.altemex.oral.core.OralSession.StopReason;
import com.altemex.oral.core.engine.Engine;
import com.altemex.oral.core.engine.EngineContext;
import com.altemex.oral.core.engine.MessageCallback;
import com.altemex.oral.core.util.ChunkManager;
import com.altemex.oral.core.util.EvalMode;
import com.altemex.oral.core.util.Logger;
import com.altemex.oral.core.util.PortResolver;

import java.util.HashMap;

import net.sourceforge.lame.Lame;

/**
 * 流程仲裁，属于顶层引擎
 */
public class Arbitrator implements Engine<Arbitrator.ArbitratorEvent> {

	/**
	 * Keys of the args map given to dispatch; ERROR_KEY holds an EvalError for private, HTTP and
	 * voice errors but an OralSession.ErrorCode for exOfflineError.
	 */
	public static final String ERROR_KEY = "error";
	public static final String REASON_KEY = "reason";
    public static final String RESULT_KEY = "result";
    public static final String URL_KEY = "url";
	public static final String DNS_KEY = "dns";
    /**
     * Read as a Boolean; only Boolean.TRUE counts as the primary port, so false or a missing value
     * is handled as the backup port in dispatch.
     */
    public static final String PORT_KEY = "port";
    /**
     * Read once, as an int, from the first exVoiceData event and passed to onProgress.
     */
    public static final String AUDIO_SESSION_ID_KEY = "audioSessionId";
    public static final String VOICE_DATA_KEY = "voiceData";
	/**
	 * Only reported to the listener in private-only mode, through onResult.
	 */
	public static final String ONLINE_RESULT_URL_KEY = "online_result_url";

	public static final String TAG = "Arbitrator";
	/**
	 * Overwritten by every constructor call, so it refers to the most recently created instance.
	 */
	public static Arbitrator current;
	
	/**
	 * What codes the handler callback understands; any other code is logged as unknown.
	 */
	static final int MSG_STOP = 1;
	static final int MSG_GET_RESULT = 2;

	/**
	 * System.nanoTime of the first result received over a backup route; 0 means no switch is
	 * recorded.
	 */
	static long switchTimeNanos;
	static String backupDns;
	/**
	 * 900,000,000,000 ns is 900 s, or 15 minutes; within that time after switchTimeNanos, the
	 * constructor starts new sessions directly on the recorded backup route.
	 */
	static final long BACKUP_TIMEOUT_NANOS = 900000000000L;
	/**
	 * Static, so it outlives the session: results set it in dispatch and the constructor reads it
	 * to choose the next session's route.
	 */
	static Protocol currentProtocol = Protocol.fsPriv;
	/**
	 * Raised on each entry to httpRunning in pure HTTP mode; taken modulo 3 it picks the host
	 * index, so the first three entries use indexes 1, 2 and 0.
	 */
	static int httpAttempt = 0;

	/**
	 * 协议类型
	 */
	enum Protocol {
		/**
		 * dispatch sets fsPriv for a result on the primary port, fsPriv2 for a result on another
		 * port, and fsHttp for an HTTP result outside pure HTTP mode.
		 */
		fsPriv, fsPriv2, fsHttp
	}

	/**
	 * 上下文数据
	 */
	static class ArbitratorContext extends StatefulContext {

		/**
		 * Online result text; when non-empty, the stopped state reports it ahead of any offline
		 * result.
		 */
		String text;
		/**
		 * Last online error; in offline mode, this being non-null together with event means both
		 * sides have failed.
		 */
		EvalError error;
		String url;
		String onlineResultUrl;
		/**
		 * Recorded on a connection error and used to resolve the backup host when backupDns is
		 * null.
		 */
		String dns;
		/**
		 * Set by a stop request; a backup state entered afterwards sees it and schedules its own
		 * delayed MSG_STOP, because the stop signal was already used up by the earlier state.
		 */
		private boolean delayedCheck;
		/**
		 * Offline error code stored by dispatch when the offline engine fails.
		 */
		private OralSession.ErrorCode event;
		private String offlineResult;
		/**
		 * Defaults to UserAction, which gives the 600 ms result delay in waittingResult unless the
		 * voice source reports another reason.
		 */
		private StopReason stopReason = StopReason.UserAction;

		/**
		 * Shared by encodeMp3 and flushMp3; each call copies its output out, so the buffer can be
		 * reused by the next call.
		 */
		private final byte[] encodeBuffer = new byte[10240];
		boolean mp3Enabled;

		/**
		 * mp3Enabled ends up true only if it was requested and the LAME encoder accepts 16000 Hz
		 * mono; any non-zero init result falls back to PCM.
		 */
		public ArbitratorContext(boolean mp3Enabled) {
			super("cArbitrator");
			if (mp3Enabled) {
				this.mp3Enabled = mp3Enabled;
				if (Lame.initializeEncoder(16000, 1) != 0) {
					Logger.instance.warn(TAG, "can not initialize mp3 encoder. give up, use pcm instead");
					this.mp3Enabled = false;

				}
			}
		}

		/**
		 * Treats the input as 16-bit PCM, so the sample count is half the byte count (3200 bytes
		 * give 1600 samples), and passes the same array in both channel slots. Returns null when
		 * the encoder reports a negative value, and an empty array when it produced no bytes yet.
		 */
		public byte[] encodeMp3(byte[] buffer) {
			int encoded = Lame.encode(buffer, buffer, buffer.length / 2, encodeBuffer, encodeBuffer.length);

			if (encoded < 0) {
				Logger.instance.warn(TAG, "mp3 encoder error:" + encoded);
				return null;
			}
			byte[] result = new byte[encoded];
			System.arraycopy(encodeBuffer, 0, result, 0, result.length);
			return result;
		}

        /**
         * Drains the encoder's remaining frames and then closes it, so encodeMp3 must not be
         * called afterwards. It returns an empty array on error, unlike encodeMp3's null, and
         * callers check the length before sending.
         */
        public byte[] flushMp3() {
			int encoded = Lame.flushEncoder(encodeBuffer, encodeBuffer.length);
			Lame.closeEncoder();

			if (encoded < 0) {
				Logger.instance.warn(TAG, "flush mp3 encoder error:" + encoded);
				return new byte[0];
			}
			byte[] result = new byte[encoded];
			System.arraycopy(encodeBuffer, 0, result, 0, result.length);
			return result;
        }

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public EvalError getError() {
			return error;
		}

		public void setError(EvalError error) {
			this.error = error;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getOnlineResultUrl() {
			return onlineResultUrl;
		}

		public void setOnlineResultUrl(String onlineResultUrl) {
			this.onlineResultUrl = onlineResultUrl;
		}

		public String getDns() {
			return dns;
		}

		public void setDns(String dns) {
			this.dns = dns;
		}

		public void setDelayedCheck(boolean delayedCheck) {
			this.delayedCheck = delayedCheck;
		}

		public boolean isDelayedCheck() {
			return this.delayedCheck;
		}

		public void setEvent(OralSession.ErrorCode event) {
			this.event = event;
		}

		public OralSession.ErrorCode getEvent() {
			return event;
		}

		public void setOfflineResult(String offlineResult) {
			this.offlineResult = offlineResult;
		}

		public String getOfflineResult() {
			return offlineResult;
		}

		public void setStopReason(StopReason stopReason) {
			this.stopReason = stopReason;
		}

		public StopReason getStopReason() {
			return stopReason;
		}

        /**
         * Runs from MSG_GET_RESULT. It stops the voice source first, so no more audio arrives, and
         * then asks each live engine for its result; singletons that are null are skipped.
         */
        public void requestResult() {
            VoiceSource.instance.dispatch(VoiceSource.Event.stop, null);
            if (OnlineEngine.instance != null) {
                OnlineEngine.instance.dispatch(OnlineEngine.OnlineEvent.eGetResult, null);
            }

            if (OnlinePrivService.instance != null) {
                OnlinePrivService.instance.dispatch(OnlinePrivService.ExternalEvent.eGetResult, null);
            }

            if (OfflineEngine.instance != null) {
                OfflineEngine.instance.dispatch(OfflineEngine.OfflineEvent.eGetResult, null);
            }

        }
    }

	// 网络机进入状态
	public enum ArbitratorState implements StateEnum {
		// 默认主备机
		privRunning,
		// 暂用备机
		privRunning_ip_port2,
		// 使用http协议
		httpRunning,
		// 等待结果
		waittingResult,
		// 离线和网络并发
		privAndOfflineRunning,
		// 停止
		stopped,
    }

	// 网络机信号
	enum ArbitratorSignal implements EventEnum {
		// 停止
		stop,
		// dns异常
		privDNSErr,
		// 连接异常
		privConnErr,
		// 私有协议异常
		privErr,
		// 内容异常
		contentError,
		// 备用端口异常
		privErr2,
		// http异常
		httpErr,
		// 网络结果
		gotOnlineResult,
		// 离线结果
		gotOfflineResult,
		// 并发模式得到结果
		gotResult,
		// 离线异常
		offlineErr,
		// 并发都异常
		offlineAndOnlineAllError,
		// 音频异常
		voiceError
    }

	// 外部事件
	public enum ArbitratorEvent {
		/**
		 * External events that other components pass to dispatch; dispatch maps each to a signal,
		 * a listener call or an audio-store update.
		 */
		exOnlinePrivError_dns,
		exOnlinePrivError_conn,
		exOnlinePrivError_other,
		exVoiceSourceError,
		exVoiceSourceEnd,
		exOnlineHttpError,
		exOnlineHttpResult,
		exStop,
		exOnlinePrivResult,
		exVoiceData,
		exOfflineResult,
		exOfflineError,
		exCancel,
		exOpusData
	}

    /**
     * 返回true表示内容错误，不再切换备用线路
     */
    private static boolean isIgnorableError(EvalError error) {
        // Returns true for Unknown_word and for a fixed list of Server codes. Dispatch then raises
        // contentError, which ends the session instead of trying another route. The error must not
        // be null, because its type is read at once.
        if (error.type.equals(EvalError.ErrorType.Unknown_word)) {
            return true;
        }

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 57351) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 65527) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 8195) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 57352) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 44851) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 57353) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 65295) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 65533) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 44855) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 44849) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 44853) {
			return true;
		}

		if (error.type.equals(EvalError.ErrorType.Server) && error.code == 65534) {
			return true;
		}

        // Any other error type or code makes the caller move to the next route.
        return false;
    }

    /**
     * 当前引擎
     */
    EngineContext engine;
    /**
     * 当前状态机
     */
    EasyFlow<ArbitratorContext> stateMachine;
    /**
     * 当前线程处理类
     */
    Handler handler;

    /**
     * The one context that the handler, the state callbacks and dispatch all read and write.
     */
    ArbitratorContext context;

    /**
     * Set on entering stopped or on exCancel; after that dispatch and the handler drop every
     * event.
     */
    boolean stopped = false;
    /**
     * Makes onProgress fire only for the first exVoiceData chunk.
     */
    boolean sessionStarted = false;

    /**
     * Construction order matters: current, the chunk store and the voice source exist before the
     * state machine starts. The route is chosen in this precedence: HTTP config, a user-specified
     * host and port, private-only, offline, the recorded backup within its window, and otherwise
     * the full primary-to-HTTP chain.
     */
    public Arbitrator(EngineContext engine) {
        Log.i(TAG, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        current = this;
        this.engine = engine;
        // The instance is not kept; later code reaches the audio store through the static
        // ChunkManager.store.
        new ChunkManager();
        new VoiceSource(engine, engine.getConfig().getEndpointMs(), engine.getConfig().isHttp());

        // Messages run on the engine-created handler; those arriving after stop are logged and
        // dropped, and exceptions from triggering are logged instead of propagating.
        handler = engine.createHandler(getClass().getSimpleName(), new MessageCallback() {

			@Override
			public void handleMessage(Message m) {
				if (stopped) {
					Logger.instance.error(TAG, "received message " + m.what + " after handler stopped");
					return;
				}
				try {
					switch (m.what) {
						case MSG_STOP:
							// Uses trigger rather than safeTrigger; anything it throws for a
							// signal the current state does not accept is caught and logged below.
							context.trigger(ArbitratorSignal.stop);
							break;
						case MSG_GET_RESULT:
							context.requestResult();
							break;
						default:
							// 输出警告消息
							Logger.instance.warn(TAG, "unknown msg " + m.what);
							break;
					}
				} catch (Exception ex) {
					Logger.instance.warn(TAG, "process message " + m.what, ex);
				}
			}

		});
        // Created after the handler; this is where the MP3 encoder gets initialized, if requested.
        context = new ArbitratorContext(engine.getConfig().isMp3Enabled());
        Logger.instance.info(TAG, "current nanoTime:" + System.nanoTime());
        // 状态机配置

        // 使用http协议请求
		if (engine.getConfig().isHttp()) {
            // Pure HTTP mode: one attempt with no fallback; an HTTP or voice error ends the
            // session, and stop waits for the result.
            stateMachine = FlowBuilder

                    .from(ArbitratorState.httpRunning)
                    .transit(
                            FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
                                    FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                    FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped),
                                    FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)

                            ),
                            FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                            FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)

                    );

			// 用户配置ip和端口
		} else if(!TextUtils.isEmpty(engine.getHost()) && engine.getServerPort() > 0){

			Logger.instance.info(TAG, "using user specified addr " + engine.getHost() + ":" + engine.getServerPort());
			// A user-specified address gets no backup route: every private error finishes the
			// session, whether it arrives while running or while waiting for the result.
			stateMachine = FlowBuilder.from(ArbitratorState.privRunning).transit(
					FlowBuilder.on(ArbitratorSignal.privDNSErr).finish(ArbitratorState.stopped),
					FlowBuilder.on(ArbitratorSignal.privConnErr).finish(ArbitratorState.stopped),
					FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
							FlowBuilder.on(ArbitratorSignal.privDNSErr).finish(ArbitratorState.stopped),
							FlowBuilder.on(ArbitratorSignal.privConnErr).finish(ArbitratorState.stopped),
							FlowBuilder.on(ArbitratorSignal.privErr).finish(ArbitratorState.stopped),
							FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped)
					),
					FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped),
					FlowBuilder.on(ArbitratorSignal.privErr).finish(ArbitratorState.stopped)
			);
		} else {
			// 使用私有服务器模式
			if (engine.getConfig().isPrivOnly()) {
				// Private-only mode forces offline off, which also changes later checks of
				// isOffline in dispatch.
				if (engine.getConfig().isOffline()) {
					// This changes the shared config, so dispatch's later isOffline checks are
					// false for this session.
					engine.getConfig().setOffline(false);
				}

				// Same transitions as the user-specified address, but privRunning's entry falls
				// back to the primary address from PortResolver.
				stateMachine = FlowBuilder.from(ArbitratorState.privRunning).transit(
						FlowBuilder.on(ArbitratorSignal.privDNSErr).finish(ArbitratorState.stopped),
						FlowBuilder.on(ArbitratorSignal.privConnErr).finish(ArbitratorState.stopped),
						FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
								FlowBuilder.on(ArbitratorSignal.privDNSErr).finish(ArbitratorState.stopped),
								FlowBuilder.on(ArbitratorSignal.privConnErr).finish(ArbitratorState.stopped),
								FlowBuilder.on(ArbitratorSignal.privErr).finish(ArbitratorState.stopped),
								FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped)
						),
						FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped),
						FlowBuilder.on(ArbitratorSignal.privErr).finish(ArbitratorState.stopped)
				);
			} else {
                // 离线和网络同时进行
                if (engine.getConfig().isOffline()) {
                    // Parallel mode: dispatch raises gotResult when a usable result exists and
                    // offlineAndOnlineAllError when both sides have failed; either one ends the
                    // session.
                    stateMachine = FlowBuilder.from(ArbitratorState.privAndOfflineRunning).transit(
                            FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
                                    FlowBuilder.on(ArbitratorSignal.gotResult).finish(ArbitratorState.stopped),
                                    FlowBuilder.on(ArbitratorSignal.offlineAndOnlineAllError).finish(ArbitratorState.stopped),
                                    FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                            ),
                            FlowBuilder.on(ArbitratorSignal.gotResult).finish(ArbitratorState.stopped),
                            FlowBuilder.on(ArbitratorSignal.offlineAndOnlineAllError).finish(ArbitratorState.stopped),
                            FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                    );
                } else {
                    // http 备用
                    if (currentProtocol.equals(Protocol.fsHttp) && (System.nanoTime() - switchTimeNanos) < BACKUP_TIMEOUT_NANOS) {
                        // Reached when the last result came over HTTP less than 900 s after
                        // switchTimeNanos; for example, a switch at time t sends a session started
                        // at t+600 s straight to HTTP, while one at t+1000 s falls through to the
                        // full chain.
                        Logger.instance.info(TAG, "using http backup");
                        stateMachine = FlowBuilder

                                .from(ArbitratorState.httpRunning)
                                .transit(
                                        FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
                                                FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)

                                        ),
                                        FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)

                                );
                    } else if (currentProtocol.equals(Protocol.fsPriv2) && (System.nanoTime() - switchTimeNanos) < BACKUP_TIMEOUT_NANOS) {
                        // Reached when the last result came from the backup port within the
                        // window; backupDns holds the host that worked then.
                        Logger.instance.info(TAG, "using ip and backup port " + backupDns + ":" + PortResolver.getPort(engine.getConfig().getMode() == EvalMode.OnlineCH));
                        // Starts on the backup port: a content error ends the session, and
                        // privErr2 moves to HTTP, whose own errors end it.
                        stateMachine = FlowBuilder.from(ArbitratorState.privRunning_ip_port2).transit(
                                FlowBuilder.on(ArbitratorSignal.contentError).finish(ArbitratorState.stopped),
                                FlowBuilder.on(ArbitratorSignal.privErr2).to(ArbitratorState.httpRunning).transit(
                                        FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
                                                FlowBuilder.on(ArbitratorSignal.contentError).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.privErr2).to(ArbitratorState.httpRunning),
                                                FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                                        ),
                                        FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)

                                ),
                                FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult),
                                FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                        );
                    } else {
                        // The window has expired or the primary route was used last, so the
                        // recorded route is cleared; the next backup result starts a new window.
                        currentProtocol = Protocol.fsPriv;
                        switchTimeNanos = 0;
                        backupDns = null;
                        Logger.instance.info(TAG, "using full backup");
                        // Full chain: primary, then the backup port on a DNS or connection error,
                        // then HTTP. A privErr on the primary goes straight to HTTP. Errors
                        // arriving in waittingResult keep advancing the chain, and an HTTP error
                        // or a result finishes the session.
                        stateMachine = FlowBuilder.from(ArbitratorState.privRunning).transit(
                                FlowBuilder.on(ArbitratorSignal.contentError).finish(ArbitratorState.stopped),
                                FlowBuilder.on(ArbitratorSignal.privDNSErr).to(ArbitratorState.privRunning_ip_port2).transit(
                                        FlowBuilder.on(ArbitratorSignal.contentError).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.privErr2).to(ArbitratorState.httpRunning).transit(
                                                FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult),
                                                FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped),
                                                FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped)
                                        ),
                                        FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult),
                                        FlowBuilder.on(ArbitratorSignal.privDNSErr).to(ArbitratorState.httpRunning),
                                        FlowBuilder.on(ArbitratorSignal.privConnErr).to(ArbitratorState.httpRunning),
                                        FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                                ),
                                FlowBuilder.on(ArbitratorSignal.privConnErr).to(ArbitratorState.privRunning_ip_port2),
                                FlowBuilder.on(ArbitratorSignal.privErr).to(ArbitratorState.httpRunning),
                                FlowBuilder.on(ArbitratorSignal.stop).to(ArbitratorState.waittingResult).transit(
                                        FlowBuilder.on(ArbitratorSignal.contentError).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.privConnErr).to(ArbitratorState.privRunning_ip_port2),
                                        FlowBuilder.on(ArbitratorSignal.privDNSErr).to(ArbitratorState.privRunning_ip_port2),
                                        FlowBuilder.on(ArbitratorSignal.privErr).to(ArbitratorState.privRunning_ip_port2),
                                        FlowBuilder.on(ArbitratorSignal.privErr2).to(ArbitratorState.httpRunning),
                                        FlowBuilder.on(ArbitratorSignal.httpErr).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.gotOnlineResult).finish(ArbitratorState.stopped),
                                        FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                                ),
                                FlowBuilder.on(ArbitratorSignal.voiceError).finish(ArbitratorState.stopped)
                        );
                    }
                }
            }
		}
		
		// 配置私服状态机状态
		stateMachine.whenEnter(ArbitratorState.privRunning, new ContextHandler<ArbitratorContext>() {

			@Override
			public void call(ArbitratorContext c) throws Exception {
				// Uses the user's host and port when both are set, otherwise the primary address
				// for the current mode; the last argument is true here, while the backup and
				// parallel states pass false.
				Logger.instance.info(TAG, "SM>>" + ArbitratorState.privRunning.toString());
				if (!TextUtils.isEmpty(engine.getHost()) && engine.getServerPort() > 0) {
					new OnlinePrivService(engine, engine.getHost(), engine.getServerPort(), true);
				} else {
					new OnlinePrivService(engine, PortResolver.getPrimaryAddress(engine.getConfig().getMode() == EvalMode.OnlineCH).host,
							PortResolver.getPrimaryAddress(engine.getConfig().getMode() == EvalMode.OnlineCH).port, true);
				}
			}

		});
		
		stateMachine.whenEnter(ArbitratorState.privRunning_ip_port2, new ContextHandler<ArbitratorContext>() {

			@Override
			public void call(ArbitratorContext c) throws Exception {
				// Cancels and clears the primary service before the backup one is created, so only
				// one private service singleton is active.
				Logger.instance.info(TAG, "SM>>" + ArbitratorState.privRunning_ip_port2.toString());
				Logger.instance.error(TAG, "switch to ip_port2 from private protocol, caused by:" + context.getError());
				if (OnlinePrivService.instance != null) {
					OnlinePrivService.instance.cancel();
					OnlinePrivService.instance = null;
				}
                // Without a recorded backupDns, the host is resolved from the DNS value stored on
                // the connection error.
                if (backupDns == null) {
                    new OnlinePrivService(engine, PortResolver.resolve(c.getDns(), engine.getConfig().getMode() == EvalMode.OnlineCH).host,
                            PortResolver.getPort(engine.getConfig().getMode() == EvalMode.OnlineCH), false);

                } else {
                    new OnlinePrivService(engine, backupDns, PortResolver.getPort(engine.getConfig().getMode() == EvalMode.OnlineCH), false);
                }
				// If stop came before this switch, the result check is scheduled here. The delay
				// is a sixth of the stored audio length; for example, 6000 ms of audio gives 1000
				// ms.
				if (c.isDelayedCheck()) {
					int delay = ChunkManager.store.opusStore.estimateMs() / 6;
					Logger.instance.warn(TAG, "delay checking result " + delay);
					handler.sendEmptyMessageDelayed(MSG_STOP, delay);
				}

            }

        });

        stateMachine.whenEnter(ArbitratorState.httpRunning, new ContextHandler<ArbitratorContext>() {

            @Override
            public void call(ArbitratorContext c) throws Exception {
                // Any private service still running is cancelled first, so its late results do not
                // compete with the HTTP engine.
                Logger.instance.info(TAG, "SM>>" + ArbitratorState.httpRunning.toString());
                Logger.instance.error(TAG, "switch to http from private protocol, caused by:" + context.getError());
                if (OnlinePrivService.instance != null) {
                    OnlinePrivService.instance.cancel();
                }
				// Host choice: rotating PortResolver hosts in pure HTTP mode, otherwise a
				// non-blank configured URL, otherwise the default host for the mode.
				if (engine.getConfig().isHttp()) {
					httpAttempt++;
					new OnlineEngine(engine, PortResolver.getHost(
							httpAttempt % 3, engine.getConfig().getMode() == EvalMode.OnlineCH));
				} else if (engine.getConfig().getHttpUrl() != null && engine.getConfig().getHttpUrl().trim().length() > 0) {
					new OnlineEngine(engine, engine.getConfig().getHttpUrl());
				} else {
					new OnlineEngine(engine, PortResolver.getHost(engine.getConfig().getMode() == EvalMode.OnlineCH));
				}
				// Clears any MSG_STOP scheduled by the backup-port state so the stop is not
				// triggered twice; a new one is scheduled below if stop was already requested.
				handler.removeMessages(MSG_STOP);
				if (c.isDelayedCheck()) {
					int delay = ChunkManager.store.opusStore.estimateMs() / 6;
					Logger.instance.warn(TAG, "delay checking result " + delay);
					handler.sendEmptyMessageDelayed(MSG_STOP, delay);
				}
            }

        });
		stateMachine.whenEnter(ArbitratorState.waittingResult, new ContextHandler<ArbitratorContext>() {

			@Override
			public void call(ArbitratorContext c) throws Exception {
				Logger.instance.info(TAG, "SM>>" + ArbitratorState.waittingResult.toString());
				// 等待后台返回结果
				// UserAction延时600ms请求结果
				int delay = (c.getStopReason().equals(StopReason.UserAction)) ? 600 : 0;
				handler.sendEmptyMessageDelayed(MSG_GET_RESULT, delay);
			}

		});
		
		stateMachine.whenEnter(ArbitratorState.privAndOfflineRunning, new ContextHandler<ArbitratorContext>() {

			@Override
			public void call(ArbitratorContext c) throws Exception {
				// Starts a private service on the primary address and an offline engine together;
				// dispatch's offline branch decides which outcome ends the session.
				Logger.instance.info(TAG, "SM>>" + ArbitratorState.privRunning.toString());
				// 私有云接口
				new OnlinePrivService(engine, PortResolver.getPrimaryAddress(engine.getConfig().getMode() == EvalMode.OnlineCH).host,
						PortResolver.getPrimaryAddress(engine.getConfig().getMode() == EvalMode.OnlineCH).port, false);
				// 离线接口
				new OfflineEngine(engine);
			}

		});

		stateMachine.whenEnter(ArbitratorState.stopped, new ContextHandler<ArbitratorContext>() {

			@Override
			public void call(ArbitratorContext c) throws Exception {
				// Sets stopped first so events arriving during teardown are ignored. It then quits
				// the voice source, snapshots the context, cancels and clears every engine
				// singleton, releases the chunk store and stops the engine before the result is
				// reported.
				Logger.instance.info(TAG, "SM>>" + ArbitratorState.stopped.toString());
				// 停止状态
				stopped = true;
				// 释放录音接口
				VoiceSource.instance.quit();
				VoiceSource.instance = null;
				EvalError error = context.getError();
				OralSession.ErrorCode event = context.getEvent();
				String text = context.getText();
				String offlineResult = context.getOfflineResult();
				StopReason stopReason = context.getStopReason();
				EvalListener listener = engine.getListener();
				String url = context.getUrl();
				//释放在线备用引擎
				if (OnlineEngine.instance != null) {
					OnlineEngine.instance.cancel();
					OnlineEngine.instance = null;
				}
				//释放在线私有协议
				if (OnlinePrivService.instance != null) {
					OnlinePrivService.instance.cancel();
					OnlinePrivService.instance = null;
				}

				if (OfflineEngine.instance != null) {
					OfflineEngine.instance.cancel();
					OfflineEngine.instance = null;
				}

				ChunkManager.store.release();
				ChunkManager.store = null;
				engine.stop();
				// 开启线程返回结果
				new Thread(new Runnable() {
					@Override
					public void run() {
						engine.release();
						// 优先返回网络结果，然后返回离线
						if (!TextUtils.isEmpty(text)) {
							// Priority: a non-empty online text comes first; private-only mode
							// reports it as the online result URL through onResult followed by
							// onEnd with empty text.
							if (engine.getConfig().isPrivOnly()) {
								listener.onResult(engine, context.getOnlineResultUrl());
								listener.onEnd(engine, "", false, url, stopReason);
							} else {
								listener.onEnd(engine, text, false, url, stopReason);
                            }
						} else if (!TextUtils.isEmpty(context.getOfflineResult())) {
							// Offline results are reported with the offline flag set and no URL.
							listener.onEnd(engine, offlineResult, true, null, stopReason);

						} else {
							// Neither side produced text; error and event are passed as they are,
							// and either may be null.
							listener.onError(engine, error, event);
                        }
					}

				}).start();
			}

		});

		// Starting the machine runs the entry handler of the initial state, which is what launches
		// the first engine.
		stateMachine.start(true, context);
	}

	/**
	 * Three stages: the offline-mode branch, then private errors from a non-primary port, then a
	 * switch over the event. If either of the first two stages marks the event as handled, the
	 * switch is skipped.
	 */
	@Override
	public void dispatch(ArbitratorEvent e, HashMap<String, Object> args) {
		// 停止后无事件处理
		if (stopped) {
			Logger.instance.debug(TAG, "ignore external event:" + e);
			return;
		}
		Logger.instance.debug(TAG, "to handle external event:" + e + "@" + context.getState());
		// When true, the switch below is skipped because an earlier stage already handled the
		// event.
		boolean offlineEventHandled = false;
		// 处理用户配置了离线模式
		if (engine.getConfig().isOffline()) {
			// 私有协议异常
			if (e.equals(ArbitratorEvent.exOnlinePrivError_other) || e.equals(ArbitratorEvent.exOnlinePrivError_dns) || e.equals(ArbitratorEvent.exOnlinePrivError_conn)) {
				// A private error in offline mode finishes at once only if an offline result is
				// already stored; otherwise the session waits for the offline side.
				context.setError((EvalError) args.get(ERROR_KEY));
				if (context.getOfflineResult() != null) {
					context.safeTrigger(ArbitratorSignal.gotResult);
				}
                offlineEventHandled = true;
            }
            if (e.equals(ArbitratorEvent.exOfflineError)) {
                // For offline errors this key holds an ErrorCode, not an EvalError.
                context.setEvent((OralSession.ErrorCode) args.get(ERROR_KEY));
                offlineEventHandled = true;
            }
            // Checked on every event in offline mode, so whichever failure arrives second ends the
            // session with offlineAndOnlineAllError.
            if (context.getError() != null && context.getEvent() != null) {
                context.safeTrigger(ArbitratorSignal.offlineAndOnlineAllError);
                return;
            }
            // 网络结果
            if (e.equals(ArbitratorEvent.exOnlinePrivResult)) {
                // An online result finishes immediately, and stopped prefers it over any offline
                // text.
                context.setText((String) args.get(RESULT_KEY));
                context.setUrl((String) args.get(URL_KEY));
                context.safeTrigger(ArbitratorSignal.gotResult);
                return;
            }

            if (e.equals(ArbitratorEvent.exOfflineResult)) {
                // The offline result finishes the session only if the online side has already
                // failed; otherwise it is kept while the online result is awaited.
                context.setOfflineResult((String) args.get(RESULT_KEY));
                if (context.getError() != null) {
                    context.safeTrigger(ArbitratorSignal.gotResult);
                }
                offlineEventHandled = true;
            }
        }

        // 非主端口上的私有协议异常
        if ((e.equals(ArbitratorEvent.exOnlinePrivError_dns) ||
                e.equals(ArbitratorEvent.exOnlinePrivError_conn) ||
                e.equals(ArbitratorEvent.exOnlinePrivError_other)) && !Boolean.TRUE.equals(args.get(PORT_KEY))) {
            // A private error whose PORT_KEY is not TRUE comes from a non-primary port: content
            // errors end the session, and other errors send privErr2, which moves to HTTP.
            context.setError((EvalError) args.get(ERROR_KEY));
            if (isIgnorableError(context.getError())) {
                context.safeTrigger(ArbitratorSignal.contentError);
            } else {
                context.safeTrigger(ArbitratorSignal.privErr2);
            }
            offlineEventHandled = true;
        }

        // Events already turned into signals above must not be signalled again by the switch.
        if (offlineEventHandled) {
            return;
        }
        switch (e) {
            // 无效dns
            case exOnlinePrivError_dns:
                // A DNS error on the primary port; in the full chain it moves to the backup port.
                context.setError((EvalError) args.get(ERROR_KEY));
                context.safeTrigger(ArbitratorSignal.privDNSErr);
                break;
            // 网络连接异常
            case exOnlinePrivError_conn:
                // The DNS value is kept so the backup-port state can resolve its host from it.
                context.setDns((String) args.get(DNS_KEY));
                context.setError((EvalError) args.get(ERROR_KEY));
                context.safeTrigger(ArbitratorSignal.privConnErr);
                break;
            // 其它未知异常
            case exOnlinePrivError_other:
                context.setError((EvalError) args.get(ERROR_KEY));
                // Content errors stop the session; other errors raise privErr, which in the full
                // chain skips the backup port and goes to HTTP.
                if (isIgnorableError(context.getError())) {
                    context.safeTrigger(ArbitratorSignal.contentError);
                } else {
                    context.safeTrigger(ArbitratorSignal.privErr);
                }
                break;
            // http协议异常
            case exOnlineHttpError:
                context.setError((EvalError) args.get(ERROR_KEY));
                context.safeTrigger(ArbitratorSignal.httpErr);
                // The HTTP backup failed, so the recorded route is reset and the next session does
                // not start on HTTP.
                currentProtocol = Protocol.fsPriv;
                backupDns = null;
                break;
            // 离线结果
            case exOfflineResult:
                context.safeTrigger(ArbitratorSignal.gotOfflineResult);
                break;
            // 离线错误
            case exOfflineError:
                context.safeTrigger(ArbitratorSignal.offlineErr);
                break;
            // 网络结果
            case exOnlinePrivResult:
                // The route that produced this result becomes the one the next session is built
                // for.
                currentProtocol = Boolean.TRUE.equals(args.get(PORT_KEY)) ? Protocol.fsPriv : Protocol.fsPriv2;
                if (currentProtocol.equals(Protocol.fsPriv2)) {
                    backupDns = (String) args.get(DNS_KEY);
                    // Only the first backup result starts the window, so later backup results do
                    // not extend it; for example, backup results 5 and 10 minutes after a switch
                    // still expire 15 minutes after the first.
                    if (switchTimeNanos == 0) {
                        switchTimeNanos = System.nanoTime();
                        Logger.instance.info(TAG, "switch 2 backup at " + switchTimeNanos);
                    }
                }
                context.setText((String) args.get(RESULT_KEY));
                context.setUrl((String) args.get(URL_KEY));
                context.setOnlineResultUrl((String) args.get(ONLINE_RESULT_URL_KEY));
                context.safeTrigger(ArbitratorSignal.gotOnlineResult);
                break;
            case exOnlineHttpResult:
                // In pure HTTP mode HTTP is the normal route, so the backup statics stay
                // untouched.
                if (!engine.getConfig().isHttp()) {
                    currentProtocol = Protocol.fsHttp;
                    backupDns = null;
                    if (switchTimeNanos == 0) {
                        switchTimeNanos = System.nanoTime();
                        Logger.instance.info(TAG, "switch 2 backup at " + switchTimeNanos);
                    }
                }
                context.setText((String) args.get(RESULT_KEY));
                context.setUrl((String) args.get(URL_KEY));
                context.safeTrigger(ArbitratorSignal.gotOnlineResult);
                break;
            // The listener learns that audio ended, and any MP3 frames left in the encoder are
            // sent; the encoder is closed by this flush.
            case exVoiceSourceEnd:
                engine.getListener().onVoiceEnd();
                if (context.mp3Enabled) {
                    byte[] mp3 = context.flushMp3();
                    if (mp3 != null && mp3.length > 0) {
                        engine.getListener().onAudio(engine, mp3, 0, mp3.length);
                    }
                }
                // 音频源结束
                if (args != null && args.get(REASON_KEY) != null) {
                    // Only a non-null reason replaces the UserAction default, which then decides
                    // the result delay.
                    context.setStopReason((StopReason) args.get(REASON_KEY));
                }
                // 继续按停止处理
            case exStop:
                // 用户主动停止处理
                context.setDelayedCheck(true);
                // delayedCheck is set before the signal so that a backup state entered later
                // schedules its own result check.
                context.safeTrigger(ArbitratorSignal.stop);
                break;
            case exVoiceData:
                // The first chunk reports the audio session id, which must be present as an int.
                // Offline mode also queues the chunk for the offline engine, every chunk is
                // stored, and the listener gets MP3 frames or the raw bytes.
                byte[] data = (byte[]) args.get(Arbitrator.VOICE_DATA_KEY);
                if (!sessionStarted) {
                    engine.getListener().onProgress(engine, (int) args.get(Arbitrator.AUDIO_SESSION_ID_KEY));
                    sessionStarted = true;
                }
                if (engine.getConfig().isOffline()) {
                    ChunkManager.store.opusQueue.enqueue(data);
                }

                ChunkManager.store.opusStore.save(data, engine);

                if (context.mp3Enabled) {
                    byte[] mp3 = context.encodeMp3(data);
                    if (mp3 != null && mp3.length > 0) {
                        engine.getListener().onAudio(engine, mp3, 0, mp3.length);
                    }
                } else {
                    engine.getListener().onAudio(engine, data, 0, data.length);
                }
                if (engine.getConfig().isWithVolume()) {
                    // Volume is computed from the raw chunk even when the listener received MP3
                    // bytes.
                    engine.getListener().onVolume(engine, computeVolume(data, data.length));
                }
                break;
            case exOpusData:
                // These chunks are appended to the store's chunk list directly, with no encoding
                // or listener calls.
                byte[] opusData = (byte[]) args.get(Arbitrator.VOICE_DATA_KEY);
                // 在线生成OPUS包
                ChunkManager.store.opusStore.chunks.add(opusData);
                break;
            // 音频源接口异常
            case exVoiceSourceError:
                engine.getListener().onVoiceEnd();
                // Voice errors end the session in every state machine built here.
                context.setError((EvalError) args.get(ERROR_KEY));
                context.safeTrigger(ArbitratorSignal.voiceError);
                break;
            // 取消录音
            case exCancel:
                // 停止状态机
                stopped = true;
                // 停止录音源
                VoiceSource.instance.quit();
                // Cancel tears down like the stopped state but bypasses the state machine, does
                // not call engine.stop or engine.release, and reports onCancel instead of a
                // result.
                VoiceSource.instance = null;
                context.getError();
                context.getEvent();
                context.getText();
                context.getOfflineResult();
                context.getStopReason();
                context.getUrl();
                // 释放在线备用引擎
                if (OnlineEngine.instance != null) {
                    OnlineEngine.instance.cancel();
                    OnlineEngine.instance = null;
                }
                // 释放在线私有协议
                if (OnlinePrivService.instance != null) {
                    OnlinePrivService.instance.cancel();
                    OnlinePrivService.instance = null;
                }
                if (OfflineEngine.instance != null) {
                    OfflineEngine.instance.cancel();
                    OfflineEngine.instance = null;
                }

                // dispatch returns early once stopped is true, so no later event reaches the
                // nulled store.
                ChunkManager.store.release();
                ChunkManager.store = null;

                final EvalListener listener = engine.getListener();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a new thread, as the stopped state's result reporting does.
                        listener.onCancel();
                    }
                }).start();
                break;
            default:
                // 防止消息漏选
                Logger.instance.warn(TAG, "unhandled event:" + e);
                break;
        }
    }

    // 根据16位PCM样本的方差估算音量，范围0-100
    private static int computeVolume(byte[] bytes, int length) {
        // Sums little-endian 16-bit samples and their squares, divides both by the byte length,
        // and takes the variance to the power 0.2 times 2, clamped to 0..100. For the bytes 0x10,
        // 0x00: t = 16, sum 16, squares 256, means 8 and 128, variance 64, 64^0.2 is about 2.30,
        // times 2 gives 4.
        float vs = 0;
        float vs2 = 0;
        for (int i = 0; i < length; i += 2) {
            if (i + 1 < length) {
                // Low byte first; the cast to short makes values of 0x8000 and above negative.
                short t = (short) ((bytes[i] & 0xff) + ((bytes[i + 1] & 0xff) << 8));
                vs += t;
                vs2 += t * t;
            } else {
                // An odd trailing byte is ignored.
                break;
            }
        }

        float pxs = vs / length;
        float pvs = vs2 / length;
        double volume = Math.pow(pvs - pxs * pxs, 0.2f) * 2;
        int r = (int) volume;
        // A negative variance gives NaN from pow, which casts to 0, so both clamps keep the result
        // within 0..100.
        if (r < 0) {
            r = 0;
        }
        if (r > 100) {
            r = 100;
        }
        return r;
    }

	/**
	 * Does nothing; an Arbitrator is cancelled through dispatch with exCancel.
	 */
	@Override
	public void cancel() {

	}

}
