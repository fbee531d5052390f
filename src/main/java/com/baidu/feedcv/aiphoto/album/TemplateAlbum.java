package com.baidu.feedcv.aiphoto.album;

import android.content.Context;

import com.baidu.feedcv.aiphoto.api.AiAlbumBean;
import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhotoTemplate;
import com.baidu.feedcv.aiphoto.api.AlbumResource;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The common course of the template albums (all kinds but baby outing): take the photos of the
 * template's dates, drop duplicates, let the models look at them when the kind needs it, keep
 * those the kind accepts, and send the best ones in time order. The preview looks at the first
 * {@link #SAMPLE_SIZE} photos only.
 */
abstract class TemplateAlbum implements AlbumStrategy {

    /**
     * SAMPLE_SIZE bounds the preview's model work, PREVIEW_MAX and ALBUM_MAX cap the items sent,
     * SCAN_MAX caps the photos the final album looks at.
     */
    static final int SAMPLE_SIZE = 120;
    static final int PREVIEW_MAX = 15;
    static final int ALBUM_MAX = 30;
    static final int SCAN_MAX = 1500;

    Context appContext;
    ModelWrapper modelWrapper;
    AiAlbumCallback callback;
    AiPhotoTemplate template;

    @Override
    public AiPhotoTemplate getTemplate() {
        return template;
    }

    @Override
    public void setup(AiPhotoTemplate template, Context appContext, ModelWrapper modelWrapper, String modelPath,
                      AiAlbumCallback callback) {
        this.template = template;
        this.appContext = appContext;
        this.modelWrapper = modelWrapper;
        this.callback = callback;
        // Only the models the kind needs are loaded; choose runs passes on the same two checks, so
        // they must stay in step.
        if (usesPersons()) {
            modelWrapper.initPersonModel(modelPath);
            modelWrapper.initFaceModel(modelPath);
        }
        if (usesObjects()) {
            modelWrapper.initObjectModel(modelPath);
        }
    }

    /** The title when the template has none. */
    abstract String defaultTitle();

    /** Whether the kind looks at people (age, count, smiles). */
    abstract boolean usesPersons();

    /** Whether the kind looks at objects and quality scores. */
    abstract boolean usesObjects();

    /** Whether the photo belongs to the album. */
    abstract boolean accept(PhotoInfo photo);

    @Override
    public void generateFromSample() {
        List<PhotoInfo> all = new MediaScanner(appContext).getImagesBetween(template.getStartDate(), template.getEndDate());
        // A copy, so choose gets its own list rather than a view of the scan. An empty scan gives
        // an empty preview with a null cover.
        List<PhotoInfo> sample = new ArrayList<>(all.subList(0, Math.min(SAMPLE_SIZE, all.size())));
        List<PhotoInfo> chosen = choose(sample, PREVIEW_MAX);
        // The total counts every photo in the dates, not just the sample.
        callback.onGenerateAlbum(buildAlbumBean(chosen, all.size()), template.getOriginalJson(), false);
    }

    @Override
    public void generateFromAll() {
        List<PhotoInfo> all = new MediaScanner(appContext).getImagesBetween(template.getStartDate(), template.getEndDate());
        // No photos at all: the final callback gets a null album.
        if (all.isEmpty()) {
            callback.onGenerateAlbum(null, template.getOriginalJson(), true);
            return;
        }
        if (all.size() > SCAN_MAX) {
            // Keeps the last SCAN_MAX in the scanner's order; 2000 photos keep entries 1500
            // onward... that is, indices 500 to 1999.
            all = all.subList(all.size() - SCAN_MAX, all.size());
        }
        // A copy is passed, since all may be a subList view.
        List<PhotoInfo> unique = modelWrapper.filterByPhash(new ArrayList<>(all));
        List<PhotoInfo> chosen = choose(unique, ALBUM_MAX);
        // The total is the count after the SCAN_MAX cut, before duplicate removal.
        callback.onGenerateAlbum(buildAlbumBean(chosen, all.size()), template.getOriginalJson(), true);
    }

    /** The accepted photos, at most max of the best, in the order they were taken. */
    List<PhotoInfo> choose(List<PhotoInfo> photos, int max) {
        // The passes fill the PhotoInfo fields accept reads, so they must run before the filter.
        if (usesPersons()) {
            modelWrapper.recognizePersons(photos);
        }
        if (usesObjects()) {
            modelWrapper.recognizeObjects(photos);
        }
        List<PhotoInfo> accepted = new ArrayList<>();
        for (PhotoInfo p : photos) {
            if (accept(p)) {
                accepted.add(p);
            }
        }
        if (accepted.size() > max) {
            // Best score first (Float.compare with b before a). The sort is stable, so equal
            // scores keep input order when cut.
            Collections.sort(accepted, new Comparator<PhotoInfo>() {
                @Override
                public int compare(PhotoInfo a, PhotoInfo b) {
                    return Float.compare(b.score, a.score);
                }
            });
            // Copied so the result is not a view of the longer list.
            accepted = new ArrayList<>(accepted.subList(0, max));
        }
        // Time order for display, whether or not the list was cut.
        Collections.sort(accepted, new Comparator<PhotoInfo>() {
            @Override
            public int compare(PhotoInfo a, PhotoInfo b) {
                // Compared rather than subtracted, since a difference of two longs does not fit
                // the int result.
                return a.dateTaken < b.dateTaken ? -1 : (a.dateTaken == b.dateTaken ? 0 : 1);
            }
        });
        return accepted;
    }

    AiAlbumBean buildAlbumBean(List<PhotoInfo> photos, int total) {
        List<AlbumResource> resources = new ArrayList<>();
        for (PhotoInfo info : photos) {
            AlbumResource resource = new AlbumResource();
            resource.setResourceType(AlbumResource.TYPE_IMAGE);
            resource.setResourcePath(info.path);
            resource.setDebugInfo(info.toString());
            resources.add(resource);
        }
        // A missing or empty template title falls back to the kind's default.
        String title = isEmpty(template.getTitle()) ? defaultTitle() : template.getTitle();
        String subTitle = isEmpty(template.getSubTitle())
                ? template.getEndDate().get(Calendar.YEAR) + "年" : template.getSubTitle();
        AiAlbumBean bean = new AiAlbumBean(template.getType(), title, subTitle, "",
                resources.isEmpty() ? null : resources.get(0), resources);
        bean.setTotalCount(total);
        return bean;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A quality filter shared by the kinds that score photos: not likely a bad shot. */
    static boolean goodShot(PhotoInfo p) {
        // 0.5 itself still passes.
        return p.rejectScore <= 0.5f;
    }
}
