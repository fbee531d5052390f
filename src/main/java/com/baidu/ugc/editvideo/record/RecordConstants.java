package com.baidu.ugc.editvideo.record;

import com.baidu.ugc.utils.BdFileHelper;

import java.io.File;

/**
 * Recording defaults.
 */
public class RecordConstants {

    /** Where recorded clips are kept until they are joined; ends with a separator. */
    public static final String TEMP_VIDEO_FULL_DIR = BdFileHelper.EXTERNAL_STORAGE_DIRECTORY.getAbsolutePath()
            + File.separator + BdFileHelper.APP_DIR_NAME + File.separator + "temp" + File.separator + "video"
            + File.separator;
}
