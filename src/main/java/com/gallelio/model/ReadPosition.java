package com.gallelio.model;

/**
 * Where the reader is in a book: the chapter (its index in the reading order) and how far down
 * that chapter, as a fraction from 0 to 1.
 */
public interface ReadPosition {

    int getChapterIndex();

    float getScrollFraction();

    String toJson();
}
