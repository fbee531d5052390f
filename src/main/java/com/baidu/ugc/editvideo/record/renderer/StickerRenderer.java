/*
 * Draws the video frame and then a stack of stickers over it, and turns touch events into
 * selecting, moving, handle dragging, two-finger changes and deleting of stickers. List order is
 * drawing order, so the last sticker is on top. Hit tests walk from the end, and a touched sticker
 * is swapped to the end to bring it forward. onTouchDown starts each gesture by setting
 * stickerMode and selectedSticker, which the move, second-pointer and up handlers then act on.
 * Changes, clicks and deletions are reported to stickerListener.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.minivideo.effect.core.OpenGlUtils;
import com.baidu.ugc.core.R;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.sticker.OnChangeStickerListener;
import com.baidu.ugc.editvideo.sticker.StickerItem;
import com.baidu.ugc.utils.BitmapLoader;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL10;

public class StickerRenderer extends ScaledFrameRenderer {

    private OnChangeStickerListener stickerListener;
    /**
     * Later entries are drawn over earlier ones and are hit-tested first.
     */
    private ArrayList<StickerItem> stickers = new ArrayList<>();
    private StickerItem selectedSticker;
    private FullFrameRect borderRect;
    private Context context;
    private int scaleTexture;
    private int deleteTexture;
    // touch mode: 100 idle, 101 delete, 102 move, 103 handle drag, 104 click, 105 two-pointer
    private int stickerMode;
    private float touchX;
    private float touchY;
    private float lastTouchX;
    private float lastTouchY;
    private int previewWidth2;
    private int previewHeight2;
    private float[] projectionMatrix = new float[16];

    /**
     * Stores the size in its own fields without calling super, so this call leaves the inherited
     * previewWidth and previewHeight unchanged.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        previewWidth2 = width;
        previewHeight2 = height;
    }

    @Override
    public void onSurfaceCreate(FullFrameRect firstRect, FullFrameRect secondRect) {
        super.onSurfaceCreate(firstRect, secondRect);
        // The border rect and the delete and scale icon textures are made here because GL objects
        // need the live context; every sticker already in the list is then wired to the shared
        // rects.
        borderRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_LINE));
        Bitmap deleteBitmap = BitmapLoader.loadResource(context, R.drawable.ic_delect);
        deleteTexture = OpenGlUtils.loadTexture(deleteBitmap, -1);
        Bitmap scaleBitmap = BitmapLoader.loadResource(context, R.drawable.ic_scale);
        scaleTexture = OpenGlUtils.loadTexture(scaleBitmap, -1);
        for (StickerItem sticker : stickers) {
            sticker.setFrameRects(firstRect, secondRect, borderRect);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1, 1);
    }

    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int texture, float[] transformMatrix) {
        super.onDrawFrame(vlogEdit, texture, transformMatrix);
        // With no stickers, only the video frame drawn by super is shown.
        if (ListUtils.isEmpty(stickers)) return;
        // One scratch matrix is allocated per frame and shared by every sticker drawn in it.
        float[] mvpMatrix = new float[16];
        for (StickerItem sticker : stickers) {
            sticker.draw(texture, mvpMatrix);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases each sticker's resources but keeps the list itself.
        for (StickerItem sticker : stickers) {
            sticker.release();
        }
    }

    public void onTouchDown(float downX, float downY) {
        // Each gesture starts idle, and the previous selection is cleared before the new hit test.
        stickerMode = 100;
        touchX = downX;
        touchY = downY;
        if (selectedSticker != null) {
            selectedSticker.selected = false;
        }
        ListIterator<StickerItem> iterator = stickers.listIterator(stickers.size());
        // Walks from the topmost sticker. For each one, the second handle wins over the first, and
        // the first over the body; the first hit ends the search.
        while (iterator.hasPrevious()) {
            StickerItem sticker = iterator.previous();
            if (sticker.hitTestSecondHandle(downX, downY)) {
                // A second-handle hit leaves selectedSticker as it was, and onTouchUp then removes
                // that sticker.
                stickerMode = 101;
                break;
            }
            if (sticker.hitTestFirstHandle(downX, downY)) {
                stickerMode = 103;
                selectedSticker = sticker;
                selectedSticker.selected = true;
                break;
            }
            if (sticker.hitTestMedia(downX, downY)) {
                stickerMode = 102;
                selectedSticker = sticker;
                selectedSticker.selected = true;
                // Swapping with the last slot draws the touched sticker on top, and the old top
                // takes its place. Example: touching A in [A, B, C] gives [C, B, A].
                Collections.swap(stickers, stickers.indexOf(sticker), stickers.size() - 1);
                break;
            }
        }
    }

    public void onSecondPointerDown(MotionEvent event, float downX, float downY) {
        // Pointer index 1 is the second finger. selectedSticker must already be set by an earlier
        // onTouchDown.
        float secondDownX = event.getX(1);
        float secondDownY = event.getY(1);
        touchX = downX;
        touchY = downY;
        lastTouchX = secondDownX;
        lastTouchY = secondDownY;
        // Two-pointer mode starts only if the second finger lands on the selected sticker.
        // Otherwise a previous 105 falls back to idle, and other modes are kept.
        if (selectedSticker.hitTestMedia(secondDownX, secondDownY)) {
            stickerMode = 105;
        } else if (105 == stickerMode) {
            stickerMode = 100;
        }
    }

    public void onTouchMove(float moveX, float moveY) {
        // Mode 103 drags the handle and 102 moves the body; in every mode the change is still
        // reported to the listener.
        if (103 == stickerMode) {
            selectedSticker.onHandleDrag(moveX, moveY, touchX, touchY);
        } else if (102 == stickerMode) {
            selectedSticker.moveMedia(moveX, moveY, touchX, touchY);
        }
        if (stickerListener != null) {
            stickerListener.onChangeSticker(stickerMode, selectedSticker.getMediaData());
        }
        // Each move works from the previous move's point, not from the original touch-down.
        touchX = moveX;
        touchY = moveY;
    }

    public void onSecondPointerMove(MotionEvent event, float moveX, float moveY) {
        if (105 == stickerMode) {
            float secondMoveX = event.getX(1);
            float secondMoveY = event.getY(1);
            // Passes the current and previous positions of both fingers, then makes the current
            // ones the new previous.
            selectedSticker.onTwoPointerMove(moveX, moveY, secondMoveX, secondMoveY, touchX, touchY, lastTouchX, lastTouchY);
            touchX = moveX;
            touchY = moveY;
            lastTouchX = secondMoveX;
            lastTouchY = secondMoveY;
        }
    }

    public void onTouchUp(float upX, float upY) {
        if (selectedSticker == null) return;
        // The sticker is removed and reported, and no click check follows.
        if (stickerMode == 101) {
            stickers.remove(selectedSticker);
            if (stickerListener != null) {
                stickerListener.onDeleteSticker(selectedSticker.getMediaData());
            }
            return;
        }
        // A sticker selected at touch-down, in mode 102 or 103, keeps its selection and reports no
        // click.
        if (selectedSticker.selected) {
            return;
        }
        // Otherwise the lift point is hit-tested from the top. A hit selects that sticker, raises
        // it and reports a click in mode 104.
        ListIterator<StickerItem> iterator = stickers.listIterator(stickers.size());
        while (iterator.hasPrevious()) {
            StickerItem sticker = iterator.previous();
            if (sticker.hitTestMedia(upX, upY)) {
                if (selectedSticker != null) {
                    selectedSticker.selected = false;
                }
                stickerMode = 104;
                selectedSticker = sticker;
                selectedSticker.selected = true;
                Collections.swap(stickers, stickers.indexOf(sticker), stickers.size() - 1);
                if (stickerListener != null) {
                    stickerListener.onClickSticker(selectedSticker.getMediaData());
                }
                break;
            }
        }
    }

}
