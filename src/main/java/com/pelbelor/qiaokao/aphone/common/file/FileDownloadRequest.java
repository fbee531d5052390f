package com.pelbelor.qiaokao.aphone.common.file;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Volley request that downloads a URL into a file and hands the file to its listener.
 * <p>
 * On a queue built with {@link Stack} the body is streamed straight to the file and progress is
 * reported while it arrives. On any other queue Volley reads the whole body first; the file is
 * then written when the reply is parsed and progress is reported once, at the end.
 * <p>
 * With {@code resume} set, an existing partial file is continued with a Range request (the
 * server's 206 reply is appended); otherwise the file is written from the start.
 */
public class FileDownloadRequest extends Request<File> {

    /** Download progress: done is true on the last call; bytes so far out of total (0 if unknown). */
    public interface ProgressListener {
        void onProgress(boolean done, long totalBytes, long transferredBytes);
    }

    /**
     * Each attempt gets 30 s. With the retry policy below the second attempt gets 60 s.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 16 * 1024;
    /** Progress is reported at most this often while streaming, in ms. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Progress callbacks always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final File file;
    private final boolean resume;
    private final Response.Listener<File> listener;
    private ProgressListener progressListener;
    private Priority priority = Priority.NORMAL;
    /** Set by {@link Stack} once the body is on disk, so parsing does not write it again. */
    private volatile boolean writtenByStack;

    public FileDownloadRequest(String url, String savePath, Response.Listener<File> listener,
                               Response.ErrorListener errorListener) {
        this(Method.GET, url, savePath, false, listener, errorListener);
    }

    public FileDownloadRequest(int method, String url, String savePath, boolean resume,
                               Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = new File(savePath);
        this.resume = resume;
        this.listener = listener;
        // The body is file contents, so it is never kept in a cache.
        setShouldCache(false);
        // One retry, and backoff multiplier 1 doubles the timeout: 30000 + 30000 × 1 = 60000 ms.
        // The headers are rebuilt for the retry, so a resumed download asks again from the new
        // file length.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1f));
    }

    public FileDownloadRequest setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public FileDownloadRequest setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public File getFile() {
        return file;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // A Range header is sent only when resuming a non-empty file. For example, 1000 bytes on
        // disk gives "bytes=1000-". A server that ignores it replies 200, and the file is then
        // rewritten from the start.
        if (resume && file.isFile() && file.length() > 0) {
            headers.put("Range", "bytes=" + file.length() + "-");
        }
        return headers;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        if (!writtenByStack) {
            // Only a 206 appends; any other status overwrites the file.
            boolean append = response.statusCode == 206;
            try {
                // A null body counts as empty. Unless appending, the file is still truncated to
                // zero length.
                byte[] data = response.data == null ? new byte[0] : response.data;
                writeFile(new ByteArrayInputStream(data), append, data.length);
            } catch (IOException e) {
                return Response.error(new VolleyError("Could not write " + file.getPath(), e));
            }
        }
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /** Writes the stream to the file, reporting progress; total is the expected byte count or 0. */
    private void writeFile(InputStream in, boolean append, long total) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // When appending, counting starts at the bytes already on disk. With 1000 on disk and a
        // 4000-byte reply, expected is 5000 and progress starts at 1000.
        long done = append ? file.length() : 0;
        // A total of 0 or less means the length is unknown, and progress then reports total 0.
        long expected = total > 0 ? done + total : 0;
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            // Starting at 0 makes the first chunk report at once.
            long lastReport = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Cancel is checked once per chunk. The chunks already written stay in the file,
                // which a resumed request can continue.
                if (isCanceled()) {
                    throw new IOException("download canceled");
                }
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    postProgress(false, expected, done);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // When the length is unknown, the final call reports total equal to the bytes written,
        // e.g. (true, 3000, 3000). It is reached only when the loop ends without an exception.
        postProgress(true, expected > 0 ? expected : done, done);
    }

    private void postProgress(final boolean done, final long total, final long transferred) {
        // The listener is copied into a local here, so a later setProgressListener does not change
        // the target of runnables already posted.
        final ProgressListener target = progressListener;
        if (target == null || isCanceled()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the request may be cancelled between the post and the
                // run.
                if (!isCanceled()) {
                    target.onProgress(done, total, transferred);
                }
            }
        });
    }

    /**
     * A started queue that streams downloads to disk through {@link Stack}. (Volley.newRequestQueue
     * can't be used: it links the Apache HTTP client, which current Android no longer has.)
     */
    public static com.android.volley.RequestQueue newQueue() {
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
                new com.android.volley.toolbox.NoCache(), new com.android.volley.toolbox.BasicNetwork(new Stack()));
        queue.start();
        return queue;
    }

    /**
     * An HTTP stack for download queues ({@link #newQueue()}):
     * a FileDownloadRequest is fetched here and streamed to its file; any other request goes
     * through the usual HurlStack.
     */
    public static class Stack extends BaseHttpStack {
        private final HurlStack fallback = new HurlStack();

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            if (!(request instanceof FileDownloadRequest)) {
                // Non-download requests on this queue behave as on any HurlStack queue.
                return fallback.executeRequest(request, additionalHeaders);
            }
            FileDownloadRequest download = (FileDownloadRequest) request;
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            try {
                connection.setConnectTimeout(download.getTimeoutMs());
                connection.setReadTimeout(download.getTimeoutMs());
                connection.setInstanceFollowRedirects(true);
                Map<String, String> headers = new HashMap<>(additionalHeaders);
                // The request's own headers, including Range, override Volley's additional headers
                // that share a key.
                headers.putAll(download.getHeaders());
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int status = connection.getResponseCode();
                List<Header> responseHeaders = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key. A Header needs a
                    // name, so that entry is skipped.
                    if (entry.getKey() != null) {
                        for (String value : entry.getValue()) {
                            responseHeaders.add(new Header(entry.getKey(), value));
                        }
                    }
                }
                if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
                    // getContentLength returns -1 when the length is unknown or too large. For a
                    // 206 it is the length of the remaining part, which writeFile adds to what is
                    // already on disk.
                    download.writeFile(connection.getInputStream(), status == HttpURLConnection.HTTP_PARTIAL,
                            connection.getContentLength());
                    // Set before returning so parsing does not write the file again. The empty
                    // body keeps the download out of memory.
                    download.writtenByStack = true;
                    return new HttpResponse(status, responseHeaders, new byte[0]);
                }
                // Every status other than 200 and 206 ends here, including a 416 for a Range that
                // starts at or past the end. The error body is read so Volley can report it.
                // getErrorStream may return null.
                InputStream error = connection.getErrorStream();
                byte[] body = error == null ? new byte[0] : readAll(error);
                return new HttpResponse(status, responseHeaders, body);
            } finally {
                // The connection is released even when writeFile throws, for example on cancel.
                connection.disconnect();
            }
        }

        /**
         * This reads the whole stream into memory, so it is used only for error bodies.
         */
        private static byte[] readAll(InputStream in) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        }
    }
}
