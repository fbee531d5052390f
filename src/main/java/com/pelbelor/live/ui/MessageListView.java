/*
 * Shows a live message list that fades out its top and bottom edges and tells its adapter whether
 * a scroll is under way. The adapter gets locked while the list moves and unlocked once scrolling
 * stops. Edge fading comes from drawing the content into an offscreen layer and then painting a
 * gradient over it with DST_IN, which masks the content. Call setAdapter before the user can
 * scroll, because the scroll listener uses the adapter field directly.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.pelbelor.live.ui.a.LiveImAdapter;

public class MessageListView extends RecyclerView {

    private Paint mPaint;
    private int width, height;
    /**
     * Length of each fade band, in pixels of this view, because the gradient coordinates below are
     * view pixels.
     */
    private int mFadeLength = 50;
    private LiveImAdapter adapter;
    private Context context;

    public MessageListView(@NonNull Context context) {
        this(context, null);
    }

    public MessageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        //数据滑动监听,通知适配器是否正在滚动
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any state other than idle, whether dragging or settling, keeps the adapter
                    // locked.
                    adapter.setScrollLocked(false);
                } else {
                    adapter.setScrollLocked(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // DST_IN keeps the already drawn content and scales it by this paint's alpha. Where the
        // gradient is transparent, the messages vanish.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // The gradient spans half the height, so this is the fade band's share of that span. With
        // h = 400 the half is 200 and percent is 0.25, so alpha rises from 0 to opaque over the
        // first 50 px.
        float percent = mFadeLength / (height / 2.0F);
        int[] colors = new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK};
        float[] positions = new float[]{0, percent, 1};
        // MIRROR reflects the top-half gradient into the bottom half, so the last 50 px fade out
        // as well.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height / 2, colors, positions, Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
    }

    @Override
    public void draw(final Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to this view's own pixels. Without it the
        // mask would also erase whatever lies behind the view; restore() then composites the
        // masked result.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, width, height, mPaint);
        canvas.restore();
    }

    public void setAdapter(LiveImAdapter adapter) {
        this.adapter = adapter;
        // reverseLayout is true, so adapter position 0 sits at the bottom and the list grows
        // upward.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        setLayoutManager(linearLayoutManager);
        // The adapter receives the same layout manager instance that this view uses.
        adapter.setLayoutManager(linearLayoutManager);
        super.setAdapter(adapter);
    }

    private void logMessage(String msg) {
        Log.d("MessageListView", msg);
    }

}
