/*
 * Textbook selection tree: a grade holds its versions and each version holds its books, so a
 * choice is read grade first, then version, then book.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * 描述: 教材选择实体
 *
 */

public class RspMaterialSelectEntity {
    /**
     * 年级
     */
    public static class GradeEntity {

        public int grade_id;
        public String grade_name;
        public List<VersionEntity> version_list;

    }

    /**
     * 版本
     */
    public static class VersionEntity {
        public int version_id;
        public String version_name;
        public List<BookEntity> book_list;
    }

    /**
     * Leaf of the tree: one book with its id and display name.
     */
    public static class BookEntity {
        public int book_id;
        public String name;
    }
}
