/*
 * Holds the id and address of one uploaded image in a serializable object.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class UploadPhotoEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 图片id
	 */
	public long image_id;

	/**
	 * 图片地址
	 */
	public String image_url;

}
