/*
 * Template album kind that uses only the object model, so setup skips the person and face models.
 */
package com.baidu.feedcv.aiphoto.album;

/**
 * Good shots showing food.
 */
final class FoodAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "美食";
    }

    @Override
    boolean usesPersons() {
        return false;
    }

    @Override
    boolean usesObjects() {
        return true;
    }

    @Override
    boolean accept(PhotoInfo photo) {
        // The label match is exact and case-sensitive.
        return photo.labels.contains("food") && goodShot(photo);
    }
}
