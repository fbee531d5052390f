/*
 * Serializable pair of an image Uri and a path string for its compressed copy.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import android.net.Uri;

import java.io.Serializable;

public class SelectImageEntity implements Serializable {
    public Uri imageUri;
    public String compressedImagePath;
}
