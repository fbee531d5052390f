/*
 * Holds one k-means group: its id, its current center and its member points, which KMeans clears
 * and refills on each assignment pass before averaging them into the next center.
 */
package com.baidu.feedcv.aiphoto.cluster;

import java.util.ArrayList;
import java.util.List;

public final class Cluster {

    int clusterId;

    public Cluster(int clusterId, Point2 centroid) {
        this.clusterId = clusterId;
        this.center = centroid;
    }

    public List<Point2> points = new ArrayList<Point2>();

    Point2 center;

    @Override
    public final String toString() {
        String ret = "Cluster \n" + "Cluster_id=" + clusterId + ", center:{" + center.toString() + "}";

        for (Point2 point : points) {
            ret += "\n" + point.toString();
        }
        ret += "\n";
        return ret;
    }
}
