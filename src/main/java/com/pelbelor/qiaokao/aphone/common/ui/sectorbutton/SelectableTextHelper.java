/*
 * Adds long-press selection and translation to a TextView. A long press highlights up to five
 * characters from the last touch point and shows two draggable handle popups plus a popup that
 * sends the selected text for translation and displays the reply. The start and end offsets live
 * in selectionInfo (index and level), which the handles, the highlight span and the popup share.
 * Scrolling hides every popup and sets updatePending, and the next pre-draw schedules
 * refreshRunnable to show them again 100 ms later. Detaching the view calls release, and
 * reattaching registers the observers again and makes a new popup.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.api.TranslateRequest;
import com.pelbelor.qiaokao.aphone.common.entity.TranslateResultEntity;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.JsonHp;

/**
 * 选择-翻译 辅助类
 */
public class SelectableTextHelper {
    /**
     * Delay before popups reappear after scrolling; each new schedule restarts it, since
     * scheduleRefresh removes the pending run first.
     */
    private static final int REFRESH_DELAY_MS = 100;
    /**
     * Number of characters a long press selects, counted from the touched offset.
     */
    private static final int SELECTION_EXTEND_LENGTH = 5;

    private TextView textView;
    private Context context;

    /**
     * Last touch position recorded by the touch listener; the long-click listener reads it because
     * OnLongClickListener receives no coordinates.
     */
    private int downX, downY;

    private Spannable text;
    private BackgroundColorSpan highlightSpan;

    private CharSequence selectedText;
    /**
     * Set by the scroll listener when it hides the popups and cleared by the pre-draw listener
     * when it schedules their return, so one burst of scroll events hides them once.
     */
    private boolean updatePending;
    /**
     * index is the selection start offset and level the end; setSelectionRange keeps index <=
     * level, and text holds the selected string or null once cleared.
     */
    private SectorInfo selectionInfo = new SectorInfo();

    /**
     * True while no selection is showing; refreshRunnable and the scroll listener do nothing then.
     */
    private boolean hidden = true;

    private TranslatePopup translatePopup;

    private SelectionListener selectionListener;

    private CursorHandle startHandle;
    private CursorHandle endHandle;
    private int handleSizePx;

    private int selectionStart;
    private int selectionEnd;

    ViewTreeObserver.OnScrollChangedListener scrollListener;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    private int highlightColor;
    private int cursorColor;

    /**
     * handleSize from the Builder is in dp and is turned into pixels before any CursorHandle reads
     * it for its radius.
     */
    public SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        context = textView.getContext();
        highlightColor = builder.selectionColor;
        cursorColor = builder.cursorColor;
        handleSizePx = LayoutUtils.dpToPx(context, builder.handleSize);
        setupListeners();
        onSelectionUpdated();
    }

    private void setupListeners() {
        // Sets the text again as SPANNABLE so getText() returns a Spannable that selectWordAt can
        // highlight with setSpan.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectWordAt(downX, downY);
                return true;
            }
        });

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records every touch position and returns false, so the TextView still handles
                // the event and can raise the click and long click.
                downX = (int) event.getX();
                downY = (int) event.getY();
                return false;
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A plain tap removes the highlight and hides the handles and the popup.
                clearHighlight();
                dismissSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A detach released the observers and popup, so they are set up again here.
                if (translatePopup == null) {
                    // On the first attach translatePopup already exists from setupListeners, so
                    // observers are only added again after a release.
                    textView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                    textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    translatePopup = new TranslatePopup(context);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                release();
            }
        });

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before each frame and returns true so drawing goes on. After a
                // scroll-triggered hide, the next frame schedules the refresh, and frames from
                // further scrolling push it back by another 100 ms.
                if (updatePending) {
                    updatePending = false;
                    scheduleRefresh(REFRESH_DELAY_MS);
                }
                return true;
            }
        };

        textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Only the first scroll event while a selection is visible hides the popups;
                // updatePending blocks repeats until the next pre-draw.
                if (!updatePending && !hidden) {
                    updatePending = true;
                    if (translatePopup != null) {
                        translatePopup.dismiss();
                    }
                    if (startHandle != null) {
                        startHandle.dismiss();
                    }
                    if (endHandle != null) {
                        endHandle.dismiss();
                    }
                }
            }
        };

        textView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // Made here for the first attach; release sets it to null and the attach listener makes a
        // new one.
        translatePopup = new TranslatePopup(context);
    }


    /**
     * Cancels any pending refresh first, so at most one is queued; a delay of 0 or less runs it at
     * once on the calling thread.
     */
    private void scheduleRefresh(int delayMs) {
        textView.removeCallbacks(refreshRunnable);
        if (delayMs <= 0) {
            refreshRunnable.run();
        } else {
            textView.postDelayed(refreshRunnable, delayMs);
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The selection may have been dismissed while the refresh was waiting.
            if (hidden) return;
            // show() also sends a new translation request, so every reappearance after scrolling
            // fetches the translation again.
            if (translatePopup != null) translatePopup.show();
            if (startHandle != null) updateHandlePosition(startHandle);
            if (endHandle != null) updateHandlePosition(endHandle);
        }

    };

    public void onSelectionUpdated() {

    }


    private void dismissSelection() {
        hidden = true;
        if (startHandle != null) startHandle.dismiss();
        if (endHandle != null) endHandle.dismiss();
        if (translatePopup != null) translatePopup.dismiss();
    }

    /**
     * Removes and drops the span, so the next setSelectionRange creates a new one; the offsets in
     * selectionInfo are kept.
     */
    private void clearHighlight() {
        selectionInfo.text = null;
        if (text != null && highlightSpan != null) {
            text.removeSpan(highlightSpan);
            highlightSpan = null;
        }
    }

    /**
     * Selects from the character under (x, y) up to five characters on, clipped to the text
     * length: offset 9 in a 12-character text selects 9–12. Handles are made on first use and
     * reused afterwards. If the touch maps to or past the end of the text, or no Spannable text is
     * available, it returns before highlighting or showing anything.
     */
    private void selectWordAt(int x, int y) {
        dismissSelection();
        clearHighlight();
        hidden = false;
        if (startHandle == null) startHandle = new CursorHandle(true);
        if (endHandle == null) endHandle = new CursorHandle(false);
        selectionStart = LayoutUtils.getOffsetForPoint(textView, x, y);
        selectionEnd = Math.min(selectionStart + SELECTION_EXTEND_LENGTH, textView.getText().toString().length());
        // Set up the initial selection info.

        if (textView.getText() instanceof Spannable) {
            text = (Spannable) textView.getText();
        }
        if (text == null || selectionStart >= textView.getText().length()) return;

        setSelectionRange(selectionStart, selectionEnd);
        updateHandlePosition(startHandle);
        updateHandlePosition(endHandle);
        translatePopup.show();
    }

    private void updateHandlePosition(CursorHandle handle) {
        Layout layout = textView.getLayout();
        // A handle marks the start while it is on the left and the end otherwise; isLeft can flip
        // during a drag.
        int offset = handle.isLeft ? selectionInfo.index : selectionInfo.level;
        int x = (int) layout.getPrimaryHorizontal(offset );
        // Uses the line's bottom so the handle hangs just under the text; these are layout
        // coordinates, and CursorHandle.show adds the window position and padding.
        int topY = layout.getLineBottom(layout.getLineForOffset(offset )); // 获取角标的位置
        handle.show(x, topY);
    }

    /**
     * Handles can swap sides while dragging, so the handle is picked by its current isLeft and not
     * by the field that holds it.
     */
    private CursorHandle getHandle(boolean isLeft) {
        if (startHandle.isLeft == isLeft) {
            return startHandle;
        } else {
            return endHandle;
        }
    }

    /**
     * Passing -1 leaves that end unchanged, and the ends are swapped if they cross: with level 5,
     * setSelectionRange(8, -1) gives index 5 and level 8. When text is set, the span moves to the
     * new range and the listener gets the selected string on every change.
     */
    private void setSelectionRange(int start, int end) {
        if (start != -1) {
            selectionInfo.index = start;
            selectionInfo.setIndex(start);
        }
        if (end != -1) {
            selectionInfo.level = end;
            selectionInfo.setLevel(end);
        }

        if (selectionInfo.index > selectionInfo.level) {
            int tmp = selectionInfo.index;
            selectionInfo.index = selectionInfo.level;
            selectionInfo.level = tmp;
        }

        if (text != null) {
            if (highlightSpan == null) {
                highlightSpan = new BackgroundColorSpan(highlightColor);
            }
            selectedText =  text.subSequence(selectionInfo.index, selectionInfo.level);
            selectionInfo.text = selectedText.toString();
            Log.i("TAG", "mSelectionInfo.mSelectionContent " +selectionInfo.index+""+selectionInfo.level);
            // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range take the highlight,
            // but not text inserted at its end.
            text.setSpan(highlightSpan, selectionInfo.index, selectionInfo.level, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (selectionListener != null) {
                selectionListener.onTextSelected(selectionInfo.text);
            }
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Unregisters both observers, removes the highlight and hides every popup. A later attach
     * makes a new translation popup, and the next long press makes new handles.
     */
    public void release() {
        textView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        clearHighlight();
        dismissSelection();
        startHandle = null;
        endHandle = null;
        translatePopup = null;
    }

    /**
     * A selection handle drawn as a circle with one square quarter; the view is the content of its
     * own PopupWindow, so it floats over the TextView and gets its own touches.
     */
    private class CursorHandle extends View {
        private Paint paint;
        private PopupWindow popupWindow;
        /**
         * Radius is half the pixel handle size, so the default 24dp size gives a 24dp circle.
         */
        private int radius = handleSizePx / 2;
        private int width = radius * 2;
        private int height = radius * 2;
        private int touchDownX, touchDownY;
        private int startOffsetAtDown, endOffsetAtDown;
        private int offset = 25;
        private int[] location = new int[2];

        public CursorHandle(boolean isLeft) {
            super(context);
            this.isLeft = isLeft;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(cursorColor);
            popupWindow = new PopupWindow(this);
            popupWindow.setClippingEnabled(false);
            // The popup is 20dp wider than the circle on each side and 10dp taller, leaving room
            // around the drawing; this value replaces the 25 set at the field.
            offset = DisplayUtils.dp2px(context, 20);
            popupWindow.setWidth(width + offset * 2);
            popupWindow.setHeight(height + offset / 2);
            invalidate();
        }

        private boolean isLeft;

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the quarter that faces the selection with a square: top-right for a left
            // handle, top-left for a right handle, giving a corner that points at the text.
            canvas.drawCircle(radius + offset, radius, radius, paint);
            if (isLeft) {
                canvas.drawRect(radius + offset, 0, radius * 2 + offset, radius, paint);
            } else {
                canvas.drawRect(offset, 0, radius + offset, radius, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // ACTION_DOWN remembers the selection ends and the grab point inside the handle, and
            // moves use them to tell when the handles cross. The method always returns true, so
            // the handle keeps getting the rest of the gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startOffsetAtDown = selectionInfo.index;
                    endOffsetAtDown = selectionInfo.level;
                    touchDownX = (int) ev.getX();
                    touchDownY = (int) ev.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The translation popup stays hidden during the drag and is shown again, with
                    // a new request, when the finger lifts.
                    translatePopup.dismiss();
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    // Turns the raw screen position into the drag target using the grab point
                    // inside the handle and the handle size.
                    dragTo(rawX + touchDownX - width, rawY + touchDownY - height);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    translatePopup.show();
                    break;
                }
            }
            return true;
        }

        /**
         * Flips which end this handle marks and redraws its square corner on the other side.
         */
        private void toggleSide() {
            isLeft = !isLeft;
            invalidate();
        }

        public void dismiss() {
            popupWindow.dismiss();
        }

        /**
         * Maps the target point, taken relative to the TextView's top in the window, to a text
         * offset; nothing changes if the offset stays the same. A left handle dragged past the end
         * offset at touch-down, or a right handle dragged before the start, makes the handles swap
         * sides. For a 3–8 selection, dragging the left handle to 11 gives 8–11, and dragging the
         * right handle to 1 gives 1–3.
         */
        public void dragTo(int x, int y) {
            textView.getLocationInWindow(location);
            int currentOffset = -1;
            if (isLeft) {
                currentOffset = selectionInfo.index;
            } else {
                currentOffset = selectionInfo.level;
            }
            int newOffset = LayoutUtils.getAdjustedOffset(textView, x, y - location[1], currentOffset);
            if (newOffset != currentOffset) {
                // Drops the old span so setSelectionRange creates a fresh one for the new range.
                clearHighlight();
                if (isLeft) {
                    if (newOffset > endOffsetAtDown) {
                        CursorHandle handle = getHandle(false);
                        toggleSide();
                        handle.toggleSide();
                        // After the swap this handle marks the end, so the old end becomes the
                        // fixed start for the rest of the drag.
                        startOffsetAtDown = endOffsetAtDown;
                        setSelectionRange(endOffsetAtDown, newOffset);
                        handle.updatePopupPosition();
                    } else {
                        setSelectionRange(newOffset, -1);
                    }
                    updatePopupPosition();
                } else {
                    if (newOffset < startOffsetAtDown) {
                        CursorHandle handle = getHandle(true);
                        handle.toggleSide();
                        this.toggleSide();
                        endOffsetAtDown = startOffsetAtDown;
                        setSelectionRange(newOffset, startOffsetAtDown);
                        handle.updatePopupPosition();
                    } else {
                        setSelectionRange(startOffsetAtDown, newOffset);
                    }
                    updatePopupPosition();
                }
            }
        }

        /**
         * Moves the popup that is already showing to the end this handle marks; width and height
         * of -1 keep its size.
         */
        private void updatePopupPosition() {
            textView.getLocationInWindow(location);
            Layout layout = textView.getLayout();
            if (isLeft) {
                popupWindow.update((int) layout.getPrimaryHorizontal(selectionInfo.index) - width + getHorizontalOffset(),
                        layout.getLineBottom(layout.getLineForOffset(selectionInfo.index)) + getVerticalOffset(), -1, -1);
            } else {
                popupWindow.update((int) layout.getPrimaryHorizontal(selectionInfo.level) + getHorizontalOffset(),
                        layout.getLineBottom(layout.getLineForOffset(selectionInfo.level)) + getVerticalOffset(), -1, -1);
            }
        }


        /**
         * Places the popup so its square corner meets the offset's position. A left popup starts
         * width further left, so its square ends exactly at x; a right popup's square begins at x.
         * getHorizontalOffset subtracts the side margin that onDraw adds back.
         */
        public void show(int x, int y) {
            textView.getLocationInWindow(location);
            int rawX = isLeft ? x - width : x;
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, rawX + getHorizontalOffset(), y + getVerticalOffset());
        }

        /**
         * Converts a layout x to a window x: the TextView's window left plus its left padding,
         * minus the handle's side margin.
         */
        public int getHorizontalOffset() {
            return location[0] - offset + textView.getPaddingLeft();
        }

        public int getVerticalOffset() {
            return location[1] + textView.getPaddingTop();
        }
    }

    /**
     * Popup above the selection that shows its translation; it is also the callback for the
     * request it sends on every show.
     */
    private class TranslatePopup implements RequestCallback {
        public TranslatePopup(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.lispopwondow_view, null);
            textView = contentView.findViewById(R.id.tv_lisPopwindow);
            // Measured unconstrained before it is ever shown, so show() can place it by its size
            // above the line.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touchable with a background set, so a tap outside closes it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindow_rounded_coners_bg));
        }

        private int[] location = new int[2];
        private int width;
        private int height;
        private TextView textView;
        private PopupWindow popupWindow;
        /**
         * Text sent with the latest request; onSuccess compares each reply against it.
         */
        private String text;


        /**
         * Places the popup 16px above the top of the line holding the start offset, in window
         * coordinates. An x at or below 0, or a y below 0, becomes 16. A popup that would run past
         * the screen width is moved left to end 16px before the edge.
         */
        public void show() {
            TextView anchor = SelectableTextHelper.this.textView;
            anchor.getLocationInWindow(location);
            Layout layout = anchor.getLayout();
            int x = (int) layout.getPrimaryHorizontal(selectionInfo.index) + location[0];
            int y = layout.getLineTop(layout.getLineForOffset(selectionInfo.index)) + location[1] - height - 16;

            x = x <= 0 ? 16 : x;
            y = y < 0 ? 16 : y;


            if (x + width > LayoutUtils.getScreenWidth(context)) {
                x = LayoutUtils.getScreenWidth(context) - width - 16;
            }

            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(8f);
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            // Each show sends a new request and shows a waiting label until the reply arrives.
            text = anchor.getText().subSequence(selectionInfo.index, selectionInfo.level).toString();
            RequestManager.execute(TranslateRequest.getBaiduTranslation(text), this);
            Log.i("TAG", "OperateWindow: " + selectionInfo.index + selectionInfo.level);
            textView.setText("正在翻译...");
        }

        public void dismiss() {
            popupWindow.dismiss();
        }

        public boolean isShowing() {
            return popupWindow.isShowing();
        }

        @Override
        public void onSuccess(Request2 request, Response2 response) {
            if (response.isSuccess()) {
                TranslateResultEntity result = (TranslateResultEntity) response.getData();

                // Only a reply for the current text, compared after trimming, is applied, so a
                // late answer to an earlier request cannot overwrite the popup; result.result
                // holds JSON parsed into BaiDuResult.
                if (text.trim().equals(result.text.trim()) && !TextUtils.isEmpty(result.result)) {
                    TranslateResultEntity.BaiDuResult baiDuResult = JsonHp.getGson().fromJson(result.result, TranslateResultEntity.BaiDuResult.class);
                    textView.setText(baiDuResult.chinese_text);
                }
            } else {
                // An unsuccessful response shows its message and closes the popup; onFailure only
                // shows the error and leaves the waiting label.
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }

        @Override
        public void onFailure(Request2 request, String error) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Collects the TextView and styling; build() wires the helper to the view at once, because the
     * constructor registers the listeners.
     */
    public static class Builder {
        private TextView textView;
        /**
         * Colors are ARGB ints; handleSize is in dp.
         */
        private int cursorColor = 0xff1379d6;
        private int selectionColor = 0xffafe1f4;
        private float handleSize = 24;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setCursorColor(@ColorInt int color) {
            this.cursorColor = color;
            return this;
        }

        public Builder setHandleSize(float handleSize) {
            this.handleSize = handleSize;
            return this;
        }

        public Builder setSelectionColor(@ColorInt int color) {
            this.selectionColor = color;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

}
