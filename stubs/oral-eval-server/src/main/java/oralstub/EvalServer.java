/*
 * Stand-in for the oral evaluation server's private line, which can't be had: the SDK's
 * OnlinePrivService talks to it when OralEvalSdkFactory.setHostPort points at this machine. A TCP
 * server on a free loopback port; packets as com.altemex.oral.core.protocol.Packet writes them
 * ('U' 'E', type, 4-byte length, payload, 0x7E) and replies as ResponseDecoder reads them ('U' 'E',
 * type, flags, 4-byte body length, attributes of key, 2-byte length, UTF-8 value).
 * - start (type 1): attribute 24 is the reference text. Code 0 and the URL the recording is kept
 *   under; a text with no word gets code 57350 (unknown word).
 * - voice (type 2): framed 16-bit PCM, each frame a 2-byte length and its samples.
 * - stop (type 16, or 224): code 0 and the score JSON in PCResult's shape: one line holding the
 *   reference words. The voiced audio (20 ms frames louder than the noise floor) is set against the
 *   time the words take to read (400 ms a word): each word scores by how much of its share is
 *   covered, the line by their mean (0-100), with a level A-D.
 */
package oralstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EvalServer implements Closeable {
    static final int TYPE_START = 1;
    static final int TYPE_VOICE = 2;
    static final int KEY_CODE = 1;
    static final int KEY_RESULT = 3;
    static final int KEY_RESULT_URL = 4;
    static final int KEY_REF_TEXT = 24;
    static final int CODE_UNKNOWN_WORD = 57350;
    static final int MS_PER_WORD = 400;
    /** 20 ms of 16 kHz 16-bit mono. */
    static final int FRAME_BYTES = 640;
    /** RMS a frame must pass to count as voice. */
    static final double NOISE_FLOOR = 500;

    private final ServerSocket server;

    public EvalServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "EvalServer");
        accept.setDaemon(true);
        accept.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "EvalSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            List<String> words = new ArrayList<>();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            String url = null;
            while (true) {
                if (in.readByte() != 'U' || in.readByte() != 'E') {
                    return;
                }
                int type = in.readUnsignedByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                in.readByte();
                if (type == TYPE_START) {
                    String text = attributes(payload).getOrDefault(KEY_REF_TEXT, "");
                    for (String w : text.split("[^A-Za-z0-9']+")) {
                        if (!w.isEmpty()) {
                            words.add(w);
                        }
                    }
                    if (words.isEmpty()) {
                        reply(out, type, CODE_UNKNOWN_WORD, null, null);
                        return;
                    }
                    url = "http://" + host() + ":" + port() + "/audio/" + UUID.randomUUID() + ".pcm";
                    reply(out, type, 0, null, url);
                } else if (type == TYPE_VOICE) {
                    for (int i = 0; i + 2 <= payload.length; ) {
                        int n = ((payload[i] & 0xff) << 8) | (payload[i + 1] & 0xff);
                        pcm.write(payload, i + 2, Math.min(n, payload.length - i - 2));
                        i += 2 + n;
                    }
                } else {
                    if (url == null) {
                        return;
                    }
                    reply(out, type, 0, score(words, pcm.toByteArray()).toString(), null);
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static Map<Integer, String> attributes(byte[] payload) {
        Map<Integer, String> attrs = new HashMap<>();
        for (int i = 0; i + 3 <= payload.length; ) {
            int key = payload[i];
            int len = ((payload[i + 1] & 0xff) << 8) | (payload[i + 2] & 0xff);
            attrs.put(key, new String(payload, i + 3, len, StandardCharsets.UTF_8));
            i += 3 + len;
        }
        return attrs;
    }

    static JsonObject score(List<String> words, byte[] pcm) {
        int voicedMs = 0;
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int off = 0; off + FRAME_BYTES <= pcm.length; off += FRAME_BYTES) {
            double sum = 0;
            for (int i = off; i < off + FRAME_BYTES; i += 2) {
                double v = samples.getShort(i);
                sum += v * v;
            }
            if (Math.sqrt(sum / (FRAME_BYTES / 2)) > NOISE_FLOOR) {
                voicedMs += 20;
            }
        }
        double covered = Math.min(1.0, voicedMs / (double) (words.size() * MS_PER_WORD)) * words.size();
        JsonArray scored = new JsonArray();
        double total = 0;
        for (int i = 0; i < words.size(); i++) {
            double wordScore = Math.round(Math.max(0, Math.min(1, covered - i)) * 100);
            total += wordScore;
            JsonObject w = new JsonObject();
            w.addProperty("text", words.get(i));
            w.addProperty("score", wordScore);
            w.addProperty("begin", i * MS_PER_WORD / 1000.0);
            w.addProperty("end", (i + 1) * MS_PER_WORD / 1000.0);
            scored.add(w);
        }
        double lineScore = Math.round(total / words.size() * 10) / 10.0;
        JsonObject line = new JsonObject();
        line.addProperty("sample", String.join(" ", words));
        line.addProperty("score", lineScore);
        line.addProperty("integrity", lineScore);
        line.addProperty("level", lineScore >= 85 ? "A" : lineScore >= 70 ? "B" : lineScore >= 60 ? "C" : "D");
        line.addProperty("begin", 0);
        line.addProperty("end", pcm.length / 32000.0);
        line.add("words", scored);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject result = new JsonObject();
        result.addProperty("version", "stand-in");
        result.add("lines", lines);
        return result;
    }

    private static void reply(OutputStream out, int type, int code, String result, String url) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        attribute(body, KEY_CODE, String.valueOf(code));
        if (result != null) {
            attribute(body, KEY_RESULT, result);
        }
        if (url != null) {
            attribute(body, KEY_RESULT_URL, url);
        }
        ByteBuffer header = ByteBuffer.allocate(8).put((byte) 'U').put((byte) 'E').put((byte) type).put((byte) 0)
                .putInt(body.size());
        out.write(header.array());
        body.writeTo(out);
        out.flush();
    }

    private static void attribute(ByteArrayOutputStream out, int key, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        out.write(key);
        out.write(v.length >> 8);
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
