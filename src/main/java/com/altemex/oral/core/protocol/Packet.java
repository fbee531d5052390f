package com.altemex.oral.core.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Set;

/**
 * A packet of the private evaluation line:
 * <pre>
 *   header  7 bytes: 'U' 'E', type (1 byte), payload length (4 bytes, big-endian)
 *   payload           attributes, or audio chunks for a voice packet
 *   trailer 1 byte:  0x7E
 * </pre>
 * An attribute is key (1 signed byte), value length (2 bytes, big-endian), value (UTF-8).
 * Type 1 starts a session, {@link #TYPE_VOICE} carries audio, 16 (224 with an asynchronous result)
 * ends the audio.
 */
public class Packet {

    public static final int HEADER_LENGTH = 7;
    public static final byte MAGIC_0 = 'U';
    public static final byte MAGIC_1 = 'E';
    public static final int TYPE_VOICE = 2;
    public static final byte TRAILER = 0x7E;
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final int type;
    private final Set<PacketAttribute> attributes;

    public Packet(int type, Set<PacketAttribute> attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    /** Starts a voice packet at the buffer's position; the length is filled in by {@link #updateLength}. */
    public static void writeHeader(ByteBuffer buffer) {
        // Always writes 7 bytes. The zero length at offset 3 is a placeholder until updateLength
        // fills it.
        buffer.put(MAGIC_0).put(MAGIC_1).put((byte) TYPE_VOICE).putInt(0);
    }

    /** Writes the length of everything after the header (buffer cleared before writeHeader). */
    public static void updateLength(ByteBuffer buffer) {
        // Absolute write at offset 3, past magic and type. The buffer position must be at the end
        // of the payload and before the trailer, so call this before writeTrailer. For example,
        // position 1287 writes 1280.
        buffer.putInt(3, buffer.position() - HEADER_LENGTH);
    }

    public static void writeTrailer(ByteBuffer buffer) {
        buffer.put(TRAILER);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Attributes are written in the Set's iteration order, so a HashSet gives no fixed order.
        for (PacketAttribute a : attributes) {
            byte[] value = a.value.getBytes(UTF8);
            // The length goes in two bytes, so 65535 is the largest value that fits.
            if (value.length > 0xFFFF) {
                throw new IllegalArgumentException("attribute " + a.key + " too long: " + value.length);
            }
            // ByteArrayOutputStream.write keeps only the low 8 bits, so a key above 127 reads back
            // as a negative signed byte.
            payload.write(a.key);
            // Length is written high byte then low byte: 300 becomes 0x01 0x2C.
            payload.write(value.length >> 8);
            payload.write(value.length);
            payload.write(value, 0, value.length);
        }
        // 7 header bytes, then the payload, then 1 trailer byte. An empty set gives an 8-byte
        // packet.
        ByteBuffer out = ByteBuffer.allocate(HEADER_LENGTH + payload.size() + 1);
        out.put(MAGIC_0).put(MAGIC_1).put((byte) type).putInt(payload.size());
        out.put(payload.toByteArray());
        out.put(TRAILER);
        return out.array();
    }
}
