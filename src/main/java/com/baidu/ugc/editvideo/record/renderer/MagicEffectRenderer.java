/*
 * Draws each playing video frame either unchanged or through a timed magic effect, and records
 * effects while the user holds one down. Effects already laid down sit in effectList and are
 * looked up by the player's current position. The effect being held lives in currentEffect and is
 * drawn in place of that lookup, with its endTime pushed forward as playback advances.
 * onStartMagicEffect and onStopMagicEffect bracket that live effect and forward each event to
 * magicEffectListener. Nothing is drawn or recorded until dataSource is set, and pausing or
 * destroying releases the effect shaders.
 */
package com.baidu.ugc.editvideo.record.renderer;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.listener.OnEffectErrorListener;
import com.baidu.ugc.editvideo.listener.OnMagicEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.EffectUtil;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.magicmusic.opengl.MagicEffectDrawer;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderD;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderE;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderF;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderG;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderH;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderI;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderJ;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderK;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderL;
import com.baidu.ugc.editvideo.magicmusic.opengl.shader.MagicShaderM;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.source.IMediaDataSource;
import com.baidu.ugc.utils.BdLog;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MagicEffectRenderer implements OnMagicEffectListener, IMediaRenderer {

    private OnEffectErrorListener effectErrorListener;
    private IMediaDataSource.IPlayerDataSource dataSource;
    private List<BaseEffect> effectList;
    /**
     * Effect being recorded right now, or null; while it is non-null it replaces the lookup in
     * effectList.
     */
    private volatile BaseEffect currentEffect;
    /**
     * Base time of the live effect: the start position minus 100, floored at 0, and reset to 0 on
     * stop.
     */
    private long effectStartTime;
    /**
     * Effect most recently started or looked up; it is handed to the error listener when drawing
     * throws.
     */
    private BaseEffect lastEffect;

    private float scaleX;
    private float scaleY;
    private float translateX = 0.f;
    private float translateY = 0.f;
    /**
     * 0 draws frames without an effect through firstRect; any other value uses secondRect.
     */
    private int textureMode;
    private FullFrameRect firstRect;
    private FullFrameRect secondRect;

    private OnMagicEffectListener magicEffectListener;

    /**
     * Pausing and destroying both free the shaders through static release calls, so effects must
     * rebuild them on the next draw.
     */
    @Override
    public void onPause() {
        releaseEffects();
    }

    @Override
    public void onDestroy() {
        releaseEffects();
    }

    @Override
    public void onSurfaceCreate(FullFrameRect firstRect, FullFrameRect secondRect) {
        this.secondRect = secondRect;
        this.firstRect = firstRect;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int texture, float[] transformMatrix) {
        if (dataSource == null)
            return;
        try {
            // The player position is truncated to int, the same unit as the effects' startTime and
            // endTime.
            int position = (int) dataSource.getCurrentPosition();
            // No live effect, so the recorded effect covering this position decides how the frame
            // is drawn.
            if (currentEffect == null){
                BaseEffect effect = EffectUtil.getEffectInList(position,effectList);
                lastEffect = effect;
                if (effect == null){
                    if (textureMode == 0) {
                        firstRect.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
                        firstRect.drawFrame(texture, transformMatrix);
                    } else {
                        secondRect.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
                        secondRect.drawFrame(texture, transformMatrix);
                    }
                } else {
                    // Phase within one effect cycle, from the playback position; a zero duration
                    // gives 0 instead of a modulo by zero. Example: startTime 1000, duration 400
                    // and position 1500 give (500 % 400) / 400 = 0.25.
                    float factor = effect.duration == 0 ? 0 : ((position-effect.startTime)%effect.duration/(effect.duration*1.f));
                    MagicEffectDrawer.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
                    MagicEffectDrawer.drawEffect(texture,MagicEffectDrawer.firstTarget,MagicEffectDrawer.secondTarget,transformMatrix,effect,factor);
                }
            } else {
                float factor = currentEffect.duration == 0 ? 0 : ((System.currentTimeMillis()-effectStartTime)%currentEffect.duration/(currentEffect.duration*1.f));
                // While the effect is held, its end follows the playhead forward.
                if (position >= currentEffect.endTime) {
                    currentEffect.endTime = position;
                } else if (position < currentEffect.startTime) {
                    currentEffect = (BaseEffect) currentEffect.clone();
                    currentEffect.startTime = position;
                    currentEffect.endTime = position;
                    effectList.add(currentEffect);
                }
                MagicEffectDrawer.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
                MagicEffectDrawer.drawEffect(texture,MagicEffectDrawer.firstTarget,MagicEffectDrawer.secondTarget,transformMatrix,currentEffect,factor);
            }
        } catch (Exception ex){
            BdLog.e(ex);
            if (effectErrorListener != null){
                effectErrorListener.onEffectError(ex,lastEffect);
            }
        }
    }

    @Override
    public void onGLLocation(GLViewPortLocation location) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setPreviewSize(int width, int height) {

    }

    @Override
    public void setTextureMode(int textureMode) {
        this.textureMode = textureMode;
    }

    @Override
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void onStartMagicEffect(BaseEffect effect, EffectData effectData) {
        if (effect != null && dataSource != null){
            // Looping is turned off while an effect is recorded, and no effect starts once
            // playback has reached the end.
            dataSource.setLooping(false);
            if (dataSource.isEnd()){
                return;
            }
            // The start is set 100 before the playhead and clamped at 0. Position 1000 gives 900,
            // and position 50 gives 0.
            effectStartTime = dataSource.getCurrentPosition() - 100;
            if (effectStartTime < 0)
                effectStartTime = 0;
            currentEffect = effect;
            lastEffect = effect;
            currentEffect.startTime = (int) effectStartTime;
            // The effect starts with zero length; onDrawFrame and onStopMagicEffect then extend
            // endTime.
            currentEffect.endTime = currentEffect.startTime;
            effectList.add(currentEffect);
            if (magicEffectListener != null){
                magicEffectListener.onStartMagicEffect(effect,effectData);
            }
        }
    }

    @Override
    public void onStopMagicEffect(EffectType effectType, EffectData effectData) {
        if (currentEffect != null && dataSource != null){
            // The end is only ever extended: a playhead behind the recorded end leaves it
            // unchanged.
            if (currentEffect.endTime < dataSource.getCurrentPosition()) {
                currentEffect.endTime = (int) dataSource.getCurrentPosition();
            }
            effectStartTime = 0;
            // Clearing the live effect sends onDrawFrame back to looking up the list by position.
            currentEffect = null;
            if (magicEffectListener != null){
                magicEffectListener.onStopMagicEffect(effectType,effectData);
            }
        }
    }

    @Override
    public void onClickEffect(EffectType effectType, EffectData effectData) {
        // Clicks are ignored until a data source is attached.
        if (dataSource == null){
            return;
        }
        if (magicEffectListener != null){
            magicEffectListener.onClickEffect(effectType,effectData);
        }
    }

    private void releaseEffects(){
        MagicShaderF.releaseAll();
        MagicShaderG.release();
        MagicShaderE.release();
        MagicShaderD.release();
        MagicShaderJ.release();
        MagicShaderH.release();
        MagicShaderI.release();
        MagicShaderK.release();
        MagicShaderL.release();
        MagicShaderM.release();
    }
}
