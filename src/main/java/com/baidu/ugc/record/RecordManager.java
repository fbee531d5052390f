/*
 * Exposes a recording API that forwards nearly every call to one controller object, created in the
 * constructor together with an authentication object built from the context and API key. Callers
 * set the GL view, call an init overload with an ICamera and load data, then drive preview,
 * recording, texture encoding, beauty and filter values, stickers and a follow video through thin
 * wrappers. A few follow-video methods check the controller for null and return false or 0 in that
 * case. The nested interfaces define the camera the caller supplies and the callbacks the caller
 * registers.
 */
package com.baidu.ugc.record;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.baidu.ar.DuMixCallback;
import com.baidu.cloud.mediaprocess.listener.MediaFormatChangedListener;
import com.baidu.cloud.mediaprocess.listener.OnEncodedFrameUpdateListener;
import com.baidu.cloud.mediaprocess.listener.OnFinishListener;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.faceunity.encoder.TextureMovieEncoder;
import com.baidu.ugc.editvideo.listener.OnSpeedCallback;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.utils.LuaMessageHelper;

import java.util.HashMap;

public class RecordManager implements OnSpeedCallback {

    private static final String TAG = "DuAr_RecordManager2";

    /**
     * Right-angle rotations in degrees, typed as float to match the parameter of setRotation.
     */
    public static final float ROTATION_0 = 0f;
    public static final float ROTATION_90 = 90f;
    public static final float ROTATION_180 = 180f;
    public static final float ROTATION_270 = 270f;

    private e mRecordController;
    /**
     * Obtained from a static factory using the same context and API key the constructor receives,
     * and held for the life of this object.
     */
    private com.baidu.ugc.net.a.a_2 mAuthenticationManager;

    /**
     * Both collaborators are created eagerly, and this constructor is the only place the
     * controller field is assigned.
     */
    public RecordManager(Context context, String apiKey) {
        mRecordController = new e(context);
        mAuthenticationManager = com.baidu.ugc.net.a.a_2.a(context, apiKey);
    }

    public void setGLSurfaceView(GLSurfaceView surfaceView) {
        mRecordController.a(surfaceView);
    }

    /**
     * Short form of init: it passes expectWidth 0 and modelPath null, and passes absoluteFile on
     * as the last argument, which the longer overload names xmsdPath.
     */
    public void init(ICamera camera, int templateCount, boolean enable, String absoluteFile) {
        init(camera, templateCount, 0, enable, null, absoluteFile);
    }

    /**
     * Every argument goes to the controller unchanged, so any checks on these values happen there.
     */
    public void init(ICamera camera, int templateCount, int expectWidth, boolean enable, String modelPath, String xmsdPath) {
        mRecordController.a(camera, templateCount, expectWidth, enable, modelPath, xmsdPath);
    }

    public void setCameraSize(int width, int height) {
        mRecordController.a(width, height);
    }

    /**
     * The callback is handed to the controller before loading is triggered, so it is already
     * registered when the load begins.
     */
    public void loadData(final OnDataLoadCallback callback) {
        mRecordController.a(callback);
        // Starts the load whose outcome is reported through OnDataLoadCallback.onLoadFinish.
        mRecordController.i();
    }

    public void setShadowImageRenderer(IMediaRenderer imageRenderer) {
        mRecordController.a(imageRenderer);
    }

    public boolean isInitialized() {
        return mRecordController.b();
    }

    public void resume() {
        mRecordController.onResume();
    }

    public void pause() {
        mRecordController.onPause();
    }

    public void destroy() {
        mRecordController.onDestroy();
    }

    public String getCameraErrorInfo() {
        return mRecordController.c();
    }

    /**
     * Protected, so only subclasses and classes in this package can pick the camera face directly;
     * other callers use switchCamera.
     */
    protected void setCameraFace(boolean position) {
        mRecordController.a(position);
    }

    /**
     * 切换相机
     */
    public void switchCamera() {
        mRecordController.d();
    }

    /**
     * 设置旋转角度
     */
    public void setRotation(float rotation) {
        mRecordController.a(rotation);
    }

    public boolean isFrontCamera() {
        return mRecordController.a();
    }

    public boolean isPreviewing() {
        return mRecordController.t();
    }

    public boolean startRecording() {
        return mRecordController.g();
    }

    public boolean stopRecording() {
        return mRecordController.h();
    }

    public boolean isRecording() {
        return mRecordController.j();
    }

    public boolean isTextureEncoding() {
        return mRecordController.f();
    }

    /**
     * Size, bitrate, frame rate and the nanosecond start timestamp are forwarded as given; the
     * returned flag is the controller's result.
     */
    public boolean startTextureEncoding(int textureId, int width, int height, int bitrate, int fps, long timeStampNanos) {
        return mRecordController.a(textureId, width, height, bitrate, fps, timeStampNanos);
    }

    public boolean stopTextureEncoding() {
        return mRecordController.e();
    }

    /**
     * Each of these three encoder listeners is registered through its own overload on the
     * controller.
     */
    public void setOnEncodeProcessOverListener(OnFinishListener onFinishListener) {
        mRecordController.a(onFinishListener);
    }

    public void setEncoderMediaFormatChangedListener(MediaFormatChangedListener onMediaFormatChangedListener) {
        mRecordController.a(onMediaFormatChangedListener);
    }

    public void setOnEncodedFrameUpdateListener(OnEncodedFrameUpdateListener onEncodedFrameUpdateListener) {
        mRecordController.a(onEncodedFrameUpdateListener);
    }

    /**
     * Setter and getter reach the controller through different methods (b for setting, k for
     * reading), so changing one side means finding its partner by name.
     */
    public void setBeautyBlure(float value) {
        mRecordController.b(value);
    }

    public float getBeautyBlure() {
        return mRecordController.k();

    }

    /**
     * Paired with getBeautyWhite, which reads the value back through the controller's m method.
     */
    public void setBeautyWhite(float value) {
        mRecordController.d(value);
    }

    public float getBeautyWhite() {
        return mRecordController.m();

    }

    /**
     * The setter is named setEnlargeEye but its getter is getBigEye; both deal with the same
     * value, through e and p on the controller.
     */
    public void setEnlargeEye(float value) {
        mRecordController.e(value);
    }

    public float getBigEye() {
        return mRecordController.p();
    }

    /**
     * Paired with getCheekThin, which reads back through l on the controller.
     */
    public void setCheekThin(float value) {
        mRecordController.c(value);
    }

    public float getCheekThin() {
        return mRecordController.l();
    }

    /**
     * Takes a raw HashMap, so the key and value types are not checked at compile time.
     */
    public void sendMessage2Lua(HashMap params) {
        mRecordController.a(params);
    }

    /**
     * Turns the key into a message map with LuaMessageHelper.getLuaMessageByType, then sends it
     * through the map overload, so both overloads reach the same controller call.
     */
    public void sendMessage2Lua(@LuaMessageHelper.KEY_SEND_LUA_MESSAGE String keyType) {
        sendMessage2Lua(LuaMessageHelper.getLuaMessageByType(keyType));
    }

    /**
     * Returns the controller's result, which tells the caller whether the sticker was applied.
     */
    public boolean setStickerEffect(Sticker sticker, String sticker2D) {
        return mRecordController.a(sticker, sticker2D);
    }

    public Sticker getStickerEffect() {
        return mRecordController.n();
    }

    public String getStickerTab() {
        return mRecordController.o();
    }

    public boolean setPhotoStickerEffect(LocalAlbumInfo localAlbumInfo) {
        return mRecordController.a(localAlbumInfo);
    }

    public void setTemplateEffect(TemplateInfo templateInfo) {
        mRecordController.a(templateInfo);
    }

    public void setFilter(Filter filterImageInfo) {
        mRecordController.a(filterImageInfo);
    }

    public Filter getFilter() {
        return mRecordController.q();
    }

    public void setFilterLevel(float filterLevel) {
        mRecordController.f(filterLevel);
    }

    public float getFilterLevel() {
        return mRecordController.r();
    }

    public String getVideoAbsoluteFile() {
        return mRecordController.s();
    }

    public float getSpeed() {
        return mRecordController.y();
    }

    /**
     * Returns the controller's answer on whether the path was accepted.
     */
    public boolean setVideoPath(String videoPath) {
        return mRecordController.a(videoPath);
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mRecordController.a(onStateChangedListener);
    }

    public void setOnLuaMasCallback(OnLuaMsgCallback callback) {
        mRecordController.a(callback);
    }

    /**
     * Each touch handler returns the controller's boolean, which the caller can use as the
     * consumed flag for the MotionEvent.
     */
    public boolean onTouchHandleFollowVideo(MotionEvent event) {
        return mRecordController.a(event);
    }

    public boolean changeSameStyleVideoLocation(MotionEvent event) {
        return mRecordController.b(event);
    }

    public void closeSameStyleVideo() {
        mRecordController.u();
    }

    public boolean isSameStyleVideoClose() {
        return mRecordController.v();
    }

    public boolean onTouchRecordVideo(MotionEvent event) {
        return mRecordController.c(event);
    }

    public boolean onTouchSmallWindow(MotionEvent event) {
        return mRecordController.e(event);
    }

    public boolean onTouchFollowVideo(MotionEvent event) {
        return mRecordController.d(event);
    }

    /**
     * 跟拍小窗口size
     */
    public int[] getFollowVideoWindowSize() {
        return mRecordController.w();
    }

    /**
     * 创建跟拍视频
     */
    public void surfaceCreateFollowRecord() {
        mRecordController.x();
    }

    /**
     * Guarded against a null controller, unlike setShowDefBeautifulValue below.
     */
    public void setShowDefFilterValue(boolean isShowDefFilterValue) {
        if (mRecordController != null) {
            mRecordController.c(isShowDefFilterValue);
        }
    }

    public void setShowDefBeautifulValue(boolean isShowDefBeautifulValue) {
        mRecordController.d(isShowDefBeautifulValue);
    }

    /**
     * The setBeautyValue overloads differ only in value type (float, String, int, float[]); only
     * the float[] form checks the controller for null.
     */
    public void setBeautyValue(BeautyType type, float value) {
        mRecordController.a(type, value);
    }

    public void setBeautyValue(BeautyType type, String value) {
        mRecordController.a(type, value);
    }

    public void setBeautyValue(BeautyType type, int value) {
        mRecordController.a(type, value);
    }

    public void setBeautyValue(BeautyType type, float[] value) {
        if (mRecordController != null) {
            mRecordController.a(type, value);
        }
    }

    public void setFollowRecord(VideoFollowData followEffect, final FollowRecordController.FollowRecordCallBack callBack) {
        mRecordController.a(followEffect, callBack);
    }

    public void updateFollowRecordStatus(int status) {
        mRecordController.a(status);
    }

    public void setFollowVideoFocused(boolean focused) {
        if (mRecordController != null) {
            mRecordController.e(focused);
        }
    }

    /**
     * Falls back to false when the controller is null.
     */
    public boolean getFollowVideoFocused() {
        if (mRecordController != null) {
            return mRecordController.z();
        }
        return false;
    }

    public void setFollowVolume(float volume) {
        if (mRecordController != null) {
            mRecordController.g(volume);
        }
    }

    public void startFollowVideo() {
        if (mRecordController != null) {
            mRecordController.A();
        }
    }

    public void pauseFollowVideo() {
        if (mRecordController != null) {
            mRecordController.B();
        }
    }

    /**
     * Reports not playing when the controller is null.
     */
    public boolean isFollowVideoPlaying() {
        if (mRecordController != null) {
            return mRecordController.C();
        }
        return false;
    }

    /**
     * The timestamp goes through unchanged; its unit is whatever the controller's a(long) expects.
     */
    public void seekFollowVideo(long timeStamp) {
        if (mRecordController != null) {
            mRecordController.a(timeStamp);
        }
    }

    public void setFollowVideoLoop(boolean looping) {
        if (mRecordController != null) {
            mRecordController.f(looping);
        }
    }

    /**
     * Returns 0 when the controller is null, the same value as a position at the start.
     */
    public long getFollowVideoPosition() {
        if (mRecordController != null) {
            return mRecordController.D();
        }
        return 0;
    }

    @Override
    public void setSpeed(float value) {
        mRecordController.setSpeed(value);
    }

    public void setDuMixCallback(DuMixCallback callback) {
        mRecordController.a(callback);
    }

    /**
     * Camera contract the caller passes to init; the controller drives preview, focus, zoom,
     * switching and release through it.
     */
    public interface ICamera {

        int getCameraWidth();

        int getCameraHeight();

        void setCameraFront(boolean isFront);

        boolean isCameraFront();

        boolean isPreviewing();

        /**
         * The boolean flag selects the old face mode, according to its name.
         */
        void init(int type, int width, int height, boolean isOldFace);

        Camera.Parameters getCameraParams();

        void doFocus(int x, int y, int screenWidth, int screenHeight);

        boolean startPreview(SurfaceTexture st, Camera.PreviewCallback previewCallback);

        void stopPreview();

        void release();

        String getCameraInfo();

        String getErrorMsg();

        boolean switchCamera();

        int getImageFormate();

        /**
         * Hands a preview buffer back to the camera for reuse with the PreviewCallback given to
         * startPreview.
         */
        void addCallbackBuffer(byte[] bytes);

        void zoom(int d);

        void onOrientationChanged();
    }

    public interface OnDataLoadCallback {

        void onLoadFinish(boolean result);
    }

    /**
     * Extends the encoder status listener, so one registered object receives encoder status
     * updates as well as camera, init and certificate events.
     */
    public interface OnStateChangedListener extends TextureMovieEncoder.OnEncoderStatusUpdateListener {

        void onSDKCertificateError();

        void onCameraOpenResult(boolean result);

        @Deprecated
        void onCameraSwitchResult(boolean result);

        void onInitSuccess();

        /**
         * camera size changed
         */
        void onCameraSizeChange(int width, int height);
    }

    /**
     * Callbacks for messages from Lua and for requests to show or hide the filter and makeup UI.
     */
    public interface OnLuaMsgCallback {

        void onLuaMessage(HashMap<String, Object> params);

        void onFilterUIVisible(boolean show);

        void onMakeupUIVisible(boolean show);

        void onChangeGender(boolean isfilter);
    }
}
