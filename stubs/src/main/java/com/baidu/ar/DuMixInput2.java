/*
 * Stand-in for the DuMix AR SDK's input with frame sync (com.baidu.ar.DuMixInput2), not served by the
 * registry: tells whether frames are processed and shown in one step on the render thread.
 */
package com.baidu.ar;

public class DuMixInput2 extends DuMixInput {
    private final boolean syncInputContent;

    public DuMixInput2(boolean syncInputContent) {
        this.syncInputContent = syncInputContent;
    }

    public boolean isSyncInputContent() {
        return syncInputContent;
    }
}
