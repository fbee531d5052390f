/*
 * Template album kind that loads only the object model and accepts photos labelled cat or dog.
 */
package com.baidu.feedcv.aiphoto.album;

/**
 * Good shots showing a cat or a dog.
 */
final class PetAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        return "萌宠";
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
        // A photo with both labels is still accepted just once.
        return (photo.labels.contains("cat") || photo.labels.contains("dog")) && goodShot(photo);
    }
}
