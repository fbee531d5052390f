/*
 * Runs an on-device recognition pass as a small EasyFlow state machine whose timed steps run as
 * messages on a handler created by the engine context. Entering running starts a
 * RecognitionSession and schedules a 200 ms loop that checks the session response and feeds it any
 * new audio chunks from the shared ChunkManager store. An external eGetResult event moves the flow
 * to waittingResult, which cancels that loop, feeds the last chunks, finishes the session and
 * polls every 50 ms for a result. An error or a result ends in stopped, which reports to
 * Arbitrator.current, and the stopped flag shared by dispatch, cancel and the handler turns later
 * events and queued messages into no-ops.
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
import com.altemex.oral.core.engine.Engine;
import com.altemex.oral.core.engine.EngineContext;
import com.altemex.oral.core.engine.MessageCallback;
import com.altemex.oral.core.session.RecognitionSession;
import com.altemex.oral.core.util.ChunkManager;
import com.altemex.oral.core.util.Logger;
import com.altemex.oral.core.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Construction builds and starts the flow, so recognition begins as soon as an instance exists;
 * eGetResult is the only external event.
 */
public class OfflineEngine implements Engine<OfflineEngine.OfflineEvent> {
    /**
     * Turns an external event into a flow signal; the input map is not read. safeTrigger is used
     * rather than trigger, so an eGetResult that arrives outside running does not raise an error.
     */
    @Override
    public void dispatch(OfflineEvent event, HashMap<String, Object> input) {
        // After cancel() or the stopped state, external events are dropped so no signal reaches a
        // released context.
        if (stopped) {
            return;
        }
        Logger.instance.info(TAG, "to handle external event:" + event);
        if (OfflineEvent.eGetResult.equals(event)) {
            context.safeTrigger(OfflineSignal.getResult);
        } else {
            Logger.instance.warn(TAG, "unhandled event:" + event);
        }
    }

    /**
     * Sets stopped before releasing, so queued messages and later dispatch calls return early
     * instead of touching the released session; the stopped state is not entered, so nothing is
     * reported to Arbitrator from this path.
     */
    @Override
    public void cancel() {
        stopped = true;
        context.release();
    }

    public enum OfflineEvent {
        eGetResult
    }

    public enum OfflineState implements StateEnum {
        running,
        waittingResult,
        stopped
    }

    /**
     * error is accepted in both running and waittingResult, getResult only in running, and
     * gotResult only in waittingResult.
     */
    public enum OfflineSignal implements EventEnum {
        error,
        getResult,
        gotResult
    }

    final static String TAG = "OfflineEngine";

    /**
     * Per-run data carried through the flow: the session, the error or result it produced, the
     * read position in the shared audio queue and the remaining result polls.
     */
    static class OfflineContext extends StatefulContext {
        OralSession.ErrorCode error;

        public OralSession.ErrorCode getError() {
            return error;
        }

        public void setError(OralSession.ErrorCode error) {
            this.error = error;
        }

        String result;
        RecognitionSession session;
        /**
         * Index of the next chunk of ChunkManager.store.opusQueue to feed; it only grows, so each
         * chunk is fed to the session once.
         */
        private int readIndex;
        /**
         * Number of 50 ms result polls still allowed: 20,000 polls times 50 ms bounds
         * waittingResult at roughly 1,000,000 ms before TIMEOUT is set.
         */
        int remainingPolls = 1000 * 20;

        /**
         * Creates a fresh session from the configured mode's language and the reference text; the
         * running entry handler calls it before any feed.
         */
        void start(EngineContext engineContext) {
            session = new RecognitionSession();
            session.start(engineContext.getConfig().getMode().getLanguage(), engineContext.getConfig().getRefText());
        }

        /**
         * Feeds the session, as one list, every chunk appended since the last call; when none are
         * new, an empty list is still fed. Any exception while reading is logged and turned into
         * feed(null) instead of being thrown, so the calling loop keeps running.
         */
        void collectOpus() {
            ArrayList<byte[]> opus;
            try {
                // True only when readIndex is past the queue size; the session then receives null
                // and no chunk is read.
                if (ChunkManager.store.opusQueue.size() - readIndex < 0) {
                    session.feed(null);
                    Logger.instance.error(TAG, "some unknown problem: opus is empty");
                    return;
                }
                opus = new ArrayList<>(ChunkManager.store.opusQueue.size() - readIndex);
                while (readIndex < ChunkManager.store.opusQueue.size()) {
                    // get takes the reading source, here offline, along with the index.
                    opus.add(ChunkManager.store.opusQueue.get(readIndex, ChunkManager.OpusSource.offline));
                    readIndex++;
                }
                session.feed(opus);
            } catch (Exception e) {
                session.feed(null);
                Logger.instance.error(TAG, "some unknown problem:", e);
            }
        }

        void finish() {
            session.finish();
        }

        /**
         * Repeated calls do nothing more, because session is null after the first one.
         */
        void release() {
            if (session != null) {
                session.release();
            }
            session = null;
        }

        /**
         * Returns true only when the response holds an error, which callers turn into the error
         * signal. A result is only stored and false is returned, so callers check getResult
         * themselves; with neither key nothing changes.
         */
        boolean handleResponse() {
            Map<String, Object> response = session.getResponse();
            if (response.containsKey("error")) {
                setError((OralSession.ErrorCode) response.get("error"));
                return true;
            }
            if (response.containsKey("result")) {
                setResult((String) response.get("result"));
            }
            return false;
        }

        void setResult(String result) {
            this.result = result;
        }

        String getResult() {
            return result;
        }
    }

    final static int DEFAULT_TIMEOUT_MS = 1000;
    /**
     * Gap between result polls in waittingResult, and also the delay before the first poll.
     */
    final static int POLL_DELAY_MS = 50;

    /**
     * MSG_CHECK_STOP drives the running loop and MSG_POLL_RESULT the waittingResult loop.
     */
    final static int MSG_POLL_RESULT = 5;
    final static int MSG_CHECK_STOP = 6;

    OfflineContext context;
    boolean stopped = false;
    public static OfflineEngine instance;

    public OfflineEngine(final EngineContext
                                 engineContext) {
        Log.i(TAG, "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        instance = this;

        // Every step below runs on this handler, so the session is fed and polled from the
        // handler's looper thread.
        handler = engineContext.createHandler(getClass().getSimpleName(), new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                // Messages already queued when stopped became true are discarded here.
                if (stopped) {
                    Logger.instance.warn(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                switch (msg.what) {
                    // Every 200 ms while running: end on a reported error, otherwise feed new
                    // chunks and reschedule. The loop stops only through removeMessages in the
                    // waittingResult entry handler, an error, or the stopped flag.
                    case MSG_CHECK_STOP: {
                        if (context.handleResponse()) {
                            context.safeTrigger(OfflineSignal.error);
                            break;
                        }
                        context.collectOpus();
                        handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, 200);
                        break;
                    }
                    // Checks error first, then a non-empty result, then the remaining polls.
                    // Example: with remainingPolls at 1, the next empty poll lowers it to 0 and
                    // reschedules, and the poll after that falls through to TIMEOUT.
                    case MSG_POLL_RESULT: {
                        if (context.handleResponse()) {
                            context.safeTrigger(OfflineSignal.error);
                            break;
                        }
                        // An empty string counts as no result, so polling continues.
                        if (!TextUtils.isEmpty(context.getResult())) {
                            context.safeTrigger(OfflineSignal.gotResult);
                            break;
                        }
                        if (context.remainingPolls > 0) {
                            context.remainingPolls--;
                            handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, POLL_DELAY_MS);
                            break;
                        }
                        context.setError(OralSession.ErrorCode.TIMEOUT);
                        context.safeTrigger(OfflineSignal.error);
                        break;
                    }
                    default: {
                        Logger.instance.error(TAG, "unknown msg " + msg.what);
                        break;
                    }
                }
            }

        });
        context = new OfflineContext();
        // running goes to waittingResult on getResult; both states finish in stopped on error, and
        // waittingResult also finishes on gotResult.
        stateMachine =
                FlowBuilder
                        .from(OfflineState.running)
                        .transit(
                                FlowBuilder
                                        .on(OfflineSignal.error)
                                        .finish(OfflineState.stopped),
                                FlowBuilder
                                        .on(OfflineSignal.getResult)
                                        .to(OfflineState.waittingResult)
                                        .transit(
                                                FlowBuilder
                                                        .on(OfflineSignal.error)
                                                        .finish(OfflineState.stopped),
                                                FlowBuilder
                                                        .on(OfflineSignal.gotResult)
                                                        .finish(OfflineState.stopped)
                                        )
                        );
        stateMachine.whenEnter(OfflineState.running, new ContextHandler<OfflineContext>
                () {
            @Override
            public void call(OfflineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OfflineState.running.toString());
                context.start(engineContext);
                // The feeding loop is scheduled only after the session has been created.
                handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, 200);
            }
        });
        stateMachine.whenEnter(OfflineState.waittingResult, new ContextHandler<OfflineContext>() {
            @Override
            public void call(OfflineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OfflineState.waittingResult.toString());
                // Removing MSG_CHECK_STOP first keeps the running loop from feeding after finish;
                // collectOpus then sends the chunks gathered since the last tick, so they reach
                // the session before finish.
                handler.removeMessages(MSG_CHECK_STOP);
                context.collectOpus();
                context.finish();
                handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, POLL_DELAY_MS);
            }
        });
        stateMachine.whenEnter(OfflineState.stopped, new ContextHandler<OfflineContext>() {
            @Override
            public void call(OfflineContext context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + OfflineState.stopped.toString());
                // Marks the engine stopped before reporting, so pending poll messages are ignored.
                // An error takes precedence over a result, and the handler returns after
                // exOfflineError.
                stopped = true;
                if (context.getError() != null) {
                    Logger.instance.error(TAG, "error:" + context.getError());
                    Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOfflineError, ReportUtils.toMap(context.getError(), "error"));
                    return;
                }
                if (context.getResult() == null) {
                    Logger.instance.error(TAG, "nor error neither result");
                    Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOfflineError, ReportUtils.toMap(new EvalError(EvalError.ErrorType.Network, -1, new RuntimeException("nor error neither result")), "error"));
                }
                Logger.instance.info(TAG, "result:" + context.getResult());
                Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exOfflineResult, ReportUtils.toMap(context.getResult(), "result"));
            }
        });
        stateMachine.start(this.context);
    }

    Handler handler;
    EasyFlow<OfflineContext> stateMachine;
}
