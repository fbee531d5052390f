/*
 * Callback told once whether a download task ended in success or failure.
 */
package com.pelbelor.qiaokao.aphone.common.file;

public interface DownloadCallback {

	/**
	 * 下载成功时
	 */
	void onSuccess();

	/**
	 * 下载失败时
	 */
	void onFailure();
}
