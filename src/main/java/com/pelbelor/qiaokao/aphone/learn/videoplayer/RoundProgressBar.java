/*
 * Circular progress view that draws a filled disc, a background ring, an optional centred
 * percentage or pause bitmap, and then a progress arc that starts at the top. The constructor
 * reads colors, sizes, max, style and the text flag from XML attributes by position. setProgress,
 * setMax and setPaused are synchronized, and setProgress and setPaused redraw through
 * postInvalidate, which can be called off the UI thread. The color, text and width setters only
 * store the value, so a change shows at the next redraw.
 */
package com.pelbelor.qiaokao.aphone.learn.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 
 * 带圆点的进度条
 * 
 * 
 */
public class RoundProgressBar extends View {

	/**
	 * Shared by every instance; it is decoded once, on the first draw in the paused state.
	 */
	private  static Bitmap stopBitmap;

	private Paint paint;

	private int roundBgColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;

	private int max;
	private int progress;
	private boolean showText;
	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;
	/**
	 * STYLE_STROKE draws the arc as a ring and allows the text; STYLE_FILL draws a pie wedge and
	 * never shows text.
	 */
	private int style;
	private int circleColor;
	private boolean paused = false;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		// Values are read by positional index into this styleable array, so each index must match
		// the order of the declared attributes.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		// 背景圆环的颜色
		circleColor = mTypedArray.getColor(2, ContextCompat.getColor(context, R.color.round_download_color));
		
		// 圆的颜色
		roundBgColor = mTypedArray.getColor(1, ContextCompat.getColor(context, R.color.round_download_bg_color));

		// 圆环的颜色
		roundProgressColor = mTypedArray.getColor(3, Color.WHITE);

		// 中间进度百分比的字符串的颜色
		textColor = mTypedArray.getColor(4, Color.GREEN);

		// 中间进度百分比的字符串的字体
		textSize = mTypedArray.getDimension(5, 15);

		// 圆环的宽度
		roundWidth = mTypedArray.getDimension(6, 4);

		// 最大进度
		max = mTypedArray.getInteger(0, 100);

		// 是否显示中间的进度
		showText = mTypedArray.getBoolean(8, false);

		// 圆环的样式 空心还是实心
		style = mTypedArray.getInt(7, 0);

		// The TypedArray is returned to the pool here and must not be read afterwards.
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centreX = width / 2.0f;
		float centreY = width / 2.0f;

		// 画圆点
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(roundBgColor);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(true);
		canvas.drawCircle(centreX, centreY, width / 2.0f, paint);

		// 圆环的半径
		float radius = centreX - roundWidth *3/ 2;
		paint.setStyle(Paint.Style.STROKE);
		// 背景圆环的颜色
		paint.setColor(circleColor);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// 百分比
		int percent = (int) (((float) progress / (float) max) * 100);

		float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// The text or pause bitmap is drawn only for the stroke style and only when showText is
		// set.
		if (showText && percent >= 0 && style == STYLE_STROKE) {
			if (paused) {
				if (null == stopBitmap) {
					stopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_stop1);
				}
				// Integer division centres the bitmap horizontally on the width and vertically on
				// the real height.
				canvas.drawBitmap(stopBitmap, width / 2 - stopBitmap.getWidth() / 2,
						(getHeight() - stopBitmap.getHeight()) / 2, null);
			} else {
				// The baseline is moved down by half the text size to roughly centre the digits
				// vertically.
				canvas.drawText(percent + "%", centreX - textWidth / 2, centreY + textSize / 2, paint); // 画出进度百分比
			}

		}
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		// The arc bounds are the ring's circle, rebuilt on each draw into one reused RectF.
		arcRect.left = centreX - radius;
		arcRect.top = centreY - radius;
		arcRect.right = centreX + radius;
		arcRect.bottom = centreY + radius;
		
		switch (style) {
		
			case STYLE_STROKE: {
				paint.setStyle(Paint.Style.STROKE);
				// Canvas angles start at 3 o'clock and run clockwise, so 270 is the top; progress
				// 25 of 100 sweeps 90 degrees to the 3 o'clock point.
				canvas.drawArc(arcRect, 270, (float) (360 * progress) / max, false, paint); // 根据进度画圆弧
				break;
			}
			case STYLE_FILL: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (progress != 0) {
					// useCenter true draws a wedge to the centre; nothing is drawn at zero
					// progress.
					canvas.drawArc(arcRect, 270, (float) (360 * progress) / max, true, paint); // 根据进度画圆弧
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Public and overwritten on every draw, so values set from outside do not last.
	 */
	public RectF arcRect = new RectF();

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		postInvalidate();
	}
	
	public synchronized boolean isPaused() {
		return this.paused;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * The current progress is not clamped and no redraw is requested; the new max applies at the
	 * next draw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * The view is made visible before validation, so it shows even when a negative value throws.
	 * Values above max are clamped: with max 100, 150 becomes 100.
	 */
	public synchronized void setProgress(int progress) {
		setVisibility(VISIBLE);
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * None of these setters redraw; call invalidate or wait for the next draw to see the change.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
