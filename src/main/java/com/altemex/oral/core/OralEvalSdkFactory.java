/*
 * Prepares the offline evaluation resources and builds evaluation sessions. prepareOfflineModel
 * unpacks the model shipped in the app assets into a directory, marks that directory with a
 * version file, initialises the oralEdu engine on it and records the directory in modelPath.
 * copyVadModel copies a separate VAD model to external storage. createEngine checks its arguments,
 * copies the VAD model for offline configurations, and returns either the cached session or a new
 * OralSessionImpl kept in a static field. OralEvalConfig carries the settings a session reads, and
 * getServiceType turns the service type and score coefficient into the output specification
 * string.
 */
package com.altemex.oral.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.yunzhisheng.oralEdu;

import com.altemex.arbitrator.VoiceSource;

import com.altemex.oral.core.util.EvalMode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class OralEvalSdkFactory {
    public static final String VERSION = "3.6.40";
    /**
     * Built once at class load from the external storage root, so the VAD model path stays the
     * same for the whole process.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/yunzhisheng/";
    public static final String VAD_MODEL_PATH = BASE_DIR + "vadnn.dat";
    static final String TAG = "OralEvalSDKFactory";
    /**
     * The session handed out by createEngine; replaced each time createEngine builds a new one.
     */
    private static OralSession instance;
    /**
     * Set by prepareOfflineModel just before it calls oralEdu.init, whether or not init then
     * succeeds; null until then.
     */
    public static String modelPath;

    /**
     * 释放oralTP资源，若再次使用需要重新创建engine
     */
    public static void release(Context context) {
        // Only the native engine is released: the context argument is unused, and the cached
        // session and modelPath stay as they are.
        oralEdu.release();
    }

    /**
     * 离线评测准备资源
     *
     * @param usModelPath 测评资源目录，为空时使用应用外部文件目录下的usc子目录
     */
    public static OralSession.ErrorCode prepareOfflineModel(Context context, String usModelPath) {
        try {
            // A null or empty path selects <external files dir>/usc. A null from
            // getExternalFilesDir ends in the outer catch as UNKNOWN.
            if (TextUtils.isEmpty(usModelPath)) {
                usModelPath = context.getExternalFilesDir(null).getAbsolutePath() + "/usc";
            }

            int ver = 0;
            int num = 0;
            final File destination = new File(usModelPath);
            // check version
            {
                DataInputStream dis = null;
                try {
                    // The asset usc/version holds two big-endian ints: the model version, then the
                    // count of parts usc/m0 to usc/m(num-1) copied below.
                    dis = new DataInputStream(context.getAssets().open("usc/"
                            + "version"));
                    ver = dis.readInt();
                    num = dis.readInt();
                    dis.close();
                } catch (IOException e) {
                    Log.e(TAG, "file not found", e);
                    try {
                        // If open failed, dis is still null; the resulting NullPointerException is
                        // swallowed by the catch below.
                        dis.close();
                    } catch (Exception e1) {
                        // ignore
                    }
                    return OralSession.ErrorCode.WRONG_MODEL;
                }

                // The marker file ver<version> is created only after a complete extraction, so its
                // presence means this version is already unpacked. For example, version 7 gives
                // <dir>/ver7, and finding it skips all copying.
                File tickFile = new File(usModelPath + "/ver" + ver);
                if (tickFile.exists()) {
                    OralEvalSdkFactory.modelPath = usModelPath;
                    return oralEdu.toErrorCode(oralEdu.init(usModelPath, (short) 0));
                }
            }

            // clear existing models
            deleteRecursively(destination);
            // The wipe just above removes older markers and any half-extracted files, so a new
            // version number in the assets always leads to a fresh copy into an empty directory.
            destination.mkdirs();

            // create model.zip
            File modelFile = new File(destination, "model.zip");
            FileOutputStream fos;
            try {
                // A failure to create model.zip means the directory cannot be written, and is
                // reported as CANNT_WRITE_DIR.
                fos = new FileOutputStream(modelFile);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "creating model.zip", e);
                return OralSession.ErrorCode.CANNT_WRITE_DIR;
            }
            try {
                // The parts are appended byte for byte in index order. With num 3, model.zip is
                // m0, then m1, then m2, and the result is then opened as one zip archive.
                byte[] buff = new byte[10 * 1024];
                int len = 0;
                for (int i = 0; i < num; i++) {
                    InputStream is = null;
                    String name = "usc/m" + i;
                    try {
                        is = context.getAssets().open(name);
                        while ((len = is.read(buff)) != -1) {
                            try {
                                fos.write(buff, 0, len);
                            } catch (IOException e) {
                                Log.e(TAG, "writing model.zip", e);
                                // A write failure returns CANNT_WRITE_DIR and an asset read
                                // failure returns WRONG_MODEL. Neither leaves a marker, so the
                                // next call starts over.
                                return OralSession.ErrorCode.CANNT_WRITE_DIR;
                            }
                        }
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "reading assets", e);
                        return OralSession.ErrorCode.WRONG_MODEL;
                    }
                }
            } finally {
                try {
                    // Runs on every exit, including the early returns inside the loop.
                    fos.close();
                } catch (Exception e) {
                    // ignore
                }
            }

            // extract model.zip
            ZipFile zip = null;
            try {
                // ZipException is caught before its superclass IOException, so a corrupt archive
                // reports WRONG_MODEL while other I/O failures report CANNT_WRITE_DIR.
                zip = new ZipFile(modelFile);
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Entry names are resolved relative to the model directory, which keeps the
                    // folder layout of the archive.
                    File output = new File(destination, entry.getName());
                    // Directory entries only create folders; file entries are streamed out in 10
                    // KB chunks.
                    if (entry.isDirectory()) {
                        if (!output.exists()) {
                            output.mkdirs();
                        }
                        continue;
                    }

                    InputStream is = zip.getInputStream(entry);
                    FileOutputStream fos2 = new FileOutputStream(output);
                    int len = 0;
                    byte[] buffer = new byte[10 * 1024];
                    while ((len = is.read(buffer)) != -1) {
                        fos2.write(buffer, 0, len);
                    }
                    is.close();
                    fos2.close();
                }

            } catch (ZipException e) {
                Log.e(TAG, "extract model", e);
                return OralSession.ErrorCode.WRONG_MODEL;
            } catch (IOException e) {
                Log.e(TAG, "extract model", e);
                return OralSession.ErrorCode.CANNT_WRITE_DIR;
            } finally {
                try {
                    // zip is null if the ZipFile constructor threw; that NullPointerException is
                    // ignored like any other close failure.
                    zip.close();
                } catch (Exception e) {
                    // ignore
                }
            }

            // create tick file
            new File(usModelPath + "/ver" + ver).createNewFile();

            // The marker created just above is written only after every entry; model.zip itself
            // stays in the directory.
            OralEvalSdkFactory.modelPath = usModelPath;
            return oralEdu.toErrorCode(oralEdu.init(usModelPath, (short) 0));
        } catch (Exception e) {
            Log.e(TAG, "preparing offline sdk", e);
            // Any other exception, such as a failed marker creation, is reported as UNKNOWN.
            return OralSession.ErrorCode.UNKNOWN;
        }
    }

    /**
     * Deletes depth first, so each directory is empty before its own delete. Delete results are
     * not checked, and a missing directory has no effect because listFiles returns null for it.
     */
    private static void deleteRecursively(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * 拷贝VAD检测模型到外部存储的yunzhisheng/vadnn.dat
     */
    public static void copyVadModel(Context context){
        // BASE_DIR is created on demand. The mkdirs result is not checked, so a failure shows up
        // later as an IOException.
        File destination = new File(BASE_DIR);
        if (!destination.exists()) {
            destination.mkdirs();
        }

        File vadFile = new File(VAD_MODEL_PATH);

        // A non-empty file is kept as it is, with no content or version check. A zero-length file,
        // such as one left when a copy failed after createNewFile, is deleted and copied again.
        if (vadFile.exists()) {
            if (vadFile.length() != 0) {
                return;
            } else {
                vadFile.delete();
            }
        }

        FileOutputStream fos = null;
        InputStream is = null;
        try {
            byte[] buff = new byte[10 * 1024];
            int len = 0;

            vadFile.createNewFile();

            fos = new FileOutputStream(vadFile);
            is = context.getAssets().open("vadnn.dat");
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            is.close();
        } catch (IOException e){
            vadFile.delete();
            // Any read or write failure deletes the partial file, so the next call retries; the
            // failure surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("vadnn.dat is not exist");
        } finally {
            try {
                // fos is null if the failure came before the stream opened; that
                // NullPointerException is ignored.
                fos.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }


    /**
     * 配置离线模型,创建测评engine
     * @param context 上下文
     * @param evalConfig 测评配置
     * @param callback 测评事件回调（必须）
     */

    public static OralSession createEngine(Context context, OralEvalConfig evalConfig, OralSession.EvalListener callback) {
        // Arguments are checked in the order config, callback, context, before any file work.
        if (evalConfig == null) {
            throw new IllegalArgumentException("config can not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (evalConfig.isOffline()) {
            // Offline configurations need the VAD model on disk before the session is built; an
            // IllegalArgumentException from copyVadModel propagates out of this method.
            copyVadModel(context);
        }
        // When VoiceSource.instance and a cached session both exist, the cached session is
        // returned with running set to false, and this call's evalConfig and callback are not
        // applied to it.
        if (VoiceSource.instance != null && instance != null) {
            instance.setRunning(false);
            return instance;
        }
        // Otherwise a new session replaces the cached one and is marked running.
        instance = new OralSessionImpl(context, evalConfig, callback);
        instance.setRunning(true);
        return instance;
    }

    public static void setHostPort(String host, int port) {
        try {
            // These are static fields of OralSessionImpl, so the values are shared across all its
            // instances.
            OralSessionImpl.host = host;
            OralSessionImpl.serverPort = port;
        } catch (Exception e) {

        }

    }

    /**
     * Mutable settings object. Only setPauseThreshold and setVadThreshold alter values on the way
     * in, and only getRefText, getUserText and getServiceType alter them on the way out.
     */
    public static class OralEvalConfig {

        private String sentenceId;
        /**
         * Read by createEngine to decide whether the VAD model is copied; set independently of
         * mode.
         */
        private boolean offline;

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public String getSentenceId() {
            return sentenceId;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }

        /**
         * Copies only the fields listed here. Every other field, such as mode, refText or the line
         * settings, takes its declared default in the copy. The audio stream reference is shared,
         * not duplicated.
         */
        OralEvalConfig(OralEvalConfig copy) {
            this.sentenceId = copy.sentenceId;
            this.offline = copy.offline;
            this.connectTimeout = copy.connectTimeout;
            this.readTimeout = copy.readTimeout;
            this.appKey = copy.appKey;
            this.serviceType = copy.serviceType;
            this.bufferSize = copy.bufferSize;
            this.sampleRate = copy.sampleRate;
            this.audioStream = copy.audioStream;
            this.withTimestamp = copy.withTimestamp;
            this.saveAudio = copy.saveAudio;
            this.scoreCoefficient = copy.scoreCoefficient;
            this.verbose = copy.verbose;
            this.withPhone = copy.withPhone;
        }

        /**
         * Defaults: serviceType A, bufferSize 1000, both timeouts 2000 and no audio saving;
         * sampleRate stays 0 and audioStream stays null.
         */
        public OralEvalConfig(String appKey) {
            serviceType = "A";
            bufferSize = 1000;
            this.appKey = appKey;
            connectTimeout = 2000;
            readTimeout = 2000;
            saveAudio = false;
        }

        public OralEvalConfig(String appKey, String audioFileName) throws IOException {
            serviceType = "A";
            bufferSize = 1000;
            this.appKey = appKey;
            connectTimeout = 2000;
            readTimeout = 2000;
            saveAudio = false;
            // The file is opened during construction, so a missing file throws
            // FileNotFoundException from this constructor.
            audioStream = new FileInputStream(audioFileName);
        }

        public OralEvalConfig(String appKey, String deviceName, int openMic, int useVAD, InputStream audioInputStream, boolean enableTimeStamp, boolean saveAudio) {

            // Stores deviceName as serviceType, openMic as bufferSize and useVAD as sampleRate.
            // Unlike the other public constructors, it does not set the timeouts, so they stay 0.
            this.appKey = appKey;
            serviceType = deviceName;
            bufferSize = openMic;
            sampleRate = useVAD;
            audioStream = audioInputStream;
            withTimestamp = enableTimeStamp;
            this.saveAudio = saveAudio;
        }

        /**
         * @see #setMode(EvalMode)
         */
        private EvalMode mode = EvalMode.OnlineUS;

        /**
         * @see #setScoreLevel(int)
         */
        private int scoreLevel = 0;
        /**
         * @see #setScoreCoefficient(float)
         */
        private float scoreCoefficient = 1f;
        /**
         * @see #setVerbose(boolean)
         */
        private boolean verbose = false;
        /**
         * @see #setWithTimestamp(boolean)
         */
        private boolean withTimestamp = false;
        /**
         * @see #setWithVolume(boolean)
         */
        private boolean withVolume = false;
        /**
         * @see #setWithPhone(boolean)
         */
        private boolean withPhone = false;
        private String refText;
        private String asrText;
        private String userText;
        /**
         * Kept at 0 or above by setPauseThreshold.
         */
        private int pauseThreshold;
        /**
         * Kept within 0 to 1 by setVadThreshold.
         */
        private float vadThreshold;
        private boolean saveAudio;
        private int connectTimeout;
        private int readTimeout;
        private String appKey;
        private String serviceType;
        private int bufferSize;
        private int sampleRate;
        private InputStream audioStream;
        /**
         * Starts true; changed only through setEnabled.
         */
        private boolean enabled = true;

        public EvalMode getMode() {
            return mode;
        }

        /**
         * 设置测评模式，在线or离线
         */
        public void setMode(EvalMode mode) {
            // Independent of offline: createEngine checks isOffline, not the mode.
            this.mode = mode;
        }

        public String getRefText() {
            // Never returns null (the engines measure it); unset becomes "".
            return refText == null ? "" : refText;
        }

        public void setRefText(String refText) {
            this.refText = refText;
        }

        public String getAsrText() {
            return asrText;
        }

        public void setAsrText(String asrText) {
            this.asrText = asrText;
        }

        public int getScoreLevel() {
            return scoreLevel;
        }

        public void setScoreLevel(int scoreLevel) {
            this.scoreLevel = scoreLevel;
        }

        public float getScoreCoefficient() {
            return scoreCoefficient;
        }

        /**
         * Any value other than exactly 1.0f makes getServiceType append an OUT_SCORE_COEFFICIENT
         * entry.
         */
        public void setScoreCoefficient(float scoreCoefficient) {
            this.scoreCoefficient = scoreCoefficient;
        }

        public int getPauseThreshold() {
            return pauseThreshold;
        }

        public void setPauseThreshold(int pauseThreshold) {
            // Negative values become 0; for example, -50 is stored as 0.
            if (pauseThreshold < 0) {
                pauseThreshold = 0;
            }
            this.pauseThreshold = pauseThreshold;
        }

        public float getVadThreshold() {
            return vadThreshold;
        }

        public void setVadThreshold(float vadThreshold) {
            // Clamps to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0. NaN fails both
            // comparisons and is stored unchanged.
            if (vadThreshold < 0) {
                vadThreshold = 0;
            }
            if (vadThreshold > 1) {
                vadThreshold = 1;
            }
            this.vadThreshold = vadThreshold;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public void setVerbose(boolean verbose) {
            this.verbose = verbose;
        }

        public String getUserText() {
            // Null and empty both come back as the empty string.
            return TextUtils.isEmpty(userText) ? "" : userText;
        }


        public void setUserText(String userText) {
            this.userText = userText;
        }

        public boolean isWithTimestamp() {
            return withTimestamp;
        }

        public void setWithTimestamp(boolean enableTimestamp) {
            this.withTimestamp = enableTimestamp;
        }

        public boolean isWithVolume() {
            return withVolume;
        }

        public void setWithVolume(boolean enableVolume) {
            this.withVolume = enableVolume;
        }

        public boolean isWithPhone() {
            return withPhone;
        }

        public void setWithPhone(boolean enablePhone) {
            this.withPhone = enablePhone;
        }

        public boolean isSaveAudio() {
            return saveAudio;
        }

        public void setSaveAudio(boolean enableSaveAudio) {
            this.saveAudio = enableSaveAudio;
        }


        public int getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getServiceType() {
            String result;
            // With the default coefficient of 1, the stored serviceType is returned as it is,
            // possibly null.
            if (scoreCoefficient != 1.0f) {
                // A null type is replaced by A in the field itself, so later calls see A even
                // after the coefficient goes back to 1.
                if (serviceType == null) {
                    serviceType = "A";
                }
                // Strings longer than 30 characters are taken as a full output specification and
                // only get the coefficient appended. If such a string already contains
                // OUT_SCORE_COEFFICIENT, the configured coefficient is dropped with a warning.
                if (serviceType.length() > 30) {
                    if (serviceType.contains("OUT_SCORE_COEFFICIENT")) {
                        Log.w(TAG, "igonre scoreAdjuest, use OUT_SCORE_COEFFICIENT in serviceType");
                        result = serviceType;
                    } else {
                        result = serviceType + "#OUT_SCORE_COEFFICIENT=" + String.valueOf(scoreCoefficient);
                    }
                } else {
                    // Short names are expanded first. For example, type C with coefficient 0.8
                    // gives C,1,OUT_SENT_REF_TEXT#...#OUT_TOTAL_SCORE#OUT_SCORE_COEFFICIENT=0.8. A
                    // short string that is not a known name becomes the A specification.
                    result = buildOutputSpec(serviceType) + "#OUT_SCORE_COEFFICIENT=" + String.valueOf(scoreCoefficient);
                }
            } else {
                result = serviceType;
            }
            return result;
        }

        /**
         * Builds type, a digit and a tail of OUT_ tokens joined by #. Names sharing a branch, such
         * as B and E, get the same tail after their own prefix.
         */
        private static String buildOutputSpec(String serviceType) {
            if (serviceType == null) {
                serviceType = "A";
            }

            String v;
            // enstar is the one branch whose tokens start with IN_ACCENT and include
            // OUT_PHONE_ACCENT.
            if (serviceType.equals("enstar")) {
                v = ",1,IN_ACCENT#OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_PHONE_ACCENT#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            } else if (serviceType.equals("B") || serviceType.equals("E")) {
                v = ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            } else if (serviceType.equals("C")) {
                v = ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_TOTAL_SCORE";
            } else if (serviceType.equals("D")) {
                v = ",0,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_PHONE_SCORE";
            } else if (serviceType.equals("gzedunet") || serviceType.equals("G")) {
                v = ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            } else if (serviceType.equals("gzedunet_answer") || serviceType.equals("H")) {
                // This branch lists fewer tokens and ends at OUT_WORD_STRESS, with no syntactical
                // or keyword entries.
                v = ",2,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS";
            } else {
                // unknown service types fall back to type "A"
                return "A,0,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            }
            // Each known name keeps its own spelling as the prefix; for example, gzedunet yields
            // gzedunet,1,...
            return serviceType + v;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public InputStream getAudioStream() {
            return audioStream;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setServiceType(String name) {
            this.serviceType = name;
        }

        /**
         * Stored as bufferSize whatever the parameter name, with no range check.
         */
        public void setBufferSize(int openMic) {
            this.bufferSize = openMic;
        }

        /**
         * Stored as sampleRate unchanged.
         */
        public void setSampleRate(int useVAD) {
            this.sampleRate = useVAD;
        }

        public void setAudioStream(InputStream audioStream) {
            // The config only holds the reference; nothing in this class reads or closes the
            // stream.
            this.audioStream = audioStream;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        // Line and recording settings read by the arbitrator and its engines.
        /** Silence in ms after speech that ends the recording; 0 records until stop(). */
        private int endpointMs;
        /** Evaluate over HTTP only, without the private TCP line. */
        private boolean http;
        /** Report the audio as MP3 instead of PCM through onAudio. */
        private boolean mp3Enabled;
        /** Use only the private TCP line: no backup port, no HTTP, no offline race. */
        private boolean privOnly;
        /** HTTP evaluation URL used when the private line fails; the built-in hosts when empty. */
        private String httpUrl;
        private String user;
        private String userTag;
        private String personId;
        /** Ask the private line for an asynchronous result (the reply carries a result URL). */
        private boolean largeBuffer;
        /** Fixed result timeout in ms for the private line; 0 derives it from the text length. */
        private int fixedTimeout;

        public int getEndpointMs() {
            return endpointMs;
        }

        public void setEndpointMs(int endpointMs) {
            // Stored without a range check, unlike the pause and VAD thresholds.
            this.endpointMs = endpointMs;
        }

        public boolean isHttp() {
            return http;
        }

        public void setHttp(boolean http) {
            this.http = http;
        }

        public boolean isMp3Enabled() {
            return mp3Enabled;
        }

        public void setMp3Enabled(boolean mp3Enabled) {
            this.mp3Enabled = mp3Enabled;
        }

        public boolean isPrivOnly() {
            return privOnly;
        }

        public void setPrivOnly(boolean privOnly) {
            this.privOnly = privOnly;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public boolean isLargeBuffer() {
            return largeBuffer;
        }

        public void setLargeBuffer(boolean largeBuffer) {
            this.largeBuffer = largeBuffer;
        }

        public int getFixedTimeout() {
            return fixedTimeout;
        }

        public void setFixedTimeout(int fixedTimeout) {
            // Stored unchanged, with no lower bound.
            this.fixedTimeout = fixedTimeout;
        }
    }

}
