/*
 * Maps a touch point to the part of a crop rectangle it grabs, and measures the offset between
 * that touch and the grabbed part. findHandle ranks the four corners first, then the four edges,
 * then the interior, and returns null for a point that matches none of them. moveDelta takes the
 * handle that findHandle chose and the same rectangle bounds, and writes into a PointF the caller
 * supplies how far the touch sits from that handle's reference point. Both methods are static and
 * keep no state between calls.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.cropper.geometry;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.pelbelor.qiaokao.aphone.assistant.view.cropper.window.handle.Handle;

public class CropHandleUtils {

    /**
     * Return the closest {@link Handle} to the
     * specified <var>x</var> and <var>y</var> coordinates.
     * 1. We first check the distance to each corner handle(左上，右上，右下，左下)
     * 2. Then we check whether the edge where the corner handle locates has
     *    been touched(顶落点，左落点)
     * 3. Then we check whether the cropping rectangle is touched.
     */
    public static Handle findHandle(float x,
                                    float y,
                                    float left,
                                    float top,
                                    float right,
                                    float bottom,
                                    float touchTolerance) {
        Handle closestHandleSoFar = null;

        // Starting at positive infinity lets the first corner check replace it for any finite
        // distance, so closestHandleSoFar is set before the tolerance test.
        float minDistSquared = Float.POSITIVE_INFINITY;

        // Try the corners first.
        float distSquared = MathUtil.calculateDistance(x,y,left,top);
        // The comparisons are strict, so on a tie the corner checked earlier keeps the win, in the
        // order top-left, top-right, bottom-left, bottom-right.
        if (distSquared < minDistSquared) {
            minDistSquared = distSquared;
            closestHandleSoFar = Handle.TOP_LEFT;
        }

        distSquared = MathUtil.calculateDistance(x,y,right,top);
        if (distSquared < minDistSquared) {
            minDistSquared = distSquared;
            closestHandleSoFar = Handle.TOP_RIGHT;
        }

        distSquared = MathUtil.calculateDistance(x,y,left,bottom);
        if (distSquared < minDistSquared) {
            minDistSquared = distSquared;
            closestHandleSoFar = Handle.BOTTOM_LEFT;
        }

        distSquared = MathUtil.calculateDistance(x,y,right,bottom);
        if (distSquared < minDistSquared) {
            minDistSquared = distSquared;
            closestHandleSoFar = Handle.BOTTOM_RIGHT;
        }

        // A corner within the tolerance takes priority over the edges.
        if (minDistSquared <= touchTolerance) {
            return closestHandleSoFar;
        }

        // Check whether the x,y coordinates are on one of the edges.
        if (isNearHorizontalEdge(x, y, left, right, top, touchTolerance)) {
            return Handle.TOP;
        }
        if (isNearHorizontalEdge(x, y, left, right, bottom, touchTolerance)) {
            return Handle.BOTTOM;
        }

        if (isNearVerticalEdge(x, y, left, top, bottom, touchTolerance)) {
            return Handle.LEFT;
        }
        if (isNearVerticalEdge(x, y, right, top, bottom, touchTolerance)) {
            return Handle.RIGHT;
        }

        // Check whether its inside the bounding rectangle.
        if (isInsideRect(x, y, left, top, right, bottom)) {
            return Handle.CENTER;
        }

        // Null means the point is outside the rectangle and beyond every corner and edge band, so
        // callers must handle a null handle.
        return null;
    }

    /**
     * Computes the offset that, added to the touch point, gives back the handle's reference
     * coordinate. That is a corner's x and y, only the moved axis for an edge (the other axis
     * stays 0), and the rectangle's midpoint for CENTER. Example: CENTER with left 0, right 100,
     * top 0, bottom 50 and touch (40, 20) gives midpoint (50, 25) and writes (10, 5) into
     * outDelta.
     */
    public static void moveDelta(@NonNull Handle handle,
                                 float touchX,
                                 float touchY,
                                 float left,
                                 float top,
                                 float right,
                                 float bottom,
                                 @NonNull PointF outDelta) {
        float dx = 0f;
        float dy = 0f;
        switch (handle) {
            case TOP_LEFT:
                dx = left - touchX;
                dy = top - touchY;
                break;
            case TOP_RIGHT:
                dx = right - touchX;
                dy = top - touchY;
                break;
            case BOTTOM_LEFT:
                dx = left - touchX;
                dy = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                dx = right - touchX;
                dy = bottom - touchY;
                break;
            case LEFT:
                dx = left - touchX;
                break;
            case TOP:
                dy = top - touchY;
                break;
            case RIGHT:
                dx = right - touchX;
                break;
            case BOTTOM:
                dy = bottom - touchY;
                break;
            case CENTER:
                float offsetX = (right + left) / 2;
                float offsetY = (top + bottom) / 2;
                dx = offsetX - touchX;
                dy = offsetY - touchY;
                break;
        }
        // Both fields are overwritten on every call, so a reused PointF carries nothing over from
        // an earlier touch.
        outDelta.x = dx;
        outDelta.y = dy;
    }

    /**
     * The same check serves both horizontal edges: findHandle passes bottom in the top parameter
     * for the BOTTOM test, and edgeSize is the allowed distance from that line.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float top, float edgeSize) {
        return x > left &&
               x < right &&
               Math.abs(y - top) <= edgeSize;
    }

    /**
     * findHandle passes right in the left parameter for the RIGHT test; y must lie strictly
     * between top and bottom.
     */
    private static boolean isNearVerticalEdge(float x, float y, float left, float top, float bottom, float edgeSize) {
        return Math.abs(x - left) <= edgeSize &&
               y > top &&
               y < bottom;
    }

    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left &&
                x <= right &&
                y >= top &&
                y <= bottom;

    }

}
