/*
 * Holds one answer option (id, text and image) and compares options by value in equals.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

public class QArrowEntity implements Serializable {
    public int id;
    public String text;
    public String img_url;

    @Override
    public boolean equals(Object obj) {
        // 不同类型的判断，这里只简单处理
        if (obj instanceof QArrowEntity) {
            QArrowEntity oQArrowEntity = (QArrowEntity) obj;
            // 直接比较内容
            return oQArrowEntity.id == this.id
                    && (oQArrowEntity.img_url == null ? this.img_url == null : oQArrowEntity.img_url.equals(this.img_url))
                    && (oQArrowEntity.text == null ? this.text == null : oQArrowEntity.text.equals(this.text));
        }
        // Any other type goes to Object.equals, which compares references, so a null or foreign
        // object gives false.
        return super.equals(obj);
    }
}
