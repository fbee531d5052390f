/*
 * Represents one input vector for clustering, with the cluster it was last assigned to and its
 * distance from that cluster's center; equality compares coordinates, so KMeans can spot a point
 * already picked as a center.
 */
package com.baidu.feedcv.aiphoto.cluster;

public final class Point2 {

    public int pointId;
    float[] coordinates;

    int clusterId;
    float distance;

    public Point2(int id, float[] coorList) {
        this.pointId = id;
        this.coordinates = coorList;
    }
    /**
     * Centers averaged by KMeans get id -1 because they are not drawn from the input list.
     */
    public Point2(float[] coorList) {
        this.pointId = -1;
        this.coordinates = coorList;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        Point2 inputPoint = (Point2) other;

        if (inputPoint.coordinates.length != coordinates.length) {
            return false;
        }

        for (int i = 0; i < coordinates.length; ++i) {
            // Float.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, unlike ==.
            if (Float.compare(inputPoint.coordinates[i], coordinates[i]) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the first and last coordinates feed the hash, each widened to double; equal points
        // give equal bits, so they always hash alike.
        float firstElement = coordinates[0];
        float lastElement = coordinates[coordinates.length - 1];

        // -0.0 != 0.0 is false, so both zeros give 0 bits.
        long bits = firstElement != 0.0 ? Double.doubleToLongBits(firstElement) : 0L;
        int result = (int) (bits ^ (bits >>> 32));

        bits = lastElement != 0.0 ? Double.doubleToLongBits(lastElement) : 0L;

        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public final String toString() {
        String ret = "Point_id=" + pointId + "  [";
        for (int i = 0; i < coordinates.length; ++i) {
            ret += coordinates[i] + " ";
        }
        // trim drops the space after the last value, giving [1.0 2.0].
        ret  = ret.trim() + "]";
        ret += " clusterId: " + clusterId + " dist: " + distance;
        return ret;
    }
}
