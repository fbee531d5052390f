/*
 * Gives the Euclidean distance between two points of equal dimension, summing squared differences
 * as doubles and returning the root as a float.
 */
package com.baidu.feedcv.aiphoto.cluster;

public final class Distance {

    // 两个维度一样的向量间欧式距离
    public static float distance(Point2 p1, Point2 p2) {
        float[] coorFstPoint = p1.coordinates;
        float[] coorSecPoint = p2.coordinates;

        // Unequal dimensions throw; for example, (0,0) and (3,4) give 5.
        if (coorFstPoint.length != coorSecPoint.length) {
            throw new IllegalArgumentException("length of array must be equal!");
        }
        double sum = 0;
        int length = coorFstPoint.length;
        for (int i = 0; i < length; i++) {
            sum += Math.pow(coorFstPoint[i] - coorSecPoint[i], 2.0);
        }
        return (float) Math.sqrt(sum);
    }
}
