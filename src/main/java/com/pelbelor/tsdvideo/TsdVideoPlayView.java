/*
 * Stacks five full-page layers inside a PageLayout that keeps the printed page's proportions: skin
 * background, page image, watermark, the pen-track player and anchor markers. The controller sits
 * over everything in the outer frame. bindData sets the page size, track points and audio, then
 * applySkin and showPage draw the first question page. The player calls back to switch between
 * question and answer pages and to turn pages, and each change reruns showPage. showPage either
 * recolours the page in a background task or hands it to the image loader. Anchors are placed by
 * scaling page coordinates to the laid-out width.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.tsdvideo.loader.TsdImageLoader;
import com.pelbelor.tsdvideo.util.BitmapUtils;
import com.pelbelor.tsdvideo.util.PlayerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The explanation video: a printed question page (then its answer page) on the skin's background,
 * with the teacher's pen writing replayed over it in step with the recorded voice. The page the
 * writing is on follows the writing itself (question or answer, page turns); anchors on the page
 * open a small window that leads to another video.
 */
public class TsdVideoPlayView extends FrameLayout implements ZHLTrackView.PointActionListener {

    /**
     * Told which anchor's link was pressed in the popup; the popup is dismissed before the call.
     */
    public interface AnchorPopupWindowListener {
        void onAnchorClick(AnchorEntity anchor);
    }

    /**
     * Parent of every page layer. Children are added in drawing order, so the anchor layer is
     * added last and draws on top.
     */
    private final PageLayout contentLayout;
    private final ImageView skinBackground;
    private final ImageView pageImage;
    private final ImageView waterMarkImage;
    private final ZHLVideoPlayer zhlVideoPlayer;
    private final FrameLayout anchorLayer;

    private ZHLVideoPlayerController controller;
    private TsdImageLoader imageLoader;
    private AnchorPopupWindowListener anchorListener;
    private PopupWindow anchorPopup;

    private TsdVideoEntity data;
    private RspSkin skin;
    private List<AnchorEntity> anchors;
    /**
     * Selects the list currentPages reads: answerList when true, subjectList otherwise. pageIndex
     * counts within that list.
     */
    private boolean showingAnswer;
    private int pageIndex;
    /**
     * The page recolouring in flight, if any. showPage and release cancel it, so a stale page
     * cannot overwrite a newer one.
     */
    private PageLoadTask pageLoadTask;

    public TsdVideoPlayView(Context context) {
        this(context, null);
    }

    public TsdVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsdVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // White shows around the page wherever the proportional fit leaves space.
        setBackgroundColor(Color.WHITE);
        contentLayout = new PageLayout(context);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        skinBackground = new ImageView(context);
        skinBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentLayout.addView(skinBackground, matchParent());

        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentLayout.addView(pageImage, matchParent());

        waterMarkImage = new ImageView(context);
        waterMarkImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentLayout.addView(waterMarkImage, matchParent());

        // The player sits above the page images so its writing draws over them, and this view
        // receives its page actions.
        zhlVideoPlayer = new ZHLVideoPlayer(context);
        zhlVideoPlayer.setPointActionListener(this);
        contentLayout.addView(zhlVideoPlayer, matchParent());

        anchorLayer = new FrameLayout(context);
        contentLayout.addView(anchorLayer, matchParent());
    }

    private static LayoutParams matchParent() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Puts the controls over the whole view and connects them to the player. */
    public void setVideoPlayerController(ZHLVideoPlayerController controller) {
        // Removes the previous controller before adding the new one, so only one is ever attached
        // here.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        // A view can have only one parent, so the controller is detached from any earlier
        // container first; otherwise addView would throw.
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        // Added to the outer frame, not the page layout, so the controls cover the whole view,
        // including the space around the page.
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        zhlVideoPlayer.setController(controller);
    }

    public void setContainerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public ZHLVideoPlayer getZhlVideoPlayer() {
        return zhlVideoPlayer;
    }

    public void setImageLoader(TsdImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Takes the pages, the voice and the writing of one video and shows its first question page.
     */
    public void bindData(TsdVideoEntity data, RspSkin skin) {
        this.data = data;
        this.skin = skin;
        // The page size drives both the proportional fit and the track's coordinate space, so it
        // is set before the points.
        contentLayout.setPageSize(data.print_content_width, data.print_content_height);
        // A new video always starts on its first question page.
        showingAnswer = false;
        pageIndex = 0;
        zhlVideoPlayer.setTrackSize(data.print_content_width, data.print_content_height);
        zhlVideoPlayer.setPoints(data.points, data.audioPath);
        // The skin is applied before showPage because showPage chooses recolouring from the skin's
        // page colours.
        applySkin();
        showPage();
        // The watermark needs both a path and a loader; if either is missing, nothing is loaded
        // and any earlier watermark stays.
        if (!TextUtils.isEmpty(data.waterMarkPath) && imageLoader != null) {
            imageLoader.loadImage(getContext(), new TsdImageInfo(TsdImageInfo.TYPE_WARTERMARK, data.waterMarkPath), waterMarkImage);
        }
    }

    /** Another skin: background, pen colours and the colours of the pages. */
    public void updateSkin(RspSkin skin) {
        this.skin = skin;
        // With no data yet, only the skin is stored, and bindData applies it later.
        if (data != null) {
            applySkin();
            showPage();
        }
    }

    public void setAnchor(List<AnchorEntity> anchors) {
        this.anchors = anchors;
        // Old markers are removed on every call, so passing null simply clears them.
        anchorLayer.removeAllViews();
        if (anchors == null || data == null) {
            return;
        }
        for (final AnchorEntity anchor : anchors) {
            TextView marker = new TextView(getContext());
            marker.setText("\u2605");
            marker.setTextColor(Color.parseColor("#FF9800"));
            marker.setGravity(Gravity.CENTER);
            // The tag lets placeAnchors find each marker's anchor when it repositions the markers
            // later.
            marker.setTag(anchor);
            marker.setOnClickListener(v -> showAnchorPopup(v, anchor));
            anchorLayer.addView(marker, new FrameLayout.LayoutParams(dp(24), dp(24)));
        }
        // Posted so the positions use the laid-out width, which may not be measured yet right
        // after the markers are added.
        anchorLayer.post(this::placeAnchors);
    }

    public void setAnchorPopupWindowListener(AnchorPopupWindowListener listener) {
        this.anchorListener = listener;
    }

    /** Stops the voice and the writing and frees what the video holds. */
    public void release() {
        // Cancelling keeps a recolour result from landing on the view after release.
        if (pageLoadTask != null) {
            pageLoadTask.cancel(true);
            pageLoadTask = null;
        }
        if (anchorPopup != null && anchorPopup.isShowing()) {
            anchorPopup.dismiss();
        }
        zhlVideoPlayer.releaseAll();
    }

    @Override
    public void onShowAnswer(boolean showAnswer) {
        // Only a real switch resets to the first page of the other list, so a repeated signal does
        // not rewind the pages.
        if (showingAnswer != showAnswer) {
            showingAnswer = showAnswer;
            pageIndex = 0;
            showPage();
        }
    }

    @Override
    public void onPageTurn() {
        List<String> pages = currentPages();
        // Turns past the last page are ignored. For example, with 3 pages and pageIndex 2, the
        // test 2 + 1 < 3 fails and the page stays.
        if (pages != null && pageIndex + 1 < pages.size()) {
            pageIndex++;
            showPage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Marker positions are pixels computed from the page width, so they are recomputed
        // whenever the size changes.
        anchorLayer.post(this::placeAnchors);
    }

    private List<String> currentPages() {
        if (data == null) {
            return null;
        }
        return showingAnswer ? data.answerList : data.subjectList;
    }

    private void applySkin() {
        if (skin == null) {
            skinBackground.setImageDrawable(new ColorDrawable(Color.WHITE));
            return;
        }
        // An image skin is loaded only when there is a loader and at least one of a URL or a local
        // path. Otherwise the skin's colour is used, white when it is missing or cannot be parsed.
        if (skin.type == RspSkin.SKIN_TYPE_IMAGE && imageLoader != null
                && (!TextUtils.isEmpty(skin.back_img_url) || !TextUtils.isEmpty(skin.back_img_local_path))) {
            imageLoader.loadImage(getContext(), new TsdImageInfo(TsdImageInfo.TYPE_BACKGROUND,
                    skin.back_img_url, skin.back_img_local_path), skinBackground);
        } else {
            skinBackground.setImageDrawable(new ColorDrawable(parseColor(skin.back_img_color, Color.WHITE)));
        }
        // The skin's three note colours go to the track, falling back to black, red and blue
        // respectively.
        zhlVideoPlayer.setTrackParams(parseColor(skin.notes1_color_rgb, Color.BLACK),
                parseColor(skin.notes2_color_rgb, Color.RED), parseColor(skin.notes3_color_rgb, Color.BLUE));
    }

    /**
     * Shows the current page: recoloured to the skin when the skin gives the page colours, else as
     * it is through the image loader.
     */
    private void showPage() {
        List<String> pages = currentPages();
        // A missing or empty list, or an index past its end, clears the page image.
        if (pages == null || pages.isEmpty() || pageIndex >= pages.size()) {
            pageImage.setImageDrawable(null);
            return;
        }
        String path = pages.get(pageIndex);
        // Any earlier recolouring is cancelled before the new page starts, so pages shown quickly
        // one after another cannot finish out of order.
        if (pageLoadTask != null) {
            pageLoadTask.cancel(true);
            pageLoadTask = null;
        }
        // Recolouring needs all six colours; if any one is missing, the page goes to the loader
        // unchanged.
        if (hasPageColours(skin)) {
            pageLoadTask = new PageLoadTask(path, data, skin);
            pageLoadTask.execute();
        } else if (imageLoader != null) {
            // With neither page colours nor a loader, nothing is drawn and the previous page
            // stays.
            imageLoader.loadImage(getContext(), new TsdImageInfo(TsdImageInfo.TYPE_BACKGROUND, path, path), pageImage);
        }
    }

    private static boolean hasPageColours(RspSkin skin) {
        return skin != null && !TextUtils.isEmpty(skin.similar1_color_rgb) && !TextUtils.isEmpty(skin.similar2_color_rgb)
                && !TextUtils.isEmpty(skin.similar3_color_rgb) && !TextUtils.isEmpty(skin.similar4_color_rgb)
                && !TextUtils.isEmpty(skin.similar5_color_rgb) && !TextUtils.isEmpty(skin.question_color_rgb);
    }

    private void placeAnchors() {
        if (anchors == null || data == null || data.print_content_width <= 0) {
            return;
        }
        // One scale serves both axes, taken from the width, because PageLayout keeps the page's
        // proportions. For example, a page 1000 wide laid out at 500 px gives 0.5, so an anchor at
        // (400, 600) is centred at (200, 300).
        float scale = contentLayout.getWidth() * 1f / data.print_content_width;
        for (int i = 0; i < anchorLayer.getChildCount(); i++) {
            View marker = anchorLayer.getChildAt(i);
            AnchorEntity anchor = (AnchorEntity) marker.getTag();
            // dp(12) is half of the 24dp marker, so the marker's centre sits on the anchor point.
            marker.setTranslationX(anchor.position_x * scale - dp(12));
            marker.setTranslationY(anchor.position_y * scale - dp(12));
        }
    }

    private void showAnchorPopup(View marker, final AnchorEntity anchor) {
        // Only one popup is shown at a time.
        if (anchorPopup != null && anchorPopup.isShowing()) {
            anchorPopup.dismiss();
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE333333);
        content.setPadding(dp(12), dp(8), dp(12), dp(8));
        TextView name = new TextView(getContext());
        name.setTextColor(Color.WHITE);
        name.setText(anchor.name);
        content.addView(name);
        TextView open = new TextView(getContext());
        open.setTextColor(Color.parseColor("#FF9800"));
        open.setPadding(0, dp(6), 0, 0);
        open.setText("查看讲解");
        open.setOnClickListener(v -> {
            anchorPopup.dismiss();
            if (anchorListener != null) {
                anchorListener.onAnchorClick(anchor);
            }
        });
        content.addView(open);
        // The popup is focusable, touchable outside and has a transparent background, so a tap
        // outside closes it.
        anchorPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        anchorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        anchorPopup.setOutsideTouchable(true);
        anchorPopup.showAsDropDown(marker);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a format it does not know. The
     * exception is caught here, so a bad skin value falls back instead, as do null and empty
     * values.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, rounded; for example, 24 at density 2.0
        // gives 48.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the proportions of the printed page and fits into the space it is given; every child
     * covers the whole page.
     */
    private static class PageLayout extends FrameLayout {
        private int pageWidth;
        private int pageHeight;

        PageLayout(Context context) {
            super(context);
        }

        void setPageSize(int pageWidth, int pageHeight) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Without a page size, or when a given side is zero, the whole space is used.
            // Otherwise the side that fits is kept. For example, page 1000x1400 (ratio 1.4) in
            // 600x1000 gives height 840, since 840 <= 1000. In 600x700, width becomes round(700 /
            // 1.4) = 500.
            if (pageWidth > 0 && pageHeight > 0 && width > 0 && height > 0) {
                float ratio = pageHeight * 1f / pageWidth;
                if (width * ratio <= height) {
                    height = Math.round(width * ratio);
                } else {
                    width = Math.round(height / ratio);
                }
            }
            // Every child gets exactly the page size, so all layers line up over the same area.
            int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(exactWidth, exactHeight);
            }
            setMeasuredDimension(width, height);
        }
    }

    /** Recolours a page to the skin off the main thread. */
    private class PageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final RspSkin skin;

        /**
         * Copies the calibration point and page size from data at creation, so a later bindData
         * does not change a task that is already running.
         */
        PageLoadTask(String path, TsdVideoEntity data, RspSkin skin) {
            this.path = path;
            this.x = data.calibrate_coor_x;
            this.y = data.calibrate_coor_y;
            this.width = data.print_content_width;
            this.height = data.print_content_height;
            this.skin = skin;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Runtime errors while loading or recolouring are logged and turned into null,
                // which leads to the plain page instead.
                return BitmapUtils.loadSkinnedBitmap(path, x, y, width, height, skin);
            } catch (RuntimeException e) {
                PlayerLog.error("页面图片处理失败", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap falls back to loading the page unchanged, when a loader exists.
            if (bitmap != null) {
                pageImage.setImageBitmap(bitmap);
            } else if (imageLoader != null) {
                imageLoader.loadImage(getContext(), new TsdImageInfo(TsdImageInfo.TYPE_BACKGROUND, path, path), pageImage);
            }
        }
    }
}
