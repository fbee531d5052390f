package com.altemex.oral.core.session;

import com.altemex.oral.core.EvalError;
import com.altemex.oral.core.util.HttpException;
import com.altemex.oral.core.util.Logger;
import com.altemex.oral.core.util.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Streams one evaluation over HTTP without blocking its caller: a worker thread opens a chunked
 * POST to the host, writes the audio handed to {@link #feed}, and after {@link #finish} reads the
 * reply. The caller polls {@link #isConnected()} and {@link #getResponse()}.
 * <p>
 * Reply keys: "exception" (EvalError) when the request failed, "code" (Integer HTTP status),
 * "result" (body of a 2xx reply), "error" (body of any other reply), "url" (the stored audio's
 * address, header {@code X-Audio-Url}).
 */
public class HttpSession {

    static final String TAG = "HttpSession";
    static final int ERROR_CONNECT = -7;
    static final int ERROR_READ = -9;
    static final int ERROR_STOP = -10;
    /**
     * Sentinel queued by finish(). It is compared by identity, so no audio chunk can match it.
     */
    private static final Object END = new Object();

    private final String host;
    private final LinkedBlockingQueue<Object> outbox = new LinkedBlockingQueue<>();
    private final Map<String, Object> response = new HashMap<>();
    private volatile boolean connected;
    /**
     * Written by the worker and read by the polling caller. Volatile makes the write visible
     * without a lock.
     */
    private volatile IOException connectError;
    private volatile boolean closed;
    private volatile HttpURLConnection connection;
    private Thread worker;

    public HttpSession(String host) {
        this.host = host;
    }

    /** Starts connecting in the background. */
    public void open(final HttpRequest request) {
        // The query is joined with '&' when the host already carries one, otherwise with '?'.
        final String address = host + (host.contains("?") ? "&" : "?") + request.toQuery();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                exchange(address, request);
            }
        }, "OralEval-http");
        worker.start();
    }

    private void exchange(String address, HttpRequest request) {
        OutputStream out;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            // Published before connecting, so close() can disconnect a connect that is still
            // pending.
            connection = c;
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The audio length is unknown up front, so the body streams in chunks with no
            // Content-Length. 0 lets HttpURLConnection choose the chunk size.
            c.setChunkedStreamingMode(0);
            c.setConnectTimeout(request.connectTimeout);
            c.setReadTimeout(request.readTimeout);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            c.connect();
            // Only once the body stream is open does connected turn true and audio become
            // writable.
            out = c.getOutputStream();
            connected = true;
        } catch (IOException e) {
            // Stored before fail(), so isConnected() throws the IOException while finish() throws
            // the EvalError.
            connectError = e;
            fail(new EvalError(EvalError.ErrorType.Network, ERROR_CONNECT, e));
            return;
        }
        try {
            // take() blocks until audio or END arrives; close() interrupts it.
            while (!closed) {
                Object item = outbox.take();
                if (item == END) {
                    break;
                }
                out.write((byte[]) item);
            }
            // Closing the body ends the chunked stream, which marks the end of the audio to the
            // server.
            out.close();
            // When close() came during sending, no reply is read and nothing is reported.
            if (closed) {
                return;
            }
            readReply(connection);
        } catch (InterruptedException e) {
            // closed while waiting for audio
        } catch (IOException e) {
            // Errors caused by close() disconnecting are not reported.
            if (!closed) {
                fail(new EvalError(EvalError.ErrorType.Network, ERROR_READ, e));
            }
        }
    }

    private void readReply(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        // getErrorStream can return null when the server sent no body; that becomes an empty body.
        InputStream in = code >= 200 && code < 300 ? c.getInputStream() : c.getErrorStream();
        String body = in == null ? "" : readAll(in);
        // Same lock as fail() and getResponse(), so a poller never sees a code without its body.
        synchronized (response) {
            response.put("code", code);
            // Null when the header is absent, but the key is still present.
            response.put("url", c.getHeaderField("X-Audio-Url"));
            if (code >= 200 && code < 300) {
                response.put("result", body);
            } else {
                response.put("error", body);
            }
        }
        Logger.instance.debug(TAG, "reply " + code);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the reply declares.
        return bos.toString("UTF-8");
    }

    private void fail(EvalError error) {
        synchronized (response) {
            response.put("exception", error);
        }
    }

    /** True once the request body is open; throws the connect failure if there was one. */
    public boolean isConnected() throws IOException {
        // Checked before connected, so a failed connect is thrown instead of polling false
        // forever.
        if (connectError != null) {
            throw connectError;
        }
        return connected;
    }

    /** Queues audio chunks for sending, in order. */
    public void feed(List<byte[]> chunks) {
        if (chunks == null) {
            return;
        }
        for (byte[] chunk : chunks) {
            if (chunk != null) {
                // The queue is unbounded, so feeding never blocks the caller even when the network
                // is slow.
                outbox.add(chunk);
            }
        }
    }

    /** Ends the audio; the reply is read in the background. Throws when the request already failed. */
    public void finish() throws HttpException {
        EvalError error;
        synchronized (response) {
            // Only a failure already recorded is thrown. A later one shows up in getResponse().
            error = (EvalError) response.get("exception");
        }
        if (error != null) {
            throw new HttpException(error);
        }
        // Covers finish() before open(), where worker is null, and finish() after close().
        if (worker == null || closed) {
            throw new HttpException(new EvalError(EvalError.ErrorType.Network, ERROR_STOP,
                    new IllegalStateException("session is not open")));
        }
        // END is queued behind every fed chunk, so the worker writes all audio first.
        outbox.add(END);
    }

    /** A snapshot of the reply so far (empty while waiting). */
    public Map<String, Object> getResponse() {
        synchronized (response) {
            // A copy, so the caller can read it while the worker keeps writing.
            return new HashMap<>(response);
        }
    }

    public void close() {
        // Set first, so the woken worker treats any error as a close rather than a failure.
        closed = true;
        if (worker != null) {
            // Wakes a worker blocked in take().
            worker.interrupt();
        }
        HttpURLConnection c = connection;
        if (c != null) {
            // Closes the socket so a blocked connect, write or read ends; interrupt alone does not
            // reach socket I/O.
            c.disconnect();
        }
    }
}
