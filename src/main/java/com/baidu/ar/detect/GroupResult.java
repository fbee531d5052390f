package com.baidu.ar.detect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The results of every detector of a {@link SyncDetectorGroup} for one frame.
 */
public class GroupResult extends FrameResult {
    private final List<FrameResult> results;

    public GroupResult(String name, List<FrameResult> results, long timestamp) {
        // Has no renderable of its own; each member's renderable is in getResults().
        super(name, null, timestamp);
        // Copied and wrapped, so later changes to the caller's list do not show here.
        this.results = Collections.unmodifiableList(new ArrayList<>(results));
    }

    public List<FrameResult> getResults() {
        return results;
    }
}
