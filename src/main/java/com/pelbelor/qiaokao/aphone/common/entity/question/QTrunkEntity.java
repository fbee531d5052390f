/*
 * Holds a question's main stem: its text content, audio, image, type and choice-type fields.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

public class QTrunkEntity implements Serializable {

    public String audio_url;
    public String content;
    public String img_url;
    public String type;

    public String question_guid;
    public String choice_type;

    public boolean isHtmlText() {
        // Null content gives false. Otherwise any text containing both '<' and '>' counts as HTML,
        // even plain text such as "1 < 2 > 0".
        return content == null ? false : (content.contains("<") & content.contains(">"));
    }
}
