/*
 * Hosts a practice web page in a ComWebView and sends the user's access token both as an
 * Authorization header and as a token cookie. The page gets a WebViewBridge under the name
 * zhlWebView. onCreate reads the WebEntity from saved state or the intent, then builds and loads
 * the page. Resume and EventBus events are passed on to the page as javascript: calls. The public
 * showOralEval and openEpub run oral evaluation, whose results go back through oralEvalCallback,
 * or open an EPUB in GalleLio. A missing EPUB is first downloaded to a .temp file and renamed, and
 * the last read position is restored when it opens.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.model.ReadPosition;
import com.gallelio.model.ReadPositionImpl;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadPositionListener;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.LessonSentenceEntity;
import com.pelbelor.qiaokao.aphone.common.entity.OralEvalResult;
import com.pelbelor.qiaokao.aphone.common.event.CloseEvent;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.RecordController;
import com.pelbelor.qiaokao.aphone.common.util.RequestQueueManager;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;
import com.pelbelor.qiaokao.aphone.learn.entity.EpubEntity;
import com.pelbelor.qiaokao.aphone.me.event.KeyNotebookHolder;
import com.pelbelor.qiaokao.aphone.me.entity.SelectKeyNoteBookEntity;
import com.pelbelor.ui.webview.ComWebView;
import com.pelbelor.ui.webview.a.SonicSessionHolder;
import com.pelbelor.ui.webview.util.JsStringUtil;
import com.pelbelor.ui.webview.b.PageLoadListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.FileUtil;

/**
 * 练习题WebView
 *
 */

public class ComPracticeActivity extends QKBaseActivity {

    /**
     * Downloads are saved at the local path plus this suffix, and onDownloaded strips exactly its
     * length. A download that fails therefore never leaves a file at the path openEpub tests with
     * exists().
     */
    private static final String TEMP_SUFFIX = ".temp";

    /**
     * The key holds a Parcelable WebEntity, not a URL string, and is used for both the intent
     * extra and the saved-state lookup.
     */
    public static final String  PARAM_URL   = "param_url";
    private WebEntity           entity;
    /**
     * Filled once in initWebView and sent with every loadPage call.
     */
    private Map<String, String> headers = new HashMap<>();
    private RecordController    oralEvalHelper;
    private WebViewBridge       jsBridge;
    private ComWebView          webView;
    /**
     * Set to true by the page-load listener and never reset; onKeyDown uses it to decide whether
     * the page handles the back key.
     */
    private boolean             pageLoaded;
    private FileDownloadRequest downloadRequest;
    private View                titleBar;
    /**
     * Used as a FIFO: initToolbar starts and removes the head, and onDownloaded opens the book
     * only once the queue is empty.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    private ComPracticeActivity.DownloadCallback downloadCallback = new ComPracticeActivity.DownloadCallback();
    /**
     * Kept by openEpub so the download callback can open the same book after the file arrives.
     */
    private EpubEntity epubEntity;

    public static void start(Context context, WebEntity entity) {
        Intent intent = new Intent(context, ComPracticeActivity.class);
        intent.putExtra(PARAM_URL, entity);
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // The web view is resumed first, then the page is told through its onWebViewResume
        // function.
        runScript("javascript:onWebViewResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; in between, keyNoteBookSelectEvent and
        // handleCloseEvent are delivered on the main thread.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before the SonicSessionHolder and initWebView, because both read entity.url,
        // which by then already has the business id appended.
        readEntity(savedInstanceState);
        SonicSessionHolder holder = new SonicSessionHolder(entity.url);
        setContentView(R.layout.com_priatice_webview_activity);
        initWebView(holder);
    }

    private void initWebView(SonicSessionHolder holder) {
        // The token is read once here; later loads reuse this header map.
        headers.put("Authorization", "bearer " + App.getToken().access_token);
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.view_title);
        if (entity.showTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        jsBridge = new WebViewBridge(ComPracticeActivity.this, webView);
        jsBridge.setCallback(new WebViewCallback() {
            @Override
            public void setTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public void setRightTitle(WebView view, String title, String color) {

            }

            @Override
            public void setRightButton(WebView view, String imgSrc, String scheme) {

            }

            @Override
            public void setTitleBarVisible(WebView view, boolean visible) {
                // Visibility is only changed when it differs from the requested state, so repeated
                // calls from the page do nothing.
                if (visible) {
                    if (titleBar.getVisibility() != View.VISIBLE) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleBar.getVisibility() != View.GONE) {
                        titleBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void setNotifyTag(WebView view, String json) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // Page scripts reach the bridge as window.zhlWebView.
        webView.addJavascriptInterface(jsBridge, "zhlWebView");
        // The page-load progress bar is shown only when the entity asks for it.
        if (entity.showProgress) {
            webView.addProgressBar();
        }
        webView.setSonicEntity(holder);
        webView.observeLifecycle(ComPracticeActivity.this);
        webView.setComWebViewListener(new PageLoadListener() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                pageLoaded = true;
            }
        });
        loadPage(entity.url);
    }

    public void loadPage(String url) {
        // The cookie is set before loadUrl so that it is already present on the first request.
        syncCookies(getApplicationContext(), url);
        webView.loadUrl(url, headers);
    }

    /**
     * Example: access_token abc gives the cookie token=abc. If the stored cookie for the URL
     * equals that, or URL-decodes as UTF-8 to it (token%3Dabc), the method returns without
     * changes. Otherwise it removes all session and persistent cookies, for every site, and sets
     * only the token on the URL's host. An exception, such as one from the decode, leads to the
     * same reset.
     */
    private void syncCookies(Context context, String finalUrl) {
        CookieManager cookieManager = CookieManager.getInstance();
        final String token = "token=" + App.getToken().access_token;
        try {
            CookieSyncManager.createInstance(context).startSync();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(finalUrl);
            if (!TextUtils.isEmpty(oldCookie)) {
                if (oldCookie.equals(token)) {
                    return;
                }
                if (URLDecoder.decode(oldCookie, "utf-8").equals(token)) {
                    return;
                }
            }
            //清理所有Cookie
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(finalUrl), token);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(finalUrl), token);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Uses the saved-state bundle when it holds the entity, otherwise the intent extras.
     * appendBusinessId is applied each time the entity is read.
     */
    private void readEntity(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.getParcelable(PARAM_URL) == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            entity = savedInstanceState.getParcelable(PARAM_URL);
            entity.url = UrlParamUtil.appendBusinessId(entity.url);
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        this.webView.destroy();
        if(oralEvalHelper != null){
            oralEvalHelper.release();
        }
        super.onDestroy();
        // Runs after super.onDestroy() and clears GalleLio state whether or not a book was opened.
        GalleLio.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has loaded and entity.closeOnError is set, back sends keyback() to the
        // page through initTitleViews and consumes the key; otherwise default back handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 页面加载完成后由网页处理返回键
            if (entity.closeOnError && pageLoaded) {
                initTitleViews();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void runScript(String script) {
        webView.loadUrl(script);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keyNoteBookSelectEvent(KeyNotebookHolder event){
        // The notebook id is sent as catalog_id. The JSON is escaped so it fits inside the
        // double-quoted JS string literal, and the page receives it as a string.
        SelectKeyNoteBookEntity selectKeyNoteBookEntity = new SelectKeyNoteBookEntity();
        selectKeyNoteBookEntity.catalog_id = event.keyNotebook.id;
        String json = new Gson().toJson(selectKeyNoteBookEntity);
        json = JsStringUtil.escape(json);
        runScript("javascript:handleKeySelect(\"" + json + "\")");
    }

    private void initTitleViews() {
        runScript("javascript:keyback()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent closeEvent) {
        finish();
    }

    /**
     * epubEntity is stored before the check. An entity with an empty downloadUrl only shows a
     * toast. A file already at the local path opens at once; otherwise a .temp download is queued
     * and started behind a loading dialog.
     */
    public void openEpub(EpubEntity epubEntity){
        this.epubEntity = epubEntity;
        if(epubEntity == null || TextUtils.isEmpty(epubEntity.downloadUrl)){
            showToast("资源出错");
            return;
        }
        File destFile = new File(getLocalPath(epubEntity.downloadUrl));
        if (destFile.exists()) {
            openGalleLio(epubEntity);
        } else {
            downloadQueue.add(new DownLoadEntity(epubEntity.downloadUrl, destFile.getPath() + TEMP_SUFFIX));
            showLoadingDialog("资源下载中...", false);
            initToolbar();
        }
    }

    private void openGalleLio(EpubEntity epubEntity){
        // Same path that openEpub tests with exists(), so the read-position key matches between
        // the save and restore sides.
        final String localPath = getLocalPath(epubEntity.downloadUrl);

        GalleLio galleLio = GalleLio.get();
        // A saved config is reused when present, but TTS is always turned off and both
        // orientations are always allowed.
        Config config = AppUtil.getSavedConfig(getApplicationContext());
        if (config == null) {
            config = new Config();
        }
        config.setShowTts(false);
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        if(TextUtils.isEmpty(epubEntity.title)){
            // The read-position listener is installed only when the entity has no title. Each
            // saved position is stored as JSON under the cache key of the local path.
            galleLio.setReadPositionListener(new ReadPositionListener() {
                @Override
                public void saveReadPosition(ReadPosition readPosition) {
                    AppPrefs.putString(getApplicationContext(), toCacheKey(localPath), readPosition.toJson());
                    System.out.println(readPosition.toJson());
                }

                @Override
                public void saveReadContentPosition(int position) {

                }
            });
            galleLio.setTitle(null);
        }else{
            galleLio.setTitle(epubEntity.title);
        }
        // 获取阅读位置,便于直接跳转到上次阅读位置
        String readPositionJson = AppPrefs.getString(getApplicationContext(), toCacheKey(localPath));
        // An empty or missing stored value leaves GalleLio at its default position.
        if(!TextUtils.isEmpty(readPositionJson)){
            galleLio.setReadPosition(ReadPositionImpl.createInstance(readPositionJson));
        }
        galleLio.setConfig(config, true);
        galleLio.openBook(localPath);
    }

    /**
     * If encodeName throws, the key falls back to the decimal hashCode of the string; for example,
     * "a" gives "97".
     */
    private String toCacheKey(String url){
        try {
            return FileUtil.encodeName(url);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(url.hashCode());
        }
    }

    private FileDownloadRequest createDownloadRequest(DownLoadEntity downloadEntity) {
        // One shared DownloadCallback instance is the success, error and progress listener for
        // every request.
        FileDownloadRequest downloadRequest = new FileDownloadRequest(downloadEntity.url, downloadEntity.savePath,
                downloadCallback, downloadCallback);
        downloadRequest.setProgressListener(downloadCallback);
        return downloadRequest;
    }

    private void initToolbar() {
        // An empty queue does nothing. Otherwise the head is started and then removed; the request
        // already holds its URL and save path.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            this.downloadRequest = createDownloadRequest(downloadQueue.get(0));
            RequestQueueManager.getInstance().add(this.downloadRequest);
            downloadQueue.remove(0);
        }
    }

    private String getLocalPath(String url) {
        // Files go under the storage root in /zhlhbqkstu/tsd/video/, named by the encoded URL, or
        // by the URL's hashCode string if encoding throws.
        String rootPath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/video/";
        String fileName;
        try {
            fileName = FileUtil.encodeName(url);
        } catch (Exception e) {
            e.printStackTrace();
            fileName = String.valueOf(url.hashCode());
        }
        return rootPath + fileName;
    }

    public void  showOralEval(LessonSentenceEntity sentenceEntity){
        // Created lazily and reused for later evaluations; released in onDestroy.
        if(oralEvalHelper == null){
            oralEvalHelper = new RecordController(this);
        }
        oralEvalHelper.evaluate(sentenceEntity, new RecordController.ResultCallback() {
            @Override
            public void onEvalResult(OralEvalResult oralEvalResult) {
                // Each result is serialised to JSON, escaped, and passed to the page as one string
                // argument; onEvalFinished then calls hideWebTip().
                webView.loadUrl("javascript:oralEvalCallback(\"" + JsStringUtil.escape(new Gson().toJson(oralEvalResult)) + "\")");
            }

            @Override
            public void onEvalFinished() {
                webView.loadUrl("javascript:hideWebTip()");
            }
        });
    }

    public void stopOralEval(){
        // Does nothing if no evaluation was ever started.
        if(oralEvalHelper != null){
            oralEvalHelper.finishEvaluation();
        }
    }

    /**
     * Progress reports are ignored. An error dismisses the dialog and shows a toast, leaving any
     * .temp file in place.
     */
    private class DownloadCallback implements Response.Listener<File>, Response.ErrorListener, FileDownloadRequest.ProgressListener {
        @Override
        public void onProgress(boolean done, long totalBytes, long transferredBytes) {

        }

        @Override
        public void onResponse(File response) {
            onDownloaded(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
            ToastUtil.showToast("资源加载出错");
        }

        public void onDownloaded(File downloadedFile) {
            // With an empty queue, the suffix is stripped (".../X.temp" becomes ".../X"), the file
            // is renamed and the book is opened. Otherwise the next download starts while the
            // dialog stays up.
            if (downloadQueue.size() == 0) {
                dismissLoadingDialog();
                String targetPath = downloadedFile.getPath();
                File targetFile = new File(targetPath.substring(0, targetPath.length() - TEMP_SUFFIX.length()));
                downloadedFile.renameTo(targetFile);
                openGalleLio(epubEntity);
            } else {
                initToolbar();
            }
        }
    }
}
