/*
 * Plain holder for an EPUB book's download location and title.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

public class EpubEntity {

    /**下载的URL*/
    public String downloadUrl;
    /**书籍名字*/
    public String title;
}
