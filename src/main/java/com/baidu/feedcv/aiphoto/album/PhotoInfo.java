package com.baidu.feedcv.aiphoto.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo from the media store and what the models found in it.
 */
public class PhotoInfo {
    public String path;
    /** Media store id. */
    public int id;
    public long size;
    public int width;
    public int height;
    /** When the photo was taken, in ms. */
    public long dateTaken;
    public double latitude;
    public double longitude;
    /** Quality score; higher is better. */
    public float score;
    /** How likely the photo is a bad shot (0..1); lower is better. */
    public float rejectScore;
    /** Age group of the main person: 0-1 baby, 2 child, 3 adult, 4 senior; -1 when no person. */
    public int ageGroup = -1;
    /** Number of people found. */
    public int personCount;
    /** Whether a smiling face was found. */
    public boolean smiling;
    /** Object labels found (e.g. "food", "cat", "dog"). */
    public final List<String> labels = new ArrayList<>();

    @Override
    public String toString() {
        // Used as each album item's debug info by TemplateAlbum.buildAlbumBean.
        return "PhotoInfo{" + path + ", id=" + id + ", taken=" + dateTaken + ", score=" + score + ", reject="
                + rejectScore + ", age=" + ageGroup + ", persons=" + personCount + ", labels=" + labels + "}";
    }
}
