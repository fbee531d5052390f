/*
 * Connects a camera preview to an AR effect engine reached through ARControllerProxy. Sticker,
 * filter and beauty settings are cached in fields and a shared map, pushed to the engine whenever
 * it exists, and replayed once the engine's first AR frame arrives. onResume creates the engine
 * and hands it the camera and AR SurfaceTextures, and the engine's setup callback marks it ready
 * before setSticker can load cases. Each onProcessFrame latches the AR SurfaceTexture and draws
 * the AR texture into an offscreen 2D texture through a lazily created framebuffer, then returns
 * that texture id. Face, Lua and status events from the engine are relayed to a
 * DuArProcessorCallback and an external DuMixCallback.
 */
package com.baidu.ugc.editvideo.record.processor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.ARType;
import com.baidu.ar.DefinedLuaListener;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.callback.ICallbackWith;
import com.baidu.ar.face.FaceListener;
import com.baidu.ar.face.FaceResultData;
import com.baidu.ar.lua.LuaMsgListener;
import com.baidu.arface.draw.ARRenderCallback;
import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.core.R;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.LuaMessageHelper;
import com.baidu.ugc.utils.MToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the AR frame listener and render callback itself: onResume passes this to
 * onARDrawerCreated, so each AR frame comes back through onFrameAvailable.
 */
public class ARProcessor extends BaseProcessor implements SurfaceTexture.OnFrameAvailableListener, ARRenderCallback {
    private static final String TAG = "DuAr_ARProcessor";
    /**
     * Threshold for the first face's gender score: a score of 0.9 reports male, while exactly 0.8
     * reports not male, because the comparison is strict.
     */
    public static final float GENDER_MALE_DEFAULT = 0.8f;

    /**
     * 默认滤镜值
     */
    public static final float V_FILTER_DEF = 0.4f;
    /**
     * 默认滤镜id
     */
    public static String DEF_FILTER_ID = "500001";
    /**
     * 默认滤镜
     */
    private static float DEF_FILTER_VALUE = 0.35f;
    /**
     * Preview相关
     */
    private DuArInitHandler mDuArInitHandler;
    /**
     * Set by onResume and cleared by onPause and onDestroy.
     */
    private boolean mIsPreviewing;
    /**
     * Becomes true only when the engine's onSetup reports success, and is cleared again by the
     * engine's onRelease and by onDestroy.
     */
    private boolean mIsSetup;
    /**
     * 纹理相关
     */
    private SurfaceTexture mARTexture;
    /**
     * Created with texture name 0 in the constructor and replaced with a new instance whenever the
     * engine reports onRelease, so the next engine creation gets a fresh texture.
     */
    private SurfaceTexture mCameraTexture;
    /**
     * AR纹理GL对象
     */
    private FullFrameRect mARFullFrameRect;
    private int mCameraTextureID;
    /**
     * Texture that onProcessFrame draws into the offscreen target through mARFullFrameRect.
     */
    private int mARTextureID;
    /**
     * Last surface size from onSurfaceChanged; it sizes the offscreen texture and viewport, and it
     * is the fallback size in onARDrawerCreated.
     */
    private int mARWidth;
    private int mARHeight;
    /**
     * AR效果控制相关
     */
    // 资源文件 片段信息
    private Sticker mSticker;

    /**
     * Holds a sticker requested while the engine was not ready or was paused; getSticker falls
     * back to it, so initEffectValue can apply it later.
     */
    private Sticker mBackUp;

    /**
     * Last filter passed to setFilter, possibly null, which setFilter treats as the default
     * filter.
     */
    private Filter mfilter;
    // 效果控制接口
    private ARControllerProxy mEffect;
    // 效果控制接口持有者
    private ARControllerProxy.IDumixHolder mEffectHolder;
    /**
     * Gate for setSticker: the sticker reaches the engine only after onSetup has set this flag.
     */
    private boolean mFaceArInited;
    /**
     * 状态回调
     */
    private DuMixCallback mDuMixCallback;

    /**
     * 监听接口
     */
    private SurfaceTexture.OnFrameAvailableListener mCameraFrameListener;
    /**
     * Downstream listener that onFrameAvailable forwards every AR frame to.
     */
    private SurfaceTexture.OnFrameAvailableListener mARFrameListener;

    private String mCurrentTrigger;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 1 counts as the front camera (see isFrontCamera); Lua camera-switch requests are compared
     * against it.
     */
    private int mCameraId = 1;

    private DuArProcessorCallback mDuArProcessorCallback;
    /**
     * Receives the asset-loading result from loadData through onLoadData.
     */
    private RecordManager.OnDataLoadCallback mOnRecordManagerInitListener;


    // 共享的美颜值
    private HashMap<BeautyType, Object> mBeautyMap = new HashMap<BeautyType, Object>();

    /**
     * 回调接口
     */
    public interface DuArProcessorCallback {
        /**
         * Fired when the loaded sticker's Lua asks for a camera switch; the switch itself is left
         * to the implementer.
         */
        void onStickerSwitchCamera();

        void onFilterUIVisible(boolean visiable);

        void onMakeupUIVisible(boolean visiable);

        /**
         * Receives each Lua message the engine passes to the listener registered in
         * onARDrawerCreated.
         */
        void onLuaMessage(HashMap<String, Object> hashMap);

        /**
         * isMale comes from comparing the first face's gender score with GENDER_MALE_DEFAULT.
         */
        void onChangeGender(boolean isMale);
    }

    /**
     * Builds both SurfaceTextures up front so they exist before any engine is created in onResume;
     * the holder callback ignores changes.
     */
    public ARProcessor(Context context, SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        mContext = context;
        mARFrameListener = onFrameAvailableListener;
        mARTexture = new SurfaceTexture(0);
        mCameraTexture = new SurfaceTexture(0);
        mEffectHolder = new ARControllerProxy.IDumixHolder() {
            @Override
            public void onHolderChanged(ARControllerProxy.IDumixHolder iDumixHolder) {

            }
        };

        // Field initializers have already run, so isShowDefBeautifulValue is true and the filter
        // intensity 0.4 is cached in the map; mEffect is still null, so nothing reaches an engine
        // yet.
        initDefVaule();
    }

    public void setDuMixCallback(DuMixCallback callback) {
        this.mDuMixCallback = callback;
    }

    /**
     * Loading is asynchronous; the callback is stored first so onLoadData can reach it when
     * ArFaceSdk reports the result.
     */
    public void loadData(RecordManager.OnDataLoadCallback callback) {
        // 加载AR资源文件
        BdLog.d(TAG, "loadFaceAssets ... ");
        setOnRecordManagerInitListener(callback);
        // The application context is passed rather than the stored context.
        ArFaceSdk.loadFaceAssets(mContext.getApplicationContext(), new ArFaceSdk.Callback() {
            @Override
            public void onResult(boolean b, String msg) {
                BdLog.d(TAG, "loadFaceAssets : " + b);
                if (b) {
                    com.baidu.ugc.ar.ArStatReporter.report("aps_assets_succ", msg);
                } else {
                    com.baidu.ugc.ar.ArStatReporter.report("aps_assets_fail", msg);
                }
                // Relays the success flag to the listener stored by
                // setOnRecordManagerInitListener, if any.
                onLoadData(b);
            }
        });
    }

    /**
     * When false and no filter is chosen, setFilter loads no lookup table and drops the intensity
     * to 0.
     */
    private boolean isShowDefFilterValue = true;
    private boolean isShowDefBeautifulValue = true;

    /**
     * Only seeds the intensity cache; the default filter intensity is not written when
     * isShowDefBeautifulValue was turned off beforehand.
     */
    private void initDefVaule() {
        if (isShowDefBeautifulValue) {
            setFilterLevel(V_FILTER_DEF);
        }
    }

    /**
     * 重新应用缓存的效果值
     */
    private void initEffectValue() {
        // setFilter runs before setFilterLevel; when the engine exists, setFilter writes its own
        // default intensity into the map, so the getFilterLevel argument reads that value.
        // setBeautyValues then resends the whole map.
        setSticker(getSticker());
        setFilter(getFilter());
        setFilterLevel(getFilterLevel());
        setBeautyValues();
    }

    private void setBeautyValues() {
        if (mEffect != null) {
            mEffect.setBeautyValues(mBeautyMap);
        }
    }

    /**
     * Forwards the asset-load outcome; nothing happens when no listener was set.
     */
    protected void onLoadData(boolean b) {
        if (mOnRecordManagerInitListener != null) {
            mOnRecordManagerInitListener.onLoadFinish(b);
        }
    }

    public void setOnRecordManagerInitListener(RecordManager.OnDataLoadCallback onRecordManagerInitListener) {
        mOnRecordManagerInitListener = onRecordManagerInitListener;
    }

    /**
     * Ignores both given rects and builds its own AR program. It must run on the GL thread before
     * onProcessFrame, which dereferences mARFullFrameRect.
     */
    @Override
    public void onSurfaceCreate(FullFrameRect cameraFullFrameRect, FullFrameRect effectFullRect) {
        mARFullFrameRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_AR));
    }


    /**
     * Frees the offscreen framebuffer and texture and resets the id to 0 so the next
     * onProcessFrame reallocates both; OpenGL ES silently ignores a zero name here.
     */
    public void releaseTextureId() {
        GLES20.glDeleteFramebuffers(1, mFramebuffers, 0);
        GLES20.glDeleteTextures(1, new int[]{mARTexture2DId}, 0);
        mARTexture2DId = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // A size change makes the texture allocated at the old size unusable, so it is freed
        // before the new size is stored.
        if (mARWidth != width || mARHeight != height) {
            releaseTextureId();
        }
        mARWidth = width;
        mARHeight = height;
        // In this class the callback only logs.
        onARDrawerChanged(mARTexture, mARWidth, mARHeight);
    }

    /**
     * Only records the id; the Lua camera-switch handler compares requests against it.
     */
    public void onSwitchCamera(int cameraId) {
        if (mCameraId == cameraId) {
            return;
        }
        mCameraId = cameraId;
    }

    /**
     * Same pattern as the other beauty setters: cache in mBeautyMap first so the value survives
     * until an engine exists, then forward it if one does.
     */
    public void setBlur(float value) {
        mBeautyMap.put(BeautyType.smooth, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(BeautyType.smooth, value);
        }
    }

    public void setCheekThin(float value) {
        mBeautyMap.put(BeautyType.thinFace, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(BeautyType.thinFace, value);
        }
    }

    /**
     * 美白
     *
     * @param value 美白值
     */
    public void setWhiten(float value) {
        mBeautyMap.put(BeautyType.whiten, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(BeautyType.whiten, value);
        }
    }

    /**
     * The engine is used only when setup has finished, the proxy still matches its holder, and the
     * engine is not paused; otherwise only mBackUp is updated and mSticker keeps its old value.
     */
    public void setSticker(Sticker sticker) {
        if (mFaceArInited && ARControllerProxy.checkProxy(mEffect, mEffectHolder) && !mEffect.isPaused()) {
            // 关闭AR
            if (sticker == null) {
                // A null sticker clears the current case and also empties mSticker, so getSticker
                // falls back to mBackUp.
                mSticker = sticker;
                mEffect.clearCase();
                return;
            }

            // On failure a toast has already been shown and the current sticker stays loaded.
            if (!checkTipResFile(sticker)) {
                return;
            }

            ARType arType;
            Sticker.AbilityModel model = sticker.getAbilityModel();
            String param;
            mSticker = sticker;
            // id == caseID
            if(null != model){
                String modelPath = model.getPath();
                mEffect.setMdlModelPath(modelPath);
            }
            // Converts the sticker's AR type into the engine's ARType enum; the sticker id is
            // passed as the case parameter.
            arType = ARType.valueOf(sticker.getArType());
            param = sticker.getId();
            mSticker = sticker;
            mEffect.loadCase(arType, sticker.getPath(), param);
        } else {
            // 只做了存储操作
            mBackUp = sticker;
        }
    }

    /**
     * Returns true when System.load succeeds with the given absolute path and false when it throws
     * an Exception.
     */
    private boolean loadLib(String libPath) {
        try {
            System.load(libPath);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Checks in order engine version support, a non-empty path that exists on disk, and proxy
     * verification of the package; the first failure shows its own toast and returns false.
     */
    public boolean checkTipResFile(Sticker info) {
        if (!info.isSupport(ARControllerProxy.getVersion())) {
            // 版本过低
            MToast.showToastMessage(R.string.sticker_version_expired);
            return false;
        } else if (TextUtils.isEmpty(info.getPath())
                || !new File(info.getPath()).exists()) {
            // 当前本地资源包不存在
            MToast.showToastMessage(R.string.sticker_file_unexists);
            return false;
        } else if (!ARControllerProxy.verifyStickPath(info.getPath())) {
            // 当前资源包文件无法识别
            MToast.showToastMessage(R.string.sticker_file_unkown);
            return false;
        }
        return true;
    }

    public void setEnlargeEye(float value) {
        mBeautyMap.put(BeautyType.eye, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(BeautyType.eye, value);
        }
    }


    /**
     * Three cases when the engine exists. A null filter with defaults off loads nothing and sets
     * intensity 0. A null filter or one whose param is "500001" uses the original-image LUT at
     * 0.35. Any other filter uses the first png from its file at 0.4.
     */
    public void setFilter(Filter filter) {
        mfilter = filter;
        if (mEffect != null) {
            String lutPath = null;
            float filterValue = 0;
            // mfilter 为空且不显示默认滤镜值时，不加载滤镜
            if (mfilter == null && !isShowDefFilterValue) {

            } else if (mfilter == null || DEF_FILTER_ID.equals(mfilter.getParam())) {
                // 为空则加载原图
                if (ArFaceSdk.getResConfig() != null) {
                    lutPath = ArFaceSdk.getResConfig().getFilterYuanTuPath();
                }
                filterValue = DEF_FILTER_VALUE;
            } else {
                File lutFile = getLutFile(mfilter.getFile());
                if (lutFile != null) {
                    lutPath = lutFile.getAbsolutePath();
                }
                filterValue = V_FILTER_DEF;
            }
            // 覆盖上一次滤镜路径，新滤镜路径不为空时，lutPath有值
            if (lutPath != null) {
                mEffect.setBeautyValue(BeautyType.lutFile, lutPath);
            }
            // The intensity is always reset here, so a level set earlier through setFilterLevel is
            // replaced by the filter's default.
            setInitValue(true, filterValue);
        }
    }

    /**
     * Returns a plain file as is. For a directory, it returns the first entry in listFiles order
     * whose extension is "png" in any case, or null when none exists or listing fails.
     */
    private File getLutFile(File filterDir) {
        if (filterDir == null) {
            return null;
        } else if (filterDir.isFile()) {
            return filterDir;
        } else {
            File[] files = filterDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName();
                // A name with no dot gives lastIndexOf -1, so the whole name becomes the suffix; a
                // file named "PNG" would match.
                String suffix = name.substring(name.lastIndexOf(".") + 1);//获取拓展名
                if (suffix.toLowerCase().equals("png")) {
                    return files[i];
                }
            }
            return null;
        }
    }

    /**
     * 设置滤镜等级
     *
     * @param level 滤镜等级
     */
    public void setFilterLevel(float level) {
        // Cached as a boxed Float, the only type getFilterLevel recognises.
        mBeautyMap.put(BeautyType.lutIntensity, level);
        if (mEffect != null) {
            mEffect.setBeautyValue(BeautyType.lutIntensity, level);
        }
    }

    /**
     * 获取缓存的滤镜值
     */
    public float getFilterLevel() {
        // Only Float entries count: after setBeautyValue(lutIntensity, 1) the map holds an Integer
        // and this returns 0.
        Object o = mBeautyMap.get(BeautyType.lutIntensity);
        if (o instanceof Float) {
            return (float) o;
        }
        return 0;
    }

    /**
     * This overload stores a boxed Integer, which the float getters treat as missing and read as
     * 0.
     */
    public void setBeautyValue(BeautyType type, int value) {
        mBeautyMap.put(type, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    public void setBeautyValue(BeautyType type, float value) {
        mBeautyMap.put(type, value);

        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    public void setBeautyValue(BeautyType type, String value) {
        mBeautyMap.put(type, value);

        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    /**
     * The array is stored by reference, so later changes by the caller also alter the cached
     * value.
     */
    public void setBeautyValue(BeautyType type, float[] value) {
        mBeautyMap.put(type, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    /**
     * 获取美白缓存值
     */
    public float getWhite() {
        Object o = mBeautyMap.get(BeautyType.whiten);
        if (o instanceof Float) {
            return (float) o;
        }
        return 0;
    }

    /**
     * 获取磨皮缓存值
     */
    public float getBlure() {
        Object o = mBeautyMap.get(BeautyType.smooth);
        if (o instanceof Float) {
            return (float) o;
        }
        return 0;
    }

    /**
     * 获取大眼缓存值
     */
    public float getBigEye() {
        Object o = mBeautyMap.get(BeautyType.eye);
        if (o instanceof Float) {
            return (float) o;
        }
        return 0;
    }

    /**
     * 获取瘦脸缓存值
     */
    public float getThinFace() {
        Object o = mBeautyMap.get(BeautyType.thinFace);
        if (o instanceof Float) {
            return (float) o;
        }
        return 0;
    }

    /**
     * 获取贴纸缓存值
     */
    public Sticker getSticker() {
        // Falls back to the sticker stored while the engine was unavailable.
        return mSticker == null ? mBackUp : mSticker;
    }

    /**
     * 获取滤镜缓存值
     */
    public Filter getFilter() {
        return mfilter;
    }

    public void setShowDefFilterValue(boolean showDefFilterValue) {
        isShowDefFilterValue = showDefFilterValue;
    }

    public void setShowDefBeautifulValue(boolean showDefBeautifulValue) {
        isShowDefBeautifulValue = showDefBeautifulValue;
    }

    /**
     * Frees only the offscreen GL objects, so it must run with the GL context current.
     */
    @Override
    protected void release() {
        releaseTextureId();
    }

    /**
     * 0 means no offscreen texture is allocated; onProcessFrame creates one lazily at the current
     * mARWidth x mARHeight.
     */
    int mARTexture2DId;
    int[] mFramebuffers = new int[1];

    /**
     * Ignores the incoming effect and texture id, and overwrites texureMatrix with the AR
     * texture's transform, so the caller receives that matrix along with the returned offscreen
     * texture id.
     */
    @Override
    public int onProcessFrame(IVlogEdit fuEffect, int texureId, float[] texureMatrix) {
        if (mARTexture != null) {
            // Latches the newest AR image; this has to run on the thread that owns the GL context.
            mARTexture.updateTexImage();
            mARTexture.getTransformMatrix(texureMatrix);
        }
        if (mARTexture2DId == 0) {
            mARTexture2DId = mARFullFrameRect.createTexture2DObject();
            // Allocates RGBA storage with no pixel data at the current AR size, e.g. 720x1280
            // after onSurfaceChanged(gl, 720, 1280).
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mARWidth, mARHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Unbinds the texture so later GL calls do not modify it by accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, mFramebuffers, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        // The texture is attached to the framebuffer on every frame, which keeps the pair valid
        // after a reallocation.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mARTexture2DId, 0);

        // Clears to fully transparent black so areas the AR draw leaves untouched carry no stale
        // pixels.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mARWidth, mARHeight);

        // Draws with the identity matrix; the SurfaceTexture transform is only handed back through
        // texureMatrix.
        mARFullFrameRect.drawFrame(mARTextureID, GlUtil.IDENTITY_MATRIX);
        // Restores the default framebuffer so later drawing reaches the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mARTexture2DId;
    }

    /**
     * 代表选取处理的像素尺寸。为了保证顺序，需将宽高对调
     */
    private int mWidth = RecordConstants.VIDEO_CONSTANT_HEIGHT;
    private int mHeight = RecordConstants.VIDEO_CONSTANT_WIDTH;

    /**
     * Stores the size swapped: initSourceSize(720, 1280) sets mWidth 1280 and mHeight 720. A zero
     * or negative dimension leaves the previous values.
     */
    public void initSourceSize(int width, int height) {
        if (BdLog.debug) {
            BdLog.d(TAG, "initSourceSize[" + width + ", " + height + "]");
        }
        if (width > 0 && height > 0) {
            mWidth = height;
            mHeight = width;
        }
    }

    /**
     * Resumes an existing engine when the proxy still matches its holder; otherwise it creates a
     * new engine, attaches the face listener and hands over both textures.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPreviewing = true;
        if (ARControllerProxy.checkProxy(mEffect, mEffectHolder)) {
            // 准备恢复
            mEffect.resume();
            BdLog.d(TAG, "onResume1");
        } else {
            // 效果处理impl未初始化，则去初始化
            BdLog.d(TAG, "onResume2");
            mEffect = ARControllerProxy.getInstance(mContext, mEffectHolder, ArFaceSdk.getArLicense());
            mEffect.setFaceListener(new FaceListener() {
                @Override
                public void onFaceResult(Object o) {
                    if (o != null && o instanceof FaceResultData) {
                        FaceResultData faceResultData = (FaceResultData) o;

                        float genders[] = faceResultData.getGenders();
                        if (genders == null) {
                            return;
                        }

                        // Only the first face's score is used: 0.9 gives male, 0.5 gives female.
                        boolean isMale = genders[0] > GENDER_MALE_DEFAULT;
                        if (mDuArProcessorCallback != null) {
                            mDuArProcessorCallback.onChangeGender(isMale);
                        }

                        int[] faceids = faceResultData.getFaceIds();
                        if (faceids != null) {
                            BdLog.d(TAG, "faceid  " + faceids[0] + "  isMale:  " + isMale + "  result: " + genders[0]);
                        }
                    }
                }

                @Override
                public void onTriggerFired(String s) {

                }

                @Override
                public void onStickerLoadingFinished(List<String> list) {

                }
            });
            if (mCameraTexture != null && mARTexture != null) {
                // The camera drawer gets the swapped source size, while the AR drawer gets the
                // preview size from the base class; a zero preview size falls back to
                // mARWidth/mARHeight inside onARDrawerCreated.
                onCameraDrawerCreated(mCameraTexture, mWidth, mHeight);
                onARDrawerCreated(mARTexture, this, mPreviewWidth, mPreviewHeight);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停效果处理
        if (mEffect != null) {
            // The engine is only paused here; onResume resumes it instead of creating a new one
            // while the proxy check passes.
            mEffect.pause();
        }
        // 取消待处理的初始化消息
        if (mDuArInitHandler != null) {
            // Drops queued delayed re-apply messages so they do not fire while paused.
            mDuArInitHandler.cancel();
        }
        mIsPreviewing = false;
    }

    /**
     * mARTexture is set to null, so a later onProcessFrame skips the SurfaceTexture update;
     * mEffect is set to null, so setters only cache values afterwards.
     */
    @Override
    public void onDestroy() {
        mIsPreviewing = false;
        mIsSetup = false;
        if (mARTexture != null) {
            mARTexture.release();
            mARTexture = null;
        }

        if (mEffect != null) {
            mEffect.release();
            mEffect = null;
        }

        if (mARFullFrameRect != null) {
            mARFullFrameRect.release(false);
        }
        super.onDestroy();
    }

    /**
     * Requires both a successful onSetup and a proxy that still matches its holder.
     */
    public boolean isSetup() {
        return mIsSetup && ARControllerProxy.checkProxy(mEffect, mEffectHolder);
    }

    @Override
    public void onCameraDrawerCreated(SurfaceTexture cameraTexture, int width, int height) {
        if (mEffect != null) {
            mEffect.onCameraDrawerCreated(cameraTexture, width, height);
        } else {
            BdLog.d(TAG, "onCameraDrawerCreated Effect == null");
        }
    }

    /**
     * 通过相机ID，校验是否：前置摄像头
     * return true:  前置
     * return false:  后置
     */
    private boolean isFrontCamera() {
        return 1 == mCameraId;
    }


    /**
     * Before handing the AR texture to the engine, registers the Lua listeners and starts the auth
     * check; with no engine it only logs.
     */
    @Override
    public void onARDrawerCreated(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener, int width, int height) {
        if (width == 0 || height == 0) {
            width = mARWidth;
            height = mARHeight;
        }
        if (mEffect != null) {
            // 设置Lua监听
            mEffect.setDefinedLuaListener(new DefinedLuaListener() {
                @Override
                public void onRequireSwitchCamera(int cameraID) {
                    // -1 always requests a switch; another id requests one only when it differs
                    // from mCameraId, so with mCameraId 1 a request for 0 switches and a request
                    // for 1 does nothing.
                    if (cameraID == -1) {
                        // 切换摄像头，外部切换逻辑
                        if (mDuArProcessorCallback != null) {
                            mDuArProcessorCallback.onStickerSwitchCamera();
                        }
                    } else {
                        if (cameraID != mCameraId && mDuArProcessorCallback != null) {
                            mDuArProcessorCallback.onStickerSwitchCamera();
                        }
                    }
                }

                @Override
                public void onOpenUrl(String s, int i, HashMap<String, Object> hashMap) {

                }

                @Override
                public void onMakeupUIVisible(boolean visiable) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onMakeupUIVisible(visiable);
                    }
                }

                @Override
                public void onFilterUIVisible(boolean visiable) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onFilterUIVisible(visiable);
                    }
                }


            });

            // 添加Lua消息监听
            mEffect.addLuaMsgListener(new LuaMsgListener() {
                @Override
                public List<String> getMsgKeyListened() {
                    // 监听的Lua消息
                    return null;
                }

                // 按照getMsgKeyListened中所选参数，监听所选Lua消息
                @Override
                public void onLuaMessage(HashMap<String, Object> hashMap) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onLuaMessage(hashMap);
                    }
                }
            });

            // 鉴权
            mEffect.getDuMixController().checkAuth(com.baidu.ugc.net.auth.AuthConfig.getAuthKey(),
                    new ICallbackWith<List<Integer>>() {
                        @Override
                        public void run(List<Integer> integers) {
                        }
                    }, new ICallbackWith<Integer>() {
                        @Override
                        public void run(Integer integer) {
                            if (0 != integer) {
                                Log.e(TAG, "功能" + integer.toString() + "整体鉴权不过");
                            } else {
                                Log.e(TAG, "功能" + integer.toString() + "未授权");
                            }
                        }
                    });

            // The generated DuMixCallback tracks setup state here and forwards each event to
            // mDuMixCallback.
            mEffect.onARDrawerCreated(surfaceTexture, listener, width, height, generateDuMixCallback());
        } else {
            BdLog.d(TAG, "onARDrawerCreated Effect == null");
        }
    }

    /**
     * Builds the engine status callback, which keeps the setup flags here in step and forwards
     * each event to mDuMixCallback.
     */
    private DuMixCallback generateDuMixCallback() {
        return new DuMixCallback() {
            @Override
            public void onSetup(boolean b, DuMixInput duMixInput, DuMixOutput duMixOutput) {
                mIsSetup = b;

                if (mDuMixCallback != null) {
                    mDuMixCallback.onSetup(b, duMixInput, duMixOutput);
                }

                mFaceArInited = false;
                // Clearing this makes the next AR frame in onFrameAvailable replay all cached
                // effect values onto the newly set up engine.
                mIsFirstAvailableFrame = false;

                // setup失败，抛出错误
                if (!b) {
                    // A failed setup is only logged with code 1571; mFaceArInited below still
                    // becomes true.
                    notifyError(1571, "onSetup返回失败：" + b);
                }

                if (mARWidth > 0 && mARHeight > 0) {
                    onARDrawerChanged(mARTexture, mARWidth, mARHeight);
                }

                if (!mFaceArInited) {
                    mFaceArInited = true;
                    BdLog.d(TAG, "onFaceArInited ");
                }
            }

            @Override
            public void onCaseCreate(boolean b, String s, String s1) {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onCaseCreate(b, s, s1);
                }
            }

            @Override
            public void onCaseDestroy() {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onCaseDestroy();
                }
            }

            @Override
            public void onRelease() {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onRelease();
                }
                mIsSetup = false;
                // A fresh camera texture is created so the next engine receives a new one instead
                // of the released one.
                mCameraTexture = new SurfaceTexture(0);
            }

            @Override
            public void onError(DuMixErrorType duMixErrorType, String s, String s1) {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onError(duMixErrorType, s, s1);
                }
            }
        };
    }

    /**
     * Applies filterValue as the filter intensity only when isFilter is true; setFilter always
     * passes true.
     */
    private void setInitValue(boolean isFilter, float filterValue) {
        if (isFilter) {
            setFilterLevel(filterValue);
        }
    }

    /**
     * Touches reach the engine only when the current or backed-up sticker is touchable and an
     * engine exists; otherwise the event is reported as not consumed.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        Sticker sticker = getSticker();
        boolean isTouch = sticker != null && sticker.isTouchAble();
        return isTouch && mEffect != null && mEffect.onTouchEvent(view, event);
    }

    /**
     * 是否已收到首个可用的AR图像帧
     */
    private boolean mIsFirstAvailableFrame;

    /**
     * On the first frame after each setup, all cached values are replayed; every frame is then
     * forwarded to the downstream listener.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!mIsFirstAvailableFrame) {
            mIsFirstAvailableFrame = true;
            initEffectValue();
        }
        if (mARFrameListener != null) {
            mARFrameListener.onFrameAvailable(surfaceTexture);
        }
    }

    @Override
    public void onARDrawerChanged(SurfaceTexture surfaceTexture, int width, int height) {
        BdLog.d(TAG, "onARDrawerChanged, mEffect=" + mEffect);
    }

    /**
     * 抛出预览界面中产生的错误
     */
    private void notifyError(int code, String msg) {
        // Code and message are logged back to back, e.g. "1571onSetup返回失败：false".
        BdLog.e(TAG, code + msg);
    }

    @Override
    public void onReceiveCameraNV21Byte(byte[] data) {
    }

    public SurfaceTexture getCameraTexture() {
        return mCameraTexture;
    }

    public void setCallback(DuArProcessorCallback callback) {
        mDuArProcessorCallback = callback;
    }

    /**
     * AR 参数设置处理过程
     */
    private static final class DuArInitHandler extends Handler {
        /**
         * WHAT_DEF replays every cached effect value, and WHAT_FILTER applies only a filter
         * intensity.
         */
        public static final int WHAT_DEF = 0;
        public static final int WHAT_FILTER = 1;

        /**
         * A weak reference, so pending messages do not keep the processor alive; once it is
         * collected, queued messages remove themselves.
         */
        private WeakReference<ARProcessor> mRef;

        public DuArInitHandler(ARProcessor proc) {
            mRef = new WeakReference<>(proc);
        }

        public void initFilter(float value) {
            if (mRef.get() != null) {
                sentInitMsg(WHAT_FILTER, value);
            }
        }

        private void setInitValue() {
            if (mRef.get() != null) {
                sentInitMsg(WHAT_DEF, 0);
            }
        }

        /**
         * Removes pending messages of the same kind, applies the value at once, then repeats it
         * after 100, 300, 500, 1500 and 3000 ms, six applications in total.
         */
        private void sentInitMsg(int what, float value) {
            removeMessages(what);
            onInit(what, value);
            sendMessageDelayed(obtainMessage(what, value), 100);
            sendMessageDelayed(obtainMessage(what, value), 300);
            sendMessageDelayed(obtainMessage(what, value), 500);
            sendMessageDelayed(obtainMessage(what, value), 1500);
            sendMessageDelayed(obtainMessage(what, value), 3000);
        }

        private void onInit(int flag, float value) {
            ARProcessor proc = mRef.get();
            if (proc != null) {
                if (flag == WHAT_FILTER) {
                    proc.setFilterLevel(value);
                } else {
                    proc.initEffectValue();
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef.get() != null) {
                // The value was boxed as a Float by obtainMessage, so the cast unboxes it;
                // WHAT_DEF messages carry 0.
                float value = msg.obj != null ? (float) msg.obj : 0;
                onInit(msg.what, value);
            } else {
                // The processor is gone, so remaining messages of this kind are dropped.
                removeMessages(msg.what);
            }
            super.handleMessage(msg);
        }

        /**
         * Removes both message kinds, which stops every retry still queued.
         */
        public void cancel() {
            removeMessages(WHAT_DEF);
            removeMessages(WHAT_FILTER);
        }
    }

    private com.baidu.ugc.ar.stat.FrameStatistician mFrameStatistician;

    private boolean isFirstFrame;

    /**
     * 向Lua控制层发送消息
     *
     * @param msg HashMap<String, Object>
     */
    public void sendMessage2Lua(HashMap<String, Object> msg) {
        // Null messages and calls made before an engine exists are dropped.
        if (mEffect != null && msg != null) {
            mEffect.sendMessage2Lua(msg);
        }
    }

    public void sendAlbumPathToLua(LocalAlbumInfo albumInfo) {
        if (mEffect != null) {
            if (albumInfo == null) {
                // With no album, the engine receives a message with a null uri and zero width,
                // height, size and orientation.
                mEffect.sendMessage2Lua(LuaMessageHelper.sendAlbumPathToLua(null, 0, 0, 0, 0));
            } else {
                mEffect.sendMessage2Lua(LuaMessageHelper.sendAlbumPathToLua(albumInfo.uri, albumInfo.width, albumInfo.height, albumInfo.size, albumInfo.orientation));
            }
        }
    }

    private com.baidu.ugc.ar.stat.TimePeriodStatistician mDrawFrameWaite;
    private com.baidu.ugc.ar.stat.TimePeriodStatistician mDrawFramTimePeriodStatisician;
}
