/*
 * Plays back recorded handwriting over page images using stacked children: a background ImageView
 * shows the current question or answer page, a drawing ImageView shows a transparent canvas bitmap
 * that strokes are rendered into, and an eraser icon and optional pencil overlay follow the pen.
 * Producers queue point entities through the add* methods into pendingPoints. A background loop
 * drains that list every 5 ms while pointsReady is set and posts each entity to the UI thread,
 * where replayEntity either draws it or performs a clear, page turn or question/answer switch.
 * Every drawn point is also filed in pagePoints under its page key, so jumpToPage can wipe the
 * canvas and redraw a whole page in one pass. setBaseVideoInfo2 must run before any drawing,
 * because it creates the bitmaps and starts the loop; page backgrounds are stored as PNGs in a
 * DiskLruCache and loaded on demand.
 */
package com.pelbelor.livelib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.pelbelor.livelib.R;
import com.pelbelor.livelib.stream.StrokeRenderer;
import com.pelbelor.livelib.util.ExecutorUtils;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

public class LiveRecordPlayView extends FrameLayout {
    /**
     * Static, so shared by every instance; -1 until setBaseVideoInfo2 records the base bitmap's
     * size, and exposed through the static getters.
     */
    private static double originalWidth = -1;
    private static double originalHeight = -1;
    /**
     * Upper bound used to clamp page indices to 0..99 in goToPage and replayPagePoints,
     * independent of how many page bitmaps exist.
     */
    public static final int MAX_PAGE_COUNT = 100;
    /**
     * Static and overwritten with the base bitmap's config in setBaseVideoInfo2, so every canvas
     * copy made later uses the same pixel format.
     */
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Part of the disk-cache key built in loadPageBitmap, so it must match the videoId passed to
     * saveBitmapToCache for backgrounds to be found.
     */
    private long baseVideoId;
    /**
     * 当前页面
     */
    private volatile int currentPage = 0;

    /**
     * 问题
     */
    private Bitmap[] questionBitmaps;

    /**
     * 答案
     */
    private Bitmap[] answerBitmaps;

    /**
     * 当前使用的作为背景的Bitmap
     */
    private Bitmap currentBgBitmap;

    /**
     * 白底的基础Bitmap，用于创建画布
     */
    private Bitmap baseBitmap;

    /**
     * 默认背景Bitmap，如白背景
     */
    private Bitmap fallbackBitmap;

    /**
     * 当前缓存的canvas
     */
    private volatile Bitmap canvasBitmap;

    /**
     * Recycled and emptied in recycleBitmaps on detach, under its own monitor.
     */
    private final Vector<Bitmap> recycledBitmaps = new Vector<>();

    /**
     * One StrokeRenderer per stroke id, created lazily by getOrCreateStroke; id 0 is the default
     * pen read and written by setPenSize, setPenColor and the getters.
     */
    private HashMap<Long, StrokeRenderer> strokeControls; //笔画控制集合

    /**
     * True while a stroke for that id is open (between startStroke and endStroke); isStrokeDrawn
     * treats an absent entry as false.
     */
    private LongSparseArray<Boolean> strokeFlags; // 笔画绘制状态

    /**
     * Eraser icon size in pixels, used both for its layout params and to centre it on the pen
     * point in updateEraserPosition.
     */
    private int eraserWidth = 48;

    private int eraserHeight = 42;

    private ImageView drawImageView;

    private ImageView eraserImageView;

    private ImageView bgImageView;

    private LivePencileView pencilView;

    private boolean eraserChecked;

    private boolean pencilShown; // 是否绘制铅笔

    /**
     * Stroke points per page in arrival order, keyed "pNO-side", e.g. "3-true" for zero-based
     * answer page 3; jumpToPage replays a page from here.
     */
    private final Map<String, List<LiveBezierPointEntity>> pagePoints = new HashMap<>(200);

    /**
     * Producer queue filled by the add* methods and drained by runDrawLoop; all access goes
     * through its own monitor.
     */
    private final List<LiveBezierPointEntity> pendingPoints = new ArrayList<>(1024);

    /**
     * Posted to the UI thread after every page jump and every replayed action.
     */
    private Runnable proofRunnable;

    /**
     * Gate for runDrawLoop: it is cleared while addPoints and jumpToPage rebuild state, and set
     * again at the end of jumpToPage, so queued points are not drawn onto a half-rebuilt page.
     */
    private volatile boolean pointsReady;

    /**
     * Ends runDrawLoop and makes drawPoint drop entities that were posted before detach.
     */
    private boolean stopped; // 是否终止绘制线程

    // 当前处于答案还是问题。
    private volatile boolean showAnswer;

    public void setProofRunnable(Runnable proofRunnable) {
        this.proofRunnable = proofRunnable;
    }

    public LiveRecordPlayView(@NonNull Context context) {
        this(context, null);
    }

    public LiveRecordPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRecordPlayView(@NonNull Context context, @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are added in z-order: background at the bottom, stroke layer above it, eraser icon
     * on top; the pencil view is added later above all. Only the two image layers get MATCH_PARENT
     * params here; the eraser gets its size in setEraserChecked.
     */
    private void initViews() {
        bgImageView = new ImageView(getContext());
        bgImageView = new ImageView(getContext());
        drawImageView = new ImageView(getContext());
        eraserImageView = new ImageView(getContext());

        bgImageView.setScaleType(ScaleType.FIT_CENTER);
        drawImageView.setScaleType(ScaleType.FIT_CENTER);
        eraserImageView.setImageResource(R.mipmap.live_ico_eraser_c);
        eraserImageView.setVisibility(GONE);

        addView(bgImageView);
        addView(drawImageView);
        addView(eraserImageView);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        drawImageView.setLayoutParams(params);
        bgImageView.setLayoutParams(params);

    }

    /**
     * 清除画布
     */
    private synchronized void clearCanvas() {
        // CLEAR mode sets every pixel to fully transparent, so only the background layer shows;
        // requires canvasBitmap to be non-null.
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        setForeGroundBitmap(canvasBitmap);
    }

    /**
     * Renders the default pen, stroke id 0.
     */
    public synchronized void renderStroke() {
        renderStrokeById(0);
    }

    /**
     * Draws the renderer's current path onto canvasBitmap. If the canvas is missing or recycled it
     * is recreated from the white baseBitmap, so setBaseVideoInfo2 must already have run.
     * postInvalidate lets this be called from any thread.
     */
    public synchronized void renderStrokeById(long lId) {
        Path mDrawPath = getOrCreateStroke(lId).getPath();
        Paint mPaint = getOrCreateStroke(lId).getPaint();
        if (canvasBitmap == null || canvasBitmap.isRecycled()) {
            canvasBitmap = baseBitmap.copy(bitmapConfig, true);
        }
        Canvas mCanvas = new Canvas();
        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // whatever flags the stroke's Paint carries.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mCanvas.setBitmap(canvasBitmap);
        mCanvas.drawPath(mDrawPath, mPaint);

        drawImageView.postInvalidate();
    }

    /**
     * 绘制笔画
     *
     * @param canvas
     * @param lId
     */
    public synchronized void drawStrokeOn(Canvas canvas, long lId) {
        // A null canvas is ignored rather than drawn on.
        if (canvas == null) {
            return;
        }
        canvas.drawPath(getOrCreateStroke(lId).getPath(), getOrCreateStroke(lId).getPaint());
    }

    /**
     * Takes ownership of base: it is copied twice and then recycled, so callers must not use it
     * afterwards. canvasBitmap starts as a copy of base's pixels, while baseBitmap is painted
     * white and doubles as fallbackBitmap for pages with no image. The page arrays only get their
     * sizes here; their entries are filled lazily from disk. Throws when base is null or recycled.
     */
    public void setBaseVideoInfo2(long baseVideoId, int questionPageCount, int answerPageCount, Bitmap base) {
        if (base == null || base.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }
        this.baseVideoId = baseVideoId;
        bitmapConfig = base.getConfig();
        canvasBitmap = base.copy(bitmapConfig, true);
        baseBitmap = base.copy(bitmapConfig, true);
        new Canvas(baseBitmap).drawColor(Color.WHITE);
        fallbackBitmap = baseBitmap;
        base.recycle();
        questionBitmaps = new Bitmap[questionPageCount];
        answerBitmaps = new Bitmap[answerPageCount];
        originalWidth = base.getWidth();
        originalHeight = base.getHeight();

        // The first page's background is read from disk on the executor, then refreshPage is
        // posted so view updates happen on the UI thread.
        ExecutorUtils.execute(this::prepareFirstPage);

        // stopped is reset before the loop is submitted, so a view configured again after detach
        // runs the loop again; the Future is kept so detach can cancel it.
        stopped = false;
        drawTask = ExecutorUtils.submit(this::runDrawLoop);
    }

    private void prepareFirstPage() {
        loadPageBitmap(false, 0);
        post(this::refreshPage);
    }

    private Future<?> drawTask;
    /**
     * Polls instead of blocking. The size check outside the lock is a cheap way to skip empty
     * rounds. The copy-and-clear inside the lock keeps producers waiting only for that copy, not
     * while points are posted. ps is reused as a buffer between rounds.
     */
    private void runDrawLoop() {
        List<LiveBezierPointEntity> ps = new ArrayList<>();
        while (!stopped) {
            // SystemClock.sleep does not throw when interrupted; it restores the interrupt flag
            // afterwards, so this check is what lets cancel(true) end the loop.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            SystemClock.sleep(5);
            if (pointsReady) {
                ps.clear();
                if (pendingPoints.size() == 0) {
                    continue;
                }
                synchronized (pendingPoints) {
                    ps.addAll(pendingPoints);
                    pendingPoints.clear();
                }
                for (LiveBezierPointEntity p : ps) {
                    // One post per entity; the main Handler runs posts in FIFO order, so points
                    // replay in the order they were queued.
                    post(() -> drawPoint(p));
                }
            }
        }
        LiveLogger.log("终止绘制线程");
    }

    /**
     * Runs on the UI thread; after detach the bitmaps are recycled, so entities still in the queue
     * are dropped.
     */
    private void drawPoint(LiveBezierPointEntity entity) {
        if (stopped) {
            return;
        }
        replayEntity(entity);
    }

    /**
     * The pencil view is created once and reused. The indexOfChild checks stop it from being added
     * twice (adding a view that already has a parent throws) and skip removal when it is not
     * attached.
     */
    public void setShowPencil(boolean showPencil) {
        this.pencilShown = showPencil;
        if (showPencil) {
            if (pencilView == null) {
                pencilView = new LivePencileView(getContext());
            }
            if (indexOfChild(pencilView) < 0) {
                addView(pencilView);
            }
        } else if (pencilView != null) {
            if (indexOfChild(pencilView) >= 0) {
                removeView(pencilView);
            }
        }
    }

    /**
     * Always resets to the question side, picks the current page's background and wipes all
     * strokes.
     */
    private void refreshPage() {
        showAnswer = false;
        selectPageBitmap();
        updateBackgroundView();
        clearCanvas();
    }

    private void selectPageBitmap() {
        selectBackground(currentPage, showAnswer);
    }

    /**
     * An index beyond the array uses the white fallback: with 3 question pages, index 5 shows
     * fallbackBitmap. An in-range slot can still be null if it was never loaded, and
     * updateBackgroundView then keeps the previous image.
     */
    private void selectBackground(int currentPageIndex, boolean showingAnswer) {
        if (showingAnswer) {
            if (answerBitmaps.length <= currentPageIndex) {
                currentBgBitmap = fallbackBitmap;
            } else {
                currentBgBitmap = answerBitmaps[currentPageIndex];
            }
        } else {
            if (questionBitmaps.length <= currentPageIndex) {
                currentBgBitmap = fallbackBitmap;
            } else {
                currentBgBitmap = questionBitmaps[currentPageIndex];
            }
        }
    }

    /**
     * Uses invalidate rather than postInvalidate, so this must run on the UI thread.
     */
    private synchronized void setForeGroundBitmap(Bitmap bitmap) {
        this.canvasBitmap = bitmap;
        drawImageView.setImageBitmap(bitmap);
        drawImageView.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel with interrupt plus the stopped flag ends runDrawLoop on its next check. Bitmaps
        // are recycled after that; points already posted still run but skip drawing once stopped.
        if (drawTask != null) {
            drawTask.cancel(true);
        }
        stopped = true;
        // The isRecycled checks skip bitmaps already recycled through another field;
        // currentBgBitmap usually refers to a page array entry or to baseBitmap.
        if (currentBgBitmap != null && !currentBgBitmap.isRecycled()) {
            currentBgBitmap.recycle();
        }
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
        }
        recycleBitmaps();
        if (questionBitmaps != null) {
            for (Bitmap questionBitmap : questionBitmaps) {
                if (questionBitmap != null && !questionBitmap.isRecycled()) {
                    questionBitmap.recycle();
                }
            }
        }
        if (answerBitmaps != null) {
            for (Bitmap answerBitmap : answerBitmaps) {
                if (answerBitmap != null && !answerBitmap.isRecycled()) {
                    answerBitmap.recycle();
                }
            }
        }
    }

    /**
     * 手势开始触摸
     *
     * @param lId 辅助类区分多笔的轨迹
     */
    private synchronized void startStroke(boolean isEraser, long lId) {
        getOrCreateStroke(lId).setEraser(isEraser);
        getOrCreateStroke(lId).startStroke();
        if (pencilShown && pencilView != null) {
            pencilView.show(isEraser);
        }

        renderStrokeById(lId);
        setStrokeFlag(lId, true);
    }

    /**
     * 手势移动时的路径绘制
     *
     * @param x
     * @param y
     * @param lId
     */
    private synchronized void addStrokePoint(float x, float y, float force, long lId) {
        getOrCreateStroke(lId).addPoint(x, y, force);
        updateEraserPosition(x, y);
        movePencil(x, y);
        renderStrokeById(lId);
    }

    /**
     * 手势抬起步骤
     *
     * @param lId
     */
    private synchronized void endStroke(long lId) {
        getOrCreateStroke(lId).clearPath();
        renderStrokeById(lId);
        setStrokeFlag(lId, false);
    }

    /**
     * 设置笔迹宽度
     *
     * @param penSize 笔迹大小
     */
    public synchronized void setPenSize(float penSize) {
        setStrokeWidth(penSize, 0);
    }

    public synchronized void setStrokeWidth(float penSize, long lid) {
        getOrCreateStroke(lid).setStrokeWidth(penSize);
    }

    /**
     * 设置笔迹的颜色
     *
     * @param color 颜色值
     */
    public synchronized void setPenColor(int color) {
        setStrokeColor(color, 0);
    }

    private synchronized void setStrokeColor(int color, long lid) {
        getOrCreateStroke(lid).getPaint().setColor(color);
    }

    /**
     * 设置橡皮模式
     *
     * @param isEraser
     */
    public synchronized void setEraserMode(boolean isEraser, long lid) {
        getOrCreateStroke(lid).setEraser(isEraser);
        setEraserChecked(isEraser);
    }

    /**
     * Reads the default pen, stroke id 0.
     */
    public synchronized int getPenColor() {
        return getStreamControl().getPaint().getColor();
    }

    /**
     * 得到笔迹的大小
     *
     * @return
     */
    public synchronized float getPenSize() {
        return getStreamControl().getStrokeWidth();
    }

    /**
     * 更新背景
     */
    private synchronized void updateBackgroundView() {
        if (currentBgBitmap == null || currentBgBitmap.isRecycled()) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBgBitmap);
        drawable.setAntiAlias(true);
        bgImageView.setImageDrawable(drawable);
        bgImageView.postInvalidate();
    }

    /**
     * 更新前景
     */
    private synchronized void updateForegroundView() {
        if (canvasBitmap == null || canvasBitmap.isRecycled()) {
            canvasBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(),
                    bitmapConfig);
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), canvasBitmap);
        drawable.setAntiAlias(true);
        drawImageView.setImageDrawable(drawable);
        drawImageView.postInvalidate();
    }

    /**
     * Clamps to 0..99 and keeps the current side, e.g. goToPage(150) jumps to page 99 and
     * goToPage(-2) to page 0.
     */
    public synchronized void goToPage(int page) {
        if (page < 0) {
            page = 0;
        }
        if (page > MAX_PAGE_COUNT - 1) {
            page = MAX_PAGE_COUNT - 1;
        }
        jumpToPage(page, showAnswer);
    }

    public synchronized int getCurrentPageIndex() {
        return currentPage;
    }

    public synchronized boolean isShowingAnswer() {
        return showAnswer;
    }

    /**
     * One-based display label, e.g. "A:P3" for answer page index 2; this is not the "pNO-side"
     * format used as a pagePoints key.
     */
    public synchronized String getPageKey() {
        return showAnswer ? "A:P" + (currentPage + 1) : "Q:P" + (currentPage + 1);
    }

    public synchronized boolean isStrokeDrawn(long lId) {
        if (strokeFlags == null) {
            return false;
        }
        Boolean o = strokeFlags.get(lId);
        return o != null && o;
    }

    public synchronized String buildPageKey(boolean isShowingAnswer, int localPageNO) {
        return isShowingAnswer ? "A:P" + (localPageNO + 1) : "Q:P" + (localPageNO + 1);
    }

    /**
     * Appends to the queue that runDrawLoop drains.
     */
    public void addPendingPoint(LiveBezierPointEntity entity) {
        synchronized (pendingPoints) {
            pendingPoints.add(entity);
        }
    }

    /**
     * Builds a stroke point; pTag is narrowed to short and, in replay, 0 opens a stroke, 1
     * continues it and 2 closes it. The nested lock in addPendingPoint is on the same monitor,
     * which is re-entrant.
     */
    public void addPoint(int x, int y, int force, int pTag, int color, boolean isEraser,
                         float strokeWidth, int pNO, boolean show) {
        synchronized (pendingPoints) {
            LiveBezierPointEntity p = new LiveBezierPointEntity();
            p.x = x;
            p.y = y;
            p.force = force;
            p.pTag = (short) pTag;
            p.color = color;
            p.isEraser = isEraser;
            p.strokeWidth = strokeWidth;
            p.pNO = pNO;
            p.showAnswerOrQuestion = show;
            addPendingPoint(p);
        }
    }

    /**
     * Queues an action that empties the given page's stored points and wipes the canvas when
     * replayed.
     */
    public void addClearScreen(int pNO, boolean showAnswerOrQuestion) {
        synchronized (pendingPoints) {
            LiveBezierPointEntity p2 = new LiveBezierPointEntity();
            p2.doAction = true;
            p2.clearScreen = true;
            p2.pNO = pNO;
            p2.showAnswerOrQuestion = showAnswerOrQuestion;
            addPendingPoint(p2);
        }
    }

    /**
     * Queues an action that jumps to page pNO on the given side when replayed.
     */
    public void addPageTurn(int pNO, boolean showAnswerOrQuestion) {
        synchronized (pendingPoints) {
            LiveBezierPointEntity p2 = new LiveBezierPointEntity();
            p2.doAction = true;
            p2.pageTurning = true;
            p2.pNO = pNO;
            p2.showAnswerOrQuestion = showAnswerOrQuestion;
            addPendingPoint(p2);
        }
    }

    /**
     * When replayed, a value of 1 jumps to answer page 0, any other positive value to question
     * page 0, and 0 is logged as an unknown action.
     */
    public void addSwitchAnswerQuestion(int switchAnswerAndQuestion, int pNO) {
        synchronized (pendingPoints) {
            LiveBezierPointEntity p2 = new LiveBezierPointEntity();
            p2.doAction = true;
            p2.switchAnswerAndQuestion = switchAnswerAndQuestion;
            p2.pNO = pNO;
            addPendingPoint(p2);
        }
    }

    /**
     * 添加点
     * @param points
     * @param replayAll 是否重新绘制全部
     */
    public void addPoints(List<LiveBezierPointEntity> points, boolean replayAll) {
        LiveBezierPointEntity[] lastStatus = new LiveBezierPointEntity[4];
        synchronized (pendingPoints) {
            // Stops runDrawLoop from draining while the data is rebuilt; jumpToPage sets the flag
            // again.
            pointsReady = false;
            if (replayAll) {
                synchronized (pagePoints) {
                    // 防止重复添加数据。
                    for (List<LiveBezierPointEntity> value :
                            pagePoints.values()) {
                        if (value != null) {
                            value.clear();
                            LiveLogger.log("addPoints：清理已有数据");
                        }
                    }
                }
            } else {
                // 加上累积没处理的数据
                points.addAll(0, pendingPoints);
            }
            pendingPoints.clear();
        }
        // 到此为止，points是需要重绘的数据。

        synchronized (pagePoints) {

            boolean jumpPage = false;
            int lastPageNO = 0;
            for (LiveBezierPointEntity p : points) {
                classifyEntity(p, lastStatus);
            }
            // lastStatus slots: [0] last page turn, [1] last question/answer switch, [2] last
            // stroke-start point (pTag 0), [3] last stroke point of any kind.
            if (lastStatus[0] != null) {
                jumpPage = true;
                lastPageNO = lastStatus[0].pNO;
            }
            boolean lastShowAnswerOrQuestion = lastStatus[0] != null && lastStatus[0].showAnswerOrQuestion;
            if (lastStatus[1] != null) {
                jumpPage = true;
                lastShowAnswerOrQuestion = lastStatus[1].switchAnswerAndQuestion == 1;
                // A switch always decides the side. If it also has a higher id than the last page
                // turn, it came later and resets the page to 0. Example: turn to page 4 (id 10)
                // then switch to answer (id 12) gives answer page 0; with the ids swapped it gives
                // answer page 4.
                if (lastStatus[0] != null && lastStatus[0].id < lastStatus[1].id) {
                    lastPageNO = 0;
                    lastShowAnswerOrQuestion = lastStatus[1].switchAnswerAndQuestion == 1;
                }
            }
            if (jumpPage) {
                jumpToPage(lastPageNO, lastShowAnswerOrQuestion);
            } else {
                // With no turn or switch in the batch, the current page is redrawn with the newly
                // filed points.
                jumpToPage(currentPage, showAnswer);
            }

            LiveLogger.log("最后跳转到：%s-%s:%s", lastPageNO, lastShowAnswerOrQuestion, new Gson().toJson(lastStatus));

            // Posted so the pen restore runs after the redraw tasks that jumpToPage already
            // queued.
            post(() -> applyLastStatus(lastStatus));
        }
    }

    private void applyLastStatus(LiveBezierPointEntity[] lastStatus) {
        setLastStatus(lastStatus);
    }

    /**
     * 跳转到某页。
     * @param itemPosition
     * @param moveNext
     */
    private void jumpToPage(int itemPosition, boolean moveNext) {
        long start = SystemClock.elapsedRealtime();
        pointsReady = false;
        if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
            new Canvas(canvasBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            LiveLogger.log("=======================null != mCanvasBitmap && !mCanvasBitmap" +
                    ".isRecycled()=false==================================");
        }
        replayPagePoints(itemPosition, moveNext);
        loadPageBitmap(moveNext, itemPosition);
        // 组合为一段post进行连续的异步刷新
        scheduleRedraw(itemPosition, moveNext);
        currentPage = itemPosition;
        showAnswer = moveNext;
        if (proofRunnable != null) {
            post(proofRunnable);
        }
        // Reopens the drain in runDrawLoop now that the page state is consistent.
        pointsReady = true;
        LiveLogger.log("jumpToPage %s-%s 耗时：%s", itemPosition, moveNext, SystemClock.elapsedRealtime() - start);
    }

    private void scheduleRedraw(int itemPosition, boolean moveNext) {
        post(() -> redrawPage(itemPosition, moveNext));
    }

    /**
     * Rebinds the rebuilt canvas, draws the default pen's path, rebinds again through a new
     * drawable, and only then swaps the background to the target page.
     */
    private void redrawPage(int itemPosition, boolean moveNext) {
        setForeGroundBitmap(canvasBitmap);
        renderStroke();
        updateForegroundView();//必须再刷新
        selectBackground(itemPosition, moveNext);
        updateBackgroundView();
    }

    /**
     * 对需要回放的点进行分类。
     *
     * @param p
     * @param lastStatus 需要处理的最后的信息。
     */
    private void classifyEntity(LiveBezierPointEntity p, LiveBezierPointEntity[] lastStatus) {
        if (p.doAction) {
            if (p.clearScreen) {
                String pageKey = String.format(Locale.CHINA, "%s-%s", p.pNO, p.showAnswerOrQuestion);
                // 清屏的时候移除
                List<LiveBezierPointEntity> pageValue = pagePoints.get(pageKey);
                if (pageValue != null) {
                    pageValue.clear();
                }
            } else if (p.pageTurning) { // 需要处理翻页时只跳到最后的页
                // 翻页只需要跳转到最后的页即可
                lastStatus[0] = p;
            } else {
                // 问答需要在最后只标识。
                lastStatus[1] = p;
            }
        } else {
            String pageKey = String.format(Locale.CHINA, "%s-%s", p.pNO, p.showAnswerOrQuestion);
            List<LiveBezierPointEntity> pageValue = pagePoints.get(pageKey);
            if (pageValue == null) {
                // 按页数区分
                pageValue = new ArrayList<>(1024);
                pagePoints.put(pageKey, pageValue);
            }
            pageValue.add(p);

            // The last pTag 0 point carries the pen settings that setLastStatus restores.
            if (p.pTag == 0) { // 最后一次利用 tag=0 做所有的描画设置
                lastStatus[2] = p;
            }
            lastStatus[3] = p;
        }
    }

    /**
     * 直接回放一个点，用于播放状态。
     *
     * @param p
     */
    private void replayEntity(LiveBezierPointEntity p) {
        boolean doActionFlag = p.doAction;
        if (doActionFlag) {
            if (p.clearScreen) {
                String pageKey = String.format(Locale.CHINA, "%s-%s", p.pNO, p.showAnswerOrQuestion);
                List<LiveBezierPointEntity> pageValue = pagePoints.get(pageKey);
                if (pageValue != null) {
                    pageValue.clear();
                }
                // The local currentPage hides the field; it only jumps when the clear targets a
                // page other than the one on screen.
                boolean currentPage = (p.showAnswerOrQuestion == showAnswer && p.pNO == this.currentPage);
                if (!currentPage) {
                    jumpToPage(p.pNO, p.showAnswerOrQuestion);
                }
                clearCanvas();
            } else if (p.pageTurning) {
                jumpToPage(p.pNO, p.showAnswerOrQuestion);
            } else if (p.switchAnswerAndQuestion > 0) {
                jumpToPage(0, p.switchAnswerAndQuestion == 1);
            } else {// 其它动作，不处理
                LiveLogger.log("遇到了一个未知操作:" + new Gson().toJson(p));
            }
            post(proofRunnable);
        } else {
            String pageKey = String.format(Locale.CHINA, "%s-%s", p.pNO, p.showAnswerOrQuestion);
            List<LiveBezierPointEntity> pageValue = pagePoints.get(pageKey);
            if (pageValue == null) {
                // 按页数区分
                pageValue = new ArrayList<>(1024);
                pagePoints.put(pageKey, pageValue);
            }
            //===============上面操作数据，下面更新界面=====================================
            if (p.pTag == 0 || !isStrokeDrawn(p.lId)) {
                // 强制结束上一次笔迹
                if (isStrokeDrawn(p.lId)) {
                    this.endStroke(p.lId);
                }
                // 不同才有必要设置。
                if (eraserChecked != p.isEraser) {
                    setEraserMode(p.isEraser, p.lId);
                }
                setStrokeWidth(p.strokeWidth, p.lId);
                setStrokeColor(p.color, p.lId);
                startStroke(p.isEraser, p.lId);
                addStrokePoint(p.x, p.y, p.force, p.lId);
            } else if (p.pTag == 1) {
                addStrokePoint(p.x, p.y, p.force, p.lId);
            } else if (p.pTag == 2) {
                addStrokePoint(p.x, p.y, p.force, p.lId);
                endStroke(p.lId);
            }
            // Stored after drawing so a later jumpToPage can rebuild this page.
            pageValue.add(p);
        }
    }

    /**
     * 回放某一页的绘图数据
     * @param itemPosition
     * @param moveNext
     */
    private void replayPagePoints(int itemPosition, boolean moveNext) {
        if (itemPosition < 0) {
            itemPosition = 0;
        }
        if (itemPosition >= MAX_PAGE_COUNT) {
            itemPosition = MAX_PAGE_COUNT - 1;
        }
        String pageKey = String.format(Locale.CHINA, "%s-%s", itemPosition, moveNext);
        List<LiveBezierPointEntity> pageValue = pagePoints.get(pageKey);
        if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
            Canvas setMCanvas = new Canvas(canvasBitmap);
            setMCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (pageValue == null) {
                pageValue = new ArrayList<>();
                pagePoints.put(pageKey, pageValue);
            }

            // 记录最后一个点的lId
            long lastLidSettled = Long.MAX_VALUE;
            for (LiveBezierPointEntity p : pageValue) {
                lastLidSettled = p.lId;
                StrokeRenderer renderer = getOrCreateStroke(p.lId);
                if (p.pTag == 0 || !isStrokeDrawn(p.lId)) {
                    // 强制结束上一次笔迹
                    if (isStrokeDrawn(p.lId)) {
                        drawStrokeOn(setMCanvas, p.lId);
                        renderer.clearPath();
                        setStrokeFlag(p.lId, false);
                    }

                    renderer.setStrokeWidth(p.strokeWidth);
                    setStrokeColor(p.color, p.lId);
                    renderer.setEraser(p.isEraser);
                    setStrokeFlag(p.lId, true);
                    renderer.startStroke();
                    renderer.addWidePoint(p.x, p.y, p.force);
                } else if (p.pTag == 1) {
                    renderer.addWidePoint(p.x, p.y, p.force);
                } else if (p.pTag == 2) {
                    renderer.addWidePoint(p.x, p.y, p.force);
                    drawStrokeOn(setMCanvas, p.lId);
                    renderer.clearPath();
                    setStrokeFlag(p.lId, false);
                }
            }
            if (lastLidSettled != Long.MAX_VALUE) {
                long finalLastLidSettled = lastLidSettled;
                post(() -> drawStrokeAndEnd(setMCanvas, finalLastLidSettled));
            }
        } else {
            LiveLogger.log("检测到mCanvasBitmap被回收或者为空");
        }
    }

    /**
     * Draws the final path onto the page canvas before endStroke clears it.
     */
    private void drawStrokeAndEnd(Canvas setMCanvas, long finalLastLidSettled) {
        drawStrokeOn(setMCanvas, finalLastLidSettled);
        endStroke(finalLastLidSettled);
    }

    /**
     * 恢复上课时候某页的最后一笔数据
     *
     * @param lastStatus
     */
    public void setLastStatus(LiveBezierPointEntity[] lastStatus) {
        LiveBezierPointEntity first = lastStatus[2];
        LiveBezierPointEntity last = lastStatus[3];
        if (first != null && first.pNO == currentPage) {
            setEraserMode(first.isEraser, first.lId);
            setStrokeWidth(first.strokeWidth, first.lId);
            setPenColor(first.color);
            if (last != null) {
                movePencil(last.x, last.y);
            }
            startStroke(first.isEraser, first.lId);
        }
    }

    /**
     * The icon's params are reset to 48x42 centred on every call; the pencil is hidden while
     * erasing and shown otherwise.
     */
    public void setEraserChecked(boolean checked) {
        eraserChecked = checked;
        if (checked) {
            eraserImageView.setVisibility(VISIBLE);
        } else {
            eraserImageView.setVisibility(GONE);
        }
        FrameLayout.LayoutParams p =
                (FrameLayout.LayoutParams) eraserImageView.getLayoutParams();
        if (p == null) {
            p = new FrameLayout.LayoutParams(eraserWidth, eraserHeight);
        }
        p.width = eraserWidth;
        p.height = eraserHeight;
        p.gravity = Gravity.CENTER;
        eraserImageView.setLayoutParams(p);
        setShowPencil(!checked);
    }

    /**
     * Cached FIT_CENTER mapping from bitmap to view: [0] x offset, [1] y offset, [2] scale.
     * Example: view 1080x1920, bitmap 1600x1200 gives scale min(0.675, 1.6) = 0.675, x offset 0
     * and y offset (1920 - 810) / 2 = 555.
     */
    private double[] eraserMetrics;
    private void updateEraserPosition(float x, float y) {
        if (!eraserChecked) {
            return;
        }
        if (eraserImageView != null) {
            if (eraserMetrics == null) {
                eraserMetrics = new double[3];
                eraserMetrics[0] = 0;
                eraserMetrics[1] = 0;
                eraserMetrics[2] = 1;
                int width = getWidth();
                int height = getHeight();
                double widthContent = width * 1.0 / canvasBitmap.getWidth();
                double heightContent = height * 1.0 / canvasBitmap.getHeight();
                eraserMetrics[2] = (widthContent > heightContent) ? heightContent : widthContent;
                eraserMetrics[0] = (width - canvasBitmap.getWidth() * eraserMetrics[2]) / 2.0;
                eraserMetrics[1] = (height - canvasBitmap.getHeight() * eraserMetrics[2]) / 2.0;
            }
            // Continuing the example, point (800, 600) maps to (540, 405), so the icon centre
            // lands at (540, 960).
            float x2 = (float) (x * eraserMetrics[2]);
            float y2 = (float) (y * eraserMetrics[2]);
            // Integer division before widening: 48/2 = 24 and 42/2 = 21.
            double halfWidth = eraserWidth / 2;
            double halfHeight = eraserHeight / 2;
            eraserImageView.layout((int) (eraserMetrics[0] + x2 - halfWidth),
                    (int) (eraserMetrics[1] + y2 - halfHeight)
                    ,
                    (int) (eraserMetrics[0] + x2 + halfWidth),
                    (int) (eraserMetrics[1] + y2 + halfHeight));
        }
    }

    private void movePencil(float x, float y) {
        if (pencilShown && pencilView != null) {
            pencilView.moveTo(x, y);
        }
    }

    public static double getOriginalWidth() {
        return originalWidth;
    }

    public static double getOriginalHight() {
        return originalHeight;
    }

    /**
     * Each new renderer is sized to canvasBitmap, or to the first question page when the canvas is
     * unavailable, so one of the two must exist.
     */
    @SuppressLint("UseSparseArrays")
    private StrokeRenderer getOrCreateStroke(long lid) {
        if (strokeControls == null) {
            strokeControls = new HashMap<>(4);
        }
        StrokeRenderer control = strokeControls.get(lid);
        if (control == null) {
            if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                control = new StrokeRenderer(canvasBitmap.getWidth(), canvasBitmap.getHeight());
            } else {
                control = new StrokeRenderer(questionBitmaps[0].getWidth(),
                        questionBitmaps[0].getHeight());
            }
            strokeControls.put(lid, control);
        }
        return control;
    }

    private StrokeRenderer getStreamControl() {
        return getOrCreateStroke(0);
    }

    private void setStrokeFlag(long lid, boolean flag) {
        if (strokeFlags == null) {
            strokeFlags = new LongSparseArray<>();
        }
        strokeFlags.put(lid, flag);
    }

    /**
     * System.gc only asks the VM to collect; it does not force a collection.
     */
    private void recycleBitmaps() {
        synchronized (recycledBitmaps) {
            for (Bitmap value :
                    recycledBitmaps) {
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
            recycledBitmaps.clear();
        }
        System.gc();
    }

    private DiskLruCache diskCache;

    /**
     * Keys are "bg-videoId-isAnswer-page", e.g. "bg-7-true-2". loadPageBitmap builds the same key
     * from a zero-based page index, so callers must save with that indexing.
     */
    public boolean saveBitmapToCache(long videoId, Bitmap bitmap, boolean isAnswer, int pageNumber) {
        if (diskCache == null && !initDiskCache()) {
            return false;
        }
        String key = String.format(Locale.CHINA, "bg-%s-%s-%s", videoId, isAnswer, pageNumber);
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmap == null) {
                LiveLogger.log(key + "未能成功保存:bitmap==null");
            } else {
                LiveLogger.log(key + "未能成功保存:bitmap isRecycled");
            }
            return false;
        }
        return writeBitmapToCache(bitmap, key);
    }

    /**
     * 加载某页的背景(问题或答案均可)
     * @param showPageType
     * @param itemPosition
     */
    private void loadPageBitmap(boolean showPageType, int itemPosition) {
        if (itemPosition < 0) {
            return;
        }
        Bitmap[] pageBitmaps;
        if (showPageType) {
            pageBitmaps = answerBitmaps;
        } else {
            pageBitmaps = questionBitmaps;
        }
        String key = String.format(Locale.CHINA, "bg-%s-%s-%s", baseVideoId, showPageType, itemPosition);
        long start = SystemClock.elapsedRealtime();
        if (pageBitmaps == null) {
            return;
        }
        if (pageBitmaps.length > itemPosition) {
            if (pageBitmaps[itemPosition] == null || pageBitmaps[itemPosition].isRecycled()) {
                // 首次进入或者被回收了
                pageBitmaps[itemPosition] = readBitmapFromCache(key);
            } else {
                LiveLogger.log("takeBitmap:页面 " + key + " 不需要读取，内存可用");
            }
        }
        LiveLogger.log("takeBitmap:%s耗时%s", key, SystemClock.elapsedRealtime() - start);
    }

    /**
     * 存到硬盘，有重复则忽略。
     *
     * @param baseBitmap
     * @param key
     */
    @SuppressLint("WrongThread")
    private boolean writeBitmapToCache(Bitmap baseBitmap, String key) {
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            LiveLogger.log("空bitmap,不保存：" + key);
            return false;
        }
        try {
            // 已有本地资源，不必再保存。
            if (diskCache.get(key) != null) {
                return true;
            }
            DiskLruCache.Editor editor = diskCache.edit(key);
            OutputStream outStream = editor.newOutputStream(0);
            baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            editor.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LiveLogger.log("DiskLruCache写入%s失败：%s", key, e.getMessage());
            return false;
        }
    }

    /**
     * Decodes the snapshot, then returns a mutable copy and recycles the decoded original; a
     * missing key or an undecodable entry returns null.
     */
    private Bitmap readBitmapFromCache(String key) {
        if (diskCache == null && !initDiskCache()) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                LiveLogger.log("takeBitmap失败，" + key + "不存在");
                return null;
            }
            Bitmap temp = BitmapFactory.decodeStream(snapshot.getInputStream(0));
            if (temp != null) {
                Bitmap cached = temp.copy(temp.getConfig(), true);
                temp.recycle();
                return cached;
            } else {
              LiveLogger.log("takeBitmap失败【" + key + "】，得到bitmap为null");
            }
            return null;
        } catch (IOException e) {
            LiveLogger.log("DiskLruCache读取%s失败：%s", key, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the external cache directory and falls back to the internal one, using a "live_view"
     * subdirectory. The cache opens with app version 1, one value per entry and a size limit of
     * 1024*1024*1300 bytes, about 1.3 GB, which still fits in an int.
     */
    private boolean initDiskCache() {
        File tmpFile1 = getContext().getExternalCacheDir();
        if (tmpFile1 == null) {
            tmpFile1 = getContext().getCacheDir();
        }
        if (tmpFile1 == null) {
            LiveLogger.log("无法获取缓存目录");
            return false;
        }
        String path = tmpFile1.getAbsolutePath() + "/live_view/";
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LiveLogger.log("无法创建缓存目录子目录");
                return false;
            }
        }
        try {
            diskCache = DiskLruCache.open(file, 1, 1, 1024 * 1024 * 1300);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
