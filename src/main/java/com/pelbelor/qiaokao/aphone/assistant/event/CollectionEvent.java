package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * Posted when the favourite state of a dynamic's video changes, so lists showing that dynamic
 * can update their flag and count.
 */
public class CollectionEvent {
    /**
     * These are the new flag and total for the dynamic with dynamicId; receivers replace their own
     * values with them.
     */
    public int isFavorite;
    public int dynamicId;
    public int favoriteCount;

    public CollectionEvent(int isFavorite, int dynamicId, int favoriteCount) {
        this.isFavorite = isFavorite;
        this.dynamicId = dynamicId;
        this.favoriteCount = favoriteCount;
    }
}
