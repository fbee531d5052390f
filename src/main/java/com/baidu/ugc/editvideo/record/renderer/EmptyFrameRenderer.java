/*
 * Subclasses ScaledFrameRenderer but overrides onDrawFrame with an empty body, so no frame drawing
 * happens in this renderer.
 */
package com.baidu.ugc.editvideo.record.renderer;

import com.baidu.minivideo.effect.core.IVlogEdit;

public class EmptyFrameRenderer extends ScaledFrameRenderer {
    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int mFrameIndex, float[] mTransformMatrix) {

    }
}
