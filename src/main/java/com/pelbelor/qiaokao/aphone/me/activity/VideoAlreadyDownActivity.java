/*
 * Shows the downloaded and pending videos of one DataEntity, lets the user enter an edit mode to
 * select and delete rows, and downloads unfinished rows one at a time. onCreate builds the
 * adapter, then asks TsdVideoViewModel for the entity's videos. The list observer turns each
 * VideoEntity into a RspVideoDownEntity row and calls prepareDownloads. That method picks the
 * first unfinished row, queues its images, trace file and audio, and fetches them in order through
 * Volley FileDownloadRequest objects; DownloadCallback advances the queue and marks the row done.
 * EventBus VideoDownInfo events prepend new rows. All of this shares currentPosition,
 * downloadQueue, downloadRequest and isDownloading.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.OfflineVideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.Marker;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;
import com.pelbelor.qiaokao.aphone.common.util.RequestQueueManager;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.qiaokao.aphone.common.util.VideoConverter;
import com.pelbelor.qiaokao.aphone.me.adapter.VideoCacheAdapter2;
import com.pelbelor.qiaokao.aphone.me.event.VideoDownInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAlreadyDownActivity extends QKBaseActivity {

    /**
     * The edit button's label doubles as the mode flag: code compares it with these strings to
     * decide between edit mode and normal mode.
     */
    private static String TEXT_EDIT = "编辑", TEXT_CANCEL = "取消";
    private DataEntity dataEntity;
    private TsdVideoViewModel videoViewModel;
    private VideoCacheAdapter2 videoAdapter;

    @BindView(R.id.plat_tv_edit)
    TextView       platTvEdit;
    @BindView(R.id.view_video_more)
    LinearLayout   viewVideoMore;
    @BindView(R.id.recycleView)
    RecyclerView   recycleView;
    @BindView(R.id.diskSizeView)
    DiskSizeView   diskSizeView;
    @BindView(R.id.tv_select_all)
    TextView       tvSelectAll;
    @BindView(R.id.tv_delete)
    TextView       tvDelete;
    @BindView(R.id.view_fun)
    LinearLayout   viewFun;

    /**
     * Stores the entity under "KEY_FIRST", the same key restoreEntity reads back.
     */
    public static void start(Context from, DataEntity entity) {
        Intent to = new Intent(from, VideoAlreadyDownActivity.class);
        to.putExtra("KEY_FIRST", entity);
        from.startActivity(to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_video_already_down_activity);
        ButterKnife.bind(this);

        // Must run before onRefresh and requestVideoList, which read dataEntity; requestVideoList
        // dereferences it with no null check.
        restoreEntity(savedInstanceState);
        // Creates videoAdapter and the empty view; every later step that touches the adapter depends
        // on this running first.
        onLoadMoreRequested();
        onRefresh();

        // Observers are attached before requestVideoList so the loaded list is delivered to
        // onLoadMoreDataLoaded.
        videoViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        observeViewModel();
        requestVideoList();

        // Registration comes after the adapter and view model exist, because both bus handlers use
        // them.
        EventBus.getDefault().register(this);

        diskSizeView.setDiskSize(StorageUtils.getDiskSize());
    }

    /**
     * Prefers the saved state when it carries the key and otherwise falls back to the launching
     * intent's extras. dataEntity stays null if neither source is present.
     */
    private void restoreEntity(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null || !bundle.containsKey("KEY_FIRST")) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            dataEntity = bundle.getParcelable("KEY_FIRST");
        }
    }

    /**
     * Toggles edit mode only when the list has rows. A label of "编辑" enters edit mode and becomes
     * "取消"; "取消" leaves edit mode and becomes "编辑" again.
     */
    private void initTitleViews() {
        if (initViews()) {
            if (platTvEdit.getText().toString().equals(TEXT_EDIT)) {
                platTvEdit.setText(TEXT_CANCEL);
                initToolbar();
            } else if (platTvEdit.getText().toString().equals(TEXT_CANCEL)) {
                platTvEdit.setText(TEXT_EDIT);
                loadNextPage();
            }
        }
    }

    /**
     * Enters edit mode: shows the select and delete bar, hides the disk gauge and puts the adapter
     * into check mode.
     */
    private void initToolbar() {
        viewFun.setVisibility(View.VISIBLE);
        diskSizeView.setVisibility(View.GONE);
        videoAdapter.setEditMode(true);
    }

    /**
     * Leaves edit mode, reversing each step of initToolbar.
     */
    private void loadNextPage() {
        viewFun.setVisibility(View.GONE);
        diskSizeView.setVisibility(View.VISIBLE);

        videoAdapter.setEditMode(false);
    }

    @OnClick({R.id.plat_tv_edit, R.id.tv_delete, R.id.tv_select_all, R.id.view_video_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plat_tv_edit:
                initTitleViews();
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.view_video_more:
                // Passes the guids of every row currently in the adapter.
                VideoCacheMoreActivity.start(this, dataEntity, videoAdapter.getAllGuids());
                break;
        }
    }

    /**
     * Sets up the RecyclerView. The layoutManager is kept in a field because getCurrentItemView
     * uses it to find the row being downloaded.
     */
    private void onLoadMoreRequested() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        videoAdapter = new VideoCacheAdapter2(R.layout.me_video_down_list_item);
        // The listener receives the number of checked rows, which updateSelectionUi shows in the
        // delete label.
        videoAdapter.setCheckListener(i -> onItemSelectionChanged(i));
        videoAdapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        // Inflates the empty view before the adapter is attached, so it is ready when an empty
        // list arrives.
        doRefresh();
        recycleView.setAdapter(videoAdapter);
    }

    private void onItemSelectionChanged(int i) {
        updateSelectionUi(i);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Only rows in state 2, which saveDownloadedFile sets once all of a row's files are saved,
        // open the player, and only outside edit mode.
        if (videoAdapter.getItem(i).state == 2 &&
                platTvEdit.getText().equals(TEXT_EDIT))
            OfflineVideoPlayActivity.start(this, VideoConverter.toVideoEntity(videoAdapter.getItem(i)));
    }

    private View emptyListView;

    /**
     * 初始化空列表提示视图
     */
    private void doRefresh() {
        emptyListView = getLayoutInflater().inflate(R.layout.layout_empty_qk_video, (ViewGroup) recycleView.getParent(), false);
        TextView textView = emptyListView.findViewById(R.id.empty_text);
        textView.setText("暂无已下载内容！");
    }

    private void onRefresh() {
        if (dataEntity != null)
            setTitleText(dataEntity.name);
    }

    /**
     * There are three observers. The loaded list fills the adapter. boolResult, from insertVideos,
     * restarts downloading when idle. insertedVideoIds, from insertVideosAndGetIds after a delete,
     * runs onFileDeleted.
     */
    private void observeViewModel() {
        videoViewModel.videoEntities.observe(this, list -> onLoadMoreDataLoaded(list));
        videoViewModel.boolResult.observe(this, result -> onVideoListUpdated(result));
        videoViewModel.insertedVideoIds.observe(this, ids -> onFileDeleted(ids));
    }

    private void onLoadMoreDataLoaded(List list) {
        onRefreshDataLoaded(list);
    }

    private void onVideoListUpdated(Boolean updated) {
        if(!isDownloading)prepareDownloads();
    }

    /**
     * Passes the returned value to VideoCache.reduceCacheSize. The Marker post makes
     * onVideoUpdateEvent refresh the disk gauge.
     */
    private static void onFileDeleted(Long ids) {
        VideoCache.reduceCacheSize(ids);
        EventBus.getDefault().post(new Marker());
        ToastUtil.showToast("删除成功");
    }

    /**
     * 显示视频列表
     */
    private void onRefreshDataLoaded(List<VideoEntity> data) {
        // An empty or null result clears the adapter data and shows the empty view.
        if (data == null || data.size() == 0) {
            videoAdapter.setNewData(new ArrayList<>());
            videoAdapter.setEmptyView(emptyListView);
        } else {
            // Each VideoEntity becomes one adapter row in the same order. prepareDownloads then
            // starts on the first unfinished row.
            List<RspVideoDownEntity> datas = new ArrayList<>();
            for (VideoEntity entity : data) {
                datas.add(VideoConverter.toRspVideoDownEntity(entity));
            }
            videoAdapter.setNewData(datas);
            prepareDownloads();
        }
    }

    /**
     * Requires a non-null dataEntity.
     */
    private void requestVideoList() {
        videoViewModel.loadVideoEntities(dataEntity.learning_res_id);
    }

    /**
     * i is the checked count. For example, i = 3 gives "删除(3)" and i = 0 gives plain "删除". The
     * select-all label reads "取消全选" only when at least one row exists and every row is checked.
     */
    private void updateSelectionUi(int i) {
        StringBuilder builder = new StringBuilder();
        builder.append("删除");
        if (i > 0) {
            builder.append("(");
            builder.append(i);
            builder.append(")");
        }
        tvDelete.setText(builder.toString());

        if (i != 0 && i == videoAdapter.getData().size()) {
            tvSelectAll.setText("取消全选");
        } else {
            tvSelectAll.setText("全选");
        }

        // When deletion has emptied the list, the screen leaves edit mode, shows the empty view
        // and resets the button label.
        if (videoAdapter.getData().size() == 0) {
            loadNextPage();
            videoAdapter.setEmptyView(emptyListView);
            platTvEdit.setText(TEXT_EDIT);
        }
    }

    /**
     * The label itself records whether the next tap selects or clears every row.
     */
    private void toggleSelectAll() {
        if (tvSelectAll.getText().equals("全选")) {
            videoAdapter.selectAll();
            tvSelectAll.setText("取消全选");
        } else {
            videoAdapter.deselectAll();
            tvSelectAll.setText("全选");
        }
    }

    /**
     * The downloading row is captured before removal because deleting rows shifts indices. For
     * example, if row 5 is downloading and rows 1 and 2 are deleted, indexOf gives 3. If the
     * downloading row itself was deleted, indexOf gives -1: its request is cancelled, the byte
     * counter is reset, and the next unfinished row starts.
     */
    private void deleteSelected() {
        if (videoAdapter.getSelectedEntities().size() > 0) {
            RspVideoDownEntity downloading = isDownloading ? videoAdapter.getItem(currentPosition) : null;
            videoViewModel.insertVideosAndGetIds(VideoConverter.toVideoEntities(videoAdapter.getSelectedEntities()));
            videoAdapter.deleteSelected();
            if (downloading != null) {
                currentPosition = videoAdapter.getData().indexOf(downloading);
                if (currentPosition == -1) {
                    if (downloadRequest != null) downloadRequest.cancel();
                    downloadCallback.downloadedBytes = 0;
                    prepareDownloads();
                }
            }
        }
    }

    /**
     * True when the adapter holds any row; this gates the edit toggle.
     */
    public boolean initViews() {
        return videoAdapter.getData().size() > 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownload(VideoDownInfo info) {
        // New rows are inserted; the boolResult observer then starts their downloads.
        videoViewModel.insertVideos(VideoConverter.toVideoEntities(info.videoDownList));
        // New downloads go to index 0. This moves existing rows down, so currentPosition is shifted
        // with them.
        videoAdapter.addData(0, info.videoDownList);
        // For example, currentPosition 2 plus three new rows becomes 5, so progress still reaches
        // the same row.
        if (isDownloading) currentPosition += info.videoDownList.size();
        VideoCache.addCacheSize(info.timestamp);
        EventBus.getDefault().post(new Marker());
    }

    /**
     * Unregistering keeps the bus from calling into a destroyed activity. Cancelling the in-flight
     * Volley request stops its listeners from firing afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(downloadRequest!=null)downloadRequest.cancel();
    }

    //videoAdapter缓存逻辑
    private LinearLayoutManager  layoutManager;
    /**
     * Adapter index of the row being downloaded, or -1 after prepareDownloads finds none.
     */
    private int                  currentPosition;
    /**
     * Files still to fetch for the current row. The head is removed as soon as its request is
     * queued, so an empty queue during a response means the last file has arrived.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    /**
     * One shared listener for every request; it carries the byte total across the files of one
     * row.
     */
    private DownloadCallback     downloadCallback   = new DownloadCallback();
    private FileDownloadRequest downloadRequest;
    /**
     * Set by prepareDownloads when it finds a row. Cleared when no unfinished row is left or a
     * request fails.
     */
    private boolean              isDownloading;

    /**
     * Returns null when the row is scrolled off screen; updateProgress then skips the update.
     */
    private View getCurrentItemView() {
        return layoutManager.findViewByPosition(currentPosition);
    }

    /**
     * The percentage is downed * 100 / video_size. For example, 3,000,000 of 12,000,000 bytes
     * gives 25. downed sums every file of the row, so the value is capped at 100.
     */
    private void updateProgress(long size, long downed) {
        View itemView = getCurrentItemView();
        if (itemView != null) {
            ProgressBar mProgressBar = itemView.findViewById(R.id.video_progressBar);
            TextView textView = itemView.findViewById(R.id.video_tv_progress);
            if (mProgressBar != null && textView != null) {
                int progress = (int) (downed * 100 / (videoAdapter.getData().get(currentPosition)).video_size);
                if (progress >= 100) progress = 100;
                mProgressBar.setProgress(progress);
                textView.setText(progress + "%");
            }
        }
    }


    /**
     * The queue order for a row is each question image, then the trace file at the db cache path,
     * then the audio. Files download strictly one after another, because the next file starts only
     * from the previous file's response.
     */
    private void prepareDownloads() {
        currentPosition = videoAdapter.findFirstUnfinishedIndex();
        if (currentPosition == -1) {
            isDownloading = false;
            return;
        }
        downloadQueue.clear();
        RspVideoDownEntity entity = videoAdapter.getItem(currentPosition);
        for (SubjectAndAnswerImage subject : entity.question_mapping)
            downloadQueue.add(new DownLoadEntity(subject.combine_image_url, VideoCache.getImageCachePath(subject.combine_image_url)));
        downloadQueue.add(new DownLoadEntity(entity.trace_url, VideoCache.getDbCachePath(entity.task_video_id)));
        downloadQueue.add(new DownLoadEntity(entity.audio_url, VideoCache.getAudioCachePath(entity.task_video_id)));
        isDownloading = true;
        downloadNextFile();
    }

    /**
     * Keeps the request in downloadRequest so deleteSelected and onDestroy can cancel it. An empty
     * queue starts nothing.
     */
    private void downloadNextFile() {
        if (downloadQueue != null) {
            if (downloadQueue.size() > 0) {
                RequestQueueManager.getInstance().add(downloadRequest = createDownloadRequest(downloadQueue.get(0)));
                downloadQueue.remove(0);
            }
        }
    }

    /**
     * Writes to savePath plus ".temp". saveDownloadedFile strips the suffix only after the whole
     * file has arrived.
     */
    private FileDownloadRequest createDownloadRequest(DownLoadEntity entity) {
        FileDownloadRequest downloadRequest = new FileDownloadRequest(entity.url, entity.savePath + ".temp", downloadCallback, downloadCallback);
        downloadRequest.setProgressListener(downloadCallback);
        return downloadRequest;
    }

    /**
     * Every Marker, from this screen or elsewhere, refreshes the free-space display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpdateEvent(Marker marker) {
        diskSizeView.setDiskSize(StorageUtils.getDiskSize());
    }

    private class DownloadCallback implements Response.Listener<File>, Response.ErrorListener, FileDownloadRequest.ProgressListener {

        /**
         * Bytes of files already finished for the current row. They are added to the live count so
         * the bar covers the whole row.
         */
        private long downloadedBytes;

        @Override
        public void onResponse(File response) {
            saveDownloadedFile(response);
        }

        /**
         * Renames the ".temp" file to its final path. If the queue is empty this was the row's
         * last file: the row is marked state 2, redrawn, persisted, the counter is reset and the
         * next row starts. Otherwise the file's length is added and the next file is fetched.
         */
        public void saveDownloadedFile(File response) {

            File file = new File(response.getPath()
                    .substring(0, response.getPath().length() - ".temp".length()));
            response.renameTo(file);
            if (downloadQueue.size() == 0) {
                RspVideoDownEntity entity = videoAdapter.getData().get(currentPosition);
                entity.state = 2;
                videoAdapter.notifyItemChanged(currentPosition);
                videoViewModel.saveVideoEntity(VideoConverter.toVideoEntity(entity));
                downloadedBytes = 0;
                prepareDownloads();
            } else {
                downloadedBytes += response.length();
                downloadNextFile();
            }
        }

        @Override
        public void onProgress(boolean done, long size, long downed) {
            updateProgress(size, downed + downloadedBytes);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            downloadedBytes = 0;
            isDownloading = false;
        }
    }
}
