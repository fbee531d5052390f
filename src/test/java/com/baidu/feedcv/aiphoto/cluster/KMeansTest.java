/*
 * Runs k-means with k of 2 on six 2-D points that form two tight triangles about fourteen units
 * apart, and checks that each triangle becomes one cluster.
 */
package com.baidu.feedcv.aiphoto.cluster;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KMeansTest {

    @Test
    public void twoSeparateGroupsEachBecomeOneCluster() {
        List<float[]> vectors = new ArrayList<>();
        vectors.add(new float[]{0f, 0f});
        vectors.add(new float[]{1f, 0f});
        vectors.add(new float[]{0f, 1f});
        vectors.add(new float[]{10f, 10f});
        vectors.add(new float[]{11f, 10f});
        vectors.add(new float[]{10f, 11f});

        Set<Cluster> clusters = new KMeans(2, vectors).cluster();

        assertEquals(2, clusters.size());
        // Clusters are compared as sets of point ids, so neither their order nor which centroid
        // ended where matters; the expected ids are the points' indexes in vectors.
        Set<Set<Integer>> groups = new HashSet<>();
        for (Cluster cluster : clusters) {
            Set<Integer> ids = new HashSet<>();
            for (Point2 point : cluster.points) {
                ids.add(point.pointId);
            }
            groups.add(ids);
        }
        Set<Set<Integer>> expected = new HashSet<>();
        expected.add(new HashSet<>(java.util.Arrays.asList(0, 1, 2)));
        expected.add(new HashSet<>(java.util.Arrays.asList(3, 4, 5)));
        assertEquals(expected, groups);
    }
}
