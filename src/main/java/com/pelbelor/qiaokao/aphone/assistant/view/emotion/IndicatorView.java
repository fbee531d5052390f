/*
 * Draws a row of page dots and highlights the one at the current index. configure sets the dot
 * count, the first dot's x and the two colours, and setCurrentIndex moves the highlight and
 * redraws. The dot radius comes from DOT_RADIUS_DP, converted to pixels at construction.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    
    /**
     * Public so that EmotionView sizes the indicator with the same radius it draws with.
     */
    public static final int DOT_RADIUS_DP = 3;
    private Context context;
    private Paint paint;
    private int currentIndex;
    private int count;
    private int normalColor;
    private int selectedColor;
    private float radius;
    private int startX;
    
    public IndicatorView(Context context) {
        this(context, null);
    }
    
    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        radius = dpToPx(DOT_RADIUS_DP);
    }
    
    /**
     * Only stores the values; the view redraws on the next setCurrentIndex or setPointNums call,
     * since those invalidate.
     */
    public void configure(int count, int startX, int normalColor, int selectedColor) {
        this.startX = startX;
        this.count = count;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }
    
    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }
    
    public void setPointNums(int count) {
        this.count = count;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        drawDots(canvas);
    }
    
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            // Centres sit 4 radii apart, leaving a gap of two radii between dots, and every dot
            // sits 10 dp below the view's top. Example: radius 6 px and startX 510 put the dots at
            // 510, 534 and 558. If currentIndex is outside 0 to count - 1, no dot is highlighted.
            float centerX = startX + radius * 4 * i;
            int centerY = dpToPx(10);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
    
    /**
     * Uses the same rounding as EmotionView's dpToPx: at density 2.75, 10 dp gives 27.5 + 0.5 = 28
     * px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
