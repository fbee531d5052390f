/*
 * Checks the framing of outgoing packets and server replies: a header that opens with the bytes U
 * and E, then a type byte and a four-byte big-endian length, then the body and, on outgoing
 * packets, one trailer byte. The attr helper writes a reply attribute as a key byte, a two-byte
 * big-endian length and the UTF-8 value, the layout ResponseDecoder is expected to parse.
 */
package com.altemex.oral.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class ResponseDecoderTest {

    private static void attr(ByteArrayOutputStream out, int key, String value) {
        byte[] v = value.getBytes(Packet.UTF8);
        out.write(key);
        // ByteArrayOutputStream.write keeps only the low 8 bits, so these two calls write the
        // length high byte first; a value longer than 65535 bytes would not fit.
        out.write(v.length >> 8);
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    @Test
    public void startPacketCarriesTypeLengthAndAttributes() {
        Set<PacketAttribute> attrs = new LinkedHashSet<>();
        attrs.add(new PacketAttribute(2, "opus"));
        attrs.add(new PacketAttribute(-38, "1.2.3.4:80"));
        byte[] b = new Packet(1, attrs).toBytes();
        assertEquals('U', b[0]);
        assertEquals('E', b[1]);
        assertEquals(1, b[2]);
        int length = ByteBuffer.wrap(b, 3, 4).getInt();
        // The length field counts only the body: the header and the single trailer byte are
        // excluded.
        assertEquals(b.length - Packet.HEADER_LENGTH - 1, length);
        // The offset skips the first attribute (one key byte, two length bytes and the four bytes
        // of opus) and lands on the second attribute's key, -38, which fits in a signed byte.
        assertEquals(-38, b[Packet.HEADER_LENGTH + 3 + 4]);
        assertEquals(Packet.TRAILER, b[b.length - 1]);
    }

    @Test
    public void voicePacketLengthCoversItsChunks() {
        ByteBuffer buf = ByteBuffer.allocate(100);
        Packet.writeHeader(buf);
        buf.put(new byte[]{0, 3, 9, 9, 9});
        // updateLength runs after the body and before the trailer, so the stored length, 5 here,
        // covers the five body bytes but not the trailer.
        Packet.updateLength(buf);
        Packet.writeTrailer(buf);
        assertEquals(5, buf.getInt(3));
        assertEquals(Packet.HEADER_LENGTH + 5 + 1, buf.position());
    }

    @Test
    public void replyIsDecoded() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        attr(body, ResponseDecoder.KEY_CODE, "0");
        attr(body, ResponseDecoder.KEY_RESULT, "{\"score\":90}");
        attr(body, ResponseDecoder.KEY_RESULT_URL, "http://a/b.mp3");
        byte[] bodyBytes = body.toByteArray();
        ByteBuffer head = ByteBuffer.allocate(ResponseDecoder.HEADER_LENGTH);
        // Reply header: U, E, two zero bytes, then the body length as a big-endian int.
        head.put((byte) 'U').put((byte) 'E').put((byte) 0).put((byte) 0).putInt(bodyBytes.length);

        ResponseDecoder d = new ResponseDecoder();
        d.decodeHeader(head.array());
        assertEquals(bodyBytes.length, d.bodyLength);
        d.decodeBody(bodyBytes);
        assertTrue(d.complete);
        assertEquals(0, d.code);
        assertEquals("{\"score\":90}", d.result);
        assertEquals("http://a/b.mp3", d.getResultUrl());
        // decode undoes URL encoding: %3A becomes a colon, %2F a slash and + a space.
        assertEquals("http://a/b c", ResponseDecoder.decode("http%3A%2F%2Fa%2Fb+c"));
    }
}
