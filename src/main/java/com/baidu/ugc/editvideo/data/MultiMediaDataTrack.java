package com.baidu.ugc.editvideo.data;

import java.util.ArrayList;
import java.util.List;

/** One track of the edit: its media in timeline order. */
public class MultiMediaDataTrack {
    /**
     * Starts empty, never null. The list order is the timeline order.
     */
    public List<MultiMediaData> multiMediaDataList = new ArrayList<>();
}
