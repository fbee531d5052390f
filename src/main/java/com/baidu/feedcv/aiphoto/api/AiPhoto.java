package com.baidu.feedcv.aiphoto.api;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * The photo SDK: duplicate removal, template albums and cover choice.
 */
public interface AiPhoto {

    void initialize(Context appContext, String modelPath);

    void destroy();

    /**
     * Removes near-duplicates by image features.
     *
     * @param photoList (path, media id) pairs
     * @param rmSim     similarity above which a photo counts as a duplicate
     * @return the paths kept
     */
    List<String> cnnRemoveInterface(List<Pair<String, Integer>> photoList, String modelPath, double rmSim);

    /** Removes duplicates by perceptual hash; returns the paths kept, in input order. */
    List<String> phashInterface(List<Pair<String, Integer>> photoList);

    void setPhashThresh(double same, double rm);

    /** Generates one album per template JSON, reporting through albumCallback. */
    void searchAlbums(List<String> templates, String modelPath, AiAlbumCallback albumCallback);

    /** The best cover of the list, or null for an empty list. */
    CoverSelectInfo chooseCover(List<CoverSelectInfo> coverList, String modelPath);
}
