/*
 * Checks the server for a newer APK no more often than UPDATE_INTERVAL allows after a successful
 * check, and announces one over EventBus. Each start of the service spawns a thread that compares
 * the last check time in preferences with the interval, then requests version info and runs a
 * Tinker patch check. A successful response stores the update flag and check time and, unless the
 * user chose to skip a non-forced update, posts an ApkVersionEvent. The static versionInfo is
 * shared with startUpdate, which installs the downloaded APK.
 */
package com.pelbelor.qiaokao.aphone.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.event.ApkVersionEvent;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.util.ServiceScheduler;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.tinker.TinkerFixUtil;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response2;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

public class ApkUpdateService extends Service {

	public static int UPDATE_INTERVAL = 3600;// 软件更新请求时间间隔（秒）

	private Context context;

	private boolean hasUpdate = false;
	/**
	 * Last version info received; static so startUpdate can read it without a service instance,
	 * and null until a check succeeds.
	 */
	private static ApkVersionInfoEntity versionInfo;

	/**
	 * A forced upgrade cancels the scheduled service before installing; the update flag is cleared
	 * and the APK is installed from a fixed path under the storage directory.
	 */
	public static void startUpdate(BaseActivity activity) {
		if (null != versionInfo && versionInfo.if_forced_upgrade == 1) {
			ServiceScheduler.cancelService(activity, ApkUpdateService.class);
		}
		AppPrefs.putBoolean(activity, "KEY_IS_APK_UPDATE", false);
		DisplayUtils.installApk(DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/" + "zhlhbqkstu.apk", activity);
	}

	@Override
	public IBinder onBind(Intent intent) {
		context = this;

		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		new Thread(new Runnable() {

			@Override
			public void run() {
				int lastRequestTime = AppPrefs.getInt(ApkUpdateService.this, "KEY_LAST_REQUEST_APK_UPDATE", 0);
				// Seconds since the last successful check must exceed 3600: last 1000 and now 4601
				// gives 3601, so a check runs; the time is stored only on success, so a failed
				// request is retried on the next start.
				if ((currentTimeSeconds() - lastRequestTime) > UPDATE_INTERVAL) {
					// 检测软件是否需要更新
					requestVersionInfo();
					TinkerFixUtil.checkPatch(getApplicationContext());
				}
			}
		}).start();
	}

	public int currentTimeSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private void requestVersionInfo() {
		hasUpdate = false;
		RequestManager.execute(RequestFactory.create(36),
				new RequestCallback() {

					@Override
					public void onSuccess(Request2 request, Response2 response) {
						if (response.isSuccess()) {
							versionInfo = (ApkVersionInfoEntity) response.getData();
							int currVersionCode = DisplayUtils.getVersionCode(context);

							// An update needs a non-empty app_url and a server version code above
							// the installed one; equal codes count as no update.
							if (versionInfo != null && !TextUtils.isEmpty(versionInfo.app_url)
									&& currVersionCode < versionInfo.version_code) {
								hasUpdate = true;
							} else {
								hasUpdate = false;
							}

							AppPrefs.putBoolean(ApkUpdateService.this, "KEY_IS_APK_UPDATE", hasUpdate);
							AppPrefs.putInt(ApkUpdateService.this, "KEY_LAST_REQUEST_APK_UPDATE",
									currentTimeSeconds());

							if (hasUpdate) {
								promptUpdate();
							}
						}
					}

					@Override
					public void onFailure(Request2 request, String error) {

					}
				});
	}

	public void promptUpdate() {
		if (null != versionInfo && versionInfo.if_forced_upgrade == 1) {
			postUpdateEvent();
		} else {// 非强制更新,需要判断下,是否忽略更新
			// A non-forced update is dropped when the user chose to skip it; a forced one is
			// posted regardless.
			if (AppPrefs.getBoolean(context, "KEY_APK_UPDATE_NEXT_TIME", false)) {
				return;
			}
			postUpdateEvent();
		}
	}

	public void postUpdateEvent() {
		if (versionInfo != null && !TextUtils.isEmpty(versionInfo.app_url)) {
			EventBus.getDefault().post(new ApkVersionEvent(versionInfo));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
