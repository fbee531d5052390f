/*
 * Stand-in for the photo SDK's model layer (com.baidu.feedcv.aiphoto.model.ModelWrapper), which runs
 * on-device CNN models through native libraries that are not served by the registry. The CNN parts
 * (features, similarity, persons, objects, faces, price) are unavailable here: each throws an
 * AiPhotoException with CODE_MODEL. The perceptual-hash parts need no model and work: a 64-bit DCT
 * hash of a 32x32 grey image, photos whose hashes differ in at most the "same" threshold of bits
 * count as duplicates, and hashes are cached under model id 4. Cover brightness and sharpness are
 * plain pixel statistics.
 */
package com.baidu.feedcv.aiphoto.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.feedcv.aiphoto.album.FaceBox;
import com.baidu.feedcv.aiphoto.album.PhotoInfo;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.feedcv.aiphoto.cache.ModelCache;
import com.baidu.feedcv.aiphoto.image.ThumbnailDecoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelWrapper {

    static final int PHASH_MODEL_ID = 4;

    public Context context;
    public String modelPath;
    public ModelCache cache;
    public boolean initialized;
    public boolean coverFaceDetReady;

    private double sameThreshold = 4.5;
    private final Map<String, Long> keptHashes = new LinkedHashMap<>();

    private static AiPhotoException unavailable(String what) {
        return new AiPhotoException(what + " needs the on-device CNN models, which are not available",
                null, AiPhotoException.CODE_MODEL);
    }

    public void initSimilarityModel(String modelPath) {
        throw unavailable("similarity model");
    }

    public void initFeatureModel(String modelPath) {
        throw unavailable("feature model");
    }

    public void initObjectModel(String modelPath) {
        throw unavailable("object model");
    }

    public void initPersonModel(String modelPath) {
        throw unavailable("person model");
    }

    public void initFaceModel(String modelPath) {
        throw unavailable("face model");
    }

    public void initPriceModel(String modelPath) {
        throw unavailable("price model");
    }

    public void initSharpnessModel(String modelPath) {
        throw unavailable("sharpness model");
    }

    public void initClusterModel(String modelPath) {
        throw unavailable("cluster model");
    }

    public void prepareModelFile(String name, String dir) {
        throw unavailable(name);
    }

    public void initCoverFaceDet(String path) {
        throw unavailable("cover face detection");
    }

    public void extractFeatures(List<PhotoInfo> photos) {
        throw unavailable("feature extraction");
    }

    public void clusterFeatures(List<PhotoInfo> photos) {
        throw unavailable("feature clustering");
    }

    public List<PhotoInfo> removeSimilar(List<PhotoInfo> photos, double similarity) {
        throw unavailable("similar photo removal");
    }

    public void recognizePersons(List<PhotoInfo> photos) {
        throw unavailable("person recognition");
    }

    public void recognizeObjects(List<PhotoInfo> photos) {
        throw unavailable("object recognition");
    }

    public List<List<FaceBox>> detectCoverFaces(List<CoverSelectInfo> covers) {
        throw unavailable("cover face detection");
    }

    public List<Float> evaluateCoverPrice(List<CoverSelectInfo> covers) {
        throw unavailable("cover price");
    }

    /** Mean luminance of each cover (0..255). */
    public List<Float> evaluateCoverBrightness(List<CoverSelectInfo> covers) {
        List<Float> out = new ArrayList<>();
        for (CoverSelectInfo c : covers) {
            float[] grey = grey(c.getImage(), 64, 64);
            float sum = 0;
            for (float g : grey) {
                sum += g;
            }
            out.add(sum / grey.length);
        }
        return out;
    }

    /** Mean absolute difference between neighbouring pixels of each cover: higher is sharper. */
    public List<Float> evaluateCoverSharpness(List<CoverSelectInfo> covers) {
        List<Float> out = new ArrayList<>();
        for (CoverSelectInfo c : covers) {
            float[] g = grey(c.getImage(), 64, 64);
            float sum = 0;
            for (int y = 0; y < 63; y++) {
                for (int x = 0; x < 63; x++) {
                    sum += Math.abs(g[y * 64 + x] - g[y * 64 + x + 1]) + Math.abs(g[y * 64 + x] - g[(y + 1) * 64 + x]);
                }
            }
            out.add(sum / (63 * 63 * 2));
        }
        return out;
    }

    /** Sets the duplicate threshold: hashes differing in at most same bits are duplicates. */
    public void resetRms(double same, double rm) {
        this.sameThreshold = same;
    }

    /** The hash of a 32x32 (or any) bitmap as 16 hex digits; the photo also joins the kept set. */
    public String phash(String path, Bitmap bitmap) {
        String hash = toHex(hashOf(bitmap));
        rmsame(path, hash);
        return hash;
    }

    public void cacheResult(String path, String result, int modelId) {
        if (cache != null) {
            cache.saveModel(path, modelId, result);
        }
    }

    /** Keeps path unless a kept photo has a hash within the threshold. */
    public void rmsame(String path, String hash) {
        long h = parseHex(hash);
        synchronized (keptHashes) {
            if (!isDuplicate(h, keptHashes.values())) {
                keptHashes.put(path, h);
            }
        }
    }

    /** The kept paths joined by ';'. */
    public String fetchPhash() {
        StringBuilder sb = new StringBuilder();
        synchronized (keptHashes) {
            for (String p : keptHashes.keySet()) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public void phashClean() {
        synchronized (keptHashes) {
            keptHashes.clear();
        }
    }

    /** photos without duplicates (the first of each group kept); unreadable photos are kept. */
    public List<PhotoInfo> filterByPhash(List<PhotoInfo> photos) {
        List<PhotoInfo> kept = new ArrayList<>();
        List<Long> keptHashesLocal = new ArrayList<>();
        for (PhotoInfo p : photos) {
            String cached = cache == null ? null : cache.loadModel(p.path, PHASH_MODEL_ID);
            Long h = null;
            if (cached != null) {
                h = parseHex(cached);
            } else {
                Bitmap thumb = ThumbnailDecoder.decodeThumbnail(context, p.id, p.path);
                if (thumb != null) {
                    h = hashOf(thumb);
                    cacheResult(p.path, toHex(h), PHASH_MODEL_ID);
                }
            }
            if (h == null) {
                kept.add(p);
            } else if (!isDuplicate(h, keptHashesLocal)) {
                keptHashesLocal.add(h);
                kept.add(p);
            }
        }
        return kept;
    }

    private boolean isDuplicate(long h, Iterable<Long> others) {
        for (long o : others) {
            if (Long.bitCount(h ^ o) <= sameThreshold) {
                return true;
            }
        }
        return false;
    }

    static long hashOf(Bitmap bitmap) {
        float[] g = grey(bitmap, 32, 32);
        double[] dct = new double[64];
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                double sum = 0;
                for (int y = 0; y < 32; y++) {
                    double cy = Math.cos((2 * y + 1) * u * Math.PI / 64);
                    for (int x = 0; x < 32; x++) {
                        sum += g[y * 32 + x] * cy * Math.cos((2 * x + 1) * v * Math.PI / 64);
                    }
                }
                dct[u * 8 + v] = sum;
            }
        }
        double[] sorted = new double[63];
        System.arraycopy(dct, 1, sorted, 0, 63);
        java.util.Arrays.sort(sorted);
        double median = sorted[31];
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (dct[i] > median) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    private static float[] grey(Bitmap bitmap, int w, int h) {
        Bitmap b = bitmap.getWidth() == w && bitmap.getHeight() == h ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
        float[] out = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = b.getPixel(x, y);
                out[y * w + x] = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            }
        }
        return out;
    }

    private static String toHex(long h) {
        String s = Long.toHexString(h);
        while (s.length() < 16) {
            s = "0" + s;
        }
        return s;
    }

    private static long parseHex(String s) {
        return Long.parseUnsignedLong(s.trim(), 16);
    }
}
