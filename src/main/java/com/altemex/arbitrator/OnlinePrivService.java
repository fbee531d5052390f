/*
 * Runs one online evaluation session against a server over a non-blocking socket. An EasyFlow
 * state machine moves through dnsing, connecting, starting, sendingVoice and gettingResult, and
 * any failure event jumps straight to stopped. Each state's entry handler starts its step, then
 * hands off to messages on an Android Handler. Those messages poll the resolver or socket at fixed
 * intervals and fire the next event when the step completes, fails or times out. OnlineSession
 * holds the per-session state: address, channel, partial read and write buffers, position in the
 * shared opus chunk store, and the result or error. On stopped, the outcome is dispatched to
 * Arbitrator.current.
 */
package com.altemex.arbitrator;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.Transition;
import au.com.ds.ef.call.ContextHandler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.altemex.oral.core.EvalError;
import com.altemex.oral.core.EvalError.ErrorType;
import com.altemex.arbitrator.Arbitrator.ArbitratorEvent;
import com.altemex.oral.core.engine.Engine;
import com.altemex.oral.core.engine.EngineContext;
import com.altemex.oral.core.engine.MessageCallback;
import com.altemex.oral.core.protocol.Packet;
import com.altemex.oral.core.protocol.PacketAttribute;
import com.altemex.oral.core.protocol.ResponseDecoder;
import com.altemex.oral.core.util.EvalMode;
import com.altemex.oral.core.util.HttpException;
import com.altemex.oral.core.util.Logger;
import com.altemex.oral.core.util.PortResolver;
import com.altemex.oral.core.util.ReportUtils;
import com.altemex.oral.core.util.ChunkManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The constructor itself starts the session, so creating an instance begins name resolution at
 * once; the static instance field points at the most recently constructed service.
 */
public class OnlinePrivService implements Engine<OnlinePrivService.ExternalEvent> {

	static final String TAG = "OnlinePriv";
	public static OnlinePrivService instance;
	/**
	 * Poll intervals and limits in milliseconds. CONNECT_TIMEOUT_MS is the starting read timeout
	 * for the start response; CHUNK_DELAY_MS and RESULT_TIMEOUT_MS are the per-ten-characters
	 * steps used to scale the start and result timeouts to the reference text.
	 */
	static final int VOICE_POLL_MS = 350;
	static final int CONNECT_POLL_MS = 100;
	static final int CONNECT_TIMEOUT_MS = 1000;
	static final int DNS_POLL_MS = 50;
	static final int START_POLL_MS = 200;
	static final int RESULT_TIMEOUT_MS = 1000;
	static final int CHUNK_DELAY_MS = 500;

	/** 连接失败 */
	public static final int ERROR_CONNECT = -1;
	/** 发送数据给后台失败 */
	public static final int ERROR_START_WRITE = -2;
	/** 发送语音数据失败 */
	public static final int ERROR_POLL = -3;
	/** 发送结束指令失败 */
	public static final int ERROR_STOP_WRITE = -4;
	/** 开始写超时 */
	public static final int ERROR_START_TIMEOUT = -5;
	/** 结束写超时 */
	public static final int ERROR_STOP_TIMEOUT = -6;

	public enum SessionState implements StateEnum {
		dnsing, connecting, starting, sendingVoice, gettingResult, stopped
	}
	/**
	 * 会话事件
	 * @see SessionState
	 */
	public enum SessionEvent implements EventEnum {
		/**
		 * Each failure event leads from its own state to stopped; getResult moves sendingVoice to
		 * gettingResult and is fired both by dispatch(eGetResult) and by the voice poll.
		 */
		dnsFailed, dnsOK, connectFailed, connectOK, startOK, startFailed, sendVoiceFailed, getResult, gotResult, getResultFailed
	}

	// handler messages
	static final int MSG_GET_RESULT_FORCE = 1;
	static final int MSG_CHECK_DNS = 2;
	static final int MSG_CHECK_CONNECT = 3;
	static final int MSG_START = 4;
	static final int MSG_POLL_RESULT = 5;
	static final int MSG_SEND_VOICE = 6;
	static final int MSG_WAIT_STOP = 7;

	public enum ExternalEvent {
		eGetResult
	}

	// ctor params
	private String host;
	private int port;

	// internal objects
	Handler handler;
	/** 会话对象 */
	OnlineSession connection;
	/** 状态机 */
	EasyFlow<OnlineSession> stateMachine;
	/**
	 * Set on entering stopped or by cancel(); after that the handler drops every message and
	 * dispatch() only logs.
	 */
	boolean finished = false;

	/**
	 * Poll counters that are only ever increased; multiplied by a step's poll interval they give
	 * the elapsed time compared against that step's limit.
	 */
	int dnsRetries = 0;
	int connectRetries = 0;// 重连次数
	int startRetries = 0;
	int stopRetries = 0;

	/**
	 * Used as the reported port flag only when the mode is OnlineCH.
	 */
	private boolean reportPort = false;
	/**
	 * When set, the start response's online result URL is kept, the result text is replaced by
	 * RESULT_CODE_KEY, the stop packet is built with 224 instead of 16, and dispatch() after
	 * finishing reports exCancel.
	 */
	private boolean useLargeBuffer = false;
	
	public OnlinePrivService(final EngineContext env, String host, int port, boolean reportPort) {
		Log.i(TAG, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
		Logger.instance.info(TAG,"host : "+host+" port : "+port);
		this.host = host;
		this.port = port;
		this.reportPort = reportPort;
		useLargeBuffer = env.getConfig().isLargeBuffer();
		OnlinePrivService.instance = this;
		handler = env.createHandler(this.getClass().getSimpleName(), new MessageCallback() {
			@Override
			public void handleMessage(Message msg) {
				if (finished) {// ignore all messages after stop
					Logger.instance.warn(TAG, "received message " + msg.what + " after handler stopped");
					return;
				}
				try {
					switch (msg.what) {
					// 获取服务端识别结果，通知状态机触发MSG_POLL_RESULT事件
						case MSG_GET_RESULT_FORCE:
								
								connection.trigger(SessionEvent.getResult);
								
							break;
							// 轮询DNS，1秒超时，提交失败，轮询超时，成功，通知状态机事件
						case MSG_CHECK_DNS:
							// DNS_POLL_MS of 50 gives 1000 / 50 = 20 re-posts, so the background
							// resolver gets about one second before dnsFailed with ERROR_CONNECT.
							if (connection.getHostAddress2() != null) {
								
									connection.trigger(SessionEvent.dnsOK);
								
							} else if (dnsRetries < 1000 / DNS_POLL_MS) {
								handler.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_POLL_MS);
								dnsRetries++;
							} else {
								connection.setError(new EvalError(ErrorType.Network, ERROR_CONNECT, new RuntimeException("resolve domain timeout")));
								
									connection.trigger(SessionEvent.dnsFailed);
								
							}
							break;
							// 连接服务器，轮询时检测，超时，成功，通知状态机事件
						case MSG_CHECK_CONNECT:
							boolean connected;
							try {
								// finishConnect returns false while the handshake is still in
								// progress and throws if it failed, which ends the session at once
								// with connectFailed.
								connected = connection.checkConnected();
							} catch (Exception ex) {
								connection.setError(new EvalError(ErrorType.Network, ERROR_CONNECT, ex));
								connection.trigger(SessionEvent.connectFailed);
								return;
							}
							// With a configured connect timeout of 1000 ms, re-posts continue
							// while connectRetries * 100 < 1000, i.e. ten times, and the eleventh
							// check fails with "connect timeout 1000".
							if (connected) {
								connection.trigger(SessionEvent.connectOK);
							} else if (connectRetries * CONNECT_POLL_MS < env.getConfig().getConnectTimeout()) {
								connectRetries++;
								handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
							} else {
								connection.setError(new EvalError(ErrorType.Network, ERROR_CONNECT, new RuntimeException("connect timeout " + connectRetries * CONNECT_POLL_MS)));
								connection.trigger(SessionEvent.connectFailed);
							}

							break;
							// 轮询开始识别的结果，默认1秒超时，接收数据错误、正确，超时，通知状态机事件
						case MSG_START:
							ResponseDecoder startResult = new ResponseDecoder();
								// The clearing read resets the header and payload buffers once the
								// start response is whole, so the result response later read by
								// MSG_POLL_RESULT starts from empty buffers; a partial read
								// returns no error and leaves complete false.
								final EvalError readErr = connection.readResponseAndClear(startResult);
								if (readErr != null) {
									connection.setError(readErr);
									connection.trigger(SessionEvent.startFailed);
								} else if (startResult.complete) {
									if (startResult.code == 0) {
										connection.setResultUrl(startResult.getResultUrl());
										if (useLargeBuffer) {
											connection.setOnlineResultUrl(startResult.getOnlineResultUrl());
										}
										connection.trigger(SessionEvent.startOK);
									} else {
										// This one server code becomes an Unknown_word error with
										// code -2001; every other non-zero code is reported as a
										// Server error carrying the code itself.
										if(startResult.code==57350){
											connection.setError(new EvalError(ErrorType.Unknown_word,-2001, new RuntimeException(
													"start response error, code:" + startResult.code)));
										}else{
											connection.setError(new EvalError(ErrorType.Server, startResult.code, new RuntimeException(
													"start response error, code:" + startResult.code)));
										}
										connection.trigger(SessionEvent.startFailed);
									}
									return;
								} else if (connection.exceedsReadTimeout(startRetries * START_POLL_MS) /* true表示超时*/) {
									connection.setError(new EvalError(ErrorType.Network, ERROR_START_TIMEOUT, new RuntimeException("start timeout in "
											+ startRetries * START_POLL_MS)));
									connection.trigger(SessionEvent.startFailed);
								} else {
									startRetries++;
									handler.sendEmptyMessageDelayed(MSG_START, START_POLL_MS);
								}

							break;
							// 轮询从socket读取识别结果，成功，失败，超时，通知状态机事件
						case MSG_POLL_RESULT:
							
								// Defers while a start poll is still queued, so the shared header
								// and payload buffers are not read by both steps at once.
								if (handler.hasMessages(MSG_START)) {
									handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, START_POLL_MS);
									return;
								}
								ResponseDecoder pollResult = new ResponseDecoder();
									// readResponse keeps partial header and payload bytes between
									// calls without resetting them, so each poll continues the
									// same response.
									EvalError err = connection.readResponse(pollResult);
									if (err != null) {
										connection.setError(err);
										connection.trigger(SessionEvent.getResultFailed);
									}
									// resultTimeout comes from sendStartRequest: for a
									// 25-character reference text it is 3000 ms, so polls continue
									// until stopRetries reaches 16, because 16 * 200 = 3200 >
									// 3000.
									if (pollResult.complete) {
										if (pollResult.code == 0) {
											connection.setResult(pollResult.result);
											if (useLargeBuffer) {
												// In large-buffer mode the decoded text is
												// overwritten by the RESULT_CODE_KEY constant, and
												// that is what the stopped handler reports.
												connection.setResult(OnlineSession.RESULT_CODE_KEY);
											}
											connection.trigger(SessionEvent.gotResult);
										} else {
											connection.setError(new EvalError(ErrorType.Server, pollResult.code, new RuntimeException(
													"stop response error, code:" + pollResult.code)));
											connection.trigger(SessionEvent.getResultFailed);
										}
									} else if (connection.exceedsResultTimeout(stopRetries * START_POLL_MS) /* true表示超时*/) {
										connection.setError(new EvalError(ErrorType.Network, ERROR_STOP_TIMEOUT, new RuntimeException("stop timeout in "
												+ stopRetries * START_POLL_MS)));
										connection.trigger(SessionEvent.getResultFailed);
									} else {
										stopRetries++;
										handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, START_POLL_MS);
									}
								
					        
							break;
							// 发送Opus语音数据给ASR Server
						case MSG_SEND_VOICE:
							
								// Finishes any earlier partial write, then sends the opus chunks
								// stored since the last poll.
								final EvalError err2 = connection.sendPendingChunks();
								if (err2 != null) {
									connection.setError(err2);
									connection.trigger(SessionEvent.sendVoiceFailed);
								} else {
									
									// resultReady is set by dispatch(eGetResult); once it is set,
									// this poll fires getResult instead of re-posting, which ends
									// the voice loop.
									if (connection.getResultReady()) {
											{
												connection.trigger(SessionEvent.getResult);
											}
									} else {
										handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, VOICE_POLL_MS);
									}
								}
							
							break;
						case MSG_WAIT_STOP:
							
								// Keeps retrying the unsent stop bytes every START_POLL_MS; an
								// exception from sendStop reaches the outer catch and ends with
								// getResultFailed.
								if (connection.sendStop() == false) {
									handler.sendEmptyMessageDelayed(MSG_WAIT_STOP, START_POLL_MS);
								}
							
							break;
						default:
							Logger.instance.error(TAG, "unknown msg " + msg.what);
					} 
				} catch (Exception e) {
					Logger.instance.error(TAG, "process message " + msg.what, e);
					connection.setError(new EvalError(ErrorType.Network, ERROR_POLL, e));
					// Maps the failing message to its step's failure event; the forced-result,
					// result-poll and stop-wait messages all map to getResultFailed.
					connection.safeTrigger(msg.what == MSG_CHECK_DNS ? SessionEvent.dnsFailed
							: msg.what == MSG_CHECK_CONNECT ? SessionEvent.connectFailed
							: msg.what == MSG_START ? SessionEvent.startFailed
							: msg.what == MSG_SEND_VOICE ? SessionEvent.sendVoiceFailed : SessionEvent.getResultFailed);
				}
			}
		});
		try {
			// If this throws, a Device error -1003 is dispatched and the constructor returns
			// before the state machine is built, so stateMachine stays null.
			connection = new OnlineSession(this.host, this.port);
			connection.setLargeBuffer(useLargeBuffer);
			connection.setFixedTimeout(env.getConfig().getFixedTimeout());
		} catch (Exception e) {
			final EvalError err = new EvalError(ErrorType.Device, -1003, e);
				Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivError_other, ReportUtils.toMap(err, "error"));
			return;
		}

		// Nested transits form a linear path where each success event leads to the next state;
		// every failure event, plus gotResult, finishes in stopped, the only final state.
		stateMachine = FlowBuilder.from(SessionState.dnsing)
				.transit(new Transition[]{FlowBuilder.on(SessionEvent.dnsOK)
						.to(SessionState.connecting)

						.transit(FlowBuilder.on(SessionEvent.connectOK)
								.to(SessionState.starting)

								.transit(FlowBuilder.on(SessionEvent.startOK)
										.to(SessionState.sendingVoice)

										.transit(FlowBuilder.on(SessionEvent.getResult)
												.to(SessionState.gettingResult)

												.transit(FlowBuilder.on(SessionEvent.gotResult).finish(SessionState.stopped),
														FlowBuilder.on(SessionEvent.getResultFailed).finish(SessionState.stopped)),

										FlowBuilder.on(SessionEvent.sendVoiceFailed).finish(SessionState.stopped)),

								FlowBuilder.on(SessionEvent.startFailed).finish(SessionState.stopped)),

						FlowBuilder.on(SessionEvent.connectFailed).finish(SessionState.stopped)),

						FlowBuilder.on(SessionEvent.dnsFailed).finish(SessionState.stopped)});

		stateMachine.whenEnter(SessionState.dnsing, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.dnsing.toString());
				// For an IP literal the OnlineSession constructor has already stored the address,
				// so dnsOK fires without polling.
				if (conn.getHostAddress2() != null) {
					conn.trigger(SessionEvent.dnsOK);
				} else {
					handler.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_POLL_MS);
				}
			}
		});
		stateMachine.whenEnter(SessionState.connecting, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.connecting.toString());
				// connect() only begins a non-blocking connect; completion is detected by the
				// MSG_CHECK_CONNECT polls.
				final EvalError err = conn.connect();
				if (err != null) {
					conn.setError(err);
					conn.trigger(SessionEvent.connectFailed);
				} else {
					handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
				}
			}
		});
		stateMachine.whenEnter(SessionState.starting, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.starting.toString());
				Logger.instance.debug(TAG, "SM>>" + "INFO : host-> "+host+":"+port+" deviceID-> " + env.getMacAddress2()+" appkey-> " +env.getAppKey() + " type-> " +env.getConfig().getServiceType());
				// The key attribute is the app key alone, or app key and secret joined by "@" when
				// a secret is set; a null person id is replaced by the device id inside
				// sendStartRequest.
				final EvalError err = conn.sendStartRequest(env.getAppId(), env.getMacAddress2(), env.getConfig().getPersonId(), UUID.randomUUID().toString(),
						TextUtils.isEmpty(env.getSecret()) ? env.getAppKey() : env.getAppKey() + "@" + env.getSecret(),env.getConfig().getRefText(),env.getConfig().getServiceType(),host,port);
				if (err != null) {
					conn.setError(err);
					conn.trigger(SessionEvent.startFailed);
				} else {
					// sendStartRequest has already raised the read and result timeouts from the
					// reference text length before this first poll runs.
					handler.sendEmptyMessageDelayed(MSG_START, START_POLL_MS);
					
				}
			}
		});
		stateMachine.whenEnter(SessionState.sendingVoice, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.sendingVoice.toString());
				handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, VOICE_POLL_MS);
			}
		});
		stateMachine.whenEnter(SessionState.gettingResult, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.gettingResult.toString());
				// Stops the voice loop first so no later MSG_SEND_VOICE writes audio after the
				// stop packet.
				handler.removeMessages(MSG_SEND_VOICE);
				EvalError error = conn.sendPendingChunks();
				if (error != null) {
					conn.setError(error);
					conn.trigger(SessionEvent.getResultFailed);
					return;
				}
				// Moves a partly written voice packet into pendingVoice and clears writeComplete,
				// so the sendStop below builds a stop packet carrying those leftover bytes in
				// front rather than returning early.
				conn.clearSendBuffer();
				try {
					boolean writeComplete = conn.sendStop();
					if (!writeComplete) {
						handler.sendEmptyMessageDelayed(MSG_WAIT_STOP, START_POLL_MS);
					}
					// The result poll is scheduled even while the stop packet is still being
					// written; both run on the same handler.
					handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, START_POLL_MS);
				} catch (Exception e) {
					// No error is recorded here, so unless one was set earlier the stopped handler
					// takes the "nor error neither result" branch.
					conn.trigger(SessionEvent.getResultFailed);
				}
			}
		});
		stateMachine.whenEnter(SessionState.stopped, new ContextHandler<OnlineSession>() {
			@Override
			public void call(OnlineSession conn) throws Exception {
				Logger.instance.debug(TAG, "SM>>" + SessionState.stopped.toString());
				// Set first so any message still queued is dropped by the handler.
				finished = true;
				if (conn.getError() != null) {
					Logger.instance.error(TAG, "error:" + conn.getError(), conn.getError().cause);
					HashMap<String, Object> error = ReportUtils.toMap(conn.getError(), "error");
					error.put("dns", conn.getHostAddress2());
					// In OnlineCH mode this is the reportPort flag; otherwise it is true when the
					// configured port differs from what PortResolver gives for non-OnlineCH mode.
					error.put("port", env.getConfig().getMode() == EvalMode.OnlineCH ? reportPort : (port != PortResolver.getPort(env.getConfig().getMode() == EvalMode.OnlineCH) ? true : false));

					// The event that led into stopped picks the category: DNS and connect failures
					// have their own Arbitrator events, and all others go to
					// exOnlinePrivError_other.
					if (conn.getLastEvent().equals(SessionEvent.dnsFailed)) {
							Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivError_dns, error);
					} else if (conn.getLastEvent().equals(SessionEvent.connectFailed)) {
							Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivError_conn, error);
					} else {
							Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivError_other, error);
					}
				} else if(conn.getResult()==null){
					Logger.instance.error(TAG, "nor error neither result");
						Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivError_other,
								ReportUtils.toMap(new EvalError(ErrorType.Network, -1,
										new RuntimeException("unknown")), "error"));
				}else{
					Logger.instance.info(TAG, "result:" + conn.getResult());
					HashMap<String, Object> result = ReportUtils.toMap(conn.getResult(), "result");
					result.put("url",conn.getResultUrl());
					result.put("online_result_url",conn.getOnlineResultUrl());
					result.put("dns", conn.getHostAddress2());
					result.put("port", env.getConfig().getMode() == EvalMode.OnlineCH ? reportPort : (port != PortResolver.getPort(env.getConfig().getMode() == EvalMode.OnlineCH) ? true : false));
						Arbitrator.current.dispatch(ArbitratorEvent.exOnlinePrivResult, result);
				}
			}
		});
		stateMachine.start(connection);
	}

	@Override
	public void dispatch(ExternalEvent event, HashMap<String, Object> val) {
		// After the session ends events are only logged, except that in large-buffer mode an
		// exCancel is dispatched with a connect-timeout error built from the current
		// connectRetries.
		if (finished) {
			Logger.instance.info(TAG, "ignore evternal event:" + event);
			if (useLargeBuffer) {
				final EvalError err = new EvalError(ErrorType.Network, ERROR_CONNECT, new RuntimeException("connect timeout " + connectRetries * CONNECT_POLL_MS));
				Arbitrator.current.dispatch(ArbitratorEvent.exCancel, ReportUtils.toMap(err, "error"));
			}
			return;
		}
		Logger.instance.info(TAG, "to handle evternal event:" + event);
		if (ExternalEvent.eGetResult.equals(event)) {
			// The flag is set before triggering and stays set, so the voice loop's next poll also
			// fires getResult once the machine is in sendingVoice.
			connection.setResultReady(true);
			connection.safeTrigger(SessionEvent.getResult);
		} else {
			Logger.instance.warn(TAG, "unhandled event:" + event);
		}
	}
	@Override
	public void cancel() {
		// Closes the socket without entering stopped, so nothing is dispatched to the Arbitrator
		// from here.
		finished = true;
		connection.closeChannel();
	}

	/* 保存整个识别过程中的状态 */
	static class OnlineSession extends StatefulContext {

		/**
		 * Holds at most one entry, keyed by the host. The resolver thread writes it and the
		 * handler thread reads it, and it stays empty if resolution throws.
		 */
		final ConcurrentHashMap<String, InetSocketAddress> addresses = new ConcurrentHashMap<String, InetSocketAddress>(1);
		SocketChannel channel;
		static final String RESULT_CODE_KEY = "AsyncResult_Code";
		int resultTimeout;
		EvalError error;

		OnlineSession(final String host, final int port) {
			super("cOnlinePriv");
			// IP_PATTERN matches any string of digits and dots at least four characters long; such
			// hosts are stored at once, while others are resolved on a new thread because the
			// InetSocketAddress constructor performs the lookup.
			if (IP_PATTERN.matcher(host).matches()) {
				addresses.put(host, new InetSocketAddress(host, port));
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							addresses.put(host, new InetSocketAddress(host, port));
						} catch (Exception e) {
							Logger.instance.error(TAG, "resolve dns", e);
						}
					}
				}).start();
			}
		}
		public boolean getLargeBuffer() {
			return largeBuffer;
		}
		public void setLargeBuffer(boolean largeBuffer) {
			this.largeBuffer = largeBuffer;
		}

		public int getFixedTimeout() {
			return fixedTimeout;
		}
		public void setFixedTimeout(int fixedTimeout) {
			this.fixedTimeout = fixedTimeout;
		}

		public EvalError getError() {
			return error;
		}

		public void setError(EvalError error) {
			this.error = error;
		}

		/**
		 * Returns the textual IP of the stored address, or null while none is stored; an
		 * unresolved InetSocketAddress has a null getAddress(), and the catch also turns that into
		 * null, so DNS polling keeps waiting.
		 */
		String getHostAddress2() {
			try {
				if (addresses.size() > 0) {
					for (InetSocketAddress adr : addresses.values()) {
						return adr.getAddress().getHostAddress();
					}
				}
			} catch (Exception e) {
			}
			return null;
		}
		/**
		 * sendBuffer holds one outgoing voice packet until clearSendBuffer nulls it; headerBuffer
		 * holds the 8 header bytes of one response; payloadBuffer is sized from the decoded body
		 * length.
		 */
		ByteBuffer sendBuffer = ByteBuffer.allocate(1200);
		ByteBuffer payloadBuffer = null;// hold read result temporarily
		ByteBuffer headerBuffer = ByteBuffer.wrap(new byte[7 + 1]);
		/**
		 * chunkIndex is the next entry of the shared opus store to send; writeComplete is false
		 * while sendBuffer still has unsent bytes.
		 */
		int chunkIndex;
		boolean writeComplete = true;
		ByteBuffer pendingVoice = null;// unsent remainder of the last voice packet

		/**
		 * A single write call, not a loop: on the non-blocking channel it may send only part, and
		 * the result tells the caller whether to resume later.
		 */
		public static boolean writeFully(ByteChannel output, ByteBuffer bytes) throws IOException {
			int rc = output.write(bytes);
			if(rc>0){
				Logger.instance.info(TAG, "wrote " +rc+ " bytes to network as required " + bytes.limit());
			}
			return (bytes.limit() == bytes.position());
		}

		/**
		 * Same single-call pattern for reads: true only once bb is full, with partial data kept in
		 * bb for a later poll.
		 */
		public boolean readFully(ByteChannel c, ByteBuffer bb) throws IOException {
			int r = c.read(bb);
			if (r > 0) {
				Logger.instance.info(TAG, "read " + r + " bytes from network");
			}
			return (bb.limit() == bb.position());
		}

		/**
		 * Read timeout for the start response in ms; sendStartRequest can raise it but never
		 * lowers it.
		 */
		int readTimeout = CONNECT_TIMEOUT_MS;
		private int fixedTimeout = 0;
		private boolean largeBuffer = false;

		boolean exceedsReadTimeout(int timeout) {
			return timeout > readTimeout;
		}
		boolean exceedsResultTimeout(int timeout) {
			return timeout > resultTimeout;
		}

		EvalError readResponse(ResponseDecoder ret) {
			try {
				// The header is read first; its body length sizes payloadBuffer once, and later
				// polls keep filling that buffer. Null is returned both when incomplete and when
				// decoded, so callers check the decoder's complete flag.
				final boolean headerComplete = readFully(channel, headerBuffer);
				if (!headerComplete) {
					return null;
				}
				ret.decodeHeader(headerBuffer.array());
				if (payloadBuffer == null) {
					payloadBuffer = ByteBuffer.wrap(new byte[ret.bodyLength]);
				}
				final boolean payloadComplete = readFully(channel, payloadBuffer);
				if (!payloadComplete) {
					return null;
				}
				ret.decodeBody(payloadBuffer.array());
				return null;
			} catch (Exception e) {
				// Any read or decode failure is reported with ERROR_STOP_TIMEOUT, as this read
				// serves the result stage.
				return new EvalError(ErrorType.Network, ERROR_STOP_TIMEOUT, e);
			}
		}

		EvalError readResponseAndClear(ResponseDecoder ret) {
			try {
				final boolean headerComplete = readFully(channel, headerBuffer);
				if (!headerComplete) {
					return null;
				}
				ret.decodeHeader(headerBuffer.array());
				if (payloadBuffer == null) {
					payloadBuffer = ByteBuffer.wrap(new byte[ret.bodyLength]);
				}
				final boolean payloadComplete = readFully(channel, payloadBuffer);
				if (!payloadComplete) {
					return null;
				}
				ret.decodeBody(payloadBuffer.array());
				headerBuffer.clear();
				payloadBuffer = null;
				return null;
			} catch (Exception e) {
				// Failures here carry ERROR_START_TIMEOUT since this read serves the start
				// response.
				return new EvalError(ErrorType.Network, ERROR_START_TIMEOUT, e);
			}
		}

		EvalError sendPendingChunks() {
			try {
				if (!writeComplete) {
					// A packet left half-sent by the previous call is finished first; new packets
					// are built only after it is fully written.
					writeComplete = writeFully(channel, sendBuffer);
				}
				while (writeComplete && chunkIndex < ChunkManager.store.opusStore.size()) {
					// Allows 1182 bytes of chunk data per packet, and a chunk goes in only if it
					// is strictly smaller than what is left. With 100-byte chunks, eleven fit
					// (1100), leaving 82, so the twelfth starts the next packet.
					int freeBytesInBuffer = 7 + 1170 + 5;
					sendBuffer.clear();

					Packet.writeHeader(sendBuffer);
					while (chunkIndex < ChunkManager.store.opusStore.size()) {
						byte[] chWire = ChunkManager.store.opusStore.get(chunkIndex,ChunkManager.OpusSource.onlinePriv);
						if (freeBytesInBuffer > chWire.length) {
							sendBuffer.put(chWire);
							freeBytesInBuffer -= chWire.length;
							chunkIndex++;
						}else{
							break;
						}
					}
					// The length is patched into the header after the chunks are in, the trailer
					// closes the packet, and flip readies it for writing.
					Packet.updateLength(sendBuffer);
					Packet.writeTrailer(sendBuffer);
					sendBuffer.flip();
					// A short write leaves writeComplete false, ending the loop; the rest goes out
					// on the next call.
					writeComplete = writeFully(channel, sendBuffer);
				}
				return null;
			} catch (Exception e) {
				return new EvalError(ErrorType.Network, ERROR_POLL, e);
			}
		}

		void clearSendBuffer() {
			pendingVoice = writeComplete ? null : sendBuffer;
			writeComplete = false;
			sendBuffer = null;
		}

		boolean sendStop() throws HttpException {// 用此函数来替换sendPendingChunks函数，发送stop指令
			if (writeComplete)
				return true;
			try {
				// Built only once: the voice bytes left in pendingVoice go before the stop packet
				// so the server gets the audio tail in order, and later calls just resume writing
				// sendBuffer.
				if (sendBuffer == null) {
					int length = largeBuffer ? 224 : 16;
					byte[] stopBytes = new Packet(length, new HashSet<PacketAttribute>()).toBytes();
					if (pendingVoice != null && pendingVoice.hasRemaining()) {
						byte[] combined = new byte[pendingVoice.remaining() + stopBytes.length];
						int voiceLength = pendingVoice.remaining();
						pendingVoice.get(combined, 0, voiceLength);
						System.arraycopy(stopBytes, 0, combined, voiceLength, stopBytes.length);
						stopBytes = combined;
					}
					pendingVoice = null;
					sendBuffer = ByteBuffer.wrap(stopBytes);
				}

				int size = channel.write(sendBuffer);
				if (size != sendBuffer.limit()) {// 没有发送所有数据过去
					Logger.instance.warn(TAG, "short wrote for stop:" + size);
					writeComplete = false;
				} else {
					writeComplete = true;
				}
			} catch (Exception e) {
				throw new HttpException(new EvalError(ErrorType.Network,ERROR_STOP_WRITE, e));
			}
			return writeComplete;
		}

		EvalError sendStartRequest(String appID, String deviceID, String vpr, String sessionID, String key,String json,String language,String ip,int port) {

			Set<PacketAttribute> attrs = new HashSet<PacketAttribute>(10);

			attrs.add(new PacketAttribute(2, "opus")); 
			attrs.add(new PacketAttribute(19, appID));
			attrs.add(new PacketAttribute(18, deviceID));
			// vpr falls back to the device id when the person id is null.
			if(vpr!=null){
				attrs.add(new PacketAttribute(12, vpr));
			}
			else{
				attrs.add(new PacketAttribute(12, deviceID));
			}
			attrs.add(new PacketAttribute(29, "1"));
			attrs.add(new PacketAttribute(24, json));
			attrs.add(new PacketAttribute(25,language));
			attrs.add(new PacketAttribute(28,sessionID));
			attrs.add(new PacketAttribute(-38,ip+":"+String.valueOf(port)));//收集ASRServer信息
			for (PacketAttribute p : attrs) {
				Logger.instance.info("OnlinePriv", String.format("%x:%s", p.key, p.value));
			}

			// Added after the logging loop, so the key is not written to the log.
			attrs.add(new PacketAttribute(13, key));

			try {
				byte[] request = new Packet(1, attrs).toBytes();
				int rc = channel.write(ByteBuffer.wrap(request));
				// The whole request must go out in one write; a short write on the non-blocking
				// channel fails the start with ERROR_START_WRITE.
				if (rc != request.length) {
					return new EvalError(ErrorType.Network, ERROR_START_WRITE, new RuntimeException("short write for start:" + rc));
				}
			} catch (Exception e) {
				return new EvalError(ErrorType.Network, ERROR_START_WRITE, e);
			}

			// 超时按资源长度计算，每10个字符一档
			int readDelay = ((json.length()+9) / 10) * CHUNK_DELAY_MS;
			// A 25-character text gives (25 + 9) / 10 = 3 steps, so readDelay is 1500 ms and
			// replaces the 1000 ms default; resultTimeout becomes 3000 ms unless fixedTimeout is
			// non-zero.
			if (readDelay > readTimeout) {
				readTimeout = readDelay;
			}
			if(fixedTimeout !=0){
				resultTimeout = fixedTimeout;
			}else{
				resultTimeout = ((json.length()+9)/10)*RESULT_TIMEOUT_MS;
			}
			return null;
		}

		EvalError connect() {
			try {
				// The channel is non-blocking, so connect returns before the handshake ends and
				// finishConnect is polled later; only the first stored address is used.
				channel = SocketChannel.open();
				channel.configureBlocking(false);
				for (SocketAddress adr : addresses.values()) {
					channel.connect(adr);
					break;
				}
			} catch (Exception e) {
				return new EvalError(ErrorType.Network, ERROR_CONNECT, e);
			}
			return null;
		}

		boolean checkConnected() throws IOException {
			return channel.finishConnect();
		}
		private boolean resultReady;
		private String result;
		private String resultUrl;
		private String onlineResultUrl;

		public void setResultReady(boolean resultReady){
			this.resultReady=resultReady;
		}
		public boolean getResultReady(){
			return this.resultReady;
		}

		/**
		 * Close errors are ignored and channel is nulled, so repeated calls do nothing.
		 */
		public void closeChannel() {
			if (channel != null) {
				try {
					channel.close();
				} catch (Exception ex) {
				}
				channel = null;
			}
		}

		void setResult(String result) {
			this.result = result;
		}
		String getResult() {
			return result;
		}

		public void setResultUrl(String resultUrl) {
			this.resultUrl = resultUrl;
		}
		public String getResultUrl() {
			return resultUrl;
		}

		static Pattern IP_PATTERN = Pattern.compile("([0-9.]+){4}");

		public String getOnlineResultUrl() {
			return onlineResultUrl;
		}
		
		public void setOnlineResultUrl(String onlineResultUrl) {
			this.onlineResultUrl = onlineResultUrl;
		}
	}
}
