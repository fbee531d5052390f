package com.baidu.feedcv.aiphoto.album;

/**
 * Every photo of the dates, duplicates removed; no model is needed.
 */
final class SelectAllAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "精选";
    }

    @Override
    boolean usesPersons() {
        return false;
    }

    @Override
    boolean usesObjects() {
        return false;
    }

    @Override
    boolean accept(PhotoInfo photo) {
        // Accepts every photo; choose still caps the result at PREVIEW_MAX or ALBUM_MAX.
        return true;
    }
}
