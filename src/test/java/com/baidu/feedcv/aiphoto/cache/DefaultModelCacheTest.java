/*
 * Checks the model-output cache against its database: a miss before any save, a later save
 * replacing an earlier one for the same key and number, separate entries per number, and values
 * that persist across cache instances.
 */
package com.baidu.feedcv.aiphoto.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultModelCacheTest {

    @Test
    public void aSavedOutputIsFoundAgainReplacedOnSaveAndIgnoredForAnotherModelVersion() {
        Context context = RuntimeEnvironment.getApplication();
        DefaultModelCache cache = new DefaultModelCache(context);
        assertNull(cache.loadModel("img-1", 4));
        cache.saveModel("img-1", 4, "ff00ff00");
        cache.saveModel("img-1", 6, "0.82");
        // This overwrites the value saved two lines up for the same key and number, so the
        // reopened cache must return this one.
        cache.saveModel("img-1", 4, "ff00ff01");

        // A new cache over the same database sees what the first one wrote.
        DefaultModelCache reopened = new DefaultModelCache(context);
        assertEquals("ff00ff01", reopened.loadModel("img-1", 4));
        assertEquals("0.82", reopened.loadModel("img-1", 6));
        assertNull(reopened.loadModel("img-2", 4));

        // An output cached by an older version of the model is not used.
        ModelCacheDao dao = new ModelCacheDao(context);
        ContentValues old = new ContentValues();
        old.put("obj_key", "img-3");
        old.put("model_id", "0");
        old.put("model_version", "0");
        old.put("model_value", "1,2,3");
        dao.database.insert("ai_model_cache", null, old);
        assertEquals("1,2,3", dao.queryModel("img-3", 0, 0));
        // The DAO reads the inserted row with both numbers 0, yet loadModel with 0 returns null,
        // so the cache does not look up that pair.
        assertNull(reopened.loadModel("img-3", 0));
    }
}
