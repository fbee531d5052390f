package com.pelbelor.tsdvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replays recorded pen writing in step with the audio: every point carries the time it was
 * written (ms from the start), and {@link #setAudioPlayedTime(long)} draws all points up to the
 * audio's position. Points of one line (same lId) are joined by smooth curves in the design
 * coordinates of the printed page, scaled to this view. Eraser points clear along their line, a
 * clear-screen point wipes the canvas, and points that turn the page or switch between question
 * and answer are handed to the {@link PointActionListener}.
 */
public class ZHLTrackView extends View {

    /** pTag of a plain pen point. */
    public static final int TAG_PEN = 112;
    /** pTag of a point that switches between question and answer. */
    public static final int TAG_SWITCH = 0x40;

    /**
     * Used for points whose strokeWidth is 0 or less.
     */
    private static final float DEFAULT_STROKE_WIDTH = 2f;

    /**
     * Told about the points that change the page rather than draw on it, in writing order (also
     * while the track is rebuilt after a seek).
     */
    public interface PointActionListener {
        /** showAnswer: the answer (true) or the question (false) is to be shown. */
        void onShowAnswer(boolean showAnswer);

        /** The writing goes on to the next page of the current question or answer. */
        void onPageTurn();
    }

    private final List<TsdBezierPointEntity> points = new ArrayList<>();
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pen number n (1 to 3) maps to index n - 1.
     */
    private final int[] colorMapping = new int[3];

    private Bitmap trackBitmap;
    private Canvas trackCanvas;
    private int designWidth;
    private int designHeight;
    /** Number of points already drawn on the canvas. */
    private int drawnCount;
    /**
     * -1 means nothing drawn and no position asked for yet.
     */
    private long drawnTime = -1;
    private boolean replaying;
    private boolean showingAnswer;
    private PointActionListener pointActionListener;

    public ZHLTrackView(Context context) {
        this(context, null);
    }

    public ZHLTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        colorMapping[0] = Color.BLACK;
        colorMapping[1] = Color.RED;
        colorMapping[2] = Color.BLUE;
    }

    /** Size of the printed page the point coordinates refer to. */
    public void setDesignSize(int width, int height) {
        designWidth = width;
        designHeight = height;
        // Redraws at the new scale; with no position yet, only points at time 0 or earlier are
        // drawn.
        rebuildTo(drawnTime < 0 ? 0 : drawnTime);
    }

    public void setPoints(List<TsdBezierPointEntity> list) {
        points.clear();
        if (list != null) {
            points.addAll(list);
            // Ascending by time, which drawUpTo relies on to stop at the first later point. The
            // sort is stable, so points with equal times keep the order of the list.
            Collections.sort(points, new Comparator<TsdBezierPointEntity>() {
                @Override
                public int compare(TsdBezierPointEntity a, TsdBezierPointEntity b) {
                    return a.timePoint < b.timePoint ? -1 : (a.timePoint == b.timePoint ? 0 : 1);
                }
            });
        }
        // A new list always starts on an empty canvas in the question state.
        clearCanvas();
    }

    public void setPointActionListener(PointActionListener listener) {
        this.pointActionListener = listener;
    }

    /**
     * Colours of the three pens, used for points whose colour is the pen number 1 to 3; other
     * points keep their own ARGB colour.
     */
    public void setColorMapping(int color1, int color2, int color3) {
        colorMapping[0] = color1;
        colorMapping[1] = color2;
        colorMapping[2] = color3;
        // Colours are painted into the bitmap, so points already drawn are drawn again.
        if (drawnTime >= 0) {
            rebuildTo(drawnTime);
        }
    }

    /** Starts a replay from the beginning: the canvas is cleared and the ticks draw again. */
    public void startReplay() {
        clearCanvas();
        replaying = true;
    }

    public void pauseReplay() {
        replaying = false;
    }

    public void resumeReplay() {
        replaying = true;
    }

    /** Draws the state at the given position at once (after a seek). */
    public void getPoint(int position) {
        rebuildTo(position);
        // Draws at once even while paused, then goes on with the audio.
        replaying = true;
    }

    /**
     * Draws what was written up to the audio position. A position before what is drawn (the audio
     * went back) rebuilds the canvas up to it.
     */
    public void setAudioPlayedTime(long time) {
        if (!replaying) {
            return;
        }
        // Strokes in the bitmap can't be taken back, so going back redraws from empty.
        if (time < drawnTime) {
            rebuildTo(time);
        } else {
            drawUpTo(time);
        }
    }

    /** Clears the canvas and draws every point written up to time. */
    public void rebuildTo(long time) {
        clearCanvas();
        drawUpTo(time);
    }

    public void clearCanvas() {
        drawnCount = 0;
        drawnTime = -1;
        // Returns to the question state and tells the listener, so a rebuild replays the switch
        // points from that state.
        if (showingAnswer) {
            showingAnswer = false;
            if (pointActionListener != null) {
                pointActionListener.onShowAnswer(false);
            }
        }
        wipe();
    }

    /** Stops drawing until the next start or resume. */
    public void cancelPending() {
        replaying = false;
    }

    public void release() {
        replaying = false;
        points.clear();
        drawnCount = 0;
        drawnTime = -1;
        if (trackBitmap != null) {
            trackBitmap.recycle();
            trackBitmap = null;
            trackCanvas = null;
        }
        invalidate();
    }

    private void wipe() {
        if (trackCanvas != null) {
            trackCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    private void drawUpTo(long time) {
        if (!ensureCanvas()) {
            // Not laid out yet: remember the position, the points are drawn once there is a size.
            drawnTime = Math.max(drawnTime, time);
            return;
        }
        boolean changed = false;
        // Points whose time equals the position are drawn too.
        while (drawnCount < points.size() && points.get(drawnCount).timePoint <= time) {
            drawPoint(drawnCount);
            drawnCount++;
            changed = true;
        }
        drawnTime = time;
        if (changed) {
            invalidate();
        }
    }

    private void drawPoint(int index) {
        TsdBezierPointEntity point = points.get(index);
        if (point.clearScreen) {
            wipe();
            return;
        }
        // Either a switch point, or a point whose answer flag differs from the state shown; both
        // change the state before the point itself is drawn.
        if (point.pTag == TAG_SWITCH || point.showAnswerOrQuestion != showingAnswer) {
            if (point.switchAnswerAndQuestion == 1) {
                wipe();
            }
            if (point.showAnswerOrQuestion != showingAnswer) {
                showingAnswer = point.showAnswerOrQuestion;
                if (pointActionListener != null) {
                    pointActionListener.onShowAnswer(showingAnswer);
                }
            }
            if (point.pTag == TAG_SWITCH) {
                // A switch point changes the state only and draws nothing.
                return;
            }
        }
        // Only the first of a run of page-turning points wipes and notifies; the following ones
        // draw on the new page.
        if (point.pageTurning && (index == 0 || !points.get(index - 1).pageTurning)) {
            wipe();
            if (pointActionListener != null) {
                pointActionListener.onPageTurn();
            }
        }
        TsdBezierPointEntity previous = index > 0 ? points.get(index - 1) : null;
        // A point starts a new line when the one before it belongs to another line or its pNO is 1
        // or less.
        if (previous == null || previous.lId != point.lId || point.pNO <= 1) {
            // First point of a line: only a dot.
            drawSegment(point, point, point);
            return;
        }
        // For the second point of a line there is nothing two back, so the curve starts at the
        // previous point.
        TsdBezierPointEntity beforePrevious = index > 1 && points.get(index - 2).lId == point.lId
                ? points.get(index - 2) : previous;
        drawSegment(beforePrevious, previous, point);
    }

    /**
     * Draws the curve from the middle of (a, b) to the middle of (b, c) with b as control point,
     * which joins the segments of a line smoothly.
     */
    private void drawSegment(TsdBezierPointEntity a, TsdBezierPointEntity b, TsdBezierPointEntity c) {
        float scale = getScale();
        // Example: a (0,0), b (10,0), c (20,10) at scale 2 give start (10,0), control (20,0), end
        // (30,10).
        float startX = (a.x + b.x) / 2f * scale;
        float startY = (a.y + b.y) / 2f * scale;
        float endX = (b.x + c.x) / 2f * scale;
        float endY = (b.y + c.y) / 2f * scale;
        Paint paint = c.isEraser ? eraserPaint : penPaint;
        float width = c.strokeWidth > 0 ? c.strokeWidth : DEFAULT_STROKE_WIDTH;
        if (c.force > 0 && !c.isEraser) {
            // Width factor is 0.5 + force, at most 1.5: force 0.2 gives 0.7, force 2 gives 1.5.
            width *= Math.min(1.5f, 0.5f + c.force);
        }
        // Eraser strokes are four times as wide and no stroke is thinner than 1 px: width 2 at
        // scale 1.5 gives 3 px pen, 12 px eraser.
        paint.setStrokeWidth(Math.max(1f, width * scale * (c.isEraser ? 4f : 1f)));
        if (!c.isEraser) {
            paint.setColor(resolveColor(c.color));
        }
        // A zero-length curve is drawn as a dot.
        if (startX == endX && startY == endY) {
            trackCanvas.drawPoint(endX, endY, paint);
        } else {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.quadTo(b.x * scale, b.y * scale, endX, endY);
            trackCanvas.drawPath(path, paint);
        }
    }

    private int resolveColor(long color) {
        if (color >= 1 && color <= 3) {
            return colorMapping[(int) color - 1];
        }
        // The long is cut to its low 32 bits, the ARGB value.
        int argb = (int) color;
        // A colour with zero alpha but some RGB is made opaque, e.g. 0x00FF0000 becomes
        // 0xFFFF0000; 0 falls back to pen 1.
        if (Color.alpha(argb) == 0 && argb != 0) {
            argb |= 0xff000000;
        }
        return argb == 0 ? colorMapping[0] : argb;
    }

    private float getScale() {
        // Without a design size, point coordinates are used as pixels.
        if (designWidth <= 0 || designHeight <= 0) {
            return 1f;
        }
        // Uniform fit by the smaller ratio, from the top left: a 1000 x 1400 page in a 500 x 1000
        // view gives min(0.5, 0.71) = 0.5.
        return Math.min(getWidth() * 1f / designWidth, getHeight() * 1f / designHeight);
    }

    private boolean ensureCanvas() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        // A new bitmap starts empty; callers have to redraw into it.
        if (trackBitmap == null || trackBitmap.getWidth() != width || trackBitmap.getHeight() != height) {
            if (trackBitmap != null) {
                trackBitmap.recycle();
            }
            trackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            trackCanvas = new Canvas(trackBitmap);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Keeps the position and draws every point again onto the bitmap of the new size.
            long time = drawnTime;
            drawnCount = 0;
            if (ensureCanvas()) {
                wipe();
                if (time >= 0) {
                    drawUpTo(time);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trackBitmap != null) {
            canvas.drawBitmap(trackBitmap, 0, 0, null);
        }
    }
}
