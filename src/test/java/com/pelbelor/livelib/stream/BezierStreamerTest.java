/*
 * Feeds the stroke streamer Base64 frames built bit by bit. It checks that consecutive sequence
 * numbers raise no toast, while a jump shows a toast giving the count and range of the missing
 * frames.
 */
package com.pelbelor.livelib.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.pelbelor.livelib.data.BitArray;
import com.pelbelor.livelib.data.LiveGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Receiving the teacher's stroke frames: a gap in their sequence numbers is reported. */
@RunWith(RobolectricTestRunner.class)
public class BezierStreamerTest {
    /** One frame as the teacher's streamer sends it: the header, one pen-move record, the end bits. */
    public static byte[] frame(int teacherId, int sequence) {
        BitArray bits = new BitArray();
        bits.appendBits(0, 4);
        bits.appendInt(teacherId);
        // The sequence number takes a 22-bit field after the teacher id, and the pen-move record
        // carries it again, times 4, in a 24-bit field.
        bits.appendBits(sequence, 22);
        bits.appendBits(0, 12);
        bits.appendBits(1, 3);
        bits.appendBits(sequence * 4, 24);
        bits.appendBits(1, 2);
        bits.appendBits(120, 14);
        bits.appendBits(240, 14);
        bits.appendBits(80, 9);
        bits.appendBits(1, 7);
        bits.appendBits(1, 2);
        bits.appendBooleans(false, false, true, true, true);
        // This runs after the last append, so bits.size() is the length of the whole frame in
        // bits.
        bits.writeBitsAt(58, 12, bits.size());
        return Base64.encode(bits.getBytes(), Base64.DEFAULT);
    }

    @Test
    public void inOrderFramesDropNothingAndAGapIsReported() {
        LiveGlobalData.init(RuntimeEnvironment.getApplication());
        LiveGlobalData.setUserInfo(new LiveGlobalData.UserInfo(10042, "直播间同学"));
        BezierStreamer streamer = new BezierStreamer(null, "live/9001.txt");
        for (int sequence = 1; sequence <= 3; sequence++) {
            streamer.receiveData(frame(502, sequence));
        }
        // Sequences 1, 2 and 3 follow one another, so no toast has been shown yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        streamer.receiveData(frame(502, 6));
        // Frame 6 after frame 3 skips 4 and 5, so the toast gives the count 2 and the range 4-5.
        assertEquals("丢帧(2):4-5", ShadowToast.getTextOfLatestToast());
    }
}
