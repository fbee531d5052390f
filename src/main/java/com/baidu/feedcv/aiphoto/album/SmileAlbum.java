/*
 * Template album kind that loads the person, face and object models and keeps smiling photos.
 */
package com.baidu.feedcv.aiphoto.album;

/**
 * Good shots with a smiling face.
 */
final class SmileAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "你的笑容";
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
        // A smile is not enough on its own: rejectScore must also be at most 0.5.
        return photo.smiling && goodShot(photo);
    }
}
