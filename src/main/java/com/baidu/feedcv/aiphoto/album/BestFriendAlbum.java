/*
 * Template album kind that makes TemplateAlbum load the person, face and object models and keeps
 * group photos.
 */
package com.baidu.feedcv.aiphoto.album;

/**
 * Good shots of two or more people together.
 */
final class BestFriendAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "好友时光";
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
        // Example: personCount 2 with rejectScore 0.5 passes, while a single person fails.
        return photo.personCount >= 2 && goodShot(photo);
    }
}
