/*
 * Plays back recorded handwriting over paged backgrounds in two modes, question and answer, each
 * holding up to PAGE_COUNT ink pages. Three stacked ImageViews show the background page, the ink
 * drawn so far and an eraser icon; stroke calls feed points to a StrokeRenderer kept per lId and
 * paint its path into drawingBitmap. Page and mode switches swap bitmaps in the in-memory page
 * arrays, then hand work to ExecutorUtils that writes idle neighbouring pages to a DiskLruCache
 * and reads nearby ones back, keyed by videoId, mode and page. setVideoInfo (or the older
 * setBaseBitmaps) must run first, since new blank pages take sourceBitmap's size. replayStrokes
 * rebuilds pages from a recorded point list, using PageEventScanner for page turns, clears and
 * mode switches, and StrokeReplayer to draw each page's points.
 */
package com.pelbelor.livelib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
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

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelbelor.livelib.R;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.stream.StrokeRenderer;
import com.pelbelor.livelib.util.ExecutorUtils;
import com.pelbelor.livelib.util.LiveLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class LiveRecordPlayView_back extends FrameLayout {
    /**
     * Fixed length of questionPages and answerPages and the upper clamp in switchToPage and
     * loadPage; it also sizes the per-page clear-id arrays in PageEventScanner, so recorded pNO
     * values must stay below it.
     */
    public static final int PAGE_COUNT = 100;
    /**
     * Static, so it is shared by every instance; it holds -1 until setVideoInfo or setBaseBitmaps
     * records the source width, and getOriginalWidth reads it.
     */
    private static double originalWidth = -1;
    private static double originalHeight = -1;
    /**
     * Static and public; each setup overwrites it with the source (or first base) bitmap's config,
     * and every Bitmap.createBitmap here uses it, including the static stripWhiteBackground.
     */
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private static int COLOR_RED = 0xFFFF0000;
    private static int COLOR_BLUE = 0xFF1697DB;
    private static int COLOR_BLACK = 0xFF000000;

    /**
     * Part of every disk cache key, so pages of different videos get different entries; only
     * setVideoInfo sets it, so it stays 0 when setBaseBitmaps is used instead.
     */
    private long videoId;

    private ImageView backgroundView;
    private ImageView drawingView;
    /**
     * Refers to an entry of baseBitmaps or altBitmaps, or to blankBitmap when the page index is
     * past the array; it is not a copy.
     */
    private Bitmap backgroundBitmap;
    /**
     * The ink page currently shown and drawn on; it is often the same object as an entry of
     * questionPages or answerPages, so recycling it also recycles that entry.
     */
    private volatile Bitmap drawingBitmap;
    /**
     * false selects questionPages with baseBitmaps as backgrounds, true selects answerPages with
     * altBitmaps.
     */
    private volatile boolean answerMode;
    /**
     * Background pages for question mode; entries start null and are filled lazily by restorePage
     * from the disk cache, then nulled again by savePage or clearOtherPages.
     */
    private Bitmap[] baseBitmaps;
    /**
     * Background pages for answer mode, handled the same way as baseBitmaps; its length can be 0
     * when there are no answer pages.
     */
    private Bitmap[] altBitmaps;
    /**
     * Supplies the width and height of every blank ink page and of each StrokeRenderer.
     */
    private Bitmap sourceBitmap;
    /**
     * A white-filled copy of sourceBitmap; blankBitmap refers to the same object and is the
     * background for pages beyond the background arrays.
     */
    private Bitmap workingBitmap;
    private Bitmap blankBitmap;
    // bin中的bitmap将被延迟释放
    private final Vector<Bitmap> recycleBin = new Vector<>();
    /**
     * Zero-based index of the shown page in the current mode.
     */
    private volatile int currentPage = 0;
    // 记录各笔迹是否有未结束的笔画：笔画开始时置为true，结束时置为false
    private LongSparseArray<Boolean> eraserFlags;
    private ImageView eraserView;
    private LivePencileView pencilView;
    /**
     * Lazily computed {offsetX, offsetY, scale} that maps source-bitmap coordinates to view pixels
     * for the eraser icon.
     */
    private double[] viewTransform;
    /**
     * Eraser icon size in pixels; setEraserChecked applies it and moveEraser uses its halves to
     * centre the icon on the point.
     */
    private int eraserWidth = 48;
    private int eraserHeight = 42;
    private boolean eraserChecked;
    private boolean showPencil;
    /**
     * One StrokeRenderer per lId, created on first use by getStrokeControl; lId 0 is the default
     * used by the overloads without an lId.
     */
    private HashMap<Long, StrokeRenderer> streamControls;
    private boolean pending;
    /**
     * Ink for each question page; a null entry means the page is either untouched or was written
     * to disk by savePage and must be read back with restorePage.
     */
    private Bitmap[] questionPages = new Bitmap[PAGE_COUNT];
    private Bitmap[] answerPages = new Bitmap[PAGE_COUNT];
    private String cacheDirPath;
    /**
     * Opened by initCache; it stays null if opening throws.
     */
    private DiskLruCache diskCache;

    public LiveRecordPlayView_back(@NonNull Context context) {
        this(context, null);
    }

    public LiveRecordPlayView_back(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts opening the disk cache through ExecutorUtils, then builds the child views; no bitmaps
     * exist until setVideoInfo or setBaseBitmaps is called.
     */
    public LiveRecordPlayView_back(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ExecutorUtils.execute(() -> initCache());
        initViews();
    }

    private void initViews() {
        backgroundView = new ImageView(getContext());
        backgroundView = new ImageView(getContext());
        drawingView = new ImageView(getContext());
        eraserView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        drawingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        eraserView.setImageResource(R.mipmap.live_ico_eraser_c);
        eraserView.setVisibility(GONE);
        // Add order is drawing order: the background at the bottom, the ink layer above it and the
        // eraser icon on top.
        addView(backgroundView);
        addView(drawingView);
        addView(eraserView);
        // -1 is MATCH_PARENT for both sides; with FIT_CENTER on both layers, ink and background
        // scale alike and stay aligned as long as both share sourceBitmap's size. The eraser view
        // keeps default params until setEraserChecked sizes it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        drawingView.setLayoutParams(lp);
        backgroundView.setLayoutParams(lp);
    }


    /**
     * 重置绘板
     */
    public synchronized void resetDrawingBitmap() {
        // Replaces the ink layer with a fresh bitmap of sourceBitmap's size, so sourceBitmap must
        // be set. Any page-array entry that is the same object as the old layer becomes recycled,
        // which later lookups detect through isRecycled.
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
            drawingBitmap = null;
        }
        System.gc();
        // New pixels start at zero, which is transparent when the config has alpha, so the
        // background shows through untouched areas.
        setDrawingBitmap(Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig));
    }

    /**
     * 绘制当前笔迹。<br/>
     */
    public synchronized void renderCurrent() {
        renderStroke(0);
    }

    /**
     * 绘制一条笔迹。<br/>
     */
    public synchronized void renderStroke(long lId) {
        // Fetching the renderer creates one on first use, so an lId never seen before still gets a
        // renderer here.
        Path p = getStrokeControl(lId).getPath();
        Paint paint = getStrokeControl(lId).getPaint();

        // Nothing is drawn before a setup method has supplied a live sourceBitmap.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        if (drawingBitmap == null || drawingBitmap.isRecycled()) {
            // A missing ink layer is rebuilt as a mutable copy of sourceBitmap, so it starts with
            // the source's pixels rather than blank.
            drawingBitmap = sourceBitmap.copy(bitmapConfig, true);
        }
        Canvas canvas = new Canvas();
        // The filter clears no flags and adds anti-aliasing and bitmap filtering to every draw on
        // this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(drawingBitmap);
        canvas.drawPath(p, paint);
        // postInvalidate may be called off the UI thread and still schedules a redraw of the ink
        // layer.
        drawingView.postInvalidate();
    }

    /**
     * Used by StrokeReplayer to paint a renderer's path straight onto a page canvas without
     * touching drawingBitmap; a null canvas is ignored.
     */
    public synchronized void drawStroke(Canvas canvas, long lId) {
        if (canvas == null) {
            return;
        }
        canvas.drawPath(getStrokeControl(lId).getPath(), getStrokeControl(lId).getPaint());
    }

    /**
     * Older setup that takes ready-made background arrays instead of reading them from disk; it
     * copies the config from baseBitmaps[0], so that array must be non-empty, and it leaves
     * videoId unchanged.
     */
    @Deprecated
    public LiveRecordPlayView_back setBaseBitmaps(Bitmap[] baseBitmaps, Bitmap[] altBitmaps, Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }
        bitmapConfig = baseBitmaps[0].getConfig();
        this.sourceBitmap = sourceBitmap;
        workingBitmap = sourceBitmap.copy(bitmapConfig, true);
        // drawColor(-1) fills with opaque white (0xFFFFFFFF), which gives the blank background.
        new Canvas(workingBitmap).drawColor(-1);
        // blankBitmap and workingBitmap are the same object, so recycling one recycles the other.
        blankBitmap = workingBitmap;
        this.baseBitmaps = baseBitmaps;
        this.altBitmaps = altBitmaps;
        showQuestionMode();
        // These fields are static, so a later setup on any instance overwrites them for all
        // instances.
        LiveRecordPlayView_back.originalWidth = sourceBitmap.getWidth();
        LiveRecordPlayView_back.originalHeight = sourceBitmap.getHeight();
        return this;
    }


    /**
     * Main setup: stores the id and source size, creates empty background arrays of the given
     * lengths, then loads the first pages through ExecutorUtils. It returns before any page is
     * loaded; the first background appears once initPageBitmaps posts showQuestionMode.
     */
    public LiveRecordPlayView_back setVideoInfo(long videoId, int basePageCount, int altPageCount, Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }
        this.videoId = videoId;
        bitmapConfig = sourceBitmap.getConfig();
        this.sourceBitmap = sourceBitmap;
        workingBitmap = sourceBitmap.copy(bitmapConfig, true);
        new Canvas(workingBitmap).drawColor(-1);
        blankBitmap = workingBitmap;
        // Entries stay null until restorePage reads the matching bg- keys, so backgrounds must
        // have been stored earlier through saveBitmap with the same videoId.
        baseBitmaps = new Bitmap[basePageCount];
        altBitmaps = new Bitmap[altPageCount];
        originalWidth = sourceBitmap.getWidth();
        originalHeight = sourceBitmap.getHeight();
        ExecutorUtils.execute(() -> initPageBitmaps(altPageCount));
        return this;
    }

    /**
     * Preloads question pages 0 and 1 (the first page and its next neighbour) and answer page 0
     * when answer backgrounds exist, all from the disk cache.
     */
    private void initPageBitmaps(int altPageCount) {
        // 读取初始页面
        restorePage(false, 0);
        restorePage(false, 1);
        if (altPageCount > 0) {
            restorePage(true, 0);
        }
        // post runs showQuestionMode on the main thread, since it changes the child views.
        post(() -> showQuestionMode());

    }

    /**
     * Creates the pencil overlay lazily and adds it as the topmost child; hiding removes it from
     * the layout but keeps the instance for reuse.
     */
    public void setShowPencil(boolean show) {
        showPencil = show;
        if (show) {
            if (pencilView == null) {
                pencilView = new LivePencileView(getContext());
            }
            if (indexOfChild(pencilView) < 0) {
                addView(pencilView);
            }
        } else {
            if (pencilView != null && indexOfChild(pencilView) >= 0) {
                removeView(pencilView);
            }
        }
    }

    /**
     * answerMode is set first because updateBgBitmap chooses the background array from it; the ink
     * layer is then replaced by a blank one.
     */
    private void showQuestionMode() {
        answerMode = false;

        updateBgBitmap();
        showBackgroundView();
        resetDrawingBitmap();
    }

    /**
     * Same steps as showQuestionMode for answer mode.
     */
    private void showAnswerMode() {
        answerMode = true;

        updateBgBitmap();
        showBackgroundView();
        resetDrawingBitmap();
    }

    private void updateBgBitmap() {
        setBgBitmap(currentPage);
    }

    /**
     * Picks the background for a page of the current mode: an index past the array falls back to
     * the white blankBitmap, e.g. page 3 with altPageCount 2 gets blank. An in-range entry can
     * still be null until restorePage loads it, and showBackgroundView then keeps the previous
     * image.
     */
    private void setBgBitmap(int page) {

        if (isAnswerMode()) {
            if (altBitmaps.length <= page) {
                backgroundBitmap = blankBitmap;
            } else {
                backgroundBitmap = altBitmaps[page];
            }
        } else {
            if (baseBitmaps.length <= page) {
                backgroundBitmap = blankBitmap;
            } else {
                backgroundBitmap = baseBitmaps[page];
            }
        }
    }


    /**
     * Hands the bitmap to the view directly instead of wrapping it in an anti-aliased
     * BitmapDrawable as showDrawingView does, and uses invalidate, so it has to run on the UI
     * thread.
     */
    private synchronized LiveRecordPlayView_back setDrawingBitmap(Bitmap bitmap) {
        drawingBitmap = bitmap;
        drawingView.setImageBitmap(drawingBitmap);
        drawingView.invalidate();
        return this;
    }


    /**
     * Starts deleting the disk cache files and recycles every bitmap this view holds, including
     * arrays passed in by callers. The isRecycled checks skip bitmaps already freed, so an object
     * held in several fields is recycled once.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        deleteCache();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
        }
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        for (Bitmap bitmap : questionPages) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        for (Bitmap bitmap : answerPages) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Frees bitmaps that page or mode switches parked in recycleBin.
        recycleBitmaps();
        if (baseBitmaps != null) {
            for (Bitmap bitmap : baseBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        if (altBitmaps != null) {
            for (Bitmap bitmap : altBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * 设置该笔迹是否为橡皮，并开始一条笔迹。
     *
     * @param eraser 是否橡皮
     */
    public synchronized LiveRecordPlayView_back setStrokeEraser(boolean eraser) {
        return setStrokeEraser(eraser, 0);
    }

    /**
     * 设置该笔迹是否为橡皮，并开始一条笔迹。
     *
     * @param eraser 是否橡皮
     */
    public synchronized LiveRecordPlayView_back setStrokeEraser(boolean eraser, long lId) {
        // Starts a new stroke: the renderer gets its mode and begins a fresh path, the pencil
        // shows the mode, and the flag marks lId as having an open stroke until endStroke clears
        // it.
        getStrokeControl(lId).setEraser(eraser);
        getStrokeControl(lId).startStroke();
        if (showPencil && pencilView != null) {
            pencilView.show(eraser);
        }
        renderStroke(lId);
        setEraserFlag(lId, true);
        return this;
    }

    /**
     * 设置当前笔迹点。当调用该函数时，将会绘制当前的笔迹点。
     *
     * @param x 笔迹的x坐标
     * @param y 笔迹的y坐标
     */
    public synchronized LiveRecordPlayView_back setStrokePoint(float x, float y, float force, String type) {
        return setStrokePoint(x, y, force, type, 0);
    }

    /**
     * 设置当前笔迹点。当调用该函数时，将会绘制当前的笔迹点。
     *
     * @param x 笔迹的x坐标
     * @param y 笔迹的y坐标
     */
    public synchronized LiveRecordPlayView_back setStrokePoint(float x, float y, float force, String type, long lId) {
        // The point is drawn into drawingBitmap at once; the eraser icon and pencil follow the
        // same source coordinates, each moving only when enabled.
        getStrokeControl(lId).addPoint(x, y, force);
        moveEraser(x, y);
        movePencil(x, y);
        renderStroke(lId);
        return this;
    }

    /**
     * 当笔迹结束时，需要调用该函数。
     */
    public synchronized LiveRecordPlayView_back endCurrentStroke() {
        return endStroke(0);
    }

    /**
     * 当笔迹结束时，需要调用该函数。
     */
    public synchronized LiveRecordPlayView_back endStroke(long lId) {
        getStrokeControl(lId).clearPath();
        renderStroke(lId);
        if (showPencil && pencilView != null) {
            pencilView.hide();
        }
        // Clearing the flag tells isEraser and StrokeReplayer that lId has no open stroke.
        setEraserFlag(lId, false);
        return this;
    }

    /**
     * 设置笔的宽度。
     *
     * @param width 笔宽
     */
    public synchronized LiveRecordPlayView_back setStrokeWidth(float width) {
        return setStrokeWidth(width, 0);
    }

    /**
     * 设置笔的宽度。
     *
     * @param width 笔宽
     */
    public synchronized LiveRecordPlayView_back setStrokeWidth(float width, long lId) {
        getStrokeControl(lId).setStrokeWidth(width);
        return this;
    }


    public synchronized LiveRecordPlayView_back setPenColor(int color) {
        return setPenColor(color, 0);
    }

    public synchronized LiveRecordPlayView_back setPenColor(int color, long lId) {
        // Only the renderer of this lId changes, so other lIds keep their own colors.
        getStrokeControl(lId).getPaint().setColor(color);
        return this;
    }

    public synchronized LiveRecordPlayView_back setEraserEnabled(boolean enabled) {
        return setEraserEnabled(enabled, 0);
    }

    /**
     * Besides the renderer's mode, this shows or hides the eraser icon, which all lIds share.
     */
    public synchronized LiveRecordPlayView_back setEraserEnabled(boolean enabled, long lId) {
        getStrokeControl(lId).setEraser(enabled);
        setEraserChecked(enabled);
        return this;
    }

    /**
     * Reads from the lId 0 renderer only, creating it if needed.
     */
    public synchronized int getPenColor() {
        return getStreamControl().getPaint().getColor();
    }

    public synchronized float getPenSize() {
        return getStreamControl().getStrokeWidth();
    }

    /**
     * 在题目与答案模式之间切换，并回到第一页。
     */
    public synchronized void toggleMode() {
        // Stores the live ink layer in the current mode's slot so the page's edits survive the
        // switch; a different bitmap that held the slot is queued in recycleBin rather than freed
        // at once.
        Bitmap[] bitmaps = answerMode ? answerPages : questionPages;
        Bitmap bitmapToCache = bitmaps[currentPage];
        bitmaps[currentPage] = drawingBitmap;
        if (bitmapToCache != null && !bitmapToCache.isRecycled() && bitmapToCache != bitmaps[currentPage]) {
            recycleBin.add(bitmapToCache);
        }

        // Toggling always lands on page 0 of the other mode.
        currentPage = 0;
        answerMode = !answerMode;

        bitmaps = answerMode ? answerPages : questionPages;
        drawingBitmap = bitmaps[currentPage];
        // If page 0 of the new mode is not in memory, the show*Mode call installs a blank ink
        // layer; otherwise its saved ink becomes the live layer.
        if (drawingBitmap == null || drawingBitmap.isRecycled()) {
            if (answerMode) {
                showAnswerMode();
            } else {
                showQuestionMode();
            }
        } else {
            showDrawingView();
            updateBgBitmap();
            showBackgroundView();
        }

        // Queued bitmaps are freed only after the new layers are shown, so the views no longer
        // refer to them.
        recycleBitmaps();
        // The mode is copied into a local so the queued task sees the value of this switch, not a
        // later one; disk work is handed to ExecutorUtils rather than done under this method's
        // lock.
        boolean mode = answerMode;

        ExecutorUtils.execute(() -> onModeSwitch(mode));
    }

    private void onModeSwitch(boolean mode) {
        switchPageMode(mode);
    }

    private void switchPageMode(boolean mode) {
        // Entering answer mode writes every in-memory question page except page 0 to disk and
        // frees it, reads question page 0 back if missing so a toggle back finds it, and preloads
        // answer page 1 as the neighbour of the new page 0. The else branch does the same with the
        // modes swapped.
        if (mode) {
            LiveLogger.log("模式：题目 --> 答案");

            // Walks from the last page down; every i > 0 takes the save branch, and only i == 0
            // reaches the restore branch.
            for (int i = questionPages.length - 1; i >= 0; i--) {
                if (i > 0) {
                    if (questionPages[i] != null) {
                        savePage(false, i);
                    }
                } else {
                    if (questionPages[i] == null) {
                        restorePage(false, i);
                    }
                }
            }
            restorePage(true, 1);

        } else {
            LiveLogger.log("模式：答案 --> 题目");

            for (int i = answerPages.length - 1; i >= 0; i--) {
                if (i > 0) {
                    if (answerPages[i] != null) {
                        savePage(true, i);
                    }
                } else {
                    if (answerPages[i] == null) {
                        restorePage(true, i);
                    }
                }
            }
            restorePage(false, 1);

        }
    }

    /**
     * 当前模式与onStart不一致时切换模式（1：题目，2：答案）
     */
    public synchronized void toggleOnSelect(int onStart) {
        // switched is true when the current mode differs from onStart. The toggle happens only
        // when the mode differs.
        boolean switched = (answerMode && onStart == 1) || (!answerMode && onStart == 2);
        // For example onStart 2 in question mode toggles to answer page 0, while onStart 1 in
        // question mode, or any value other than 1 or 2, does nothing.
        if (switched) {
            toggleMode();
        }
    }

    /**
     * A null or recycled background is skipped, leaving the previous image on screen; each call
     * builds a new anti-aliased BitmapDrawable.
     */
    private synchronized void showBackgroundView() {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), backgroundBitmap);
        drawable.setAntiAlias(true);
        backgroundView.setImageDrawable(drawable);
        backgroundView.postInvalidate();
    }

    /**
     * Unlike showBackgroundView, a missing ink layer is replaced by a blank one so the view always
     * gets a live bitmap; that new bitmap is not put into any page array.
     */
    private synchronized void showDrawingView() {
        if (drawingBitmap == null || drawingBitmap.isRecycled()) {
            drawingBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig);
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), drawingBitmap);
        drawable.setAntiAlias(true);
        drawingView.setImageDrawable(drawable);
        drawingView.postInvalidate();
    }

    /**
     * 根据页码切换到目标页
     */
    public synchronized void switchToPage(int page) {
        // The index is clamped to 0..PAGE_COUNT-1, e.g. -3 becomes 0 and 150 becomes 99.
        if (page < 0) {
            page = 0;
        }
        if (page > PAGE_COUNT - 1) {
            page = PAGE_COUNT - 1;
        }

        Bitmap[] bitmaps = answerMode ? answerPages : questionPages;
        // Ensures a live layer exists so it can be stored into the outgoing page's slot.
        if (drawingBitmap == null || drawingBitmap.isRecycled()) {
            drawingBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig);
        }
        // The outgoing slot now holds the ink shown on screen; an older, different bitmap in the
        // slot is queued for recycling instead of freed at once.
        Bitmap bitmapToCache = bitmaps[currentPage];
        bitmaps[currentPage] = drawingBitmap;
        if (bitmapToCache != null && !bitmapToCache.isRecycled() && bitmapToCache != bitmaps[currentPage]) {
            recycleBin.add(bitmapToCache);
        }
        // Read synchronously under the lock so the target page's background and ink are in memory
        // before they are shown; if the cache has no ink, a blank page is created and stored in
        // the slot.
        restorePage(answerMode, page);
        if (bitmaps[page] == null || bitmaps[page].isRecycled()) {
            bitmaps[page] = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig);
        }

        // 更新背景
        setBgBitmap(page);
        showBackgroundView();

        // 更新前景
        drawingBitmap = bitmaps[page];
        showDrawingView();

        // 开始存储/读取
        int currentPage = this.currentPage;
        // Copies of the old page, new page and mode are taken because this.currentPage changes
        // below and the queued task must work with the values of this switch.
        int finalPage = page;
        boolean mode = answerMode;
        ExecutorUtils.execute(() -> onPageSwitched(mode, currentPage, finalPage));


        // Set after the task is queued; the task already holds the old index in its own copy.
        this.currentPage = page;
        recycleBitmaps();


    }

    /**
     * Variant that reads the mode when it runs instead of taking a captured value.
     */
    private void onPageSwitched(int currentPage, int page) {
        swapPageCache(currentPage, page);
    }

    private void onPageSwitched(boolean mode, int currentPage, int page) {
        swapPageCache(mode, currentPage, page);
    }

    private void swapPageCache(int currentPage, int page) {
        swapPageCache(isAnswerMode(), currentPage, page);
    }

    /**
     * Keeps the pages next to the new one in memory. Moving back from 5 to 4 saves page 6 and
     * reads page 3; moving forward from 4 to 5 reads page 6 and saves page 3. For a jump such as 2
     * to 9 only pages 10 and 1 are handled, and the other pages keep whatever state they had.
     */
    private void swapPageCache(boolean mode, int currentPage, int page) {
        if (currentPage > page) {
            // 向前翻动一页
            saveIdlePage(mode, currentPage + 1);
            if (page > 0) {
                restorePage(mode, page - 1);
            }
        } else {
            // 向后翻动一页
            restorePage(mode, page + 1);
            if (currentPage > 0) {
                saveIdlePage(mode, currentPage - 1);
            }

        }
    }

    /**
     * Skips the page whose ink is on screen; an empty or out-of-range slot makes getSavedBitmap
     * return null, which differs from any live drawingBitmap, so it reaches savePage, which only
     * logs.
     */
    private synchronized void saveIdlePage(boolean mode, int page) {
        if (getSavedBitmap(mode, page) != drawingBitmap) {
            savePage(mode, page);
        }
    }

    /**
     * Returns false without moving on page 0; otherwise moves back one page and returns whether
     * earlier pages remain, e.g. from 1 it lands on 0 and returns false.
     */
    public synchronized Boolean prevPage() {
        if (currentPage == 0) {
            return false;
        }
        switchToPage(currentPage - 1);
        return currentPage > 0 ? true : false;
    }

    /**
     * Returns false without moving on the last page; otherwise moves forward and returns true only
     * when that move reached the last page, e.g. 98 to 99 returns true and 3 to 4 returns false.
     */
    public synchronized boolean nextPage() {
        if (currentPage == PAGE_COUNT - 1) {
            return false;
        }
        switchToPage(currentPage + 1);
        return currentPage == PAGE_COUNT - 1 ? true : false;
    }

    public synchronized int getCurrentPageIndex() {
        return currentPage;
    }

    public synchronized boolean isAnswerMode() {
        return answerMode;
    }

    /**
     * 笔迹lId是否有未结束的笔画
     */
    public synchronized boolean isEraser(long lId) {
        // Returns false when no flag was ever set for lId, or after clearStrokeControls dropped
        // all flags.
        if (eraserFlags == null) {
            return false;
        }
        Boolean isEraser = eraserFlags.get(lId);
        return isEraser != null && isEraser;
    }

    /**
     * The number in the key is one-based, e.g. answer mode on currentPage 2 gives "A:P3".
     */
    public synchronized String getPageKey() {
        return (answerMode ? "A:P" : "Q:P") + (currentPage + 1);
    }

    /**
     * Same format as getPageKey for any mode and page, independent of the view's current state.
     */
    public synchronized String buildPageKey(boolean answerMode, int page) {
        return (answerMode ? "A:P" : "Q:P") + (page + 1);
    }

    /**
     * Recycles every in-memory ink page and returns to question page 0 with a blank layer. The
     * arrays keep the recycled objects, which later lookups treat as empty; disk copies are kept,
     * and restorePage reloads a slot whose bitmap is recycled.
     */
    public synchronized void reset() {
        currentPage = 0;
        for (Bitmap bitmap : questionPages) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        for (Bitmap bitmap : answerPages) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
        }
        showQuestionMode();
    }

    /**
     * Rebuilds page ink from a recorded event log; on a first run all ink pages are dropped first.
     * The page events give the last page turn, the final mode and per-page clear points;
     * StrokeReplayer then paints each page's points onto its page bitmap and saves it.
     * clearOtherPages keeps only pages around the target in memory, and the display update is
     * posted to the main thread.
     */
    public synchronized void replayStrokes(List<LiveBezierPointEntity> pointEntities, List<LiveBezierPointEntity> pageEntities, boolean forFirstTime) {
        if (forFirstTime) {
            clearAllPages();
        }
        PageEventScanner scanner = new PageEventScanner(pageEntities).scan();
        LiveBezierPointEntity pageTurningEntity = scanner.getPageTurningEntity();
        boolean switchedToAnswer = scanner.isSwitchedToAnswer();
        long[] questionClearIds = scanner.getQuestionClearIds();
        long[] answerClearIds = scanner.getAnswerClearIds();

        StrokeReplayer replayer = new StrokeReplayer(pointEntities, questionClearIds, answerClearIds).replay();
        LiveBezierPointEntity firstEntity = replayer.getFirstPoint();
        LiveBezierPointEntity lastEntity = replayer.getLastPoint();
        // When no page turn follows the last mode switch, replay lands on page 0.
        int pageNO = pageTurningEntity != null ? pageTurningEntity.pNO : 0;
        clearOtherPages(forFirstTime, switchedToAnswer, pageNO);
        post(() -> onReplayReady(switchedToAnswer, pageNO, firstEntity, lastEntity));
    }

    private void onReplayReady(boolean switchedToAnswer, int pageNO, LiveBezierPointEntity firstEntity, LiveBezierPointEntity lastEntity) {
        replayStep(switchedToAnswer, pageNO, firstEntity, lastEntity);
    }

    /**
     * Frees background pages of the final mode except the target and its two neighbours, and all
     * backgrounds of the other mode; every ink page is freed, first being written to disk unless
     * this is a first run. The target, its neighbours and page 0 of the other mode are then read
     * back, e.g. question mode with pageNO 4 keeps base pages 3, 4 and 5.
     */
    private void clearOtherPages(boolean forFirstTime, boolean switchedToAnswer, int pageNO) {
        // 将多余的图删除
        for (int i = 0; i < altBitmaps.length; i++) {
            if (switchedToAnswer && (i == pageNO || i == pageNO - 1 || i == pageNO + 1)) {
                continue;
            }
            if (altBitmaps[i] != null) {
                if (!altBitmaps[i].isRecycled()) {
                    altBitmaps[i].recycle();
                }
                altBitmaps[i] = null;
            }
        }
        for (int i = 0; i < baseBitmaps.length; i++) {
            if (!switchedToAnswer && (i == pageNO || i == pageNO - 1 || i == pageNO + 1)) {
                continue;
            }
            if (baseBitmaps[i] != null) {
                if (!baseBitmaps[i].isRecycled()) {
                    baseBitmaps[i].recycle();
                }
                baseBitmaps[i] = null;
            }
        }
        // Pages just painted by StrokeReplayer were already nulled by a successful savePage, so
        // these loops only meet slots that were not replayed or could not be saved.
        for (int i = 0; i < questionPages.length; i++) {
            if (questionPages[i] != null) {
                if (!questionPages[i].isRecycled()) {
                    if (!forFirstTime) {
                        savePage(false, i);
                    }
                    questionPages[i].recycle();
                }
                questionPages[i] = null;
            }
        }
        for (int i = 0; i < answerPages.length; i++) {
            if (answerPages[i] != null) {
                if (!answerPages[i].isRecycled()) {
                    if (!forFirstTime) {
                        savePage(true, i);
                    }
                    answerPages[i].recycle();
                }
                answerPages[i] = null;
            }
        }

        restorePage(switchedToAnswer, pageNO);
        // For pageNO 0 the index -1 is ignored by restorePage; an index past the arrays only logs.
        restorePage(switchedToAnswer, pageNO - 1);
        restorePage(switchedToAnswer, pageNO + 1);
        // 预加载另一模式的第一页
        restorePage(!switchedToAnswer, 0);
    }

    /**
     * Drops all in-memory ink: the live layer is only queued in recycleBin, since drawingView may
     * still show it, every other page bitmap is recycled now, and both arrays are replaced by
     * empty ones.
     */
    public void clearAllPages() {
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            recycleBin.add(drawingBitmap);
        }
        for (Bitmap bitmap : questionPages) {
            if (bitmap != null && !bitmap.isRecycled() && bitmap != drawingBitmap) {
                bitmap.recycle();
            }
        }
        questionPages = new Bitmap[PAGE_COUNT];
        for (Bitmap bitmap : answerPages) {
            if (bitmap != null && !bitmap.isRecycled() && bitmap != drawingBitmap) {
                bitmap.recycle();
            }
        }
        answerPages = new Bitmap[PAGE_COUNT];
        drawingBitmap = null;
        System.gc();

    }

    /**
     * Runs on the main thread after replayStrokes posts it. It moves to the final mode and page
     * without saving anything, and when the last unfinished stroke starts on this page it restores
     * that stroke's pen settings and reopens a stroke, so live points that follow continue it.
     */
    public void replayStep(boolean switchedToAnswer, int pageNO, LiveBezierPointEntity firstPoint, LiveBezierPointEntity lastPoint) {
        if (switchedToAnswer != answerMode) {
            flipModeSilently();
        }
        loadPage(pageNO);
        if (firstPoint != null && firstPoint.pNO == currentPage) {
            setEraserEnabled(firstPoint.isEraser);
            setStrokeWidth(firstPoint.strokeWidth);
            setPenColor(firstPoint.color);
            if (lastPoint != null) {// 移动着铅笔至当前笔的位置
                movePencil(lastPoint.x, lastPoint.y);
            }
            // 将第一个点设置在画板上，然后由后面接着的更多的点绘制成线
            // 记录笔的状态。当橡皮结束的时候，需要清除笔的状态
            setStrokeEraser(firstPoint.isEraser);
        }
        // loadPage has installed a new ink layer by now, so the old one queued by clearAllPages
        // can be freed.
        recycleBitmaps();
    }

    /**
     * Switches mode and goes to page 0 like toggleMode, but without storing the current ink in its
     * slot and without any disk work.
     */
    public synchronized void flipModeSilently() {
        currentPage = 0;
        answerMode = !answerMode;

        Bitmap[] bitmaps = answerMode ? answerPages : questionPages;
        if (bitmaps[currentPage] == null || bitmaps[currentPage].isRecycled()) {
            if (answerMode) {
                showAnswerMode();
            } else {
                showQuestionMode();
            }
        } else {
            drawingBitmap = bitmaps[currentPage];
            showDrawingView();
            updateBgBitmap();
            showBackgroundView();
        }
    }

    /**
     * Shows a page of the current mode from memory only, with no disk read and no saving of the
     * outgoing page; a missing page gets a blank layer that is not put into the array. The index
     * is clamped as in switchToPage.
     */
    public synchronized void loadPage(int pageNO) {
        if (pageNO < 0) {
            pageNO = 0;
        }
        if (pageNO > PAGE_COUNT - 1) {
            pageNO = PAGE_COUNT - 1;
        }

        Bitmap[] bitmaps = answerMode ? answerPages : questionPages;
        drawingBitmap = bitmaps[pageNO];
        if (drawingBitmap == null || drawingBitmap.isRecycled()) {
            drawingBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig);
        }
        showDrawingView();

        // 更新背景
        setBgBitmap(pageNO);
        showBackgroundView();

        currentPage = pageNO;
    }


    /**
     * Shows or hides the icon and applies its fixed size centred in the frame; moveEraser then
     * places it at the pen position with layout().
     */
    public void setEraserChecked(boolean checked) {
        eraserChecked = checked;
        if (checked) {
            eraserView.setVisibility(VISIBLE);
        } else {
            eraserView.setVisibility(GONE);
        }
        FrameLayout.LayoutParams lp = (LayoutParams) eraserView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(eraserWidth, eraserHeight);
        }
        lp.width = eraserWidth;
        lp.height = eraserHeight;
        lp.gravity = Gravity.CENTER;
        eraserView.setLayoutParams(lp);
    }

    /**
     * Maps a source-bitmap point to view pixels the way FIT_CENTER does: scale = min(viewW/srcW,
     * viewH/srcH), then centre. For example a 1000x500 source in a 500x500 view gives scale 0.5
     * and offsets (0, 125), so point (200, 100) lands at (100, 175) and the 48x42 icon spans (76,
     * 154) to (124, 196).
     */
    private void moveEraser(float x, float y) {
        if (!eraserChecked) {
            return;
        }
        if (eraserView != null) {
            // Computed only once, from getWidth and getHeight at the first eraser move.
            if (viewTransform == null) {
                viewTransform = new double[]{0, 0, 1};
                final int w = getWidth(), h = getHeight();

                double sw = w * 1.0 / sourceBitmap.getWidth();
                double sh = h * 1.0 / sourceBitmap.getHeight();
                viewTransform[2] = sw > sh ? sh : sw;
                viewTransform[0] = (w - sourceBitmap.getWidth() * viewTransform[2]) / 2;
                viewTransform[1] = (h - sourceBitmap.getHeight() * viewTransform[2]) / 2;
            }
            x *= viewTransform[2];
            y *= viewTransform[2];
            int halfEraserWidth = eraserWidth / 2;
            int halfEraserHeight = eraserHeight / 2;
            eraserView.layout((int) (viewTransform[0] + x - halfEraserWidth), (int) (viewTransform[1] + y - halfEraserHeight),
                    (int) (viewTransform[0] + x + halfEraserWidth), (int) (viewTransform[1] + y + halfEraserHeight));
        }
    }

    private void movePencil(float x, float y) {
        if (showPencil && pencilView != null) {
            pencilView.moveTo(x, y);
        }
    }

    /**
     * Turns white into transparency: alpha starts as 255 minus the darkest channel, so brighter
     * pixels fade more; greys (channel spread under 10) get +60 below 90 or +30 below 128,
     * coloured pixels always get +30, and the result is clamped to 0..255.
     */
    public static Bitmap stripWhiteBackground(Bitmap src, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int w = src.getWidth(), h = src.getHeight(), wh = w * h;
        int[] pixels = new int[wh];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int r, g, b, min, max, alpha;
        for (int i = 0; i < wh; i++) {
            // 0 (fully transparent) stays as is and -1 (opaque white 0xFFFFFFFF) becomes fully
            // transparent, both without the arithmetic below.
            if (pixels[i] == 0) {
                continue;
            } else if (pixels[i] == -1) {
                pixels[i] = 0;
                continue;
            }
            // 越亮的像素越透明，白色完全透明
            r = (pixels[i] >> 16) & 0xff;
            g = (pixels[i] >> 8) & 0xff;
            b = (pixels[i]) & 0xff;
            min = Math.min(Math.min(r, g), b);
            // For example grey 0xFFC8C8C8 has min 200, so alpha 55 with no bonus; pure red
            // 0xFFFF0000 has min 0, so 255 + 30, clamped back to 255 and kept opaque.
            alpha = 255 - min;
            max = Math.max(Math.max(r, g), b);
            int span = max - min;
            if (span < 10) {
                if (min < 90) {
                    alpha += 60;
                } else if (min < 128) {
                    alpha += 30;
                }
            } else {
                alpha += 30;
            }
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 255) {
                alpha = 255;
            }
            // The mask keeps RGB and ANDs the new alpha with the old one, so alpha can only go
            // down; for alpha 255 the shift reaches the sign bit, which int arithmetic allows.
            pixels[i] &= (alpha << 24) + 0xffffff;
        }
        // Uses the static bitmapConfig from the last setup, not src's config.
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, bitmapConfig);
        // With recycle true the source is freed once the new bitmap exists.
        if (bitmap != src && recycle) {
            src.recycle();
        }
        return bitmap;
    }

    public static double getOriginalWidth() {
        return originalWidth;
    }

    public static double getOriginalHight() {
        return originalHeight;
    }

    /**
     * Creates one renderer per lId on first use, sized to sourceBitmap or to baseBitmaps[0] when
     * sourceBitmap is missing or recycled. Renderers stay for the view's lifetime;
     * clearStrokeControls only clears their paths.
     */
    @SuppressLint("UseSparseArrays")
    private StrokeRenderer getStrokeControl(long lId) {
        if (streamControls == null) {
            streamControls = new HashMap<>(4);
        }
        StrokeRenderer sc = streamControls.get(lId);
        if (sc == null) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                sc = new StrokeRenderer(baseBitmaps[0].getWidth(), baseBitmaps[0].getHeight());
            } else {
                sc = new StrokeRenderer(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }
            streamControls.put(lId, sc);
        }
        return sc;
    }

    private StrokeRenderer getStreamControl() {
        return getStrokeControl(0);
    }

    private void setEraserFlag(long lId, boolean flag) {
        if (eraserFlags == null) {
            eraserFlags = new LongSparseArray<>();
        }
        eraserFlags.put(lId, flag);
    }

    /**
     * 清除废弃的bitmap
     */
    private void recycleBitmaps() {
        // 取出将要释放的位图，释放
        synchronized (recycleBin) {
            // Locks the Vector itself so no add from another thread can fall between recycling and
            // clear(); Vector's per-method locking would not cover the whole loop.
            for (Bitmap bitmap : recycleBin) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            recycleBin.clear();
        }
        // A hint to collect after freeing pixel memory; the runtime may ignore it.
        System.gc();
    }

    /**
     * 获取内存中的前景页，isAlter为true时取答案页
     *
     * @param pageNO 页面序号
     */
    public Bitmap getSavedBitmap(boolean isAlter, int pageNO) {
        // Out-of-range indexes, empty slots and recycled slots all read as null.
        if (pageNO < 0 || pageNO >= PAGE_COUNT) {
            return null;
        }
        Bitmap[] array = isAlter ? answerPages : questionPages;
        if (array[pageNO] == null || array[pageNO].isRecycled()) {
            return null;
        }
        return array[pageNO];
    }

    /**
     * The previous bitmap in the slot is not recycled here; out-of-range indexes are ignored.
     */
    public void setSavedBitmap(boolean isAlter, int pageNO, Bitmap bitmap) {
        if (pageNO < 0 || pageNO >= PAGE_COUNT) {
            return;
        }
        Bitmap[] array = isAlter ? answerPages : questionPages;
        array[pageNO] = bitmap;
    }

    /**
     * Forgets all open-stroke flags and clears each renderer's path, so StrokeReplayer starts each
     * page group with no stroke carried over from the group before.
     */
    private void clearStrokeControls() {
        eraserFlags = null;
        if (streamControls != null) {
            for (StrokeRenderer sc : streamControls.values()) {
                sc.clearPath();
            }
        }
    }

    /**
     * Stores a background page under the key restorePage reads back, "bg-" followed by videoId,
     * the mode flag and the page, e.g. bg-42-false-0 for question page 0 of video 42. It reads
     * neither altBitmaps nor baseBitmaps.
     */
    public boolean saveBitmap(long videoId, Bitmap bitmap, boolean isAltPage, int pageNO) {
        Bitmap[] array = isAltPage ? altBitmaps : baseBitmaps;
        // 使用DiskLruCache来存储背景
        String key = String.format(Locale.CHINA, "bg-%s-%s-%s", videoId, isAltPage, pageNO);
        if (bitmap != null && !bitmap.isRecycled()) {
            return writeBitmapToCache(bitmap, key);
        }
        if (bitmap == null) {
            LiveLogger.log(key + "未能成功保存:bitmap==null");
        } else {
            LiveLogger.log(key + "未能成功保存:bitmap isRecycled");
        }
        return false;
    }

    /**
     * Writes an ink page to disk under the fg- key and, only when the write succeeds, recycles and
     * nulls both that ink page and the same page's background, so restorePage has to read both
     * back later. A failed write leaves memory unchanged and returns false; an empty slot or an
     * index past PAGE_COUNT only logs.
     */
    private boolean savePage(boolean isAlter, int pageIndex) {
        Bitmap[] array = isAlter ? answerPages : questionPages;
        Bitmap[] bgArray = isAlter ? altBitmaps : baseBitmaps;


        String key = String.format(Locale.CHINA, "fg-%s-%s-%s", videoId, isAlter, pageIndex);
        if (array.length > pageIndex) {
            Bitmap bitmap = array[pageIndex];
            if (bitmap != null && !bitmap.isRecycled()) {
                long time = SystemClock.elapsedRealtime();
                boolean booleanResult = writeBitmapToCache(bitmap, key);
                LiveLogger.log("saveBitmap %s 耗时 %s", key, SystemClock.elapsedRealtime() - time);
                if (booleanResult) {
                    if (array[pageIndex] != null) {
                        if (!array[pageIndex].isRecycled()) {
                            array[pageIndex].recycle();
                        }
                        array[pageIndex] = null;
                    }
                    if (bgArray.length > pageIndex && bgArray[pageIndex] != null) {
                        if (!bgArray[pageIndex].isRecycled()) {
                            bgArray[pageIndex].recycle();
                        }
                        bgArray[pageIndex] = null;
                    }
                    System.gc();
                }
                return booleanResult;
            }

            if (bitmap == null) {
                LiveLogger.log(key + "未能成功保存:bitmap==null");
            } else {
                LiveLogger.log(key + "未能成功保存:bitmap isRecycled");
            }
            return false;
        }
        LiveLogger.log(key + "未能成功保存:arrayLength = %s;pageIndex = %s", array.length, pageIndex);
        return false;
    }

    /**
     * Reloads the background and ink of one page from disk only where the slot is null or
     * recycled; live bitmaps are kept. Negative indexes are ignored, an index past the background
     * array skips only the background, and a cache miss leaves null in the slot. Both reads run on
     * the calling thread and their durations are logged.
     */
    private void restorePage(boolean isAlter, int pageIndex) {
        if (pageIndex < 0) {
            return;
        }
        Bitmap[] bgArray = isAlter ? altBitmaps : baseBitmaps;
        Bitmap[] array = isAlter ? answerPages : questionPages;

        String bgKey = String.format(Locale.CHINA, "bg-%s-%s-%s", videoId, isAlter, pageIndex);
        String fgKey = String.format(Locale.CHINA, "fg-%s-%s-%s", videoId, isAlter, pageIndex);

        long time = SystemClock.elapsedRealtime();
        if (bgArray.length > pageIndex) {
            if (bgArray[pageIndex] == null || bgArray[pageIndex].isRecycled()) {
                bgArray[pageIndex] = readBitmapFromCache(bgKey);
            } else {
                LiveLogger.log("takeBitmap:页面 " + bgKey + " 不需要读取，内存可用");
            }
        }
        LiveLogger.log("takeBitmap:%s耗时%s", bgKey, SystemClock.elapsedRealtime() - time);

        time = SystemClock.elapsedRealtime();
        if (array.length > pageIndex) {
            if (array[pageIndex] == null || array[pageIndex].isRecycled()) {
                array[pageIndex] = readBitmapFromCache(fgKey);
            } else {
                LiveLogger.log("takeBitmap:页面 " + fgKey + " 不需要读取，内存可用");
            }
        } else {
            LiveLogger.log("未能读取保存过的画布%s:array.length = %s;pageIndex = %s", fgKey, array.length, pageIndex);
        }
        LiveLogger.log("takeBitmap:%s耗时%s", fgKey, SystemClock.elapsedRealtime() - time);
    }

    /**
     * Stores the bitmap as PNG in value index 0 of the key; the committed value replaces any
     * earlier one with that key.
     */
    private boolean writeBitmapToCache(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled()) {
            LiveLogger.log("空bitmap,不保存：" + key);
            return false;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(key);
            OutputStream write = editor.newOutputStream(0);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, write);
            editor.commit();
            // The unpublished edit is now committed
        } catch (IOException e) {
            e.printStackTrace();
            LiveLogger.log("DiskLruCache写入%s失败：%s", key, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Decodes the PNG from value 0 and returns a mutable copy, since decoded bitmaps are immutable
     * by default and pages must accept Canvas drawing; the decoded original is recycled at once.
     * Returns null on a cache miss, a decode failure or an IOException.
     */
    private Bitmap readBitmapFromCache(String key) {
        Bitmap result;
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                LiveLogger.log("takeBitmap失败，" + key + "不存在");
                return null;
            }
            InputStream read = snapshot.getInputStream(0);
            result = BitmapFactory.decodeStream(read);
            if (result != null) {
                Bitmap copy = result.copy(result.getConfig(), true);
                result.recycle();
                result = copy;
            } else {
                LiveLogger.log("takeBitmap失败【" + key + "】，得到bitmap为null");
            }
        } catch (IOException e) {
            LiveLogger.log("DiskLruCache读取%s失败：%s", key, e.getMessage());
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Prefers the app's external cache directory and falls back to the internal one, using a
     * live_view subfolder. The cache opens with app version 1 and one value per key, and the path
     * is kept for deleteCacheFile. An open failure is only printed, leaving diskCache null while
     * the method still returns true.
     */
    private boolean initCache() {
        File cacheDir = getContext().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getContext().getCacheDir();
        }
        if (cacheDir == null) {
            LiveLogger.log("无法获取缓存目录");
            return false;
        }
        File liveDir = new File(cacheDir.getAbsolutePath() + "/live_view/");

        if (!liveDir.exists() && !liveDir.mkdirs()) {
            LiveLogger.log("无法创建缓存目录子目录");
            return false;
        }
        cacheDirPath = cacheDir.getAbsolutePath() + "/live_view/";
        try {
            diskCache = DiskLruCache.open(liveDir, 1, 1, 1363148800);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 读取CPU最大频率
     * "/system/bin/cat" 命令行
     * "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" 存储最大频率的文件的路径
     */
    public static String getMaxCpuFreq() {
        // Runs cat on the cpu0 frequency file and returns its output trimmed, or "N/A" when
        // starting or reading the process throws; the loop ends when the process output reaches
        // its end.
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            InputStream indata = null;
            byte[] buffer = new byte[24];

            indata = process.getInputStream();
            while (indata.read(buffer) != -1) {
                sb.append(new String(buffer));
            }
            indata.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Inner class, so it draws into the view's page arrays and shares its renderers and flags.
     * replay() groups points by page and mode, tracks the last unfinished stroke, then redraws
     * each group onto its page bitmap. startIds and endIds are the per-page clear ids for question
     * and answer pages.
     */
    public class StrokeReplayer {
        private List<LiveBezierPointEntity> points;
        private long[] startIds;
        private long[] endIds;
        /**
         * After replay, the first point of a stroke that no pen-up (pTag 2) has ended yet, or null
         * when the last stroke closed.
         */
        private LiveBezierPointEntity firstPoint;
        /**
         * The most recent point whose pTag is not 2, used to place the pencil.
         */
        private LiveBezierPointEntity lastPoint;

        StrokeReplayer(List<LiveBezierPointEntity> points, long[] startIds, long[] endIds) {
            this.points = points;
            this.startIds = startIds;
            this.endIds = endIds;
        }

        LiveBezierPointEntity getFirstPoint() {
            return firstPoint;
        }

        LiveBezierPointEntity getLastPoint() {
            return lastPoint;
        }

        StrokeReplayer replay() {
            firstPoint = null;
            lastPoint = null;
            // 将不同页码的笔迹分别重放
            Map<String, List<LiveBezierPointEntity>> groupMap = new HashMap<>(8);
            for (int i = 0; i < points.size(); i++) {
                LiveBezierPointEntity point = points.get(i);
                // The key combines page and mode, e.g. "3:true" for answer page 3; groups are
                // independent because each draws into its own page bitmap.
                List<LiveBezierPointEntity> group = groupMap.get(point.pNO + ":" + point.showAnswerOrQuestion);
                if (group == null) {
                    group = new ArrayList<>();
                    groupMap.put(point.pNO + ":" + point.showAnswerOrQuestion, group);
                }
                group.add(point);
                // Points are scanned in order, so after the loop firstPoint refers to the start of
                // the last stroke only if no pen-up followed it.
                if (point.pTag == 0) {// 笔画的第一个点
                    firstPoint = point;
                    lastPoint = point;
                } else if (point.pTag == 2) {// 抬笔
                    firstPoint = null;
                } else {
                    lastPoint = point;
                }
            }

            if (groupMap.values().size() > 0) {
                for (List<LiveBezierPointEntity> group : groupMap.values()) {
                    // Renderer state is reset per group so a stroke left open in one page group is
                    // not finished in another.
                    clearStrokeControls();
                    replayGroup(startIds, endIds, group);
                }
            }

            return this;
        }

        /**
         * Draws one page's points into its ink bitmap, created blank if absent. While lId has an
         * open stroke, pTag 1 adds a point and pTag 2 adds the last point, paints the stroke and
         * closes it; any other point first paints and closes an open stroke, then starts a new one
         * with that point's width plus 2, color and mode. The page is then saved to disk.
         */
        private void replayGroup(long[] startIds, long[] endIds, List<LiveBezierPointEntity> group) {
            if (group == null || group.size() == 0) {
                return;
            }
            LiveBezierPointEntity first = group.get(0);
            Bitmap[] bitmaps = first.showAnswerOrQuestion ? answerPages : questionPages;// 将要复苏的笔迹是答案还是题目
            long[] ids = first.showAnswerOrQuestion ? endIds : startIds;
            // All points in a group share pNO and mode, so the first point picks the bitmap and
            // the clear-id array.
            Bitmap bitmap = bitmaps[first.pNO];
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapConfig);
                bitmaps[first.pNO] = bitmap;
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            for (LiveBezierPointEntity point : group) {
                // 过滤掉清屏之前的笔迹
                // drop the stroke event which has been clear
                if (point.id < ids[point.pNO]) {
                    // For example with a clear of page 2 at id 500, a page 2 point with id 480 is
                    // skipped while ids from 500 on are drawn; pages without a clear have 0 here.
                    continue;
                }
                StrokeRenderer sc = getStrokeControl(point.lId);
                if (point.pTag != 0 && isEraser(point.lId)) {
                    if (point.pTag == 1) {
                        sc.addWidePoint(point.x, point.y, point.force);
                    } else if (point.pTag == 2) {
                        sc.addWidePoint(point.x, point.y, point.force);
                        drawStroke(canvas, point.lId);
                        sc.clearPath();
                        setEraserFlag(point.lId, false);
                    }
                } else {
                    if (isEraser(point.lId)) {
                        drawStroke(canvas, point.lId);
                        sc.clearPath();
                        setEraserFlag(point.lId, false);
                    }
                    // Replay uses the recorded width plus 2, while replayStep applies the recorded
                    // width unchanged.
                    sc.setStrokeWidth(point.strokeWidth + 2.0F);
                    LiveRecordPlayView_back.this.setPenColor(point.color, point.lId);
                    sc.setEraser(point.isEraser);
                    setEraserFlag(point.lId, true);
                    sc.startStroke();
                    sc.addWidePoint(point.x, point.y, point.force);
                }
            }
            // A successful save also recycles and nulls the page, so replayed pages then live only
            // on disk until clearOtherPages reads the target and its neighbours back.
            savePage(first.showAnswerOrQuestion, first.pNO);
        }
    }

    /**
     * Static, so it needs no view; scan() walks the page events once and keeps, in iteration
     * order, the latest page turn, the latest clear id per page for each mode, and the mode of the
     * latest switch. A mode switch drops any earlier page turn, so a turn counts only if it
     * follows the last switch.
     */
    public static class PageEventScanner {
        private Collection<LiveBezierPointEntity> entities;
        private long[] questionClearIds;
        private long[] answerClearIds;
        private LiveBezierPointEntity pageTurningEntity;
        private boolean switchedToAnswer;

        PageEventScanner(Collection<LiveBezierPointEntity> entities) {
            this.entities = entities;
        }

        long[] getQuestionClearIds() {
            return questionClearIds;
        }

        long[] getAnswerClearIds() {
            return answerClearIds;
        }

        LiveBezierPointEntity getPageTurningEntity() {
            return pageTurningEntity;
        }

        boolean isSwitchedToAnswer() {
            return switchedToAnswer;
        }

        PageEventScanner scan() {
            questionClearIds = new long[PAGE_COUNT];
            answerClearIds = new long[PAGE_COUNT];
            pageTurningEntity = null;
            switchedToAnswer = false;
            for (LiveBezierPointEntity bezierPointEntity : entities) {
                // 定位到：翻页、清屏、切换模式
                if (bezierPointEntity.pageTurning) { // 翻页消息
                    pageTurningEntity = bezierPointEntity;
                    continue;
                } else if (bezierPointEntity.clearScreen) { // 清屏消息
                    if (bezierPointEntity.showAnswerOrQuestion) {// 答案中的清除
                        // pNO must be below PAGE_COUNT to index these arrays.
                        answerClearIds[bezierPointEntity.pNO] = bezierPointEntity.id;
                    } else {// 题目中的清除
                        questionClearIds[bezierPointEntity.pNO] = bezierPointEntity.id;
                    }
                    continue;
                } else if (bezierPointEntity.switchAnswerAndQuestion > 0) {
                    // 1 means answer mode and any other positive value means question mode; 0 or
                    // less is not a switch event.
                    switchedToAnswer = bezierPointEntity.switchAnswerAndQuestion == 1;
                    pageTurningEntity = null;
                }
            }
            return this;
        }
    }

    /**
     * Deletes the files in the cache folder, then the folder itself; nothing happens if initCache
     * never set the path.
     */
    private void deleteCacheFile() {
        if (cacheDirPath == null) {
            return;
        }
        File[] files = new File(cacheDirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        new File(cacheDirPath).delete();
    }

    /**
     * The deletion is handed to ExecutorUtils instead of running inline.
     */
    public void deleteCache() {
        ExecutorUtils.execute(() -> deleteCacheFile());
    }

}
