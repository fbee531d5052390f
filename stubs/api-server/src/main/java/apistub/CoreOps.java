/*
 * Core ops of the API stand-in: the files the app downloads (a new version's apk, a hot patch),
 * served by path with Range so a paused download continues where it stopped.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreOps {
    private CoreOps() {
    }

    /**
     * Files under /files/: what a test puts in, served whole or from a "bytes=N-" Range (206), at
     * most bytesPerSecond fast when that is set (a slow line), 404 when absent.
     */
    public static final class Files implements HttpHandler {
        private final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /** Each request as "name" or "name bytes=N-", in order. */
        public final List<String> requests = new ArrayList<>();
        public volatile int bytesPerSecond;

        void put(String name, byte[] data) {
            files.put(name, data);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (requests) {
                requests.add(range == null ? name : name + " " + range);
            }
            byte[] data = files.get(name);
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = 0;
            boolean partial = range != null && range.matches("bytes=\\d+-");
            if (partial) {
                // A start past the end gives 206 with an empty body and a Content-Range like
                // "bytes 10-9/10", where HTTP answers 416.
                from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // A length of 0 would mean "chunked" to the JDK server; -1 is an empty body.
            exchange.sendResponseHeaders(partial ? 206 : 200, data.length == from ? -1 : data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                int chunk = bytesPerSecond > 0 ? Math.max(1, bytesPerSecond / 10) : data.length;
                for (int at = from; at < data.length; at += chunk) {
                    out.write(data, at, Math.min(chunk, data.length - at));
                    out.flush();
                    if (bytesPerSecond > 0) {
                        Thread.sleep(100);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                // The app stopped reading (a paused download).
            }
        }
    }
}
