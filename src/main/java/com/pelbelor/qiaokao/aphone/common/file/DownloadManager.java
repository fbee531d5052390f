/*
 * Downloads a list of resource files in the background through one shared Volley queue, with one
 * manager per task id kept in a static map. startDownload hands the list to a new thread, where
 * runDownload resets the counters, drops files already on disk and sums sizes into totalBytes and
 * downloadedBytes. startWorkers then launches up to MAX_CONCURRENT requests. Each request gets its
 * own DownloadWorker, whose callbacks move files between waitingFiles and activeFiles, add bytes,
 * raise percent and start the next file. Every status change goes through updateStatus, which
 * writes the DownloadRecord and posts the shared DownloadEvent on EventBus; finishing or failing
 * then calls the listener.
 */
package com.pelbelor.qiaokao.aphone.common.file;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.event.DownloadEvent;
import com.pelbelor.qiaokao.aphone.common.event.DownloadEvent.DownloadState;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

/**
 * 资源下载管理者。
 */
public class DownloadManager {

	/**
	 * Appended to the final path to name the file a request writes into; saveDownloadedFile
	 * renames it to the final path only after a successful response.
	 */
	private static final String TEMP_SUFFIX = "_zhldl3344_temp";
	/**
	 * Number of downloadNext calls each startWorkers makes, so at most this many requests start at
	 * once; each success or retried failure then starts one more.
	 */
	private static final int MAX_CONCURRENT = 3;

	/**
	 * Maps task id to manager; getInstance creates entries lazily, finishDownload removes them,
	 * and releaseAll sets the whole map to null.
	 */
	private static Map<Integer, DownloadManager> managers;
	/**
	 * Shared by every manager; requests carry their task id as tag so cancelRequests can pick out
	 * one task's requests.
	 */
	private static RequestQueue requestQueue;

	private Request.Priority priority = Request.Priority.NORMAL;
	private DownloadRecord record;
	private DownloadCallback listener;
	private DownloadEvent event;
	/**
	 * Files not yet handed to a request; takeNext removes from the front, and failed files go back
	 * on the end.
	 */
	private Vector<ResourceFileEn> waitingFiles = new Vector<>();
	/**
	 * Files with a request issued; startWorkers moves them back to waitingFiles so requests cut
	 * off by a pause are issued again.
	 */
	private Vector<ResourceFileEn> activeFiles = new Vector<>();
	/**
	 * Sums of file sizes, where a size of zero or less counts as 1; files already on disk count
	 * toward both at the start of a run.
	 */
	private long totalBytes = 0;
	private long downloadedBytes = 0;
	private int percent = 0;
	/**
	 * Failures in a multi-file run; any progress with bytes loaded or a call to startWorkers sets
	 * it back to 0, and more than 20 ends the run.
	 */
	private int failureCount = 0;
	/**
	 * True when the deduplicated list has exactly one file; then one error fails the run and one
	 * success finishes it.
	 */
	private boolean singleFile = false;
	/**
	 * Set once any file has a size of zero or less; resetCounters leaves it as is, and while set
	 * onProgress only reports progress for a single-file run.
	 */
	private boolean hasZeroSize = false;
	private int taskId;

	/**
	 * File names in the type 1 and type 2 folders, filled by a folder scan when either set is
	 * empty and extended as downloads finish; shared by all managers and emptied by releaseAll.
	 */
	private static Set<String> typeOneFileNames = Collections.synchronizedSet(new HashSet<String>());
	private static Set<String> typeTwoFileNames = Collections.synchronizedSet(new HashSet<String>());

	private DownloadManager() {

	}

	private DownloadManager(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Returns the manager stored for taskId or creates and stores one, creating the map and the
	 * shared queue on first use. The same id yields the same object until finishDownload or
	 * releaseAll drops it.
	 */
	public static DownloadManager getInstance(int taskId) {
		if (managers == null) {
			managers = new HashMap<Integer, DownloadManager>();
		}
		if (requestQueue == null) {
			requestQueue = FileDownloadRequest.newQueue();
		}

		if (managers.get(taskId) != null) {
			return managers.get(taskId);
		} else {
			DownloadManager download = new DownloadManager(taskId);
			managers.put(taskId, download);
			return download;
		}
	}

	/**
	 * If getFilePath yields a path P, the result is P followed by TEMP_SUFFIX; if getFilePath
	 * fails with an empty string, only the suffix is returned.
	 */
	public static String getTempPath(int type, long id, String url) {
		return getFilePath(type, id, url) + TEMP_SUFFIX;
	}

	/**
	 * Types 1, 2 and 3 map to the image, audio and video locations: with id 0 the name made from
	 * the URL is appended to the folder given for id 0, otherwise the path comes from the id
	 * alone. Type -10002 uses the fix file path, any other type the image path for the id, and an
	 * exception yields an empty string.
	 */
	public static String getFilePath(int type, long id, String url) {
		try {
			switch (type) {
				case 1:
					return id == 0 ? AppConfig.getImagePath(0) + zhl.common.utils.FileUtil.toFileName(url) : AppConfig.getImagePath(id);
				case 2:
					return id == 0 ? AppConfig.getAudioPath(0) + zhl.common.utils.FileUtil.toFileName(url) : AppConfig.getAudioPath(id);
				case 3:
					return id == 0 ? AppConfig.getVideoPath(0) + zhl.common.utils.FileUtil.toFileName(url) : AppConfig.getVideoPath(id);
				case -10002:
					return AppConfig.getFixFilePath();
				default:
					return AppConfig.getImagePath(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取文件 标识
	 */
	public static String getFileKey(int type, long id, String url) {
		// The key is what the name sets are checked against: id 0 gives "0" followed by the name
		// made from the URL, any other id gives the id as text, so id 42 gives "42". Types 1 to 3
		// and -10001 follow this rule; other types fall back to the image path, and an exception
		// yields an empty string.
		try {
			switch (type) {
				case 1:
				case 2:
				case 3:
					return id == 0 ? "0" + zhl.common.utils.FileUtil.toFileName(url) : String.valueOf(id);
				case -10001:
					return id == 0 ? "0" + zhl.common.utils.FileUtil.toFileName(url) : String.valueOf(id);
				default:
					return AppConfig.getImagePath(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 停止所有下载
	 */
	public static void releaseAll() {
		// Each manager is paused, which cancels its tagged requests, and its waiting list is
		// emptied; an error for one manager is printed and the loop goes on.
		if (managers != null) {
			for (Integer key : managers.keySet()) {
				try {
					managers.get(key).pause();
					if (managers.get(key).waitingFiles != null) {
						managers.get(key).waitingFiles.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			managers.clear();
		}
		// Empty name sets make the next isDownloaded rescan the folders, and a null map makes
		// getInstance build a fresh one.
		typeOneFileNames.clear();
		typeTwoFileNames.clear();
		managers = null;
	}

	/**
	 * 设置优先级 默认为Priority.NORMAL
	 */
	public DownloadManager setPriority(Request.Priority priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * Runs at the start of each run; singleFile, hasZeroSize, record and event are not touched
	 * here.
	 */
	private void resetCounters() {
		this.totalBytes = 0;
		this.downloadedBytes = 0;
		this.percent = 0;
		this.failureCount = 0;
		if (this.waitingFiles != null)
			this.waitingFiles.clear();
		if (this.activeFiles != null)
			this.activeFiles.clear();
	}

	/**
	 * 开始下载
	 */
	public void startDownload(final List<ResourceFileEn> files, Context context) {
		// A non-empty waiting list with a record that is not FAILURE means a run of this manager
		// is pending or paused, so the new list is ignored; after FAILURE a new list is accepted.
		if (this.waitingFiles.size() != 0 && this.record != null && this.record.getStatus() != DownloadState.FAILURE){
			System.out.println("下载：已存在相同id的任务！");
			return;
		}

		if (files != null)
			System.out.println("传入文件下载数量=" + files.size());

		// A null or empty list is reported with a toast on the caller's thread and nothing starts.
		if (files == null || files.size() == 0) {
			DisplayUtils.showToast(context, "资源列表为空，下载失败");
			return;
		}

		// The disk scan and request setup run on a new thread, so startDownload returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runDownload(files);
			}
		}).start();
	}

	/**
	 * synchronized makes two runs of the same manager execute one after the other. Example: sizes
	 * 100, 0 and 300 with the 300 file on disk: the 0 becomes 1, downloadedBytes is 300,
	 * totalBytes 401, and percent is 74 (30000 / 401 = 74.8, truncated).
	 */
	private synchronized void runDownload(List<ResourceFileEn> files) {

		long startTime = System.currentTimeMillis();
		resetCounters();

		// Duplicates, by the equals of ResourceFileEn, are dropped while list order is kept.
		LinkedHashSet<ResourceFileEn> fileSet = new LinkedHashSet<>(files);
		this.waitingFiles.addAll(fileSet);

		// singleFile is set afresh on every run of this instance.
		this.singleFile = this.waitingFiles.size() == 1;

		// 计算下载列表中下载完成与总大小
		for (Iterator<ResourceFileEn> iterator = this.waitingFiles.iterator(); iterator.hasNext();) {
			ResourceFileEn file = iterator.next();
			/* 避免0大小文件，此类文件大小记为1 */
			if (file.size <= 0) {
				file.size = 1;
				this.hasZeroSize = true;
			}

			// A file already present counts as downloaded and leaves the waiting list; its size
			// still goes into totalBytes below.
			if (isDownloaded(file)) {
				this.downloadedBytes += file.size;
				iterator.remove();
			}
			this.totalBytes += file.size;
		}
		System.out.println("本次需要下载的文件数 = " + this.waitingFiles.size());
		System.out.println("计算该下载列表的时间== " + (System.currentTimeMillis() - startTime));

		// 计算进度
		if (this.totalBytes > 0) {
			this.percent = (int) (downloadedBytes * 100.0f / totalBytes);
		}

		// Each run gets a new event and record; creating the record also puts it in the
		// DownloadRecord cache under taskId, replacing any older entry.
		event = new DownloadEvent(DownloadEvent.DownloadState.LOADING);
		record = new DownloadRecord(this.taskId, this.percent);

		// If every file was already on disk, the run finishes at once with percent 100.
		if (this.waitingFiles.size() != 0) {
			startWorkers();
		} else {
			finishDownload();
		}
	}

	/**
	 * Used for a first run and by resumeDownload and continueDownload; it needs record and event
	 * from runDownload, since updateStatus writes to both. With no files left it finishes at once.
	 */
	private void startWorkers() {
		this.failureCount = 0; // 重置失败次数
		if (activeFiles.size() != 0) {
			LogUtil.log("add", "" + activeFiles.size());
			this.waitingFiles.addAll(activeFiles);
			this.activeFiles.clear();
		}
		if (this.waitingFiles.size() > 0) {
			updateStatus(DownloadEvent.DownloadState.LOADING);
			// With fewer waiting files than MAX_CONCURRENT, the extra calls find nothing in
			// takeNext and return.
			for (int i = 0; i < MAX_CONCURRENT; i++) {
				downloadNext();
			}
		} else {
			finishDownload();
		}
	}

	private void downloadNext() {
		final ResourceFileEn resourceFileEn = takeNext();
		if (resourceFileEn == null) {
			return;
		}
		LogUtil.log("downloadNext", "downloadNext");
		DownloadWorker worker = new DownloadWorker(resourceFileEn);
		FileDownloadRequest request = new FileDownloadRequest(resourceFileEn.url, getTempPath(resourceFileEn.type, resourceFileEn.id, resourceFileEn.url), worker, worker);
		request.setPriority(priority);
		// The task id tag is what cancelRequests matches on.
		request.setTag(Integer.valueOf(this.taskId));
		if (resourceFileEn.size > 0)
			request.setProgressListener(worker);
		requestQueue.add(request);
	}

	/**
	 * Moves the first waiting file into activeFiles and returns it, or returns null when none
	 * wait.
	 */
	private ResourceFileEn takeNext() {
		if (this.waitingFiles.size() > 0) {
			ResourceFileEn file = waitingFiles.remove(0);
			this.activeFiles.add(file);
			return file;
		}

		return null;
	}

	/**
	 * Restarts waiting and active files without rescanning the disk or resetting the byte counts.
	 */
	public void resumeDownload() {
		startWorkers();
	}

	// 暂停/停止下载
	public void pause() {
		// Without a record no run has started. The PAUSE status also stops workers from starting
		// more requests, since they only call downloadNext while the record says LOADING.
		if (record == null) {
			return;
		}
		record.setStatus(DownloadEvent.DownloadState.PAUSE);
		cancelRequests();
		updateStatus(DownloadEvent.DownloadState.PAUSE);
	}

	private void cancelRequests() {
		// Cancels every request in the shared queue tagged with this task id; other tasks'
		// requests keep running.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return Integer.valueOf(taskId).equals(request.getTag());
			}
		});
	}

	// 继续下载
	public void continueDownload() {
		startWorkers();
	}

	/**
	 * Drops this manager from the map, so the next getInstance for the id builds a new one, then
	 * posts SUCCESS before calling the listener.
	 */
	private void finishDownload() {
		LogUtil.log("downLoadFinish", "downLoadFinish");
		this.percent = 100;
		if (this.waitingFiles != null) {
			this.waitingFiles.clear();
		}
		if (managers != null) {
			managers.remove(this.taskId);
		}
		updateStatus(DownloadEvent.DownloadState.SUCCESS);
		if (this.listener != null) {
			this.listener.onSuccess();
		}
	}

	/**
	 * The manager stays in the map; its FAILURE status lets startDownload accept a new list for
	 * it.
	 */
	private void failDownload() {
		updateStatus(DownloadEvent.DownloadState.FAILURE);
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}

	/**
	 * 是否已下载
	 */
	private boolean isDownloaded(ResourceFileEn file) {
		// Folder paths are the parents of sample temp paths for types 1 and 2, and a folder that
		// cannot be listed counts as empty; an empty folder leaves its set empty, so the scan
		// repeats on later calls.
		if (DownloadManager.typeOneFileNames.size() == 0 || typeTwoFileNames.size() == 0) {
			String typeOne_parent = new File(getTempPath(1, 1, "")).getParent();
			String typeTwo_parent = new File(getTempPath(2, 2, "")).getParent();

			File typeOne_parentFile = new File(typeOne_parent);
			File typeTwo_parentFile = new File(typeTwo_parent);
			if(typeOne_parentFile.isDirectory() && !typeOne_parentFile.exists())
				typeOne_parentFile.mkdirs();
			if(typeTwo_parentFile.isDirectory() && !typeTwo_parentFile.exists())
				typeTwo_parentFile.mkdirs();

			File[] files_one = typeOne_parentFile.listFiles();
			File[] files_two = typeTwo_parentFile.listFiles();

			if(files_one == null) { files_one = new File[0];}
			if(files_two == null) { files_two = new File[0];}
			scanExistingFiles(files_one, files_two);
		}

		// Types 1 and 2 are checked by key in the name sets, other types by whether the final file
		// exists; an error there counts as not downloaded.
		if (file.type == 1) {
			return typeOneFileNames.contains(getFileKey(file.type, file.id, file.url));
		} else if (file.type == 2) {
			return typeTwoFileNames.contains(getFileKey(file.type, file.id, file.url));
		}else{
			try {
				File descFile = new File(getFilePath(file.type, file.id, file.url));
				return descFile.exists();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Adds each listed name as found, without any filtering.
	 */
	private void scanExistingFiles(File[] files_one, File[] files_two) {
		for (File file : files_one) {
			String fileName = file.getName();
			typeOneFileNames.add(fileName);
		}

		for (File file : files_two) {
			String fileName = file.getName();
			typeTwoFileNames.add(fileName);
		}
	}

	/**
	 * 记录文件表
	 */
	private void recordDownloaded(int type, long id, String url) {
		switch (type) {
			case 1:
				typeOneFileNames.add(getFileKey(type, id, url));
				break;
			case 2:
				typeTwoFileNames.add(getFileKey(type, id, url));
				break;
			default:
				break;
		}
	}

	/**
	 * The same event object is posted for every change within a run, with only its state replaced.
	 */
	private void updateStatus(DownloadState status) {
		record.setStatus(status);
		record.setPercent(this.percent);
		record.setProgress(this.downloadedBytes, this.totalBytes);
		event.state = status;
		EventBus.getDefault().post(event);
	}

	/**
	 * One per request; holds the file it fetches and runs the Volley callbacks against the
	 * enclosing manager's shared counters and queues.
	 */
	private class DownloadWorker implements Response.Listener<File>, Response.ErrorListener, FileDownloadRequest.ProgressListener {
		private ResourceFileEn resourceFileEn;

		@Override
		public void onResponse(File response) {
			saveDownloadedFile(response);
		}

		public DownloadWorker(ResourceFileEn resourceFileEn) {
			this.resourceFileEn = resourceFileEn;
		}

		/**
		 * The method lock only covers this one worker; the class-level block is what keeps
		 * additions from different workers apart.
		 */
		private synchronized void addDownloadedBytes(long bytes) {
			// 所有下载线程共用同一把锁
			synchronized (DownloadWorker.class) {
				downloadedBytes += bytes;
			}
		}

		@Override
		public void onProgress(boolean done, long totalLength, long loadedLength) {
			if (loadedLength > 0) {
				failureCount = 0;
			}
			if (hasZeroSize) {
				if (singleFile && totalLength > 0) {
					totalBytes = totalLength;
				} else {
					return;
				}
			}
			int progress = (int) ((downloadedBytes + loadedLength) * 100.0f / totalBytes);
			if (progress > percent) {
				percent = progress;
				updateStatus(DownloadState.LOADING);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The partial temp file is removed so a retry starts from an empty file.
			String tempFilePath = getTempPath(resourceFileEn.type, resourceFileEn.id, resourceFileEn.url);
			File tempFile = new File(tempFilePath);
			if(tempFile.isFile() && tempFile.exists()){
				tempFile.delete();
			}
			if (singleFile) { // 单文件下载的失败处理
				cancelRequests(); // 停止其它下载
				LogUtil.log("downloadError", "" + error.getMessage());
				failDownload();
				error.printStackTrace();
			} else { // 多文件下载的失败处理
				// 记录失败次数
				activeFiles.remove(resourceFileEn); // 先从[活动队列] 中移除
				waitingFiles.remove(resourceFileEn); // 再从[等待队列] 中移除
				waitingFiles.add(waitingFiles.size(), resourceFileEn); // 然后放回到等待队列的[尾部]
				// Progress with loaded bytes resets the count, so the run ends only after more
				// than 20 failures with no bytes in between.
				failureCount++;
				if (failureCount > 20) { // 失败达到一定次数，取消下载
					cancelRequests();
					failDownload();
				} else if (record.getStatus().equals(DownloadState.LOADING)) {
					downloadNext(); // 失败重试
				}
				LogUtil.log("downloadFailure", "downloadFailure resourceFileEn.id=" + resourceFileEn.id + "  failureCount=" + failureCount);
				error.printStackTrace();
			}
		}

		/**
		 * Renames the temp file to the final path and marks the file as done; a single-file run
		 * finishes right away without counting bytes.
		 */
		public void saveDownloadedFile(File file) {
			File f = new File(getFilePath(resourceFileEn.type, resourceFileEn.id, resourceFileEn.url));
			file.renameTo(f);
			activeFiles.remove(resourceFileEn); // 成功下载了就从 [活动队列]中移除
			recordDownloaded(resourceFileEn.type, resourceFileEn.id, resourceFileEn.url);
			// 更新进度
			if (singleFile) {
				finishDownload();
				return;
			}
			addDownloadedBytes(resourceFileEn.size);
			// With totalBytes 401 and downloadedBytes reaching 301 this gives 75; the bound of 100
			// keeps percent in range.
			int progressAfterDownload = (int) (downloadedBytes * 100.0f / totalBytes);
			if (progressAfterDownload > percent && progressAfterDownload <= 100) {
				percent = progressAfterDownload;
				updateStatus(DownloadState.LOADING);
			}
			// The run ends when all bytes are counted and no request is active; otherwise another
			// file starts while the status is LOADING.
			if (downloadedBytes >= totalBytes && activeFiles.size() == 0) {
				finishDownload();
			} else {
				if (record.getStatus().equals(DownloadState.LOADING)) {
					downloadNext();
				}
			}
			LogUtil.print("downloadSuccess", "downloadSuccess resourceFileEn.id=" + resourceFileEn.id + "  progress=" + progressAfterDownload);
		}

	}

	/**
	 * 开启完成后自动响应listener，清理缓存
	 */
	public DownloadManager enableAutoCleanup() {
		// Replaces any listener set before, and removes this task's record from the cache when the
		// run ends either way, so findById then returns null.
		setListener(new DownloadCallback() {

			@Override
			public void onSuccess() {
				if (DownloadRecord.findById(taskId) != null) {
					DownloadRecord.removeById(taskId);
				}
			}

			@Override
			public void onFailure() {
				if (DownloadRecord.findById(taskId) != null) {
					DownloadRecord.removeById(taskId);
				}
			}
		});
		return this;
	}

	public DownloadCallback getListener() {
		return listener;
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

}
