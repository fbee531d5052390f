package com.gallelio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A read position that can be stored as JSON and read back with createInstance.
 */
public class ReadPositionImpl implements ReadPosition {

    private final int chapterIndex;
    private final float scrollFraction;

    public ReadPositionImpl(int chapterIndex, float scrollFraction) {
        this.chapterIndex = Math.max(0, chapterIndex);
        this.scrollFraction = Math.max(0f, Math.min(1f, scrollFraction));
    }

    /** The position stored by toJson, or the start of the book when the text cannot be read. */
    public static ReadPosition createInstance(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new ReadPositionImpl(object.optInt("chapterIndex", 0),
                    (float) object.optDouble("scrollFraction", 0));
        } catch (JSONException | NullPointerException e) {
            return new ReadPositionImpl(0, 0f);
        }
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public float getScrollFraction() {
        return scrollFraction;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("chapterIndex", chapterIndex);
            object.put("scrollFraction", (double) scrollFraction);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
