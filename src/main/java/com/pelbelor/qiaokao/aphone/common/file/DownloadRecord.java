/*
 * Holds one download task's percent, status and byte counts in a static cache keyed by task id, so
 * other code can look it up while DownloadManager updates it. Building a record stores it in the
 * cache, replacing any earlier record for the same id.
 */
package com.pelbelor.qiaokao.aphone.common.file;

import com.pelbelor.qiaokao.aphone.common.event.DownloadEvent.DownloadState;

import java.util.HashMap;
import java.util.Map;

public class DownloadRecord {

	/**
	 * Entries stay until removeById or clearAll.
	 */
	private static Map<Long, DownloadRecord> cache = new HashMap<Long, DownloadRecord>();

	private long taskId;
	private int percent;
	private DownloadState status;
	private long downloaded;
	private long total;

	public DownloadRecord(long taskId, int percent) {
		this.taskId = taskId;
		this.percent = percent;
		cache.put(taskId, this);
	}

	/**
	 * 根据任务id查找记录
	 */
	public static DownloadRecord findById(long id) {
		return cache != null ? cache.get(id) : null;
	}

	public static void clearAll() {
		if (cache != null) {
			cache.clear();
		}
	}

	public static void removeById(long id) {
		if (cache != null) {
			cache.remove(Long.valueOf(id));
		}
	}

	public long getTaskId() {
		return taskId;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public DownloadState getStatus() {
		return status;
	}

	public void setStatus(DownloadState status) {
		this.status = status;
	}

	/**
	 * Stores the counts as passed; DownloadManager passes its byte sums, where each file of size
	 * zero or less counts as 1.
	 */
	public void setProgress(long downloaded, long total) {
		this.downloaded = downloaded;
		this.total = total;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getTotal() {
		return total;
	}
}
