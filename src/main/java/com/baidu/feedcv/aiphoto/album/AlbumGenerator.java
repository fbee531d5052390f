/*
 * Builds the baby-outing album for one template on the shared ModelWrapper. generateFromSample
 * sends a quick preview from a few photos, and generateFromAll scans the whole date range and
 * sends the final album. Both run person recognition, a baby filter by age group, object
 * recognition and a reject-score filter, in that order. The full pass adds perceptual-hash
 * de-duplication, a high-score cut and a score-then-time ordering. The callback's last argument is
 * false for the preview and true for the final album.
 */
package com.baidu.feedcv.aiphoto.album;

import android.content.Context;
import android.util.Log;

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
 * 宝宝出行相册生成器
 */
public final class AlbumGenerator implements AlbumStrategy {
    private Context appContext;
    private ModelWrapper modelWrapper;
    private AiAlbumCallback callback;
    private AiPhotoTemplate template;

    @Override
    public AiPhotoTemplate getTemplate() {
        return template;
    }

    @Override
    public void setup(AiPhotoTemplate template, Context appContext, ModelWrapper modelWrapper, String modelPath, AiAlbumCallback callback) {
        this.template = template;
        this.appContext = appContext;
        this.modelWrapper = modelWrapper;
        this.callback = callback;

        // 在Wrapper里做模型的初始化

        this.modelWrapper.initFeatureModel(modelPath);
        this.modelWrapper.initObjectModel(modelPath);
        this.modelWrapper.initPersonModel(modelPath);

        this.modelWrapper.initFaceModel(modelPath);
        this.modelWrapper.initPriceModel(modelPath);
        this.modelWrapper.initSharpnessModel(modelPath);
        this.modelWrapper.initClusterModel(modelPath);

    }

    @Override
    public void generateFromSample() {

        // 只取时间范围内前120张照片中的少量结果作为预览的内容，而无需遍历所有。
        List<PhotoInfo> all = new MediaScanner(appContext).getImagesBetween(template.getStartDate(), template.getEndDate());
        // Photos arrive oldest first, so this takes the earliest 120 in range. subList is a view,
        // so the shuffle also reorders that part of all.
        List<PhotoInfo> photos = all.subList(0, Math.min(120, all.size()));
        Collections.shuffle(photos);
        List<PhotoInfo> select = new ArrayList<>();
        int i = 0;
        // Batches of 20 are processed until at least 6 photos are selected or the list runs out. A
        // batch can add up to 20, so select can overshoot: batches yielding 4 and then 5 stop at
        // 9, and the list is cut to 15 below. The baby ratio is checked per batch, where one baby
        // among 20 (1/20.1 ≈ 0.05) already passes.
        while (i < photos.size() && select.size() < 6) {
            List<PhotoInfo> queueBuffer = photos.subList(i, Math.min(photos.size(), i + 20));
            modelWrapper.recognizePersons(queueBuffer);
            List<PhotoInfo> inputBuffer = filterBabyPhotos(queueBuffer);
            modelWrapper.recognizeObjects(inputBuffer);
            select.addAll(filterByScoreThreshold(inputBuffer));
            i += 20;
        }
        AiAlbumBean albumBean = buildAlbumBean(template, select.subList(0, Math.min(select.size(), 15)));
        callback.onGenerateAlbum(albumBean, template.getOriginalJson(), false);
    }

    /**
     * 遍历时间范围内的所有照片生成相册：先去除相似图片，再识别和过滤，最后按评分和时间排序送出。
     */
    @Override
    public void generateFromAll() {
        AiAlbumBean albumBean = null;

        {
            // The list is oldest first, so this keeps the newest 1500.
            List<PhotoInfo> photos = (new MediaScanner(appContext)).getImagesBetween(template.getStartDate(), template.getEndDate());
            if (photos.size() > 1500){
                photos = photos.subList(photos.size() - 1500, photos.size());
            }

            if (photos != null && photos.size() != 0) {
                // The thresholds are reset on the shared wrapper before the first de-duplication,
                // so values left by setPhashThresh or an earlier run do not carry over.
                modelWrapper.resetRms(4.5D, 5.0D);
                List<PhotoInfo> rawPhotos = modelWrapper.filterByPhash(photos);
                modelWrapper.recognizePersons(rawPhotos);
                // Here the ratio covers the whole de-duplicated set. With a single baby photo, the
                // list is emptied once it holds 34 or more photos (1/34.1 ≈ 0.029 < 0.03).
                List<PhotoInfo> personal = filterBabyPhotos(rawPhotos);
                modelWrapper.recognizeObjects(personal);
                List<PhotoInfo> goodPhotos = filterByScoreThreshold(personal);
                modelWrapper.clusterFeatures(goodPhotos);

                // score is higher-is-better, unlike rejectScore, and 4.5 itself is kept.
                double highScoreThreshold = 4.5;
                List<PhotoInfo> highScorePhotos = new ArrayList<>();
                for (PhotoInfo pi :
                        goodPhotos) {
                    if (pi.score >= highScoreThreshold) {
                        highScorePhotos.add(pi);
                    }
                }

                /*
                 * 超过20张时，逐步调整相似图合并参数再次合并图片
                 */
                int totalPhotoNumLB = 20;
                // Each round runs only while more than 20 photos remain, with first thresholds of
                // 4.8, 5.1 and 5.5 in turn. After three rounds, more than 20 can still remain.
                if (highScorePhotos.size() > totalPhotoNumLB) {
                    double newRm = 4.8d;
                    modelWrapper.resetRms(newRm, 5.0D);
                    highScorePhotos = modelWrapper.filterByPhash(highScorePhotos);
                }
                if (highScorePhotos.size() > totalPhotoNumLB) {
                    double newRm = 5.1d;
                    modelWrapper.resetRms(newRm, 5.0D);
                    highScorePhotos = modelWrapper.filterByPhash(highScorePhotos);
                }
                if (highScorePhotos.size() > totalPhotoNumLB) {
                    double newRm = 5.5d;
                    modelWrapper.resetRms(newRm, 5.0D);
                    highScorePhotos = modelWrapper.filterByPhash(highScorePhotos);
                }

                List<PhotoInfo> addedPhoto = new ArrayList<>();

                // Above 10 photos, the album is the 10 best by score followed by up to 5 more,
                // each group in time order, so 13 high scorers give 10 + 3. At 10 or fewer, all of
                // them are used in time order.
                if (highScorePhotos.size() > 10) {
                    Collections.sort(highScorePhotos, new Comparator() {
                        @Override
                        public int compare(Object o, Object o1) {
                            float a = ((PhotoInfo)o).score;
                            float b = ((PhotoInfo)o1).score;
                            // Sorts by descending score. Float.compare keeps the order consistent
                            // for scores of any closeness.
                            return Float.compare(b, a);
                        }
                    });
                    // 取出评分最高的前10张和其后最多5张，分别按时间排序。
                    List<PhotoInfo> top10Photos = new ArrayList<>(highScorePhotos.subList(0, 10));
                    List<PhotoInfo> top15Photos = new ArrayList<>(highScorePhotos.subList(10, Math.min(15, highScorePhotos.size())));
                    Collections.sort(top10Photos, new Comparator() {
                        @Override
                        public int compare(Object o, Object o1) {
                            // Compares whole seconds; the sort is stable, so photos within the
                            // same second keep their score order.
                            return (int) (((PhotoInfo) o).dateTaken / 1000L - ((PhotoInfo) o1).dateTaken / 1000L);
                        }
                    });
                    Collections.sort(top15Photos, new Comparator() {
                        @Override
                        public int compare(Object o, Object o1) {
                            return (int) (((PhotoInfo) o).dateTaken / 1000L - ((PhotoInfo) o1).dateTaken / 1000L);
                        }
                    });
                    addedPhoto.addAll(top10Photos);
                    addedPhoto.addAll(top15Photos);

                } else {
                    /*
                     * 如果高分的图片没有超过10张
                     */
                    addedPhoto.addAll(highScorePhotos);
                    Collections.sort(addedPhoto, new Comparator() {
                        @Override
                        public int compare(Object o, Object o1) {
                            return (int) (((PhotoInfo) o).dateTaken / 1000L - ((PhotoInfo) o1).dateTaken / 1000L);
                        }
                    });
                }

                albumBean = buildAlbumBean(template, addedPhoto);
                // totalCount is the in-range count after the 1500 cap, not the number of album
                // photos.
                albumBean.setTotalCount(photos.size());
            } // if块结束
        }

        // With no photos in range, albumBean is still null and the final callback receives null.
        callback.onGenerateAlbum(albumBean, template.getOriginalJson(), true);
    }

    // 根据模板和照片数据，将AlbumBean构装好。
    private static AiAlbumBean buildAlbumBean(AiPhotoTemplate template, List<PhotoInfo> photos) {
        List<AlbumResource> resources = new ArrayList<>();
        for (PhotoInfo info :
                photos) {
            AlbumResource resource = new AlbumResource();
            resource.setResourceType(1);
            resource.setResourcePath(info.path);
            resource.setDebugInfo(info.toString());
            resources.add(resource);
        }

        // The default subtitle is the end date's year followed by 年, and the template's title and
        // subtitle replace the defaults only when they are non-null and non-empty.
        String defaultSubtitle = String.valueOf(template.getEndDate().get(Calendar.YEAR)) + "年";

        String title = "宝宝出行";
        if (template.getTitle() != null && !template.getTitle().equals("")) {
            title = template.getTitle();
        }

        String subTitle = defaultSubtitle;
        if (template.getSubTitle() != null && !template.getSubTitle().equals("")) {
            subTitle = template.getSubTitle();
        }

        AlbumResource cover = null;
        // An empty photo list gives a null cover and an empty resource list.
        if (resources.size() > 0) {
            cover = resources.get(0);
        }

        return new AiAlbumBean(
                template.getType(),
                title,
                subTitle,
                "",
                cover,
                resources
        );
    }

    /**
     * 过滤出属于宝宝的照片，宝宝照片占比低于0.03时返回空列表
     * @param photos 待过滤的照片
     * @return 过滤后的结果
     */
    private static List<PhotoInfo> filterBabyPhotos(List<PhotoInfo> photos) {
        List<PhotoInfo> babyPhotos = new ArrayList<>();
        int babyNum = 0;
        for (PhotoInfo photo :
                photos) {
            if (photo.ageGroup <= 1) {
                ++babyNum;
                babyPhotos.add(photo);
            }
        }

        // Photos with ageGroup of 1 or less count as babies. The 0.1 keeps an empty list from
        // dividing by zero: 0 / 0.1 = 0 is below 0.03, so an empty list comes back empty.
        double rito = ((double)babyNum / (photos.size() + 0.1));
        Log.d("age2 ", "baby_rito baby_num total_num: " + String.valueOf(rito) + " " + String.valueOf(babyNum) + " " + String.valueOf(photos.size()));

        if (rito < 0.03) {
            return new ArrayList<>();
        }

        return babyPhotos;
    }

    /**
     * 根据评分过滤照片，分数越低越好
     *
     * @param photos 照片列表
     * @return 过滤后的结果
     */
    private static List<PhotoInfo> filterByScoreThreshold(List<PhotoInfo> photos) {
        List<PhotoInfo> beautifulPhotos = new ArrayList<>();
        double maxScore = 0.5D;
        for (PhotoInfo photoInfo :
                photos) {
            // Inclusive, so a rejectScore of exactly 0.5 is kept.
            if (photoInfo.rejectScore <= maxScore) {
                beautifulPhotos.add(photoInfo);
            }
        }
        return beautifulPhotos;
    }


}
