/*
 * Keeps loaded data for a sliding window made of the current index plus the nearest cacheable
 * index on each side. When the window moves, entries already loaded are reused and those that fall
 * outside are released. Subclasses supply the item count, which indices may be cached, and how to
 * load and release data. updateWindow assembles the new window in pendingItems, releases the old
 * entries that are not in it, and then swaps the new window into cachedItems.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前位置及前后窗口缓存，前后滑动时复用已缓存的数据
 */

public abstract class MediaWindowCache {
    private static final class CacheItem {
        int index;
        MultiMediaData data;
    }

    public static String CLASS_NAME = "com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.a";
    /**
     * Holds the requested index while the window is built, because findPreviousItem and
     * findNextItem search outward from it. Afterwards it is reset to -1 if that index is not
     * cacheable.
     */
    private int currentIndex = -1;
    private List<CacheItem> cachedItems = new ArrayList<>();
    private List<CacheItem> pendingItems = new ArrayList<>();

    /**
     * Example: with six items where shouldCache(3) is false, updateWindow(2) keeps 1, 2 and 4. A
     * following updateWindow(3) reuses 2 and 4, releases 1, and leaves currentIndex at -1.
     */
    public void updateWindow(int currentIndex) {
        pendingItems.clear();
        this.currentIndex = currentIndex;
        boolean isValidCacheData = shouldCache(currentIndex);//不需要缓存时，currentIndex不缓存数据
        if (isValidCacheData) {
            CacheItem currentItem = findCachedItem(this.currentIndex);
            if (currentItem == null) {
                MultiMediaData currentData = loadData(this.currentIndex);
                if (currentData != null) {
                    CacheItem item = new CacheItem();
                    item.data = currentData;
                    item.index = this.currentIndex;
                    pendingItems.add(item);
                }
            } else {
                pendingItems.add(currentItem);
            }
        }

        int previousCacheIndex = -1;
        CacheItem previousItem = findPreviousItem();
        if (previousItem != null) {
            previousCacheIndex = previousItem.index;
            pendingItems.add(previousItem);
        }
        int nextCacheIndex = -1;
        CacheItem nextItem = findNextItem();
        if (nextItem != null) {
            nextCacheIndex = nextItem.index;
            pendingItems.add(nextItem);
        }

        // Reused entries keep their data object; only entries whose index is not among the kept
        // indices are handed to releaseData.
        int itemCount = ListUtils.getCount(cachedItems);//释放已经缓存不用的item
        for (int i = 0; i < itemCount; i++) {
            CacheItem item = ListUtils.getItem(cachedItems, i);
            if (item != null
                    && item.index != previousCacheIndex
                    && item.index != nextCacheIndex
                    && item.index != this.currentIndex) {
                releaseData(item.index, item.data);
            }
        }
        cachedItems.clear();
        ListUtils.addAll(cachedItems, pendingItems);
        pendingItems.clear();
        if (!isValidCacheData) {
            this.currentIndex = -1;
        }
    }

    /**
     * Linear scan of the current window; returns null when the index is not cached.
     */
    CacheItem findCachedItem(int index) {
        int itemCount = ListUtils.getCount(cachedItems);
        for (int i = 0; i < itemCount; i++) {
            CacheItem item = ListUtils.getItem(cachedItems, i);
            if (item != null) {
                if (item.index == index) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Only the nearest cacheable index below the current one is considered. If loadData returns
     * null there, no previous item is kept, and farther indices are not tried.
     */
    private CacheItem findPreviousItem() {
        CacheItem item;
        for (int i = currentIndex - 1; i >= 0; i--) {
            if (shouldCache(i)) {
                item = findCachedItem(i);
                if (item == null) {
                    MultiMediaData data = loadData(i);
                    if (data == null) {
                        return null;
                    }
                    item = new CacheItem();
                    item.data = data;
                    item.index = i;
                }
                return item;
            }
        }
        return null;
    }


    /**
     * Mirrors findPreviousItem upward, bounded by getItemCount, which is re-read on each
     * iteration.
     */
    private CacheItem findNextItem() {
        CacheItem item;
        for (int i = currentIndex + 1; i < getItemCount(); i++) {
            if (shouldCache(i)) {
                item = findCachedItem(i);
                if (item == null) {
                    MultiMediaData data = loadData(i);
                    if (data == null) {
                        return null;
                    }
                    item = new CacheItem();
                    item.data = data;
                    item.index = i;
                }
                return item;
            }
        }
        return null;
    }

    public abstract int getItemCount();

    public abstract boolean shouldCache(int index);//该位置是否需要缓存

    public abstract MultiMediaData loadData(int index);//加载该位置的数据

    public abstract void releaseData(int index, MultiMediaData data);

    /**
     * Releases every cached entry but leaves currentIndex unchanged.
     */
    public void releaseAll() {
        int itemCount = ListUtils.getCount(cachedItems);
        for (int i = 0; i < itemCount; i++) {
            CacheItem item = ListUtils.getItem(cachedItems, i);
            if (item != null) {
                releaseData(item.index, item.data);
            }
        }
        cachedItems.clear();
    }

    /**
     * Only the first entry with a matching index is released and removed.
     */
    public void removeItem(int index) {
        int itemIndex = -1;
        int itemCount = ListUtils.getCount(cachedItems);
        for (int i = 0; i < itemCount; i++) {
            CacheItem item = ListUtils.getItem(cachedItems, i);
            if (item != null
                    && item.index == index) {
                itemIndex = i;
                releaseData(item.index, item.data);
                break;
            }
        }
        ListUtils.remove(cachedItems, itemIndex);
    }

}
