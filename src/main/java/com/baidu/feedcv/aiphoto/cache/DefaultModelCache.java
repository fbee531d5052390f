/*
 * Keeps model outputs in SQLite through ModelCacheDao, keyed by object key, model id and the
 * version ModelVersions gives for that id.
 */
package com.baidu.feedcv.aiphoto.cache;

import android.content.ContentValues;
import android.content.Context;

/**
 * 模型输出结果的缓存，存放在SQLite数据库中。
 */
public final class DefaultModelCache implements ModelCache {
    private Context appContext;
    private ModelCacheDao dao;
    private boolean enabled = true;

    public DefaultModelCache(Context context) {
        appContext = context;
        enabled = true;
        dao = new ModelCacheDao(context);
    }

    @Override
    public final String loadModel(String imageId, int modelId) {
        if (!enabled) {
            return null;
        }
        // Only a row written under the model's current version matches, so changing a version in
        // ModelVersions makes older results miss.
        return dao.queryModel(imageId, modelId, ModelVersions.VERSIONS.get(modelId).intValue());
    }

    @Override
    public final void saveModel(String imageID, int modelId, String modelOutput) {
        int value = ModelVersions.VERSIONS.get(modelId).intValue();
        // Every earlier row for this key and model, whatever its version, is deleted before the
        // insert, which leaves one row per pair. All values are stored as text.
        dao.database.delete("ai_model_cache", "obj_key=? AND model_id=?",
                new String[] { imageID, String.valueOf(modelId) });
        ContentValues values = new ContentValues();
        values.put("obj_key", imageID);
        values.put("model_id", String.valueOf(modelId));
        values.put("model_version", String.valueOf(value));
        values.put("model_value", modelOutput);
        dao.database.insert("ai_model_cache", null, values);
    }
}
