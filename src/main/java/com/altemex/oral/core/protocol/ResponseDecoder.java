package com.altemex.oral.core.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;

/**
 * Reads one reply of the private evaluation line:
 * <pre>
 *   header 8 bytes: 'U' 'E', type (1 byte), flags (1 byte), body length (4 bytes, big-endian)
 *   body           attributes as in {@link Packet}
 * </pre>
 * Body attributes: {@link #KEY_CODE} (decimal; 0 is success), {@link #KEY_RESULT} (the score JSON),
 * {@link #KEY_RESULT_URL} (the stored audio), {@link #KEY_ONLINE_RESULT_URL} (where an asynchronous
 * result can be fetched). {@link #complete} turns true once the body is decoded.
 */
public class ResponseDecoder {

    public static final int HEADER_LENGTH = 8;
    public static final int KEY_CODE = 1;
    public static final int KEY_RESULT = 3;
    public static final int KEY_RESULT_URL = 4;
    public static final int KEY_ONLINE_RESULT_URL = 5;

    public boolean complete;
    public int code;
    public int bodyLength;
    public String result;
    private String resultUrl;
    private String onlineResultUrl;

    public void decodeHeader(byte[] header) {
        // Only the magic is checked. The type and flags bytes at offsets 2 and 3 are not read.
        if (header.length < HEADER_LENGTH || header[0] != Packet.MAGIC_0 || header[1] != Packet.MAGIC_1) {
            throw new IllegalArgumentException("not a reply header");
        }
        // Bytes 4 to 7 are read as a big-endian int. A value with the top bit set reads as
        // negative and is rejected below.
        bodyLength = ByteBuffer.wrap(header, 4, 4).getInt();
        if (bodyLength < 0) {
            throw new IllegalArgumentException("bad body length " + bodyLength);
        }
    }

    public void decodeBody(byte[] body) {
        int i = 0;
        // Each attribute needs 3 bytes of key and length. Fewer trailing bytes are ignored without
        // error.
        while (i + 3 <= body.length) {
            // Signed: a key byte above 127 reads as negative and falls to the default branch.
            int key = body[i];
            // Masks stop sign extension, so bytes 0x01 0x2C give 300.
            int len = ((body[i + 1] & 0xff) << 8) | (body[i + 2] & 0xff);
            i += 3;
            if (i + len > body.length) {
                throw new IllegalArgumentException("attribute " + key + " runs past the body");
            }
            String value = new String(body, i, len, Packet.UTF8);
            i += len;
            // A repeated key keeps its last value, and unknown keys are skipped.
            switch (key) {
                case KEY_CODE:
                    // A non-numeric code throws NumberFormatException before complete is set.
                    code = Integer.parseInt(value.trim());
                    break;
                case KEY_RESULT:
                    result = value;
                    break;
                case KEY_RESULT_URL:
                    resultUrl = value;
                    break;
                case KEY_ONLINE_RESULT_URL:
                    onlineResultUrl = value;
                    break;
                default:
                    break;
            }
        }
        // Set only after the whole body is parsed, so any throw above leaves it false.
        complete = true;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getOnlineResultUrl() {
        return onlineResultUrl;
    }

    /** A URL as sent URL-encoded by the HTTP line; null stays null. */
    public static String decode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape, such as a lone '%', leaves the URL as it was received.
            return url;
        }
    }
}
