/*
 * Draws a ring of colored wedge buttons, each with an icon view placed at the middle of its arc,
 * and reports which wedge was tapped. Sectors are made with createSector and registered with
 * addSector before layout. Measuring fixes the radii and the center. layoutSectors splits the
 * circle evenly, places each icon and builds each wedge's Path. onDraw paints those paths and
 * icons, and onTouchEvent maps a touch back to a wedge by its distance and angle from the center.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelor.qiaokao.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DisplayUtils;

/**
 * 扇形绘制
 */

public class PieLayout extends FrameLayout {

    public static final int FULL_CIRCLE_DEGREES = 360;

    // 圆心
    private Point center;
    // 半径
    private int iconRadius;  // 图标半径
    /**
     * Distance from the inner radius (iconRadius) to the outer edge of the wedges, recomputed in
     * onMeasure and onSizeChanged as half the width minus iconRadius minus padding.
     */
    private int ringRadius;  // 环形宽度（内圆到外圆）
    // 内边距
    private int padding;
    // 扇形偏移量
    private int offsetDistance;
    // 起始角度
    private int startAngle;

    // 子view是否已经布局
    private boolean laidOut;

    // 画笔
    private Paint paint;

    // 扇形列表
    private List<SectorButtonState> sectors;
    // 选中当前点击的扇形
    private SectorButtonState selectedSector = null;
    // 点击监听
    private OnItemClickListener itemClickListener = null;

    public PieLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PieLayout(Context context) {
        this(context, null);
    }

    public PieLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable attributes by index: 0 is padding, 1 is the wedge offset, 2 is the start
     * angle in degrees. Defaults are 5dp, 3dp and 60°, and the TypedArray is recycled once all
     * three are read.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        // 初始化资源
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PieLayout);
        padding = (int) a.getDimension(0, DisplayUtils.dp2px(context, 5f));
        offsetDistance = (int) a.getDimension(1, DisplayUtils.dp2px(context, 3f));
        startAngle = a.getInteger(2, 60);
        a.recycle();

        // Filled only through addSector; list order is layout order, so the first sector added
        // starts at startAngle.
        sectors = new ArrayList<>();

        // 设置画笔
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        // One Paint serves every wedge; onDraw resets its color and alpha for each sector before
        // drawing.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Forces a square whose side is the measured width, so the pie diameter follows the width even
     * with a wrap_content height. It then derives iconRadius from the children and ringRadius from
     * what is left of the radius, and puts the center in the middle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重设View的大小,防止设置成WARP_CONTENT的时候能不能显示的问题(此大小即为饼的直径)
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // 计算环的宽和高,直接选大的一个来用
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each step takes the larger of the running value and the child's bigger side, then
            // halves it; one 40×30 child with iconRadius 0 gives 20.
            iconRadius = Math.max(iconRadius, Math.max(child.getMeasuredHeight(), child.getMeasuredWidth())) / 2;
        }
        // Example: width 300, iconRadius 20 and padding 10 give ringRadius 120, so the outer edge
        // sits 140 from the center.
        ringRadius = getMeasuredWidth() / 2 - iconRadius - padding;

        updateCenter(getMeasuredWidth() / 2, getMeasuredHeight() /2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first layout pass positions the sectors here; later size changes reach
        // layoutSectors through onSizeChanged.
        if (!laidOut) {
            layoutSectors(); // 布局子view
            laidOut = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed from the new size with the current iconRadius, so the layoutSectors call
        // below uses the new geometry.
        ringRadius = w / 2 - iconRadius - padding;
        updateCenter(w / 2, h / 2);
        layoutSectors();
    }

    /**
     * Splits the circle evenly, starting at startAngle and going clockwise, since Android angles
     * grow with y pointing down. At least one sector must be registered, because 360 is divided by
     * the count. Integer division drops the remainder: 7 sectors get 51° each and leave 3° unused.
     */
    private void layoutSectors() {
        final int inner = iconRadius; // 饼环中心到内圆半径
        final int outer = iconRadius + ringRadius; // 饼环中心到外圆半径
        int startAngle = this.startAngle;
        int angle = FULL_CIRCLE_DEGREES / sectors.size();
        // Icons sit on the circle halfway between the inner and outer radius; inner 20 and outer
        // 140 give 80.
        int centerRadius = inner + (outer - inner) / 2;
        // Icon side is sin(span) times two thirds of that radius. With 4 sectors, sin 90° = 1 and
        // centerRadius 80 give 53; the factor falls to about zero for a 180° or 360° span.
        int iconSize = (int) (Math.sin(toRadians(angle)) * (((centerRadius * 2) / 3)));

        // 布局图片资源
        for (SectorButtonState sector : sectors) {
            View view = sector.getView();
            view.setMinimumWidth(iconSize);
            view.setMinimumHeight(iconSize);

            // Bisector of this wedge, on which the icon's center is placed; with startAngle 60 and
            // a 90° span the first icon sits at 105°.
            double radians = toRadians(startAngle + (angle / 2));
            int x = center.x + (int) (centerRadius * Math.cos(radians)) - iconSize / 2;
            int y = center.y + (int) (centerRadius * Math.sin(radians)) - iconSize / 2;
            // Bounds are set directly in this layout's coordinates; this class never adds the
            // views as children, and onDraw paints them from these bounds.
            view.layout(x, y, x + iconSize, y + iconSize);

            // 扇形路径
            int endAngle = startAngle + angle;
            Path sectorPath = createSectorPath(startAngle, endAngle, outer, center);
            // Shifts the whole wedge outward along its bisector by offsetDistance, which leaves a
            // gap between neighbouring wedges.
            sectorPath.offset((int) (offsetDistance * Math.cos(radians)), (int) (offsetDistance * Math.sin(radians)));
            // isPointInSector later tests a touch angle against getLeft and getLeft+getTop, and a
            // distance against getRight and getBottom; indexOf gives the first position, so a
            // sector added twice gets the same index.
            sector.setShape(startAngle, angle, inner, outer, sectorPath, sectors.indexOf(sector));

            startAngle = endAngle;
        }
    }

    /**
     * Builds a closed slice: the arc is traced backwards from endAngle to startAngle (a negative
     * sweep) on the circle of the given radius, then a line to the center and close() finish it.
     */
    private Path createSectorPath(int startAngle, int endAngle, int radius, Point center) {
        Path path = new Path();
        RectF rectF = new RectF(center.x - radius, center.y - radius,
                center.x + radius, center.y + radius);

        path.arcTo(rectF, endAngle, startAngle - endAngle, false);
        path.lineTo(center.x, center.y);
        path.close();

        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (SectorButtonState sector : sectors) {
            // 设置颜色
            paint.setColor(ContextCompat.getColor(getContext(), sector.getSector()));
            // 设置透明度
            if (sector.isPressed()) {
                // Pressed wedges use alpha 136 of 255; it is set after setColor because setColor
                // also replaces the alpha.
                paint.setAlpha(136);
            } else {
                paint.setAlpha(255);
            }
            // 绘制
            int i = canvas.save();
            drawPath(canvas, sector.getPath(), paint);
            canvas.restoreToCount(i);
            // Each icon is drawn right after its own wedge, so it stays on top of that wedge's
            // fill.
            drawSectorContent(canvas, sector);
        }
    }

    /**
     * Translates the canvas to the view's position so the view, which this layout does not attach
     * as a child, draws itself at the bounds set in layoutSectors.
     */
    private void drawSectorContent(Canvas canvas, SectorButtonState sector) {
        View view = sector.getView();
        int i = canvas.save();
        canvas.translate(view.getX(), view.getY());
        view.draw(canvas);
        canvas.restoreToCount(i);
        canvas.restoreToCount(canvas.save());
    }

    private void drawPath(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /**
     * Returning true on ACTION_DOWN is what makes the later events of the gesture arrive here. On
     * ACTION_UP the listener fires only if the finger lifts over the same sector it went down on,
     * so sliding off cancels the click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedSector = findSectorAt(x, y);
                if (selectedSector != null) {
                    selectedSector.setPressed(true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (selectedSector != null) {
                    selectedSector.setPressed(false);
                    invalidate();
                }
                if (itemClickListener != null && selectedSector != null && selectedSector.equals(findSectorAt(x, y))) {
                    itemClickListener.onItemClick(selectedSector);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (selectedSector != null) {
                    selectedSector.setPressed(false);
                    invalidate();
                }
                break;
        }
        return false;
    }

    // 查找点击的扇形
    private SectorButtonState findSectorAt(float x, float y) {
        // Converts the touch to polar form around the center: distance truncated to int, and the
        // atan2 angle in degrees normalized to 0–359. With y growing downward the angle runs
        // clockwise like the drawing angles: straight below gives 90°, and up-left gives -135°,
        // shifted to 225°. The first sector in list order that matches is returned, or null if
        // none does.
        float diffX = x - center.x;
        float diffY = y - center.y;
        int centerLength = (int) Math.sqrt(diffX * diffX + diffY * diffY);
        int angle = (toDegrees(Math.atan2(diffY, diffX)));
        angle %= FULL_CIRCLE_DEGREES;
        angle = angle < 0 ? angle + 360 : angle;
        for (SectorButtonState sectorButtonState : sectors) {
            if (isPointInSector(centerLength, angle, sectorButtonState)) {
                return sectorButtonState;
            }
        }
        return null;
    }

    // 扇形内
    private boolean isPointInSector(int center, int angle, SectorButtonState sectorButtonState) {
        // Rejects points nearer than getRight or farther than getBottom from the center.
        if (sectorButtonState.getRight() > center || sectorButtonState.getBottom() < center) {
            return false;
        }

        // Ranges can run past 360: with four sectors from a 60° start, the last spans 330–420. The
        // angle is raised by whole turns while it still fits under the range end, so a touch at
        // 30° becomes 390 and matches.
        while (angle + 360 <= sectorButtonState.getLeft() + sectorButtonState.getTop()) {
            angle += 360;
        }

        return sectorButtonState.getLeft() <= angle && sectorButtonState.getLeft() + sectorButtonState.getTop() >= angle;
    }

    /**
     * 创建扇形图片
     * @param res 图片
     * @param sector 背景色
     * @return 扇形按钮
     */
    public SectorButtonState createSector(int res, int sector) {
        // The icon is a new ImageView; onDraw resolves sector with ContextCompat.getColor, so it
        // must be a color resource id.
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        return new SectorButtonState(view, sector);
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    /**
     * Reuses the existing Point when there is one, so a Point passed to setCenter is overwritten
     * on every measure or size change.
     */
    public void updateCenter(int newX, int newY) {
        if (center == null) {
            center = new Point(newX, newY);
            return;
        }
        center.x = newX;
        center.y = newY;
    }

    public void addSector(SectorButtonState sector) {
        sectors.add(sector);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private double toRadians(int degrees) {
        return (degrees * Math.PI) / 180;
    }

    /**
     * Truncates toward zero, so 89.9° becomes 89 and -0.5° becomes 0.
     */
    private int toDegrees(double radians) {
        return (int) ((radians * 180) / Math.PI);
    }

    // 监听
    public interface OnItemClickListener {

        /**
         * Called on ACTION_UP with the sector that was both pressed and released on.
         */
        void onItemClick(SectorButtonState selectedSector);
    }
}
