package com.baidu.feedcv.aiphoto.api;

/**
 * Receives albums as they are generated: first a quick preview from a sample, then the final
 * album from all photos (isFinal true; the album may be null when no photo matched).
 */
public interface AiAlbumCallback {

    void onGenerateAlbum(AiAlbumBean album, String templateJson, boolean isFinal);

    /**
     * The template JSON tells the caller which album failed.
     */
    void onFail(String templateJson, AiPhotoException e);
}
