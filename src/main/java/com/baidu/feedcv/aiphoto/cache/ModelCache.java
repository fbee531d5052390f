/*
 * Contract for saving and reading a model's string output per image key and model id.
 */
package com.baidu.feedcv.aiphoto.cache;

public interface ModelCache {
    String loadModel(String imageId, int modelId);

    void saveModel(String imageID, int modelId, String modelOutput);
}
