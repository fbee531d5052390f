package com.altemex.oral.core.util;

import com.altemex.oral.core.engine.EngineContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audio of the current evaluation, kept in wire-sized chunks so every line (private TCP, its
 * backup port, HTTP, offline) can read it from the start: a line opened after a failover replays
 * everything recorded so far.
 * <p>
 * {@link #opusStore} holds the chunks the online lines send; {@link #opusQueue} the chunks for the
 * offline recogniser. No Opus encoder is available in this build, so the recorder's 16-bit PCM is
 * stored as it is, cut into frames of at most {@link #MAX_FRAME_BYTES} bytes, each with a 2-byte
 * big-endian length in front.
 */
public class ChunkManager {

    /** Which line reads a chunk. */
    public enum OpusSource {
        offline, onlineHttp, onlinePriv
    }

    /** Largest audio payload of one chunk: 20 ms of 16 kHz 16-bit mono. */
    public static final int MAX_FRAME_BYTES = 640;

    /** The store of the current evaluation; each new arbitrator makes a new one. */
    public static ChunkManager store;

    public final OpusStore opusStore = new OpusStore();
    public final OpusQueue opusQueue = new OpusQueue();

    public ChunkManager() {
        // Each new manager replaces the static store. Holders of the previous one can still read
        // it.
        store = this;
    }

    /** Drops all chunks. */
    public void release() {
        // Empties both lists but keeps this manager as the store.
        opusStore.clear();
        opusQueue.clear();
    }

    /** An append-only list of chunks read by index. */
    public static class ChunkList {
        /**
         * Synchronized because the recorder appends while the lines read by index from other
         * threads.
         */
        public final List<byte[]> chunks = Collections.synchronizedList(new ArrayList<byte[]>());

        public int size() {
            return chunks.size();
        }

        /** The chunk at index; reader names the line that reads it. */
        public byte[] get(int index, OpusSource reader) {
            return chunks.get(index);
        }

        void clear() {
            chunks.clear();
        }
    }

    /** Chunks for the online lines. */
    public static class OpusStore extends ChunkList {
        private long audioBytes;
        /**
         * 32 bytes per ms (16 kHz, 16-bit mono) until save() sees the config.
         */
        private int bytesPerMs = 32;

        /** Cuts one block of recorded PCM into framed chunks and appends them. */
        public void save(byte[] pcm, EngineContext ctx) {
            if (pcm == null || pcm.length == 0) {
                return;
            }
            // A missing context or a rate of 0 or less falls back to 16000 Hz.
            int sampleRate = ctx == null ? 0 : ctx.getConfig().getSampleRate();
            // Two bytes per sample: 16000 Hz gives 32 bytes per ms, 8000 Hz gives 16, and 11025 Hz
            // truncates to 22.
            bytesPerMs = (sampleRate > 0 ? sampleRate : 16000) * 2 / 1000;
            // 1500 bytes become frames of 640, 640 and 220 bytes, each 2 bytes longer once framed.
            for (int off = 0; off < pcm.length; off += MAX_FRAME_BYTES) {
                chunks.add(frame(pcm, off, Math.min(MAX_FRAME_BYTES, pcm.length - off)));
            }
            // Counts raw PCM, not framed bytes, so estimateMs ignores the 2-byte prefixes.
            audioBytes += pcm.length;
        }

        /** Length in ms of the audio saved so far. */
        public int estimateMs() {
            // The latest rate applies to all saved audio: 64000 bytes at 32 bytes per ms is 2000
            // ms.
            return (int) (audioBytes / bytesPerMs);
        }

        @Override
        void clear() {
            super.clear();
            // Reset together with the chunks, so the estimate matches what is stored.
            audioBytes = 0;
        }
    }

    /** Chunks for the offline recogniser, in recording order. */
    public static class OpusQueue extends ChunkList {
        public void enqueue(byte[] pcm) {
            // Unlike save(), an empty array passes this check but adds no chunk.
            if (pcm == null) {
                return;
            }
            for (int off = 0; off < pcm.length; off += MAX_FRAME_BYTES) {
                chunks.add(frame(pcm, off, Math.min(MAX_FRAME_BYTES, pcm.length - off)));
            }
        }
    }

    /**
     * Framed layout: a 2-byte length, then the PCM slice.
     */
    static byte[] frame(byte[] data, int offset, int length) {
        byte[] out = new byte[length + 2];
        // Big-endian: 640 is written as 0x02 0x80.
        out[0] = (byte) (length >> 8);
        out[1] = (byte) length;
        System.arraycopy(data, offset, out, 2, length);
        return out;
    }
}
