/*
 * Extends the Tencent smtt WebView so that every constructor runs initialize, which removes the
 * search box bridge, installs a chrome client and a web view client, and applies default settings.
 * The chrome client drives an optional progress bar and logs console messages. The web view client
 * reports finished pages to a PageLoadListener and to an optional SonicSessionHolder, and lets
 * that session answer resource requests. Callers set the holder with setSonicEntity before
 * loadSonicUrl, call addProgressBar to see progress, and call observeLifecycle so the session is
 * destroyed with its lifecycle owner.
 */
package com.pelbelor.ui.webview;

import android.annotation.TargetApi;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelbelor.ui.webview.a.SonicSessionHolder;
import com.pelbelor.ui.webview.b.PageLoadListener;
import com.pelbelor.ui.webview.b.WebSettingsHelper;

import java.util.Map;

/**
 * 自定义WebView
 */

public class ComWebView extends WebView {
    /**
     * Stays null until addProgressBar runs; every progress path checks for null, so the bar is
     * optional.
     */
    private ProgressBar progressBar;

    public void setComWebViewListener(PageLoadListener comWebViewListener) {
        this.comWebViewListener = comWebViewListener;
    }

    private PageLoadListener comWebViewListener;

    /**
     * The holder, its client and its session may each be null, and every use checks before
     * touching them.
     */
    private SonicSessionHolder sonicEntity;

    /**
     * With a holder that has a client, binds this view and signals the client ready, leaving
     * loading to the session client, so targetUrl is unused on that branch; otherwise the URL is
     * loaded directly.
     */
    public void loadSonicUrl(String targetUrl){
        if(null != sonicEntity && null != sonicEntity.client){
            // webview is ready now, bind it to the session client
            sonicEntity.client.setWebView(this);
            sonicEntity.client.clientReady();
        }else{
            this.loadUrl(targetUrl);
        }
    }

    /**
     * Every constructor passes its arguments to the superclass and then calls initialize, so each
     * instance gets the same clients and settings.
     */
    public ComWebView(Context context, boolean isExternalWebView) {
        super(context, isExternalWebView);
        initialize();
    }

    public ComWebView(Context context) {
        super(context);
        initialize();
    }

    public ComWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ComWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();

    }

    public ComWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initialize();

    }

    public ComWebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
        initialize();
    }

    private void initialize() {
        removeSearchBoxBridge(this);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (progressBar != null) {
                    // At 100 the bar hides; any other value shows it and sets the level, e.g. 40
                    // makes it visible at 40 of a max of 100.
                    if ( i == 100){
                        hideProgressBar();
                    } else {
                        showProgressBar();
                        progressBar.setProgress(i);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("comWebView", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks the message as handled after it is logged with its line and
                // source.
                return true;
            }
        });
        setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The listener is told first, then the sonic session client, if a session still
                // exists.
                if (comWebViewListener != null){
                    comWebViewListener.onPageFinished(webView, url);
                }
                if (null != sonicEntity && null != sonicEntity.session){
                    sonicEntity.session.getSessionClient().pageFinish(url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Converts the request to its URL string and delegates to the string overload, so
                // both paths share the session lookup.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(null != sonicEntity && null != sonicEntity.session){
                    return (WebResourceResponse) sonicEntity.session.getSessionClient()
                            .requestResource(url);
                }
                // A null response lets the web view fetch the resource itself, as it does when no
                // session is set.
                return null;
            }
        });
        // Settings are applied after both clients are installed.
        WebSettingsHelper.applyDefaults(getSettings());
    }

    /** Removes the "searchBoxJavaBridge_" JavaScript interface. */
    private void removeSearchBoxBridge(WebView webView) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private void hideProgressBar(){
        // The visibility check skips redundant setVisibility calls on each progress event.
        if (progressBar != null && progressBar.getVisibility() != View.GONE){
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar(){
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    public void addProgressBar(){
        Context context = this.getContext();
        // The horizontal style draws a bar that setProgress can fill; its height is 2 dp converted
        // to pixels.
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        int dimensionInDp = 2;
        int dimensionInPixel = dipToPixels(context,dimensionInDp);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,dimensionInPixel));
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.webview_progress));
        // A max of 100 matches the 0 to 100 range passed to onProgressChanged.
        progressBar.setMax((int) 100);
        // Adds the bar as a child view; a second call adds another bar, and only the newest is
        // tracked in the field.
        this.addView(progressBar);
    }

    private int dipToPixels(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 2 dp at density 3.0 gives 6.5,
        // so 6, and at 1.5 gives 3.5, so 3.
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Must be set before loadSonicUrl for the session branch to be taken.
     */
    public void setSonicEntity(SonicSessionHolder sonicEntity) {
        this.sonicEntity = sonicEntity;
    }

    public void observeLifecycle(LifecycleOwner lifecycleOwner){
        // Checks the current state on every event and tears down the session only once it is
        // DESTROYED.
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Lifecycle.State state = source.getLifecycle().getCurrentState();
                if (state == Lifecycle.State.DESTROYED){
                    destroySonicSession();
                }
            }
        });

    }

    private void destroySonicSession(){
        if (null != sonicEntity && null != sonicEntity.session){
            sonicEntity.session.destroy();
            // Nulling the session makes repeat events, pageFinish and request interception skip it
            // afterwards.
            sonicEntity.session = null;
        }
    }




}
