package com.baidu.feedcv.aiphoto.album;

import android.content.Context;

import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhotoTemplate;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

/**
 * Builds the album of one template kind: setup loads the models it needs, then a quick preview
 * from a sample and a final album from all photos are reported to the callback.
 */
public interface AlbumStrategy {

    /**
     * Must run before either generate call: it stores the inputs they read and loads the models
     * the kind needs.
     */
    void setup(AiPhotoTemplate template, Context appContext, ModelWrapper modelWrapper, String modelPath,
               AiAlbumCallback callback);

    void generateFromSample();

    void generateFromAll();

    AiPhotoTemplate getTemplate();
}
