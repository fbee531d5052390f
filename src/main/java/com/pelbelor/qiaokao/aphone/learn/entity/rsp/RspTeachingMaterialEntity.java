/*
 * One edition with its books. Ids here are long, unlike the int ids in RspMaterialSelectEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class RspTeachingMaterialEntity {

    /**
     * edition_id : 1
     * edition_name : 人教版
     * book_list : [{"book_id":1,"name":"五上"},{"book_id":2,"name":"五下"}]
     */

    public long edition_id;
    public String edition_name;
    public List<BookEntity> book_list;

    /**
     * Book entry of this edition, a separate type from RspMaterialSelectEntity.BookEntity despite
     * the same name.
     */
    public static class BookEntity {
        /**
         * book_id : 1
         * name : 五上
         */

        public long book_id;
        public String name;
    }
}
