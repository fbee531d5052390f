package zhl.common.share;

import java.io.Serializable;

/**
 * One piece of content to share: a web page (share_url) with title, text and an image given as a
 * URL, a local path or a drawable resource.
 */
public class SocializeShareEntity implements Serializable {
    public int config_type;
    public String title;
    public String content;
    public String share_url;
    public String image_url;
    public int drawable;
    public String ques_guid;
    public int type;

    /**
     * The item type is the type field as it stands; config_type is a separate field.
     */
    public int getItemType() {
        return type;
    }
}
