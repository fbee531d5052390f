/*
 * A mutable, serializable pair of int coordinates with in-place move and negate operations and
 * value-based equality.
 */
package com.pelbelor.livelib.data;

import java.io.Serializable;

public class LivePoint implements Serializable {
    public int x;
    public int y;

    public LivePoint() {
    }

    public LivePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the coordinates. p must not be null.
     */
    public LivePoint(LivePoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void negate() {
        x = -x;
        y = -y;
    }

    public final void offset(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final boolean isAt(int x, int y) {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes, not using instanceof, means a subclass instance never equals a
        // plain LivePoint.
        if (o == null || getClass() != o.getClass()) return false;

        LivePoint point = (LivePoint) o;

        if (x != point.x) return false;
        return y == point.y;

    }

    @Override
    public int hashCode() {
        // Uses a 31 multiplier, so (2, 3) hashes to 31 * 2 + 3 = 65. The public fields can change,
        // and changing a point that is a hash key moves its hash.
        int result = x;
        result = 31 * result + y;
        return result;
    }

    @Override
    public String toString() {
        return "LivePoint(" + x + ", " + y + ")";
    }
}
