/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on this machine
 * that answers the app's op_path calls from its own state (ApiState) in the reply envelope the app
 * parses: {"code": 0, "message": "...", "data": ...}. Started by the tests and the start command;
 * the app's base URL setting (zhl.common.utils.AppConfig) points at it.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;
    private final ApiState state;
    private final LiveStorage liveStorage;
    private final Gson gson = new Gson();
    /** Files the app downloads, put in by a test (see CoreOps.Files). */
    public final CoreOps.Files files = new CoreOps.Files();

    /** Starts on a free port of the loopback address. */
    public ApiServer() throws IOException {
        state = ApiState.seeded();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/media/", this::media);
        server.createContext("/files/", files);
        server.createContext("/app/", this::page);
        liveStorage = new LiveStorage(server, state);
        server.start();
        state.mediaRoot = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return root() + "/api";
    }

    /** Where the web pages the stand-in serves are (ApiState.pages: the book answers). */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The BOS-like store of the live rooms (LiveStorage). */
    public String bosUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bos";
    }

    public LiveStorage liveStorage() {
        return liveStorage;
    }

    /** Serves data at /files/name; returns its URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    public ApiState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parseForm(query));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : null;
        String op = params.containsKey("op_path") ? params.get("op_path") : params.get("op");
        JsonObject reply = new JsonObject();
        try {
            Object data = state.call(op, params, token, exchange.getRequestHeaders().getFirst("User-Agent"));
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            reply.add("data", gson.toJsonTree(data));
        } catch (ApiState.ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            // An op that fails answers as an error, as a server would, not with a dropped connection.
            e.printStackTrace();
            reply.addProperty("code", ApiState.CODE_SERVER_ERROR);
            reply.addProperty("message", "服务器错误");
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A web page of ApiState.pages by its path, answering its query; others are not found. */
    private void page(HttpExchange exchange) throws IOException {
        ApiState.Op page = state.pages.get(exchange.getRequestURI().getPath().substring(1));
        String query = exchange.getRequestURI().getRawQuery();
        int code = 200;
        String html;
        try {
            if (page == null) {
                throw new ApiState.ApiError(ApiState.CODE_UNKNOWN_OP, "页面不存在");
            }
            html = (String) page.call(parseForm(query == null ? "" : query), null);
        } catch (ApiState.ApiError e) {
            code = 404;
            html = "<html><body><p>" + e.getMessage() + "</p></body></html>";
        }
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A file under /media/ (the knowledge videos of LearnOps): a placeholder body of 256 KB, made
     * from its name, so that a download shows its progress; an image (.png) in one colour; or a
     * file the state makes on request (a question video's trace db, TraceDb).
     */
    private void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.util.concurrent.Callable<byte[]> made = state.mediaFiles.get(path.substring("/media/".length()));
        byte[] body;
        if (made != null) {
            try {
                body = made.call();
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else if (path.endsWith(".png")) {
            // An image: one light colour made from its name, at a printed page's proportions.
            body = LiveStorage.png(600, 800, new java.awt.Color(path.hashCode() | 0xc0c0c0));
        } else {
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            body = new byte[256 * 1024];
            for (int i = 0; i < body.length; i++) {
                body[i] = name[i % name.length];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "video/mp4");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    /** Runs the server alone until stopped: prints its URL. */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
