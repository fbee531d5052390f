/*
 * Implements the SDK's photo operations on one ModelWrapper that initialize builds: de-duplication
 * of photo lists by deep features or by perceptual hash, template-driven album generation, and
 * cover selection. initialize must run before the other operations, because they read
 * modelWrapper; searchAlbums also passes on the stored context. searchAlbums turns each template
 * JSON into an AlbumStrategy. It runs every strategy's quick preview and then every full scan, and
 * reports each per-template failure to the callback instead of throwing. chooseCover scores covers
 * from the wrapper's outputs plus a face-size measure computed here.
 */
package com.baidu.feedcv.aiphoto.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhoto;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.AiPhotoTemplate;
import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.feedcv.aiphoto.cache.DefaultModelCache;
import com.baidu.feedcv.aiphoto.cache.ModelVersions;
import com.baidu.feedcv.aiphoto.image.ThumbnailDecoder;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AiPhotoImpl implements AiPhoto  {
    /**
     * Kept from initialize and handed to every album strategy that searchAlbums sets up.
     */
    private Context context;
    private boolean initialized;
    // model层
    private ModelWrapper modelWrapper;

    public AiPhotoImpl() {
    }

    @Override
    public void initialize(Context appContext, String modelPath) {
        // The wrapper's fields are filled in directly, and it gets a DefaultModelCache on the same
        // context, which opens the SQLite cache at this point. An AiPhotoException passes through
        // unchanged; any other exception is wrapped with an empty message and code 3, the same
        // wrapping searchAlbums uses for per-template failures.
        context = appContext;
        initialized = false;
        try {
            modelWrapper = new ModelWrapper();
            modelWrapper.context = appContext;
            modelWrapper.modelPath = modelPath;
            modelWrapper.cache = new DefaultModelCache(appContext);
            modelWrapper.initialized = true;
        } catch (AiPhotoException e) {
            throw e;
        } catch (Exception e) {
            throw new AiPhotoException("", e, 3);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<String> cnnRemoveInterface(List<Pair<String, Integer>> photoList, String modelPath, double rmSim) {
        // Both models are requested from modelPath on every call. The same PhotoInfo objects then
        // go through feature extraction, clustering and similarity removal in that order, with
        // rmSim as removeSimilar's threshold; only the paths of the returned photos are reported.
        modelWrapper.initSimilarityModel(modelPath);
        modelWrapper.initFeatureModel(modelPath);
        List<PhotoInfo> input = new ArrayList<>();
        for (Pair<String, Integer> p :
                photoList) {
            PhotoInfo phInfo = new PhotoInfo();
            phInfo.path = p.first;
            phInfo.id = p.second;
            input.add(phInfo);
        }
        modelWrapper.extractFeatures(input);
        modelWrapper.clusterFeatures(input);
        List<PhotoInfo> result = modelWrapper.removeSimilar(input, rmSim);
        List<String> output = new ArrayList<>();
        for (PhotoInfo p:
             result) {
            output.add(p.path);
        }
        return output;
    }

    @Override
    public List<String> phashInterface(List<Pair<String, Integer>> photoList) {
        ModelWrapper wrapper = this.modelWrapper;
        long currentTimeMillis = System.currentTimeMillis();
        for (Pair<String, Integer> pair : photoList) {
            // Model id 4 is the cache slot for perceptual hashes, and a hit only matches a row
            // stored under model 4's current version.
            String cached = wrapper.cache.loadModel(pair.first, 4);
            Log.d("phash_result", pair.first + " : " + cached);
            if (cached == null) {
                // 未命中缓存时，取32x32缩略图计算phash并写入缓存
                Bitmap bitmap = ThumbnailDecoder.scaleBitmap(ThumbnailDecoder.decodeThumbnail(wrapper.context,
                        pair.second.intValue(), pair.first), 32, 32);
                // pair.second is given to the decoder as the media id, along with the path, and
                // the 32x32 scaled thumbnail is hashed and then recycled once its hash has gone to
                // cacheResult.
                String hash = wrapper.phash(pair.first, bitmap);
                Log.d("phash_caculate", pair.first + " : " + hash);
                wrapper.cacheResult(pair.first, hash, 4);
                bitmap.recycle();
                continue;
            }
            // On a cache hit the stored hash is handed to rmsame with the path instead of being
            // recomputed.
            wrapper.rmsame(pair.first, cached);
        }
        Log.d("model_time", "phash deal time: " + String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        // The kept paths come back as one ';'-separated string, read before phashClean is called
        // and split back into paths below.
        String kept = wrapper.fetchPhash();
        wrapper.phashClean();
        List<String> keptPaths = Arrays.asList(kept.split(";"));
        List<String> output = new ArrayList<>();
        // Output follows the order of photoList, not of the kept string, and a path listed twice
        // in photoList appears twice if it was kept.
        for (Pair<String, Integer> pair : photoList) {
            if (keptPaths.contains(pair.first)) {
                output.add(pair.first);
            }
        }
        return output;
    }

    @Override
    public void setPhashThresh(double same, double rm) {
        // AlbumGenerator.generateFromAll also calls resetRms on this shared wrapper, so values set
        // here are replaced by whatever thresholds an album run sets last.
        modelWrapper.resetRms(same, rm);
    }

    /**
     * 模板搜索并回调的实现
     * @param photoList 模板JSON串列表
     * @param modelPath 模型目录
     */
    @Override
    public void searchAlbums(List<String> photoList, String modelPath, AiAlbumCallback albumCallback) {
        // 模板JSON串集合转换为模板类集合，并生成相应策略类
        List<AiPhotoTemplate> templates = new ArrayList<>();
        // All JSON strings are parsed before the per-template try blocks, so an exception from
        // loadFromJson leaves searchAlbums before any strategy is built or any callback is made.
        for (String json :
                photoList) {
            templates.add(AiPhotoTemplate.loadFromJson(json));
        }
        List<AlbumStrategy> strategies = new ArrayList<>();
        for (AiPhotoTemplate template :
                templates) {
            try {
                AlbumStrategy strategy;
                // The four season types share SeasonAlbum, and baby_outing maps to AlbumGenerator.
                // Any unlisted type reaches the default branch, whose IllegalArgumentException is
                // caught below and reported through onFail with code 3.
                switch (template.getType()) {
                    case "spring":
                    case "summer":
                    case "fall":
                    case "winter":
                        strategy = new SeasonAlbum();
                        break;
                    case "growup_dairy":
                        strategy = new GrowthDiaryAlbum();
                        break;
                    case "baby_outing":
                        strategy = new AlbumGenerator();
                        break;
                    case "select_all":
                        strategy = new SelectAllAlbum();
                        break;
                    case "food":
                        strategy = new FoodAlbum();
                        break;
                    case "catdog":
                        strategy = new PetAlbum();
                        break;
                    case "you_smile":
                        strategy = new SmileAlbum();
                        break;
                    case "best_friend":
                        strategy = new BestFriendAlbum();
                        break;
                    default:
                        throw new IllegalArgumentException("not supported type:" + template.getType());
                }
                // setup runs before the strategy is added, so a template whose setup throws is
                // reported once and left out of both later passes.
                strategy.setup(template, context, modelWrapper, modelPath, albumCallback);
                strategies.add(strategy);
            } catch (AiPhotoException e) {
                albumCallback.onFail(template.getOriginalJson(), e);
            } catch (Exception e) {
                albumCallback.onFail(template.getOriginalJson(), new AiPhotoException("", e, 3));
            }

        }

        // 快速预览过程
        for (AlbumStrategy strategy :
                strategies) {
            // Every preview runs before any full scan, so the callback can receive each template's
            // sample album before the slower whole-range pass. A failing preview does not remove
            // its strategy from the full pass.
            try {
                strategy.generateFromSample();
            } catch (AiPhotoException e) {
                albumCallback.onFail(strategy.getTemplate().getOriginalJson(), e);
            } catch (Exception e) {
                albumCallback.onFail(strategy.getTemplate().getOriginalJson(), new AiPhotoException("", e, 3));
            }
        }

        // 遍历整个相册执行分析过程
        for (AlbumStrategy strategy :
                strategies) {
            try {
                strategy.generateFromAll();
            } catch (AiPhotoException e) {
                albumCallback.onFail(strategy.getTemplate().getOriginalJson(), e);
            } catch (Exception e) {
                albumCallback.onFail(strategy.getTemplate().getOriginalJson(), new AiPhotoException("", e, 3));
            }
        }

    }


    /**
     * 封面选取接口的实现逻辑
     * @param coverList 封面ID和图片文件对象
     * @param mPath 模型路径
     * @return 选中的封面，列表为空时返回null
     */
    @Override
    public CoverSelectInfo chooseCover(List<CoverSelectInfo> coverList, String mPath) {
        // A null or empty list returns null without touching the wrapper. The evaluation lists
        // below are read by index, so each must hold one entry per cover, in coverList order.
        if (coverList != null && coverList.size() != 0) {
            ModelWrapper wrapper = this.modelWrapper;
            // 人脸检测模型只初始化一次
            if (!wrapper.coverFaceDetReady) {
                // The file name embeds the version registered for model id 1; for a version of 3
                // it would be face_det_v3.bin. It is prepared from mPath and loaded from
                // wrapper.modelPath plus that name.
                String faceModel = "face_det_v" + String.valueOf(ModelVersions.VERSIONS.get(Integer.valueOf(1)))
                        + ".bin";
                wrapper.prepareModelFile(faceModel, mPath);
                wrapper.initCoverFaceDet(wrapper.modelPath + faceModel);
            }
            // Set only after loading succeeds; if loading throws, the flag stays false and the
            // next call tries again.
            wrapper.coverFaceDetReady = true;
            new ArrayList<>();
            List<List<FaceBox>> faces = this.modelWrapper.detectCoverFaces(coverList);
            List<Float> price = this.modelWrapper.evaluateCoverPrice(coverList);
            List<Float> sharpness = this.modelWrapper.evaluateCoverSharpness(coverList);
            List<Float> brightness = this.modelWrapper.evaluateCoverBrightness(coverList);
            List<Float> faceAreas = new ArrayList<>();

            // For each cover, faceAreas receives the largest box area among faces that pass the
            // filter, or 0 when none passes, so it ends up parallel to coverList.
            for (List<FaceBox> fs : faces) {
                int maxArea = 0;
                // Every cover is measured against its own size; faceAreas.size() is the current cover's index.
                Bitmap image = coverList.get(faceAreas.size()).getImage();
                int iw = image.getWidth();
                int ih = image.getHeight();
                int imageArea = iw * ih;

                for (FaceBox f : fs) {
                    if (f != null) {
                        int w = f.width / 2;
                        int h = f.height / 2;
                        int l = f.centerX - w;
                        int t = f.centerY - h;
                        int r = f.centerX + w;
                        int b = f.centerY + h;
                        // area1 is half-width times half-height, a quarter of the box, so the size
                        // limits test that quarter while boxArea keeps the full box. Take a
                        // 900x900 image: the margins are 10 px (900/90) and the far edges are at
                        // 890. A 200x200 face centred at (450,450) gives area1 = 10000, which lies
                        // between 4050 and 270000 (810000/200 and 810000/3), and boxArea = 40000.
                        int area1 = w * h;
                        // 只统计置信度足够、不贴边且大小适中的人脸
                        if (!(f.confidence < 0.95) && l >= iw / 90 && r <= iw * 89 / 90 && t >= ih / 90
                                && b <= ih * 89 / 90 && area1 <= imageArea / 3 && area1 >= imageArea / 200) {
                            int boxArea = (b - t) * (r - l);
                            if (boxArea > maxArea) {
                                maxArea = boxArea;
                            }
                        }
                    }
                }
                faceAreas.add(Float.valueOf(maxArea));
            }

            // Math.max(1, ...) keeps the division from going by zero when a sum is 0.
            float faceAreaSum = 0;
            float priceSum = 0;
            float sharpnessSum = 0;
            float brightnessSum = 0;

            int index;
            for (index = 0; index < coverList.size(); ++index) {
                faceAreaSum = faceAreaSum + faceAreas.get(index);
                priceSum = priceSum + price.get(index).floatValue();
                sharpnessSum = sharpnessSum + sharpness.get(index).floatValue();
                brightnessSum = brightnessSum + brightness.get(index).floatValue();
            }

            List<Float> scores = new ArrayList<>();
            List<Float> priceNorm = new ArrayList<>();
            List<Float> sharpnessNorm = new ArrayList<>();
            List<Float> brightnessNorm = new ArrayList<>();
            List<Float> faceAreaNorm = new ArrayList<>();

            for (index = 0; index < coverList.size(); ++index) {
                double faceBonus = 0.0;
                if (faceAreas.get(index) > 0.0F) {
                    faceBonus = 3.0;
                }

                // A cover's score is 3 times its price share, plus its sharpness share, plus 0.2
                // times its brightness share, plus 0.2 times its face-area share, plus 3 when any
                // face qualified. Take two covers with price 2/1, sharpness 1/1, brightness 10/10
                // and face area 0/40000. A scores 2 + 0.5 + 0.1 = 2.6. B scores 1 + 0.5 + 0.1 + 3
                // + 0.2 = 4.8, so one qualifying face outweighs the price lead. A sum below 1
                // divides by 1 instead.
                double score = price.get(index).floatValue() * 3.0F / Math.max(1, priceSum)
                        + sharpness.get(index).floatValue() / Math.max(1, sharpnessSum)
                        + brightness.get(index).floatValue() * 0.2 / Math.max(1, brightnessSum) + faceBonus
                        + faceAreas.get(index).floatValue() * 0.2 / Math.max(1, faceAreaSum);
                priceNorm.add(Float.valueOf(price.get(index).floatValue() / Math.max(1, priceSum)));
                sharpnessNorm.add(Float.valueOf(sharpness.get(index).floatValue() / Math.max(1, sharpnessSum)));
                brightnessNorm.add(Float.valueOf(brightness.get(index).floatValue() / Math.max(1, brightnessSum)));
                faceAreaNorm.add(Float.valueOf(faceAreas.get(index).floatValue() / Math.max(1, faceAreaSum)));
                scores.add(Float.valueOf((float) score));
            }

            System.out.println("1");
            // indexOf returns the first maximum, so a tie goes to the earliest cover in coverList.
            return coverList.get(scores.indexOf(Collections.max(scores)));
        } else {
            return null;
        }
    }



}
