package com.baidu.feedcv.aiphoto.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The version of each model whose output is cached; a cached output of another version is not
 * used. Model ids: 0 features, 1 cover face detection, 2 objects, 3 persons, 4 perceptual hash,
 * 5 price, 6 sharpness, 7 clustering.
 */
public final class ModelVersions {

    public static final Map<Integer, Integer> VERSIONS;

    static {
        Map<Integer, Integer> m = new HashMap<>();
        // Every model id 0..7 is at version 1; raising one makes that model's cached outputs
        // unused.
        for (int id = 0; id <= 7; id++) {
            m.put(id, 1);
        }
        // Unmodifiable, so versions change only here.
        VERSIONS = Collections.unmodifiableMap(m);
    }

    private ModelVersions() {
    }
}
