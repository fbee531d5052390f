/*
 * Downloads the APK named by an ApkVersionInfoEntity into a temporary file and shows progress, a
 * pause/resume button and an optional cancel button. On success it renames the file, posts an
 * ApkDownloadCompleteEvent and starts the update service. getInstance hands out one shared
 * instance; onCreate reads the entity and forced flag from the arguments, and initView looks up
 * the views and calls initDownload, which clears any old temp file and queues a
 * FileDownloadRequest. The isActive flag, set by show and cleared by dismiss and onDestroy, keeps
 * late network callbacks from touching views. The pause button's label doubles as the download
 * state.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import com.android.volley.VolleyError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.event.ApkDownloadCompleteEvent;
import com.pelbelor.qiaokao.aphone.common.service.ApkUpdateService;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;
import zhl.common.utils.DisplayUtils;

public class ApkDownloadDialog extends BaseFragmentDialog implements View.OnClickListener {

    private static final String TAG = "ApkDownloadDialog";

    /**
     * Appended to the final APK path to name the file being written; onDownloaded removes it again
     * with String.replace to get the real file name.
     */
    private static final String TEMP_SUFFIX = "_zhldl3344_temp";

    /**
     * Shared instance returned by getInstance; cleared on completion, cancel, a failed start and
     * onDestroy, so the next call builds a fresh dialog with new arguments.
     */
    private static ApkDownloadDialog instance = null;

    @BindView(R.id.tv_title_value)
    TextView tv_title_value;

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    @BindView(R.id.btn_pause)
    Button btn_pause;

    @BindView(R.id.btn_cancel)
    Button btn_cancel;

    private FileDownloadRequest downloadRequest;
    private RequestQueue requestQueue;

    private FileDownloadRequest.ProgressListener progressListener;
    private ApkVersionInfoEntity versionInfo;
    /**
     * Latched from the first progress callback and never reset, so later percentages, including
     * after pause and resume, are computed against that first total.
     */
    private long totalBytes = 0;
    /**
     * Filled with two floats, downloaded and total megabytes, each to two decimals.
     */
    private String progressFormat = "已下载(%.2f/%.2fMB)";
    /**
     * Last progress line, put back into tv_tip after a pause or resume click.
     */
    private String progressText = "";
    private boolean isForced = false;
    private boolean isActive = true;

    /**
     * The entity and forced flag are only used when a new instance is created; while one exists,
     * both parameters are ignored and the existing dialog is returned. Forced mode turns off
     * cancellation by outside touch and the back key.
     */
    public static ApkDownloadDialog getInstance(ApkVersionInfoEntity versionInfoEntity, boolean isForced) {

        if (instance == null) {
            instance = new ApkDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("argument_0", versionInfoEntity);
            bundle.putBoolean("argument_1", isForced);
            instance.setArguments(bundle);
            if (isForced) {
                instance.setOutCancel(false);
                instance.setCancelable(false);
            }
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public void initView(DialogViewHolder holder, BaseFragmentDialog dialog) {
        // Views are looked up through the holder here, so these fields are set before initDownload
        // uses them.
        tv_tip = (TextView) holder.getView(R.id.tv_tip);
        tv_title_value = (TextView) holder.getView(R.id.tv_title_value);
        pb = (ProgressBar) holder.getView(R.id.pb);
        btn_pause = (Button) holder.getView(R.id.btn_pause);
        btn_cancel = (Button) holder.getView(R.id.btn_cancel);
        // initDownload reads btn_cancel, tv_title_value and the values set in onCreate, so it must
        // run after the lookups above.
        initDownload();
        setClickListeners();
    }

    public static void deleteTempFile() {
        // Same path that startDownload writes to: storage path, a fixed relative path and the temp
        // suffix.
        File file = new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/zhlhbqkstu.apk" + TEMP_SUFFIX);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Time in milliseconds of the last show call that passed the check below.
     */
    long lastShowTime = 0;

    public void show(FragmentActivity activity) {
        long dt = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped; for example, a second tap 400
        // ms later does nothing. A null activity still updates the timestamp but shows nothing.
        if (dt - lastShowTime < 1000) return;
        lastShowTime = dt;
        isActive = true;
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            super.show(fm, TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable("argument_0");
        isForced = getArguments().getBoolean("argument_1");
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_apk_download;
    }

    public void initDownload() {

        // A new queue is created each time the view is initialized.
        requestQueue = FileDownloadRequest.newQueue();
        if (isForced) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
        }
        // An entity without an app_url counts as nothing to download: a toast is shown and the
        // shared instance is released, but the dialog itself stays open.
        if (versionInfo != null && !DisplayUtils.isEmpty((Object) versionInfo.app_url)) {
            tv_title_value.setText("APP正在下载，请您耐心等待");
            // Removes a leftover partial file before writing to the same path.
            deleteTempFile();
            startDownload();
        } else {
            showToast("启动下载失败，下载列表为空");
            clearInstance();
            if (isActive) {

            }
        }
    }

    public void setClickListeners() {
        btn_pause.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void startDownload() {

        String dir = DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/zhlhbqkstu.apk";
        // Writes to the temp path. The success listener renames the file and finishes; the error
        // listener turns the pause button into a retry button.
        downloadRequest = new FileDownloadRequest(Method.GET, versionInfo.app_url, dir + TEMP_SUFFIX, true, new Response.Listener<File>() {
            @Override
            public void onResponse(File file) {
                onDownloaded(file);
            }

            public void onDownloaded(File file) {
                // Removing the suffix from the absolute path gives the final APK path. An existing
                // file there is deleted first so renameTo can take its place.
                String realName = file.getAbsolutePath().replace(TEMP_SUFFIX, "");
                File realFile = new File(realName);
                if (realFile.isFile() && realFile.exists()) {
                    realFile.delete();
                }
                file.renameTo(realFile);
                onDownloadComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isActive) {
                    // The retry label makes the next pause-button click fall into the last branch
                    // of onClick, which restarts the download.
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_retry));
                    tv_tip.setText("下载失败，请重试");
                }
            }
        });
        progressListener = new FileDownloadRequest.ProgressListener() {
            @Override
            public void onProgress(boolean b, long totalSize, long transferredBytes) {
                if (!isActive) return;
                if (totalBytes == 0) totalBytes = totalSize;
                // Percent of the latched total; for example, 5,242,880 of 20,971,520 bytes gives
                // 25.0.
                float progress = transferredBytes * 100f / totalBytes;
                // Only increases are drawn. Equal or smaller values, such as a restarted download
                // that begins below the current bar, leave the bar, text and button unchanged
                // until progress passes it.
                if (progress <= pb.getProgress()) {
                    return;
                }
                pb.setProgress((int) progress);
                progressText = String.format(progressFormat,
                        (float) transferredBytes / (1024 * 1024),
                        (float) totalBytes / (1024 * 1024));
                tv_tip.setText(progressText);
                // Setting the pause label here is what lets onClick recognise a running download.
                btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
            }
        };
        downloadRequest.setProgressListener(progressListener);
        // The tag lets pause and cancel stop this request through cancelAll.
        downloadRequest.setTag(requestTag);
        requestQueue.add(downloadRequest);
    }

    private void onDownloadComplete() {
        if (isActive) {
            pb.setProgress(100);
            // dismiss also sets isActive to false and drops the progress listener.
            dismiss();
        }
        // Cleared even when the dialog was no longer active, so a later getInstance builds a new
        // dialog.
        instance = null;
        // The event and update service are started only while the fragment still has an activity,
        // which is cast to BaseActivity.
        if (getActivity() != null) {
            EventBus.getDefault().post(new ApkDownloadCompleteEvent());
            ApkUpdateService.startUpdate((BaseActivity) getActivity());
        }
    }

    private String requestTag = "apk_download";

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pause:
                // The label decides the action. The pause label means running, so the request is
                // cancelled. The continue label means paused, so the download restarts. Any other
                // label, such as the initial one or the retry text, also restarts.
                String text = "" + ((Button) view).getText();
                if (text.equals(getActivity().getResources().getString(R.string.loading_pass))) {
                    requestQueue.cancelAll(requestTag);
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_continue));
                } else if (text.equals(getActivity().getResources().getString(R.string.loading_continue))) {
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                    startDownload();
                } else {
                    startDownload();
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                }
                // Puts back the last progress line, replacing a failure message.
                tv_tip.setText(progressText);
                break;
            case R.id.btn_cancel:
                // dismiss runs first; cancelDownload then cancels the request, releases the shared
                // instance and dismisses again.
                dismiss();
                cancelDownload();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void cancelDownload() {
        requestQueue.cancelAll(requestTag);
        clearInstance();
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Destruction also releases the shared instance and stops progress updates from reaching
        // the views.
        instance = null;
        isActive = false;
        progressListener = null;
        super.onDestroy();
    }

    private void clearInstance() {
        instance = null;
    }

    @Override
    public void dismiss() {
        isActive = false;
        progressListener = null;
        super.dismissAllowingStateLoss();
    }
}
