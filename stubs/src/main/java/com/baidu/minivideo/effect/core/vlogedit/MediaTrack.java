/*
 * Stand-in for the minivideo effect SDK's track (com.baidu.minivideo.effect.core.vlogedit.MediaTrack),
 * not served by the registry: its segments in timeline order.
 */
package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

public class MediaTrack {
    public List<MediaSegment> mediaSegments = new ArrayList<>();
}
