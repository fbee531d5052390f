/*
 * Template album kind that loads the person, face and object models to pick out baby photos.
 */
package com.baidu.feedcv.aiphoto.album;

/**
 * Good shots of a baby (age group 0 or 1).
 */
final class GrowthDiaryAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "成长日记";
    }

    @Override
    boolean usesPersons() {
        return true;
    }

    @Override
    boolean usesObjects() {
        return true;
    }

    @Override
    boolean accept(PhotoInfo photo) {
        // Photos without a person keep ageGroup -1, so they fail the lower bound.
        return photo.ageGroup >= 0 && photo.ageGroup <= 1 && goodShot(photo);
    }
}
