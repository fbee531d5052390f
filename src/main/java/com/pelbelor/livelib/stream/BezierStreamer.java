/*
 * Encodes local pen strokes and page actions into compact bit-packed frames, and decodes such
 * frames from a peer. Every record is also saved as delimited text that is appended to a BOS
 * object. The write methods are synchronized on the instance and add records to the current frame
 * in buffer. A draw task started by start() closes that frame every 40 ms, Base64-encodes it and
 * hands it to the DataListener, while an upload task sends the text once a second. Incoming frames
 * go through receiveData and become point entities, which are either queued until drawCache runs
 * or posted to the view on its UI thread.
 */
package com.pelbelor.livelib.stream;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;

import com.baidubce.services.bos.model.AppendObjectResponse;
import com.pelbelor.livelib.data.BitArray;
import com.pelbelor.livelib.data.LiveGlobalData;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.util.ExecutorUtils;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.livelib.util.ToastUtils;
import com.pelbelor.livelib.view2.BezierPointCallback;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.Future;

public class BezierStreamer {
    /**
     * Text records written since the last upload pass, guarded by bufferLock. It is null until
     * start() creates it, and the append methods drop records while it is null.
     */
    private StringBuilder pendingText;

    /**
     * Text already moved out of pendingText but not yet accepted by BOS. It is cleared only after
     * a successful append, so a failed upload is sent again on the next pass.
     */
    private StringBuilder uploadBuffer;

    /** 任务追踪 */
    private Future uploadTask;
    /**
     * Handles of the periodic tasks. start() submits a task only while its handle is null, and
     * stop() nulls the handles, so repeated start() calls do not run two loops.
     */
    private Future drawTask;
    /**
     * Stop flags checked by each task loop together with the thread's interrupt status.
     */
    private volatile boolean uploadStopped;
    private volatile boolean drawStopped;
    /**
     * ARGB colors indexed by the 2-bit color code. intValue() keeps the low 32 bits, so a stored
     * Long compares equal to the matching int color passed to writePoint.
     */
    public static final Long[] colors = new Long[]{0xff333333L, 0xffff0000L, 0xff1296dbL, 0xff04bb2dL};
    /**
     * Held weakly so the streamer does not keep the view alive. The callback is cast to Activity
     * to reach its UI thread.
     */
    private WeakReference<BezierPointCallback> viewRef;
    /**
     * Incoming entities held until drawCache renders them; created lazily under cacheLock.
     */
    private volatile Vector<LiveBezierPointEntity> cachedPoints;
    /**
     * Milliseconds since start(), including timeOffset. The draw task refreshes it every 40 ms,
     * and it is the timestamp of every written record.
     */
    private int elapsedTime;
    private TimeListener timeListener;
    private final int modeNone = 0;
    private final int modeSolid = 1;
    private final int modeDashed = 2;
    private final int modeMarker = 3;
    private final int uploadIntervalMs = 1000;
    private final int drawIntervalMs = 40;

    /**
     * Binary frame being built. ensureFrameHeader, the write methods and flushFrame touch it only
     * under the instance monitor.
     */
    private volatile BitArray buffer = new BitArray();
    /**
     * Holds the user id, which ensureFrameHeader writes as the 32-bit sender field of each
     * outgoing frame.
     */
    private long baseTime = LiveGlobalData.getUserInfo().getUserId();
    /**
     * Sequence number of the last frame received, compared with the next one to count gaps.
     */
    private volatile int lastFrameId;
    /**
     * Sequence number for the next outgoing frame, reset to 0 by start().
     */
    private volatile int sequence;

    /** 是否需要缓存 */
    private volatile boolean needCache = true;
    /** 缓存同步锁 */
    private final Object cacheLock = new Object();
    private DataListener dataListener;
    /**
     * Start offset in milliseconds. start() backdates its clock by this value, and writeHeader
     * stores it divided by 10.
     */
    private int timeOffset;
    /**
     * Separators of the text format: fields within a record are split by commas, and each record
     * ends with a semicolon.
     */
    private final char pointSeparator = ';';
    private final char fieldSeparator = ',';
    /**
     * Object key in BOS that uploads append to.
     */
    private String remoteKey;
    /**
     * Guards pendingText and uploadBuffer between writers and the upload task.
     */
    private final Object bufferLock = new Object();

    /**
     * The callback must also be an Activity, since incoming points are posted through
     * runOnUiThread.
     */
    public BezierStreamer(BezierPointCallback viewRef, String remoteKey) {
        this.remoteKey = remoteKey;
        this.viewRef = new WeakReference<>(viewRef);
    }

    /**
     * Decodes one Base64 frame from a peer and ignores it unless the 4-bit frame type is 0.
     * Records start at bit 70, after the 4-bit type, 32-bit id, 22-bit sequence and 12-bit length
     * written by ensureFrameHeader.
     */
    public void receiveData(byte[] data) {
        byte[] bits = Base64.decode(data, Base64.DEFAULT);
        BitArray bitArray = new BitArray(bits);
        if (bitArray.getSignedLong(0, 4) != 0) {
            return;
        }
        // The gap and length checks only report problems; parsing goes ahead either way.
        checkDroppedFrames(bitArray);
        checkIntegrity(bitArray);
        parseRecord(bitArray, 70);
    }

    private void checkIntegrity(BitArray data) {
        // Compares the 12-bit length field filled in by flushFrame with the bits actually
        // received. For example, a one-stroke frame declares 70 + 77 + 3 = 150 bits, and receiving
        // fewer is logged and shown as incomplete.
        int sLength = data.getUnsignedInt(58, 12);
        if (data.size() < sLength) {
            ToastUtils.showToast("数据不完整，should:(" + sLength + ")，but:(" + data.size() + ")" + data.toBitString());
            LiveLogger.log("数据不完整，should:(" + sLength + ")，but:(" + data.size() + ")" + data.toBitString());
        }
    }

    private void checkDroppedFrames(BitArray data) {
        // The 22-bit sequence follows the 4-bit type and the 32-bit id.
        int sNow = data.getUnsignedInt(36, 22);
        // Only a forward jump counts as loss. With lastFrameId 5 and sNow 8, frames 6-7 are
        // reported as 2 dropped. A lower value, such as a sender restarting at 0, just resets the
        // tracker.
        if (sNow > lastFrameId + 1) {
            int dropped = sNow - lastFrameId - 1;
            // Nothing is reported until a frame above 0 has been seen, so the first frame never
            // counts as a gap.
            if (lastFrameId > 0) {
                ToastUtils.showToast("丢帧(" + dropped + "):" + (lastFrameId + 1) + "-" + (sNow - 1));
                LiveLogger.log("丢帧(" + dropped + "):" + (lastFrameId + 1) + "-" + (sNow - 1));
            }
        }
        lastFrameId = sNow;
    }

    /**
     * Reads one record's 3-bit type and dispatches it. Each record parser calls back here for the
     * next record, so a frame is walked by recursion until a type that is not handled ends it.
     */
    private void parseRecord(BitArray data, int startIndex) {
        short type = (short) data.getUnsignedInt(startIndex, 3);
        startIndex += 3;
        // Stops when the type bits reach the end of the data.
        if (startIndex >= data.size()) {
            return;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
                parseStroke(data, startIndex, type);
                break;
            case 3:
                parseAction(data, startIndex);
                break;
            // Type 7 is the 111 terminator that flushFrame puts after the last record, so parsing
            // ends here.
            default:
                break;
        }
    }

    /**
     * Decodes a 39-bit action record: type, 24-bit time, 7-bit page number, three flags and a
     * 2-bit switch value. The bit order matches writeAnswerMode, writeQuestionMode and
     * writeSwitchAction.
     */
    private void parseAction(BitArray data, int startIndex) {
        LiveBezierPointEntity pointEntity = new LiveBezierPointEntity();
        pointEntity.doAction = true;
        // Time is sent in units of 10 ms and turned back into milliseconds; for example, 123
        // becomes 1230.
        pointEntity.timePoint = data.getUnsignedInt(startIndex, 24) * 10;
        startIndex += 24;
        pointEntity.pNO = data.getUnsignedInt(startIndex, 7);
        startIndex += 7;
        pointEntity.showAnswerOrQuestion = data.getBit(startIndex);
        startIndex += 1;
        pointEntity.clearScreen = data.getBit(startIndex);
        startIndex += 1;
        pointEntity.pageTurning = data.getBit(startIndex);
        startIndex += 1;
        pointEntity.switchAnswerAndQuestion = data.getUnsignedInt(startIndex, 2);
        startIndex += 2;
        // The record is used only if bits remain after it, which the trailing terminator
        // guarantees for a complete frame. A truncated record is dropped and parsing stops.
        if (startIndex < data.size()) {
            // Received records are also queued as text for upload.
            appendEntity(pointEntity);
            LiveLogger.log("needCache:" + needCache);
            // While needCache is set, the entity waits for drawCache; otherwise it goes straight
            // to the view on its UI thread.
            if (needCache) {
                LiveLogger.log("调用：addToCache");
                addToCache(pointEntity, 0);
            } else {
                BezierPointCallback view = viewRef.get();
                if (view != null) {
                    ((Activity) view).runOnUiThread(() -> {
                        view.onPoint(pointEntity);
                    });
                }
            }
            parseRecord(data, startIndex);
        }
    }

    /**
     * Decodes a 77-bit stroke record in writePoint's layout; the record type 0-2 becomes pTag.
     */
    private void parseStroke(BitArray data, int startIndex, short type) {
        LiveBezierPointEntity pointEntity = new LiveBezierPointEntity();
        pointEntity.pTag = type;
        pointEntity.timePoint = data.getUnsignedInt(startIndex, 24) * 10;
        startIndex += 24;
        // The 2-bit code picks an ARGB value from colors.
        pointEntity.color = data.getUnsignedInt(startIndex, 2);
        if (pointEntity.color > 3 || pointEntity.color < 0) {
            pointEntity.color = 3;
        }
        pointEntity.color = colors[pointEntity.color].intValue();
        startIndex += 2;
        // x and y are 14-bit signed values, so they cover -8192 to 8191.
        pointEntity.x = data.getSignedInt(startIndex, 14);
        startIndex += 14;
        pointEntity.y = data.getSignedInt(startIndex, 14);
        startIndex += 14;
        pointEntity.force = data.getUnsignedInt(startIndex, 9);
        startIndex += 9;
        pointEntity.pNO = data.getUnsignedInt(startIndex, 7);
        startIndex += 7;
        // Inverse of the width switch in writePoint: codes 0-3 give widths 1, 3, 5 and 10.
        switch (data.getUnsignedInt(startIndex, 2)) {
            case 0:
                pointEntity.strokeWidth = 1;
                break;
            case 1:
                pointEntity.strokeWidth = 3;
                break;
            case 2:
                pointEntity.strokeWidth = 5;
                break;
            case 3:
                pointEntity.strokeWidth = 10;
                break;
        }
        startIndex += 2;
        pointEntity.isEraser = data.getBit(startIndex);
        startIndex += 1;
        pointEntity.showAnswerOrQuestion = data.getBit(startIndex);
        startIndex += 1;
        // Sender id from header bits 4-35, passed on with each stroke so the view can tell whose
        // stroke it is.
        int lId = data.getSignedInt(4, 32);
        if (startIndex < data.size()) {
            appendEntity(pointEntity);
            if (needCache) {
                addToCache(pointEntity, lId);
            } else {
                BezierPointCallback view = viewRef.get();
                if (view != null) {
                    ((Activity) view).runOnUiThread(() -> {
                        view.onTimedPoint(pointEntity, lId);
                    });
                }
            }
            parseRecord(data, startIndex);
        }
    }

    /**
     * 启动定时flush任务
     */
    public void start() {
        // Backdating the start by timeOffset makes elapsedTime begin at that offset; for example,
        // timeOffset 5000 makes the first records carry about 5000 ms.
        long startMillis = SystemClock.elapsedRealtime() - timeOffset;
        elapsedTime = (int) (SystemClock.elapsedRealtime() - startMillis);
        pendingText = new StringBuilder();
        uploadBuffer = new StringBuilder();
        // Each session numbers its frames from 0 and starts with empty text buffers.
        sequence = 0;
        uploadStopped = false;
        drawStopped = false;
        // 启动定时flush任务
        if (drawTask == null) {
            // Draw loop: every 40 ms it refreshes elapsedTime, closes the current frame under the
            // same monitor as the write methods, and reports the time. Errors are swallowed so the
            // loop keeps running.
            drawTask = ExecutorUtils.submit(() -> {
                while (!Thread.currentThread().isInterrupted() && !drawStopped) {
                    elapsedTime = (int) (SystemClock.elapsedRealtime() - startMillis);
                    try {
                        SystemClock.sleep(drawIntervalMs);
                        synchronized (BezierStreamer.this) {
                            flushFrame();
                        }
                        if (timeListener != null) {
                            timeListener.onTime(elapsedTime);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // After the loop ends, a final flush sends any records written since the last
                // tick.
                synchronized (BezierStreamer.this) {
                    flushFrame();
                }
            }

            );
        }
        if (uploadTask == null) {
            // Upload loop: writes the header record once, then pushes text to BOS every second. An
            // exception sets the interrupt flag, which ends the loop, and a last flushPending
            // follows.
            uploadTask = ExecutorUtils.submit(() -> {
                try {
                    writeHeader();
                } catch (Exception e) {
                }
                while (!Thread.currentThread().isInterrupted() && !uploadStopped) {
                    try {
                        SystemClock.sleep(uploadIntervalMs);
                        flushPending();
                    } catch (Exception ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                flushPending();
            }

            );
        }
    }

    /**
     * 保存到BOS
     */
    private void flushPending() {
        // Skips the upload when both the new text and the unsent text are empty.
        if ((pendingText == null || pendingText.length() == 0) && uploadBuffer.length() == 0) {
            return;
        }
        uploadPending();
        // When stopping, a second pass sends records added during the first pass and retries a
        // failed first append.
        if (uploadStopped) {
            uploadPending();
        }
    }

    private void uploadPending() {
        // Moving the text under bufferLock lets writers keep appending while the network call runs
        // outside the lock.
        synchronized (bufferLock) {
            uploadBuffer.append(pendingText);
            pendingText.setLength(0);
        }
        LiveLogger.log("saveToBos-nextOffset:" + nextOffset);
        // BOS append must be given the current object length as its offset. The offset only
        // advances on a non-null response, so a failed append is retried later at the same offset,
        // with the text it carried kept in uploadBuffer.
        AppendObjectResponse response = BosStorage.append(nextOffset, remoteKey, uploadBuffer.toString());
        if (response != null) {
            nextOffset = response.getNextAppendOffset();
            uploadBuffer.setLength(0);
        }
    }

    /**
     * Puts a type-4 record holding the start offset at the head of the text and sends it at once;
     * for example, timeOffset 12340 gives 4,1234; as the record. flushPending runs while
     * bufferLock is held, which is allowed because Java monitors are reentrant.
     */
    private void writeHeader() {
        synchronized (bufferLock) {
            if (buffer == null) {
                pendingText = new StringBuilder();
            }
            pendingText.append(4).append(fieldSeparator);
            //这里直接入库的偏移单位本身是ms的10倍，这里得除以10
            pendingText.append(timeOffset / 10).append(pointSeparator);
            flushPending();
        }
    }

    /**
     * Writes a received entity as a text record prefixed with the local user id. Action records
     * use type 3 and the field order of appendAction; stroke records use the field order of
     * appendPoint.
     */
    private void appendEntity(LiveBezierPointEntity p) {
        if (pendingText == null) {
            return;
        }
        synchronized (bufferLock) {
            if (p.doAction) {
                pendingText.append(LiveGlobalData.getUserInfo().getUserId()).append(fieldSeparator);
                //这里的 3 是为了待会判断是不是 操作 类型的点
                pendingText.append('3').append(fieldSeparator);
                pendingText.append(p.timePoint / 10).append(fieldSeparator);
                pendingText.append(p.pNO).append(fieldSeparator);
                pendingText.append(p.showAnswerOrQuestion ? 1 : 0).append(fieldSeparator);
                pendingText.append(p.clearScreen ? 1 : 0).append(fieldSeparator);
                pendingText.append(p.pageTurning ? 1 : 0).append(fieldSeparator);
                pendingText.append(p.switchAnswerAndQuestion);
            } else {
                pendingText.append(LiveGlobalData.getUserInfo().getUserId()).append(fieldSeparator);
                pendingText.append(p.pTag).append(fieldSeparator);
                pendingText.append(p.timePoint / 10).append(fieldSeparator);
                // Turns the ARGB value back into its 2-bit code; any color not among the first
                // three becomes 3.
                if (p.color == colors[0].intValue()) {
                    pendingText.append(0);
                } else if (p.color == colors[1].intValue()) {
                    pendingText.append(1);
                } else if (p.color == colors[2].intValue()) {
                    pendingText.append(2);
                } else {
                    pendingText.append(3);
                }
                pendingText.append(fieldSeparator);
                pendingText.append(p.x).append(fieldSeparator);
                pendingText.append(p.y).append(fieldSeparator);
                pendingText.append(p.force).append(fieldSeparator);
                pendingText.append(p.pNO).append(fieldSeparator);
                pendingText.append(p.strokeWidth).append(fieldSeparator);
                pendingText.append(p.isEraser ? 1 : 0).append(fieldSeparator);
                pendingText.append(p.showAnswerOrQuestion ? 1 : 0).append(fieldSeparator);
            }
            pendingText.append(pointSeparator);
        }
    }

    /**
     * Text form of a locally written action: user id, 3, time in 10 ms units, page number, three
     * 0/1 flags and the switch value.
     */
    private void appendAction(int pNO, boolean showAnswerOrQuestion, boolean clearScreen, boolean pageTurning, int switchAnswerAndQuestion, long timePoint) {
        if (pendingText == null) {
            return;
        }
        synchronized (bufferLock) {
            pendingText.append(LiveGlobalData.getUserInfo().getUserId()).append(fieldSeparator);
            pendingText.append('3').append(fieldSeparator);
            pendingText.append(timePoint / 10).append(fieldSeparator);
            pendingText.append(pNO).append(fieldSeparator);
            pendingText.append(showAnswerOrQuestion ? 1 : 0).append(fieldSeparator);
            pendingText.append(clearScreen ? 1 : 0).append(fieldSeparator);
            pendingText.append(pageTurning ? 1 : 0).append(fieldSeparator);
            pendingText.append(switchAnswerAndQuestion);
            pendingText.append(pointSeparator);
        }
    }

    /**
     * Text form of a locally written stroke. timePoint is divided by 10 to match the binary time
     * unit, and strokeWidth, being a float, is written with a decimal part such as 3.0.
     */
    private void appendPoint(int x, int y, int force, int pTag, int color, boolean isEraser, float strokeWidth, int pNO, boolean showAnswerOrQuestion, long timePoint) {
        if (pendingText == null) {
            return;
        }
        synchronized (bufferLock) {
            pendingText.append(LiveGlobalData.getUserInfo().getUserId()).append(fieldSeparator);
            pendingText.append(pTag).append(fieldSeparator);
            pendingText.append(timePoint / 10).append(fieldSeparator);
            if (color == colors[0].intValue()) {
                pendingText.append(0);
            } else if (color == colors[1].intValue()) {
                pendingText.append(1);
            } else if (color == colors[2].intValue()) {
                pendingText.append(2);
            } else {
                pendingText.append(3);
            }
            pendingText.append(fieldSeparator);
            pendingText.append(x).append(fieldSeparator);
            pendingText.append(y).append(fieldSeparator);
            pendingText.append(force).append(fieldSeparator);
            pendingText.append(pNO).append(fieldSeparator);
            pendingText.append(strokeWidth).append(fieldSeparator);
            pendingText.append(isEraser ? 1 : 0).append(fieldSeparator);
            pendingText.append(showAnswerOrQuestion ? 1 : 0);
            pendingText.append(pointSeparator);
        }
    }

    /**
     * 每一帧的点数收集完毕后进行封装
     */
    private void flushFrame() {
        // payload counts the 70 header bits plus all records. It is 0 only when nothing was
        // written since the last flush, so empty frames are never sent.
        int payload = buffer.size();
        if (payload > 0) {
            // The three set bits form a record type of 7, which tells parseRecord where the frame
            // ends.
            buffer.appendBooleans(true, true, true);
            // Length - 12 bits at 58
            buffer.writeBitsAt(58, 12, payload + 3);
            byte[] encode = Base64.encode(buffer.getBytes(), Base64.DEFAULT);
            LiveLogger.log("组装的数据" + new String(encode));
            // Resetting makes the next write start a new frame with a fresh header and sequence
            // number.
            buffer.reset();
            if (dataListener != null) {
                // The listener is called on the draw task's thread.
                dataListener.dataUpdate(encode);
            }
        }
    }

    /**
     * The flags are set before cancel so each loop ends and runs its final flush. The handles are
     * nulled so a later start() submits new tasks.
     */
    public void stop() {
        if (drawTask != null) {
            drawStopped = true;
            drawTask.cancel(true);
            drawTask = null;
        }
        if (uploadTask != null) {
            uploadStopped = true;
            uploadTask.cancel(true);
            uploadTask = null;
        }
    }

    /**
     * Synchronized on the instance, the same monitor the draw task flushes under, so a record is
     * never split across two frames.
     */
    public synchronized void writePoint(int x, int y, int force, int pTag, int color, boolean isEraser, float strokeWidth, int pNO, boolean showAnswerOrQuestion) {
        ensureFrameHeader();
        // The time field holds elapsedTime in 10 ms units in 24 bits, which covers about 46.6
        // hours.
        buffer.appendBits(pTag, 3);
        // TimePoint 24 bits
        buffer.appendBits(elapsedTime / 10, 24);
        // Color 2 bits
        if (color == colors[0].intValue()) {
            buffer.appendBits(0, 2);
        } else if (color == colors[1].intValue()) {
            buffer.appendBits(1, 2);
        } else if (color == colors[2].intValue()) {
            buffer.appendBits(2, 2);
        } else {
            buffer.appendBits(3, 2);
        }
        // X 14 bits signed
        buffer.appendBits(x, 14);
        // Y 14 bits signed
        buffer.appendBits(y, 14);
        // Force 9 bits
        buffer.appendBits(force, 9);
        //pNO
        buffer.appendBits(pNO, 7);
        // StrokeWidth 2 bits
        switch ((int) strokeWidth) {
            // Widths are truncated to int, so only 3, 5 and 10 get their own codes; for example,
            // 2.5 becomes 2 and is sent as width 1.
            case 1:
            default:
                buffer.appendBooleans(false, false);
                break;
            case 3:
                buffer.appendBooleans(false, true);
                break;
            case 5:
                buffer.appendBooleans(true, false);
                break;
            case 10:
                buffer.appendBooleans(true, true);
                break;
        }
        // IsEraser
        buffer.appendBooleans(isEraser);
        //showAnswerOrQuestion
        buffer.appendBooleans(showAnswerOrQuestion);
        /**保存到BOS*/
        appendPoint(x, y, force, pTag, color, isEraser, strokeWidth, pNO, showAnswerOrQuestion, elapsedTime);
    }

    /**
     * 当前帧为空时写入帧头
     */
    private synchronized void ensureFrameHeader() {
        // Only the first record of a frame writes the 70-bit header. The 12-bit length is left at
        // 0 here and filled in by flushFrame.
        if (buffer.size() == 0) {
            buffer.appendBits(0, 4);
            buffer.appendInt((int) baseTime);
            // The post-increment gives the first frame of a session sequence number 0.
            buffer.appendBits(sequence++, 22);
            buffer.appendBits(0, 12);
        }
    }

    /**
     * 写入作答模式
     */
    public synchronized void writeAnswerMode(int pNO, boolean showAnswerOrQuestion) {
        // Action record with the clearScreen bit set, the pageTurning bit clear and switch value
        // 0.
        ensureFrameHeader();
        buffer.appendBits(0x3, 3);
        buffer.appendBits(elapsedTime / 10, 24);
        buffer.appendBits(pNO, 7);
        buffer.appendBooleans(showAnswerOrQuestion);
        buffer.appendBooleans(true);
        buffer.appendBooleans(false);
        buffer.appendBooleans(false, false);
        /**保存到BOS*/
        appendAction(pNO, showAnswerOrQuestion, true, false, 0, elapsedTime);
    }

    /**
     * 写入作题模式
     */
    public synchronized void writeQuestionMode(int pNO, boolean showAnswerOrQuestion) {
        // Same layout as writeAnswerMode, but with the pageTurning bit set instead of clearScreen.
        ensureFrameHeader();
        buffer.appendBits(0x3, 3);
        buffer.appendBits(elapsedTime / 10, 24);
        buffer.appendBits(pNO, 7);
        buffer.appendBooleans(showAnswerOrQuestion);
        buffer.appendBooleans(false);
        buffer.appendBooleans(true);
        buffer.appendBooleans(false, false);
        /**保存到BOS*/
        appendAction(pNO, showAnswerOrQuestion, false, true, 0, elapsedTime);
    }

    /**
     * 写入切换操作
     *
     * @param switchValue 切换值（2 bits）
     */
    public synchronized void writeSwitchAction(int switchValue, int pNO) {
        // The switch field is 2 bits wide, so it carries values 0-3; all three flags are sent
        // clear.
        ensureFrameHeader();
        buffer.appendBits(0x3, 3);
        buffer.appendBits(elapsedTime / 10, 24);
        buffer.appendBits(pNO, 7);
        buffer.appendBooleans(false);
        buffer.appendBooleans(false);
        buffer.appendBooleans(false);
        buffer.appendBits(switchValue, 2);
        /**保存到BOS*/
        appendAction(pNO, false, false, false, switchValue, elapsedTime);
    }

    /**
     * 存储前的缓存
     */
    private void addToCache(LiveBezierPointEntity pointEntity, long lId) {
        // Stored so drawCache can replay strokes with their sender id.
        pointEntity.lId = lId;
        LiveLogger.log("start-addToCache");
        synchronized (cacheLock) {
            // needCache is checked again under cacheLock because drawCache may have turned it off
            // after the caller's check. In that case the entity is posted at once instead of being
            // left in a cache that is no longer drained.
            if (needCache) {
                // 懒加载
                if (cachedPoints == null) {
                    cachedPoints = new Vector<>();
                }
                cachedPoints.add(pointEntity);
            } else if (pointEntity.doAction) {
                ((Activity) viewRef.get()).runOnUiThread(() -> {
                    viewRef.get().onPoint(pointEntity);
                });
            } else {
                ((Activity) viewRef.get()).runOnUiThread(() -> {
                    viewRef.get().onTimedPoint(pointEntity, pointEntity.lId);
                });
            }
        }
        LiveLogger.log("addToCache:" + (cachedPoints == null ? 0 : cachedPoints.size()));
    }

    /**
     * 绘制缓存的点
     */
    public void drawCache() {
        // Drains the cache in passes. Each pass copies and clears the cache under cacheLock, then
        // posts every point to the UI thread in order.
        LiveLogger.log("start-drawCache in:" + Thread.currentThread().getName());
        // 检查 & 复制（锁内）
        if (cachedPoints != null && cachedPoints.size() > 0) { // 注意：size() 无锁调用（线程安全）
            Vector<LiveBezierPointEntity> copy;
            synchronized (cacheLock) {
                copy = (Vector<LiveBezierPointEntity>) cachedPoints.clone();
                cachedPoints.clear();  // 清空（一次性使用）
            }
            // 异步绘制（锁外）
            for (LiveBezierPointEntity p : copy) {
                if (p.doAction) {
                    ((Activity) viewRef.get()).runOnUiThread(() -> {
                        //渲染一个缓存点
                        viewRef.get().onPoint(p);
                    });
                } else {
                    ((Activity) viewRef.get()).runOnUiThread(() -> {
                        //渲染一个缓存点
                        viewRef.get().onTimedPoint(p, p.lId);
                    });
                }
            }
            LiveLogger.log("drawCache:" + copy.size());
        }
        // 更新 needCache
        synchronized (cacheLock) {
            LiveLogger.log("修改前：needCache=" + needCache);
            // needCache stays on only if points arrived during the pass; for example, 3 late
            // points keep it true and one more pass draws them. Once a pass ends empty, incoming
            // entities skip the cache from then on.
            needCache = cachedPoints != null && cachedPoints.size() > 0;
            LiveLogger.log("修改后：needCache=" + needCache);
        }
        if (needCache) {
            drawCache();
        }
        LiveLogger.log("end-drawCache");
    }

    /**
     * Sets the offset the next BOS append starts at; it must equal the object's current length.
     */
    public void setNextOffset(long nextOffSet) {
        this.nextOffset = nextOffSet;
    }

    public long getNextOffset() {
        return nextOffset;
    }

    /**
     * Updated from each successful append response.
     */
    private long nextOffset;

    /**
     * Takes effect at the next start().
     */
    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * onTime is called from the draw task's thread about every 40 ms.
     */
    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public interface TimeListener {
        void onTime(long elapsedTime);
    }

    /**
     * dataUpdate receives each finished frame already Base64-encoded, on the draw task's thread.
     */
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface DataListener {
        void dataUpdate(byte[] parsedData);
    }
}
