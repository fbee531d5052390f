/*
 * Groups the inputs for one video: question and answer image lists, handwriting points, print
 * layout integers with preset defaults, and audio and watermark paths, with no behavior of its
 * own.
 */
package com.pelbelor.tsdvideo.entity;

import java.util.List;

public class TsdVideoEntity {
    public List<String> subjectList;//题干图片
    public List<String> answerList;//回答图片

    public List<TsdBezierPointEntity> points;//书写点

    public int template = 1;//打印模板
    public int calibrate_coor_x = 40;//校准横坐标
    public int calibrate_coor_y = 76;//校准纵坐标
    public int print_content_height = 1191;
    public int print_content_width = 670;


    public String audioPath;//录音路径
    public String waterMarkPath;//水印路径
    public boolean audioFullScreen;//录音是否全屏录制
}
