/*
 * Checks the sliding cache window on a timeline of eight positions, where position 3 is not
 * cacheable. Timeline logs each index loaded and released, and the test moves the current position
 * and compares both logs.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import static org.junit.Assert.assertEquals;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaWindowCacheTest {

    /** Eight positions; position 3 is a still that is not cached. */
    static class Timeline extends MediaWindowCache {
        final List<Integer> loaded = new ArrayList<>();
        final List<Integer> released = new ArrayList<>();

        @Override
        public int getItemCount() {
            return 8;
        }

        @Override
        public boolean shouldCache(int index) {
            return index != 3;
        }

        @Override
        public MultiMediaData loadData(int index) {
            loaded.add(index);
            return new MultiMediaData();
        }

        @Override
        public void releaseData(int index, MultiMediaData data) {
            released.add(index);
        }
    }

    @Test
    public void theWindowKeepsTheCurrentAndNearestCacheableNeighbours() {
        Timeline cache = new Timeline();
        cache.updateWindow(5);
        // The current position is loaded first, then its previous and next neighbours.
        assertEquals(Arrays.asList(5, 4, 6), cache.loaded);

        cache.updateWindow(6);
        assertEquals(Arrays.asList(5, 4, 6, 7), cache.loaded);
        // Moving to 6 loads only 7 and releases 4, which has left the window; 5 and 6 stay cached.
        assertEquals(Arrays.asList(4), cache.released);

        // Back past the uncached still: its neighbours 2 and 4 are the window.
        cache.updateWindow(4);
        cache.updateWindow(3);
        // Across both moves, 4 and 2 are loaded and 6, 7 and then 5 are released. Position 3 is
        // never loaded; 2 stands in as its nearest cacheable neighbour below.
        assertEquals(Arrays.asList(5, 4, 6, 7, 4, 2), cache.loaded);
        assertEquals(Arrays.asList(4, 6, 7, 5), cache.released);

        cache.releaseAll();
        assertEquals(Arrays.asList(4, 6, 7, 5, 2, 4), cache.released);
    }
}
