/*
 * Draws a stroked progress arc that runs clockwise from the top of the view, with an optional
 * drawable inset inside the ring. setProgress records a start value, a start time and a duration
 * of 0 or 100 ms. Each onDraw then works out the arc's value from the elapsed time and writes it
 * back to currentProgress. The sweep is 360 times that value, so 0.25 draws a quarter circle. In
 * MODE_ANIMATED the view keeps invalidating itself until it reaches the target. The listener is
 * told the drawn value on each draw.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

public class ProgressArc extends View {
    private static final int MAX_PROGRESS = 100;
    /**
     * drawProgress draws the arc only for MODE_STATIC or MODE_ANIMATED; MODE_NONE or any other
     * value skips the arc, but the foreground is still drawn.
     */
    public static final int MODE_STATIC = 1;//正常显示
    public static final int MODE_NONE = -1;//不显示
    public static final int MODE_ANIMATED = 0;//渐变显示

    private static final float FULL_ANGLE = 360;//整圆角度
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the arc's start at 12
     * o'clock.
     */
    private static final int START_ANGLE = -90;//进度顺时针开始角度
    private Drawable foreground;//外面一层的图片
    /**
     * 控制外层图片显示
     */
    private int foregroundResource;

    /**
     * drawProgress reapplies this colour to the paint on every draw.
     */
    private int progressColor = getResources().getColor(R.color.common_txt_orange);//弧线颜色

    private boolean useCenter = false;//绘制时扇形的中心到圆外边缘，false为不连接到中心，只有弧线

    private Paint paint;

    private RectF arcBounds;//弧线边框

    /**
     * This is overwritten on each draw by the interpolated value, and setProgress takes it as the
     * start of the next change, so a new target set mid-animation continues from the arc's current
     * position.
     */
    private float currentProgress;//当前进度
    private float targetProgress;//目标进度
    private float sweepAngle;//该值＝currentProgress*360
    private float animationStartProgress;//动画开始时的进度

    private int style = MODE_NONE;//这是模式：0为渐变的，1为直接显示的

    /**
     * These paddings inset only the foreground drawable, not the arc, and are separate from View's
     * own padding.
     */
    private int paddingTop = 2;
    private int paddingBottom = 2;
    private int paddingLeft = 2;
    private int paddingRight = 2;
    /**
     * 控制进度弧线的宽度
     */
    private int lineWidth = 6;

    private long animationDuration;//进度变化动画的时间
    private long animationStartTime;//动画开始的时间点

    private ProgressChangeListener progressChangeListener;

    /**
     * Both constructors prepare the same anti-aliased stroke paint, using the default width of 6
     * px.
     */
    public ProgressArc(Context pContext) {
        super(pContext);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeWidth(lineWidth);//弧线宽度
        useCenter = false;
        arcBounds = new RectF();

    }

    public ProgressArc(Context pContext, AttributeSet pAttributeSet) {
        super(pContext, pAttributeSet);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);    //不填充
        paint.setStrokeWidth(lineWidth);        //弧线宽度
        useCenter = false;
        arcBounds = new RectF();
    }

    public interface ProgressChangeListener {
        public void onProgressChanged(float pValue);
    }

    public void setProgressChangeListener(ProgressChangeListener pProgressChangeListener) {
        this.progressChangeListener = pProgressChangeListener;
    }

    /**
     * An unchanged id returns early. refresh only redraws, so a wrap_content size taken from the
     * old drawable stays until the next layout pass.
     */
    public void setForegroundResource(int pForeground) {
        if (foregroundResource == pForeground)
            return;
        foregroundResource = pForeground;
        foreground = getResources().getDrawable(foregroundResource);
        refresh();
    }

    /**
     * An id of 0 clears the drawable, leaving only the arc; onMeasure then reports 0 for any side
     * that is not EXACTLY.
     */
    public void setForegroundResourceWithZero(int pForeground) {
        if (foregroundResource == pForeground)
            return;
        foregroundResource = pForeground;
        if (0 == foregroundResource) {
            foreground = null;
        } else {
            foreground = getResources().getDrawable(foregroundResource);
        }
        refresh();
    }

    /**
     * 控制进度弧线的宽度，参数为像素值
     */
    public void setLineWidthPX(int pWidth) {
        lineWidth = pWidth;
        paint.setStrokeWidth(lineWidth);        //弧线宽度
    }

    /**
     * 设置弧线的宽度，参数为dp
     */
    public void setLineWidthDP(int pWidth) {
        float density = getResources().getDisplayMetrics().density;
        lineWidth = (int) (pWidth * density);
        paint.setStrokeWidth(lineWidth);        //弧线宽度
    }

    /**
     * 设置进度条的颜色
     */
    public void setProgressColor(int pColor) {
        progressColor = pColor;
        paint.setColor(progressColor);
    }

    /**
     * 设置圆环模式，包括不显示、渐变显示、完整显示，MODE_NONE,MODE_ANIMATED,MODE_STATIC
     */
    public void setStyle(int pStyle) {
        style = pStyle;
        if (style == MODE_STATIC) {
            refresh();
        }
    }

    /**
     * 设置进度值，可选是否带动画
     */
    public void setProgress(float pProgress, boolean pHasAnimation) {
        if (currentProgress != pProgress) {
            targetProgress = pProgress;
            if (targetProgress == 0) {
                currentProgress = 0;
            }
            animationStartProgress = currentProgress;
            animationStartTime = System.currentTimeMillis();
            if (pHasAnimation) {
                animationDuration = 100;
            } else {
                animationDuration = 0;
            }
            refresh();
        }
    }

    /**
     * postInvalidate may be called off the UI thread.
     */
    private void refresh() {
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // For AT_MOST and UNSPECIFIED, each side takes the drawable's intrinsic size, capped by
        // the spec only for AT_MOST, or 0 without a drawable.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = widthSpecSize;
        } else {
            widthSize = foreground == null ? 0 : foreground.getIntrinsicWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthSize, widthSpecSize);
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSpecSize;
        } else {
            heightSize = foreground == null ? 0 : foreground.getIntrinsicHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(heightSize, heightSpecSize);
            }
        }
        // With lineWidth 6 in a 100 px view, the bounds are 3 to 97, so the stroke fits exactly.
        // Integer division drops the half pixel for odd widths.
        arcBounds.left = lineWidth / 2;//角度没调好的话,不仅要调这左上右下的数值,还要调左上右下画圆的切线Y和X轴的坐标
        arcBounds.top = lineWidth / 2;
        arcBounds.right = widthSize - lineWidth / 2;
        arcBounds.bottom = heightSize - lineWidth / 2;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (foreground != null) {
            // With the default padding of 2 and width of 6 in a 100 px view, the drawable spans 8
            // to 92, inside the ring.
            foreground.setBounds(paddingLeft + lineWidth, paddingTop + lineWidth, getMeasuredWidth() - paddingRight - lineWidth, getMeasuredHeight() - paddingBottom - lineWidth);
            foreground.draw(canvas);
        }
        drawProgress(canvas);
    }

    protected void drawProgress(Canvas canvas) {
        if (!(style == MODE_ANIMATED || style == MODE_STATIC)) {
            return;
        }
        float animateTimeRate = 0;
        long currentTime = System.currentTimeMillis();
        // A target of exactly 100 skips interpolation and jumps straight there.
        if (targetProgress != 100) {
            // A clock that has moved backwards gives a rate of 0. A duration of 0 always lands on
            // the rate-1 branch, so the division below never divides by zero.
            if (currentTime - animationStartTime < 0) {
                animateTimeRate = 0;
            } else if (currentTime - animationStartTime >= animationDuration) {
                animateTimeRate = 1;
            } else {
                animateTimeRate = (float) (currentTime - animationStartTime) / animationDuration;
            }
        } else {
            animateTimeRate = 1;
        }
        // Colour, stroke style and no shader are set again before each arc is drawn.
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        currentProgress = animationStartProgress + (targetProgress - animationStartProgress) * animateTimeRate;
        sweepAngle = FULL_ANGLE * (currentProgress);
        //画进度圆弧
        canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, useCenter, paint);

        // Only MODE_ANIMATED requests further frames; each frame recomputes the rate until it
        // reaches 1.
        if (animateTimeRate != 1 && style == MODE_ANIMATED) {
            invalidate();
        }
        // This fires on every draw with a positive value, so the listener can get the same value
        // many times, and a value of 0 is never reported.
        if (currentProgress > 0) {
            notifyProgressChanged(currentProgress);
        }
    }

    private void notifyProgressChanged(float pValue) {
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChanged(pValue);
        }
    }

    /**
     * 设置四边的padding值,参数为像素值
     */
    public void setIntervalPX(int padding) {//单独,设置四边
        paddingLeft = padding;
        paddingRight = padding;
        paddingBottom = padding;
        paddingTop = padding;
    }

    /**
     * 分别设置左上右下边的padding，参数为像素值
     */
    public void setPaddingPX(int pLeft, int pTop, int pRight, int pBottom) {//单独,设置四边
        paddingLeft = pLeft;
        paddingRight = pRight;
        paddingBottom = pBottom;
        paddingTop = pTop;
    }

    /**
     * 分别设置左上右下边的padding，参数为dp
     */
    public void setPaddingDP(int pLeft, int pTop, int pRight, int pBottom) {
        // Each side is truncated to whole pixels after scaling by density.
        double density = getResources().getDisplayMetrics().density;
        paddingLeft = (int) (pLeft * density);
        paddingRight = (int) (pRight * density);
        paddingBottom = (int) (pBottom * density);
        paddingTop = (int) (pTop * density);
    }

    /**
     * 设置四边的padding值,参数为dp
     */
    public void setIntervalDP(int padding) {//单独,设置四边
        // All four sides get the same truncated pixel value.
        float density = getResources().getDisplayMetrics().density;
        paddingLeft = (int) (padding * density);
        paddingRight = (int) (padding * density);
        paddingBottom = (int) (padding * density);
        paddingTop = (int) (padding * density);
    }
}
