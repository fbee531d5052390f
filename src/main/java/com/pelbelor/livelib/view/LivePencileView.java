/*
 * An image view that shows a pencil icon at a point given in design coordinates, mapped onto its
 * parent view. The mapping is a uniform scale plus centering offsets, built from the parent size
 * and the design size read from LiveRecordPlayView. show and moveTo build it lazily when it is
 * absent or its scale is 0. moveTo sets the view bounds directly and keeps left and top, and
 * onLayout puts those bounds back after every layout pass. The view starts hidden and parked at
 * -1000, -1000.
 */
package com.pelbelor.livelib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.livelib.R;

public class LivePencileView extends AppCompatImageView {


    /**
     * Fixed icon size in pixels; used for the layout params and for right and bottom in moveTo and
     * onLayout.
     */
    private final int pencilWidth = 53;
    private final int pencilHeight = 54;
    /**
     * Starts far off-screen, so a layout pass before the first moveTo keeps the icon out of view.
     */
    private double left = -1000;
    private double top = -1000;
    /**
     * Holds [offsetX, offsetY, scale]; null or a scale of 0 means the mapping still has to be
     * computed.
     */
    private double[] displayTransform;


    /**
     * Pixel shift added after scaling, so it does not grow with the parent size.
     */
    private final int tipOffsetX = -4;
    private final int tipOffsetY = -1;

    private final int touchOffsetX = -6;
    private final int touchOffsetY = -6;

    private double designWidth;
    private double designHeight;




    public LivePencileView(Context context) {
        super(context);


        designWidth = LiveRecordPlayView.getOriginalWidth();
        designHeight = LiveRecordPlayView.getOriginalHight();
        setLayoutParams(new ViewGroup.LayoutParams(pencilWidth, pencilHeight));
        setImageResource(R.mipmap.live_img_pencil);
        setVisibility(View.GONE);


    }

    /**
     * Needs the view to be attached, because it reads the parent's size. Example: design 1000x500
     * in a 1080x720 parent gives ratioX 1.08 and ratioY 1.44, so scale is 1.08, offsetX is
     * (1080-1080)/2 = 0 and offsetY is (720-540)/2 = 90. A parent not yet measured gives scale 0,
     * and the next call retries.
     */
    private void updateDisplayTransform() {
        displayTransform = new double[]{
                0, 0, 1
        };

        View parentView = (View) getParent();

        double parentWidth = parentView.getWidth();
        double parentHeight = parentView.getHeight();
        double ratioX = 1.0f * parentWidth / designWidth;
        double ratioY = 1.0f * parentHeight / designHeight;
        // Takes the smaller ratio, so the whole design area fits inside the parent and the other
        // axis is centered.
        displayTransform[2] = (ratioX > ratioY) ? ratioY : ratioX;
        displayTransform[0] = (parentWidth - designWidth * displayTransform[2]) / 2;
        displayTransform[1] = (parentHeight - designHeight * displayTransform[2]) / 2;
    }


    public void show(boolean pace) {

        if (displayTransform == null || displayTransform[2] == 0) {
            updateDisplayTransform();
        }

        setVisibility(View.VISIBLE);

    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * With scale 1.08 and offsets 0 and 90, the point (100, 50) gives left 108-4+0 = 104 and top
     * 54-1+90 = 143. The bounds are set without requesting a layout.
     */
    public void moveTo(double x, double y) {

        if (displayTransform == null || displayTransform[2] == 0) {
            updateDisplayTransform();
        }

        x = x * displayTransform[2];
        y = y * displayTransform[2];
        left = x + tipOffsetX + displayTransform[0];
        top = y + tipOffsetY + displayTransform[1];

        setLeft((int) (this.left));
        setTop((int) (this.top));
        setRight((int) this.left + pencilWidth);
        setBottom((int) this.top + pencilHeight);

    }



    /**
     * The parent's layout would otherwise place the view from its layout params, so the position
     * stored by moveTo is applied again here.
     */
    @Override
    protected void onLayout(boolean changed, int pLeft, int pTop, int pRight, int pBottom) {

        super.onLayout(changed, pLeft, pTop, pRight, pBottom);

        setLeft((int) left);
        setTop((int) top);
        setRight((int) this.left + pencilWidth);
        setBottom((int) this.top + pencilHeight);
    }
}
