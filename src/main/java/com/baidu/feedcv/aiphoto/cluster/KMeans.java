package com.baidu.feedcv.aiphoto.cluster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Lloyd's k-means. The initial centers are chosen at random, so results vary from run to run.
 */
public final class KMeans {

    private int clusterCount = 0;
    /**
     * maxRounds and maxIterations are not read by cluster(); the loop stops only when the centers
     * settle.
     */
    private int maxRounds = 10;
    private int maxIterations = 1000;
    private int iterations = 0;
    private float threshold = 0.01f;

    private List<float[]> vectors = null;
    private List<Point2> points = null;
    private Distance distance = new Distance();
    private int dimension = 0;

    public KMeans(int k, List<float[]> vectors) {
        this.clusterCount = k;
        this.vectors = vectors;
        // Runs before the null check, so a null list throws NullPointerException and an empty list
        // throws IndexOutOfBounds.
        this.dimension = vectors.get(0).length;
        // Only zero is rejected; a negative k passes this check.
        if (this.clusterCount == 0) {
            throw new IllegalArgumentException("k must be the number > 0");
        }
        if (this.vectors == null) {
            throw new IllegalArgumentException("program can't get real data");
        }
        initPoints();
    }


    /***
     * Depending on every distance calculate to assign every point into nearest cluster
     *
     * @param clusters All the Clusters when now
     */
    private void assignPoints(Set<Cluster> clusters) {
        for (Point2 point : points) {
            float minDist = Float.MAX_VALUE;
            for (Cluster cluster : clusters) {
                float dist = Distance.distance(point, cluster.center);

                // With <= a tie goes to the cluster visited last, and HashSet order is arbitrary.
                if (dist <= minDist) {
                    minDist = dist;
                    point.clusterId = cluster.clusterId;
                    point.distance = dist;
                }
            }
        }


        // Each pass costs points times clusters.
        for (Cluster cluster : clusters) {
            cluster.points.clear();
            for (Point2 point : points) {
                if (point.clusterId == cluster.clusterId) {
                    cluster.points.add(point);
                }
            }
        }
    }

    /**
     * Each Point2 shares its caller's array, so later changes to the input vectors show up here.
     */
    private void initPoints() {
        points = new ArrayList<>();

        int totalPoints = vectors.size();
        for (int i = 0; i < totalPoints; ++i) {
            Point2 tempPoint2 = new Point2(i, vectors.get(i));
            points.add(tempPoint2);
        }
    }


    /***
     * Using the points's coordinates belong to every class to calculate the new coordinate.
     * After each iteration update the every class's center
     * JUST CHANGE CLUSTER'S CENTER
     *
     * @param clusters every clusters
     * @return whether any center moved more than the threshold
     */
    private boolean updateCenters(Set<Cluster> clusters) {
        boolean finish = false;
        for (Cluster cluster : clusters) {
            List<Point2> points = cluster.points;
            if (points.isEmpty()) {
                // An empty cluster keeps its previous center so points can still join it.
                continue;
            }

            float[] coordinates = new float[dimension];
            for (int i = 0; i < dimension; ++i) {
                for (int j = 0; j < points.size(); ++j) {
                    coordinates[i] += points.get(j).coordinates[i];
                }
            }
            for (int i = 0; i < coordinates.length; ++i) {
                // Empty clusters are skipped above, so the size is never zero here.
                coordinates[i] /= points.size();
            }

            Point2 newCenter = new Point2(coordinates);

            // 计算新旧Center中心点距离差值，如果大于threshold，未结束
            if (Distance.distance(cluster.center, newCenter) > threshold) {
                finish = true;
            }
            cluster.center = newCenter;
        }
        return finish;
    }

    /***
     * Two steps
     * 1. Pick clusterCount distinct random points as the initial centers
     * 2. Reassign every points into every clusters and update the centers until they stop moving
     *
     * @return the clusters
     */
    public final Set<Cluster> cluster() {
        Set<Cluster> clusters = new HashSet<>();
        Random random = new Random();

        // initialize centers, skipping points already used as a center
        for (int i = 0; i < clusterCount; ++i) {
            Point2 newVal = points.get(random.nextInt(points.size()));
            boolean canAdd = true;
            for (Cluster cluster : clusters) {
                if (cluster.center.equals(newVal)) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                clusters.add(new Cluster(i, newVal));
            } else if (hasUnusedPoint(clusters)) {
                --i;
            } else {
                break;
            }
        }

        // The flag means "keep going": it is true while any center still moves.
        boolean finished = true;
        while (finished) {
            // assign points
            assignPoints(clusters);

            // update centers
            finished = updateCenters(clusters);

            ++iterations;
        }

        return clusters;
    }

    private boolean hasUnusedPoint(Set<Cluster> clusters) {
        for (Point2 point : points) {
            boolean used = false;
            for (Cluster cluster : clusters) {
                if (cluster.center.equals(point)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return true;
            }
        }
        return false;
    }
}
