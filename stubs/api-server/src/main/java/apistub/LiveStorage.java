/*
 * Stand-in for the live rooms' outside storage: the BOS session-key service
 * (GET /api/baiduyun/baiduboskey/{bucket}/{region}?token=, for signed-in users), a BOS-like object
 * store at /bos/{bucket}/{key} (ranged GET, append at an offset, put, delete; callers must present
 * an issued session token) where a live's teacher appends the stroke log and the app puts its
 * uploads (BosUploader: a member card's photo, which PayOps then reads), and the question pages
 * of a pen-point live at /files/live/{id}/{q|a}{page}.png, drawn as one colour per page.
 */
package apistub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class LiveStorage {
    private static final String NEXT_APPEND_OFFSET = "x-bce-next-append-offset";
    private final ApiState state;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> buckets = new HashSet<>();
    private final Set<String> sessionTokens = new HashSet<>();

    LiveStorage(HttpServer server, ApiState state) {
        this.state = state;
        state.bos = this;
        server.createContext("/api/baiduyun/baiduboskey/", this::sessionKey);
        server.createContext("/bos/", this::bos);
        server.createContext("/files/live/", this::page);
    }

    /** Appends text to an object, as a live's teacher does every second; returns the next offset. */
    public synchronized long append(String key, String text) {
        byte[] old = objects.getOrDefault(key, new byte[0]);
        byte[] add = text.getBytes(StandardCharsets.UTF_8);
        byte[] joined = new byte[old.length + add.length];
        System.arraycopy(old, 0, joined, 0, old.length);
        System.arraycopy(add, 0, joined, old.length, add.length);
        objects.put(key, joined);
        return joined.length;
    }

    /** The stored object that a public URL (https://{bucket host}/{key}) names, or null. */
    synchronized byte[] objectAt(String url) {
        String key = url.replaceFirst("^\\w+://[^/]*", "");
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (!key.isEmpty() && e.getKey().endsWith(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private void sessionKey(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = ApiServer.parseForm(query == null ? "" : query).get("token");
        JsonObject reply = new JsonObject();
        try {
            state.userOf(token);
            String session = UUID.randomUUID().toString();
            synchronized (this) {
                sessionTokens.add(session);
            }
            reply.addProperty("StatusCode", "200");
            reply.addProperty("accessKeyId", "ak-" + session.substring(0, 8));
            reply.addProperty("secretAccessKey", UUID.randomUUID().toString());
            reply.addProperty("securityToken", session);
            reply.addProperty("expiresAt", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        } catch (ApiState.ApiError e) {
            reply.addProperty("StatusCode", "401");
            reply.addProperty("ErrorCode", "InvalidToken");
            reply.addProperty("ErrorMessage", e.getMessage());
        }
        reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** An object is "{bucket}/{key}" (the bucket may be blank); a bucket is a path without "/". */
    private void bos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/bos/".length());
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (this) {
            // Only the session token is checked: no request signature is verified, whereas Baidu
            // Object Storage also requires each request to carry a signed Authorization header.
            if (!sessionTokens.contains(exchange.getRequestHeaders().getFirst("x-bce-security-token"))) {
                reply(exchange, 403, new byte[0], null);
                return;
            }
            if (!path.contains("/")) {
                bucket(exchange, method, path);
                return;
            }
            byte[] object = objects.get(path);
            if ("GET".equals(method)) {
                if (object == null) {
                    reply(exchange, 404, new byte[0], null);
                    return;
                }
                long start = 0;
                long end = object.length - 1;
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    start = Long.parseLong(bounds[0]);
                    end = Math.min(end, Long.parseLong(bounds[1]));
                    if (start > end) {
                        reply(exchange, 416, new byte[0], null);
                        return;
                    }
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(object, (int) start, part, 0, part.length);
                exchange.getResponseHeaders().set(NEXT_APPEND_OFFSET, String.valueOf(object.length));
                reply(exchange, range == null ? 200 : 206, part, "text/plain");
            } else if ("POST".equals(method)) {
                String offset = ApiServer.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery())).get("offset");
                long length = object == null ? 0 : object.length;
                if (offset != null && Long.parseLong(offset) != length) {
                    reply(exchange, 409, new byte[0], null);
                    return;
                }
                long next = append(path, new String(body, StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set(NEXT_APPEND_OFFSET, String.valueOf(next));
                reply(exchange, 200, new byte[0], null);
            } else if ("PUT".equals(method)) {
                objects.put(path, body);
                reply(exchange, 200, new byte[0], null);
            } else if ("DELETE".equals(method)) {
                reply(exchange, objects.remove(path) == null ? 404 : 200, new byte[0], null);
            } else {
                reply(exchange, 405, new byte[0], null);
            }
        }
    }

    private void bucket(HttpExchange exchange, String method, String name) throws IOException {
        int code;
        if ("PUT".equals(method)) {
            code = buckets.add(name) ? 200 : 409;
        } else if ("HEAD".equals(method)) {
            code = buckets.contains(name) ? 200 : 404;
        } else if ("DELETE".equals(method)) {
            code = buckets.remove(name) ? 200 : 404;
        } else {
            code = 405;
        }
        reply(exchange, code, new byte[0], null);
    }

    /** A question (q) or answer (a) page: a solid colour per kind and page, the size of the print template and its margins. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        if (!name.matches("[qa]\\d+\\.png")) {
            reply(exchange, 404, new byte[0], null);
            return;
        }
        int page = Integer.parseInt(name.substring(1, name.length() - 4));
        reply(exchange, 200, png(750, 1334, name.startsWith("q") ? new Color(255, 250 - 30 * page, 220) : new Color(220, 250 - 30 * page, 255)), "image/png");
    }

    /** A PNG image of one colour. */
    static byte[] png(int width, int height, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, empty ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!empty) {
            out.write(body);
        }
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
