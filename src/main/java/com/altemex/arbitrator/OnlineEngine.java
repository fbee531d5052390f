/*
 * Streams recorded audio to a remote evaluation service over an HTTP session and reports the
 * outcome, using an EasyFlow state machine whose timed steps run as messages on a handler from the
 * engine context. connecting opens the session and polls every 100 ms until it is connected or the
 * configured connect timeout runs out. sendingVoice flushes new chunks from the shared
 * ChunkManager store every 350 ms until an eGetResult event marks the context ready. gettingResult
 * then flushes the remainder, finishes the session and polls the response every 200 ms. Every
 * failure or result ends in stopped, which reports to Arbitrator.current, and the stopped flag
 * shared by dispatch, cancel and the handler turns later calls and queued messages into no-ops.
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
import com.altemex.oral.core.engine.Engine;
import com.altemex.oral.core.engine.EngineContext;
import com.altemex.oral.core.engine.MessageCallback;
import com.altemex.oral.core.protocol.ResponseDecoder;
import com.altemex.oral.core.session.HttpSession;
import com.altemex.oral.core.util.ChunkManager;
import com.altemex.oral.core.util.EvalMode;
import com.altemex.oral.core.util.HttpException;
import com.altemex.oral.core.util.Logger;
import com.altemex.oral.core.util.ReportUtils;
import com.altemex.oral.core.util.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Built with the service host; the flow starts at the end of the constructor.
 */
public class OnlineEngine implements Engine<OnlineEngine.OnlineEvent> {
    /**
     * eGetResult sets ready before sending getResult. The signal takes effect only from
     * sendingVoice; if the flow is still connecting, safeTrigger drops it, but ready stays set and
     * the first MSG_CHECK_SEND tick sends getResult itself.
     */
    @Override
    public void dispatch(OnlineEvent event,
                         HashMap<String, Object> input) {
        if (stopped) {
            return;
        }
        Logger.instance.info(TAG, "to handle external event:" + event);
        if (OnlineEvent.eGetResult.equals(event)) {
            context.setReady(true);
            context.safeTrigger(OnlineSignal.getResult);
        } else {
            Logger.instance.warn(TAG, "unhandled event:" + event);
        }

    }

    /**
     * Sets stopped first, so queued messages and later events are ignored, then closes the HTTP
     * session; stopped is not entered, so nothing is reported to Arbitrator.
     */
    @Override
    public void cancel() {
        stopped = true;
        context.release();
    }

    private String host;
    private int port;

    public enum OnlineEvent {
        eGetResult
    }


    public enum OnlineState implements StateEnum {
        connecting,
        sendingVoice,
        gettingResult,
        stopped
    }

    /**
     * connectFailed is accepted only in connecting, sendVoiceFailed only in sendingVoice, and
     * gotResult and getResultFailed only in gettingResult.
     */
    public enum OnlineSignal implements EventEnum {
        connectFailed,
        connectOK,
        sendVoiceFailed,
        getResult,
        gotResult,
        getResultFailed
    }

    final static String TAG = "OnlineHttp";

    /**
     * Holds the HTTP session and what it produced: the error or the result with its audio url, the
     * read position in the shared audio store, the ready flag set by eGetResult and the response
     * timeout computed in connect.
     */
    static class OnlineContext extends StatefulContext {
        EvalError error;
        HttpSession session;

        public EvalError getError() {
            return error;
        }

        public void setError(EvalError error) {
            this.error = error;
        }

        private String result;
        private String url;

        private boolean ready;
        /**
         * Next index to read from ChunkManager.store.opusStore; it only advances, so each chunk is
         * sent once.
         */
        int readIndex;
        /**
         * Response budget in ms, set by connect and checked by isTimeout while the result is
         * polled.
         */
        int timeoutMs;


        OnlineContext() {
            super("cOnlineHttp");
        }

        /**
         * duration is the caller's polling time, attempts times poll interval; a duration equal to
         * timeoutMs is not yet a timeout.
         */
        boolean isTimeout(int duration) {
            return duration > timeoutMs;
        }

        /**
         * Sends every chunk added since the last call as one list, possibly empty, and returns
         * null on success. Any exception from the store or the feed is returned as a Network error
         * with ERROR_READ rather than thrown, and readIndex stays past the chunks already read.
         */
        EvalError flushOpus() {
            ArrayList<byte[]> opus;
            try {
                opus = new ArrayList<>(ChunkManager.store.opusStore.size() - readIndex);
                while (readIndex < ChunkManager.store.opusStore.size()) {
                    opus.add(ChunkManager.store.opusStore.get(readIndex, ChunkManager.OpusSource.onlineHttp));
                    readIndex++;
                }
                session.feed(opus);
            } catch (Exception e) {
                return new EvalError(EvalError.ErrorType.Network, ERROR_READ, e);
            }
            return null;
        }

        /**
         * Tells the session no more audio follows; an HttpException propagates out of the
         * gettingResult entry handler.
         */
        void finish() throws HttpException {
            session.finish();
        }


        /**
         * Computes the response timeout from the reference text, builds the request and opens a
         * session to host. Example: a 25-character text gives (25 + 9) / 10 = 3, so 3000 ms, while
         * a 5-character text gives 1000 ms, which is raised to 2000. Returns null on success, or a
         * Network error with ERROR_CONNECT for any exception raised while building or opening.
         */
        EvalError connect(String host,
                          String key,
                          String deviceId
                , String user

                , String requestId
                , String account
                , String text
                , String lang
                , String grammar
                , int timeoutMs
                , EvalMode mode) {
            // about one second per ten characters of text, at least two seconds
            this.timeoutMs = (text.length() + 9) / 10 * 1000;
            if (this.timeoutMs < 2000) {
                this.timeoutMs = 2000;
            }
            int connectTimeout = this.timeoutMs + 1000;
            // Only the parameter changes, e.g. to 4000 ms for the 25-character text;
            // this.timeoutMs, used for result polling, keeps the computed value.
            if (timeoutMs == 0) {
                timeoutMs = connectTimeout;
            }
            Logger.instance.debug(TAG, "SM>>INFO : host-> " + host);
            try {
                // The same timeout is passed for both timeout arguments, and an empty user falls
                // back to deviceId.
                HttpRequest request = HttpRequest.create(
                        timeoutMs,
                        timeoutMs,
                        TextUtils.isEmpty(user) ? deviceId : user,
                        account,
                        text,
                        lang,
                        requestId,
                        grammar,
                        mode
                );
                // session is assigned only after the request has been built.
                session = new HttpSession(host);
                session.open(request);
            } catch (Exception e) {
                return new EvalError(EvalError.ErrorType.Network, ERROR_CONNECT, e);
            }
            return null;
        }

        /**
         * MSG_CHECK_CONNECT catches any exception from this and sends connectFailed.
         */
        boolean isConnected() throws IOException {
            return session.isConnected();
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public boolean isReady() {
            return ready;
        }

        /**
         * Closes and clears the session; with no session it does nothing.
         */
        public void release() {
            if (session != null) {
                session.close();
                session = null;
            }
        }

        /**
         * Returns true when result polling should end. A response exception wins and is stored as
         * the error. Code 200 or 0 with a non-empty result stores the result and the decoded url,
         * while an empty one returns false to keep polling. Code 501 stores an Unknown_word error
         * and any other code a Network error, both with ERROR_RESPONSE. Callers send gotResult on
         * every true, so the stopped handler tells success from failure by whether error is set.
         */
        public boolean parseResponse() {
            EvalError exception =
                    (EvalError) session.getResponse().get("exception");
            String error = (String) session.getResponse().get("error");
            String result = (String) session.getResponse().get("result");
            String url = (String) session.getResponse().get("url");
            Object responseCode = session.getResponse().get("code");
            // A missing code becomes 0, which the check below treats like 200.
            int code = (responseCode == null) ? 0 : (int) responseCode;
            if (exception != null) {
                setError(exception);
                return true;
            }
            if (200 == code || 0 == code) {
                if (TextUtils.isEmpty(result)) {
                    return false;
                }
                setResult(result);
                setUrl(ResponseDecoder.decode(url));
                return true;
            } else if (code == 501) {
                setError(new EvalError(EvalError.ErrorType.Unknown_word, ERROR_RESPONSE,
                        new RuntimeException("http code:" + code + " message:" + error)));
            } else {
                setError(new EvalError(EvalError.ErrorType.Network, ERROR_RESPONSE,
                        new RuntimeException("http code:" + code + " message:" + error)));
            }
            return true;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        static Pattern IP_PATTERN = Pattern.compile("([0-9.]+){4}");

        void setResult(String result) {
            this.result = result;
        }

        String getResult() {
            return result;
        }

        /**
         * Reads the session's current exception on each call; MSG_CHECK_SEND uses it to stop
         * sending once the session has failed.
         */
        public EvalError getException() {
            return (EvalError) session.getResponse().get("exception");
        }
    }

    /**
     * Codes stored in EvalError to show which step failed: connecting, the response, reading
     * audio, or the result polling timeout.
     */
    public static final int ERROR_CONNECT = -7;
    public static final int ERROR_RESPONSE = -8;
    public static final int ERROR_READ = -9;
    public static final int ERROR_STOP = -10;

    /**
     * MSG_GET_RESULT only sends getResult; the other codes drive the connect, result and send
     * polling loops.
     */
    final static int MSG_GET_RESULT = 1;
    final static int MSG_CHECK_CONNECT = 3;
    final static int MSG_CHECK_STOP = 5;
    final static int MSG_CHECK_SEND = 6;

    final static int CONNECT_POLL_MS = 100; // 连接后轮询间隔
    final static int STOP_POLL_MS = 200; // 结束录音后轮询间隔
    /**
     * Interval between audio flushes while in sendingVoice.
     */
    final static int SEND_POLL_MS = 350;

    final static int DEFAULT_TIMEOUT_MS = 1000;

    /**
     * Connect polls done so far; times CONNECT_POLL_MS it is compared with the configured connect
     * timeout.
     */
    int connectAttempts = 0;

    /**
     * Result polls done so far; times STOP_POLL_MS it is the duration passed to isTimeout.
     */
    int stopAttempts = 0;

    OnlineContext context;
    boolean stopped = false;
    public static OnlineEngine instance;

    public OnlineEngine(final EngineContext
                                engineContext, String host) {
        Log.i(TAG, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        Logger.instance.info(TAG, "host : " + host);
        instance = this;
        handler = engineContext.createHandler(getClass().getSimpleName(), new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    Logger.instance.warn(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                // Exceptions from a single message are logged, so that message is not
                // rescheduled. The error is stored and the matching failure signal is sent.
                try {
                    switch (msg.what) {
                        // Example with a configured connect timeout of 1000 ms: at attempts 0
                        // through 9, attempts * 100 < 1000 holds and the poll is rescheduled; on
                        // the 11th poll, at attempts 10, connectFailed is sent with "connect
                        // timeout 1000".
                        case MSG_CHECK_CONNECT: {
                            boolean connected;
                            try {
                                connected = context.isConnected();
                            } catch (Exception e) {
                                context.setError(new EvalError(EvalError.ErrorType.Network, ERROR_CONNECT, e));
                                context.trigger(OnlineSignal.connectFailed);
                                return;
                            }
                            if (connected) {
                                context.trigger(OnlineSignal.connectOK);
                            } else {
                                if (connectAttempts * CONNECT_POLL_MS < engineContext.getConfig().getConnectTimeout()) {
                                    connectAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
                                } else {
                                    context.setError(new EvalError(EvalError.ErrorType.Network, ERROR_CONNECT,
                                            new RuntimeException("connect timeout " + connectAttempts * CONNECT_POLL_MS)));
                                    context.trigger(OnlineSignal.connectFailed);
                                }
                            }
                            break;
                        }
                        // Example with timeoutMs 3000: polling continues while stopAttempts * 200
                        // <= 3000, through stopAttempts 15, and at 16 (3200 ms) getResultFailed is
                        // sent with ERROR_STOP.
                        case MSG_CHECK_STOP: {
                            if (context.parseResponse()) {
                                context.trigger(OnlineSignal.gotResult);
                                break;
                            }
                            if (context.isTimeout(stopAttempts * STOP_POLL_MS)) {
                                context.setError(new EvalError(EvalError.ErrorType.Network, ERROR_STOP,
                                        new RuntimeException("stop timeout in " + stopAttempts * STOP_POLL_MS)));
                                context.trigger(OnlineSignal.getResultFailed);
                                break;
                            }
                            stopAttempts++;
                            handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, STOP_POLL_MS);
                            break;
                        }
                        // Sends getResult directly, without checking the ready flag.
                        case MSG_GET_RESULT: {
                            context.trigger(OnlineSignal.getResult);
                            break;
                        }
                        // Order matters: an exception already held by the session stops sending
                        // before more audio is fed, and new chunks are flushed before the ready
                        // check so the batch before getResult goes out; otherwise the tick repeats
                        // every 350 ms.
                        case MSG_CHECK_SEND: {
                            EvalError exception = context.getException();
                            if (exception != null) {
                                context.setError(exception);
                                context.trigger(OnlineSignal.sendVoiceFailed);
                                break;
                            }
                            EvalError error = context.flushOpus();
                            if (error != null) {
                                context.setError(error);
                                context.trigger(OnlineSignal.sendVoiceFailed);
                                break;
                            }
                            if (context.isReady()) {
                                context.trigger(OnlineSignal.getResult);
                                break;
                            }
                            handler.sendEmptyMessageDelayed(MSG_CHECK_SEND, SEND_POLL_MS);
                            break;
                        }
                        default: {
                            Logger.instance.error(TAG, "unknown msg " + msg.what);
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.instance.error(TAG, "process message " + msg.what, e);
                    context.setError(new EvalError(EvalError.ErrorType.Network, ERROR_RESPONSE, e));
                    // The signal matches the state each message belongs to; MSG_CHECK_STOP,
                    // MSG_GET_RESULT and unknown codes map to getResultFailed, and safeTrigger
                    // drops a signal the current state does not accept.
                    context.safeTrigger(msg.what == MSG_CHECK_CONNECT ? OnlineSignal.connectFailed
                            : msg.what == MSG_CHECK_SEND ? OnlineSignal.sendVoiceFailed : OnlineSignal.getResultFailed);
                }
            }

        });
        // If the context cannot be built, a Device error is reported to Arbitrator and the
        // constructor returns before any flow exists.
        try {
            context = new OnlineContext();
        } catch (Exception e) {
            EvalError error = new EvalError(EvalError.ErrorType.Device, -1003, e);
            Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOnlineHttpError, ReportUtils.toMap(error, "error"));
            return;
        }
        // connecting goes to sendingVoice on connectOK, sendingVoice goes to gettingResult on
        // getResult, and each of the three failure signals, like gotResult, finishes in stopped.
        stateMachine =
                FlowBuilder
                        .from(OnlineState.connecting)
                        .transit(
                                FlowBuilder
                                        .on(OnlineSignal.connectOK)
                                        .to(OnlineState.sendingVoice)
                                        .transit(
                                                FlowBuilder
                                                        .on(OnlineSignal.getResult)
                                                        .to(OnlineState.gettingResult)
                                                        .transit(
                                                                FlowBuilder
                                                                        .on(OnlineSignal.gotResult)
                                                                        .finish(OnlineState.stopped),
                                                                FlowBuilder
                                                                        .on(OnlineSignal.getResultFailed)
                                                                        .finish(OnlineState.stopped)
                                                        ),
                                        FlowBuilder
                                                .on(OnlineSignal.sendVoiceFailed)
                                                .finish(OnlineState.stopped)),
                        FlowBuilder
                                .on(OnlineSignal.connectFailed)
                                .finish(OnlineState.stopped)
                );
        stateMachine.whenEnter(OnlineState.connecting, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OnlineState.connecting.toString());
                // account is the engine's user id, followed by @ and the configured user tag when
                // one is set; each connection gets a new random UUID as request id, and the
                // configured read timeout becomes the request timeout.
                EvalError error = context.connect(
                        host,
                        engineContext.getAppKey(),
                        engineContext.getMacAddress2(),
                        engineContext.getConfig().getUser(),
                        UUID.randomUUID().toString(),
                        TextUtils.isEmpty(engineContext.getConfig().getUserTag()) ? engineContext.getUserId() : engineContext.getUserId() + "@" + engineContext.getConfig().getUserTag(),
                        engineContext.getConfig().getRefText(),
                        engineContext.getConfig().getMode().getLanguage(),
                        engineContext.getConfig().getServiceType(),
                        engineContext.getConfig().getReadTimeout(),
                        engineContext.getConfig().getMode());
                if (error != null) {
                    context.setError(error);
                    context.trigger(OnlineSignal.connectFailed);
                } else {
                    // The connect poll starts only after open succeeded; on failure connectFailed
                    // is sent from this entry handler.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
                }
            }
        });
        stateMachine.whenEnter(OnlineState.sendingVoice, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OnlineState.sendingVoice.toString());
                // Starts the 350 ms flush loop, which runs until ready is set or sending fails.
                handler.sendEmptyMessageDelayed(MSG_CHECK_SEND, SEND_POLL_MS);
            }
        });
        stateMachine.whenEnter(OnlineState.gettingResult, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OnlineState.gettingResult.toString());
                // Cancels the send loop first so no flush runs after finish; this flush then sends
                // the chunks added since the last tick before the session is told no more audio
                // follows.
                handler.removeMessages(MSG_CHECK_SEND);
                EvalError error = context.flushOpus();
                if (error != null) {
                    context.setError(error);
                    context.trigger(OnlineSignal.getResultFailed);
                    return;
                }
                context.finish();
                handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, STOP_POLL_MS);
            }
        });
        stateMachine.whenEnter(OnlineState.stopped, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OnlineState.stopped.toString());
                // Marks the engine stopped before reporting. An error takes precedence and ends
                // the handler after exOnlineHttpError; otherwise the result and the decoded url
                // are sent together in one map.
                stopped = true;
                if (context.getError() != null) {
                    Logger.instance.error(TAG, "error:" + context.getError(), context.getError().cause);
                    Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOnlineHttpError, ReportUtils.toMap(context.getError(), "error"));
                    return;
                }
                if (context.getResult() == null) {
                    Logger.instance.error(TAG, "nor error neither result");
                    Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOnlineHttpError, ReportUtils.toMap(new EvalError(EvalError.ErrorType.Network, ERROR_RESPONSE, new RuntimeException("nor error neither result")), "error"));
                }
                Logger.instance.info(TAG, "result:" + context.getResult());
                HashMap<String, Object> map = ReportUtils.toMap(context.getResult(), "result");
				map.put("url", context.getUrl());
                Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOnlineHttpResult, map);
            }
        });
        // Starting the flow enters connecting, whose entry handler opens the connection.
        stateMachine.start(this.context);
    }

    Handler handler;
    EasyFlow<OnlineContext> stateMachine;
}
