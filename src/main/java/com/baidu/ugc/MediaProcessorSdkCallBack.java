/*
 * Host-supplied callbacks; MediaProcessorSdk forwards mix audio directory, transcode file and
 * minimum storage queries here.
 */
package com.baidu.ugc;

import com.baidu.ugc.bean.DuArConfig;

import java.io.File;

public interface MediaProcessorSdkCallBack {

    void startRevertVideo(String videoName,String inputPath,String outputPath,String coverPath);

    DuArConfig getDuArConfig();

    String getMixVideoAudioDir();

    File generateAudioTranstFile();

    long getMiniRecordSdCardSize();
}
