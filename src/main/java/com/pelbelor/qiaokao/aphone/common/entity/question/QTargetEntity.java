/*
 * Holds one target item of a question: audio, image, text in English and Chinese, a sort order,
 * and an avatar's id, name and image.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

public class QTargetEntity implements Serializable {
    public String audio_url;
    public String text;
    public int id;
    public String img_url;
    public int sort;
    public String avatar_url;
    public int avatar_id;
    public String avatar_name;
    public String english_text;
    public String chinese_text;
}
