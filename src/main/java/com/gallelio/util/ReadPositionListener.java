package com.gallelio.util;

import com.gallelio.model.ReadPosition;

/**
 * Told where the reader is when it leaves a chapter or the book, so the app can reopen it there.
 */
public interface ReadPositionListener {

    /**
     * Receives the place to reopen at when the reader leaves a chapter or the book.
     */
    void saveReadPosition(ReadPosition readPosition);

    /** The index of the chapter now shown. */
    void saveReadContentPosition(int position);
}
