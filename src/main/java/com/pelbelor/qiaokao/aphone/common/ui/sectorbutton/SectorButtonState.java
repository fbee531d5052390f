/*
 * Mutable record for one button in a sector layout: the View it wraps, its position, bounding box,
 * clip Path, sector number and a pressed flag. setShape stores geometry computed elsewhere in one
 * call. setPressed copies the flag onto the wrapped View, so the View's drawable state follows it.
 * equals and hashCode cover every field, so any change to shape, position or pressed state also
 * changes the hash.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

import android.graphics.Path;
import android.view.View;

public class SectorButtonState {
    private View view;
    private int position;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean pressed;
    private Path path;
    private int sector;

    /**
     * Geometry starts at zero with a null path until setShape is called; view may be null.
     */
    public SectorButtonState(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * The null check lets a state exist without a View, in which case only the flag changes.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (null != view) {
            view.setPressed(pressed);
        }
    }

    /**
     * Replaces all geometry at once; the Path is kept as the same reference that was passed in.
     */
    public void setShape(int left, int top, int right, int bottom, Path path, int sector) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.path = path;
        this.sector = sector;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public View getView() {
        return view;
    }

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public Path getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Compares field by field, including pressed, so a state toggled through setPressed no longer
     * equals its earlier value; View and Path use their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SectorButtonState that = (SectorButtonState) o;
        if (position != that.position) return false;
        if (left != that.left) return false;
        if (top != that.top) return false;
        if (right != that.right) return false;
        if (bottom != that.bottom) return false;
        if (pressed != that.pressed) return false;
        if (sector != that.sector) return false;
        if (view != null ? !view.equals(that.view) : that.view != null) return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    /**
     * Uses a 31-multiplier hash over the same fields as equals, keeping the two consistent.
     * Changing any field while the object sits in a hash-based collection makes it unfindable
     * there.
     */
    @Override
    public int hashCode() {
        int result = view != null ? view.hashCode() : 0;
        result = 31 * result + position;
        result = 31 * result + left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + (pressed ? 1 : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + sector;
        return result;
    }
}
