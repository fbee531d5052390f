package com.gallelio;

import android.content.Context;
import android.content.Intent;

import com.gallelio.model.ReadPosition;
import com.gallelio.ui.activity.GalleLioActivity;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadPositionListener;

/**
 * Entry point of the EPUB reader. Set up the shared instance (config, title, where to start,
 * who is told the reading position), then openBook shows the book in GalleLioActivity.
 */
public class GalleLio {

    private static GalleLio instance;

    private final Context context;
    private Config config;
    private String title;
    private ReadPosition readPosition;
    private ReadPositionListener readPositionListener;

    private GalleLio(Context context) {
        this.context = context;
    }

    /** The shared reader, made on first use with the application context. */
    public static synchronized GalleLio get() {
        if (instance == null) {
            instance = new GalleLio(com.pelbelor.qiaokao.aphone.App.getOauthApplicationContext());
        }
        return instance;
    }

    /** Forgets the shared reader and everything set on it. */
    public static synchronized void clear() {
        instance = null;
    }

    /** Instance the reader activity reads its settings from, or null after clear(). */
    public static synchronized GalleLio peek() {
        return instance;
    }

    public GalleLio setReadPositionListener(ReadPositionListener listener) {
        this.readPositionListener = listener;
        return this;
    }

    public ReadPositionListener getReadPositionListener() {
        return readPositionListener;
    }

    /** Title shown above the book; null shows the book's own title. */
    public GalleLio setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** Where the next openBook starts; null starts at the beginning. */
    public GalleLio setReadPosition(ReadPosition readPosition) {
        this.readPosition = readPosition;
        return this;
    }

    public ReadPosition getReadPosition() {
        return readPosition;
    }

    /**
     * The config to read with. With overrideSaved the config is also saved as the reader's
     * default; otherwise a config saved earlier wins.
     */
    public GalleLio setConfig(Config config, boolean overrideSaved) {
        Config saved = AppUtil.getSavedConfig(context);
        if (overrideSaved || saved == null) {
            this.config = config;
            if (config != null) {
                AppUtil.saveConfig(context, config);
            }
        } else {
            this.config = saved;
        }
        return this;
    }

    public Config getConfig() {
        return config == null ? new Config() : config;
    }

    /**
     * Opens the book: a file path, a file:// URL, or file:///android_asset/name.epub for a book
     * shipped in the app's assets.
     */
    public void openBook(String path) {
        Intent intent = new Intent(context, GalleLioActivity.class);
        intent.putExtra(GalleLioActivity.EXTRA_BOOK_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
