package com.baidu.ar.detect;

/**
 * What one detector found in one frame: the detector's name, what to draw for it (a Renderable or
 * RenderableGroup, or null) and the frame's timestamp.
 */
public class FrameResult {
    private final String name;
    /**
     * Object because it holds either a Renderable or a RenderableGroup, so callers check its type.
     */
    private final Object renderable;
    private final long timestamp;

    public FrameResult(String name, Object renderable, long timestamp) {
        this.name = name;
        this.renderable = renderable;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public Object getRenderable() {
        return renderable;
    }

    /**
     * SyncDetectorGroup groups results into one frame by equal timestamps.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
