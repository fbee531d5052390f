/*
 * Implements a session on Android. The constructor checks the app key and rewrites it, starts one
 * background HandlerThread, and posts the creation of an Arbitrator to that thread with this
 * session as its context. Handlers from createHandler and the stop and cancel posts all share that
 * thread's looper, so engine messages and control events run one at a time, in post order. A
 * failed check goes to the listener's onError on a fresh thread and leaves the session without a
 * thread, which stop and cancel test for. Device info and the MAC string are built lazily into
 * static fields shared by all sessions.
 */
package com.altemex.oral.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.altemex.oral.core.engine.EngineContext;
import com.altemex.oral.core.engine.MessageCallback;
import com.altemex.oral.core.util.EvalMode;
import com.altemex.oral.core.util.JsonUtils;
import com.altemex.oral.core.util.Logger;
import com.altemex.arbitrator.Arbitrator;
import com.altemex.arbitrator.VoiceSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the caller's session handle and as the EngineContext that hands out config,
 * identity and handlers.
 */
class OralSessionImpl implements OralSession, EngineContext {
    HandlerThread thread;
    /**
     * Bound to the background thread's looper; stop and cancel post their events here.
     */
    Handler handler;
    /** Host and port set by OralEvalSdkFactory.setHostPort; used instead of the default lines when both are set. */
    public static String host;
    public static int serverPort;

    /**
     * Filled on first use by getMacAddress2 or getDeviceInfo; one initDeviceInfo call sets both
     * fields.
     */
    static String macAddress;
    static String deviceInfo;


    private boolean running = true;
    private Context context;
    private OralEvalSdkFactory.OralEvalConfig config;
    private EvalListener listener;

    @Override
    public String getAppKey() {
        return config.getAppKey();
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public String getDeviceInfo() {
        if(deviceInfo == null) {
            initDeviceInfo(context);
        }
        return deviceInfo;
    }

    @Override
    public void release() {
        // Clearing the static current arbitrator makes later stop or cancel posts skip dispatch;
        // quitting the looper ends the background thread, after which those calls return early.
        Arbitrator.current = null;
        thread.quit();
    }


    @Override
    public String getMacAddress2() {
        if(macAddress == null) {
            initDeviceInfo(context);
        }
        return macAddress;
    }

    /** The application id sent with the start packet: the host app's package name. */
    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    /** The account the evaluation is billed to: the configured user, or this device when none is set. */
    @Override
    public String getUserId() {
        // For example, with no user set, the id becomes the MAC string: MAC- followed by the Wi-Fi
        // address.
        return TextUtils.isEmpty(config.getUser()) ? getMacAddress2() : config.getUser();
    }

    @Override
    public EvalListener getListener() {
        return listener;
    }

    OralSessionImpl(final Context context, final OralEvalSdkFactory.OralEvalConfig config, final EvalListener listener) {
        // When a voice source instance already exists, the session reports WRONG_STATE and returns
        // before any field or thread is set.
        if(VoiceSource.instance != null) {
            // Errors are sent from a new thread, so the listener is never called on the
            // constructing thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(OralSessionImpl.this, new EvalError(EvalError.ErrorType.Device, -1002, new Throwable()), OralSession.ErrorCode.WRONG_STATE);
                }
            }).start();
            return;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(OralSessionImpl.this, new EvalError(EvalError.ErrorType.Device, 65527, new Throwable()), ErrorCode.NOERROR);
                }
            }).start();
            return;
        }

        // Outside OnlineUS mode the key is turned into a JSON object that carries the token and
        // the mode's language; in OnlineUS mode it is used as given.
        if(config.getMode() != EvalMode.OnlineUS) {
            // 同时兼容token为json和token不是json的情况
            if (isJsonString(config.getAppKey())) {
                EvalConfig evalConfig = JsonUtils.fromJson(config.getAppKey(),EvalConfig.class);
                if (evalConfig == null) {
                    evalConfig = new EvalConfig();
                }
                // A JSON key without a token is rejected; a null from fromJson becomes an empty
                // holder, so that key fails here too.
                if(TextUtils.isEmpty(evalConfig.getToken())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(OralSessionImpl.this, new EvalError(EvalError.ErrorType.Device, 65527, new Throwable()), ErrorCode.NOERROR);
                        }
                    }).start();
                    return;
                }
                JSONObject tonkenJsonObject = null;
                try {
                    // The caller's JSON is kept and a Language entry is added; a key holding token
                    // t becomes that same object plus Language set to the mode's language. A parse
                    // failure leaves the object null and takes the error path below.
                    tonkenJsonObject = new JSONObject(config.getAppKey());
                    tonkenJsonObject.put("Language", config.getMode().getLanguage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (tonkenJsonObject == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(OralSessionImpl.this, new EvalError(EvalError.ErrorType.Device, 65527, new Throwable()), ErrorCode.NOERROR);
                        }
                    }).start();
                    return;
                }
                config.setAppKey(tonkenJsonObject.toString());
            } else {
                // A plain key is wrapped: the whole key becomes the token, beside the mode's
                // language.
                EvalConfig evalConfig = new EvalConfig();
                evalConfig.setToken(config.getAppKey());
                evalConfig.setLanguage(config.getMode().getLanguage());
                config.setAppKey(JsonUtils.toJson(evalConfig));
            }
        }
        Runtime.getRuntime().gc();
        //令牌为json对象时，强制不保存用户语音文件
        Matcher m = Pattern.compile("^\\{.*\\}$").matcher(config.getAppKey());
        if(m.matches()){
            config.setSaveAudio(false);
        }
        // Fields are set only after every check passes; the early returns above leave context,
        // config, listener, thread and handler null.
        this.context = context;
        this.config = config;
        this.listener = listener;
        // The thread must be started before getLooper is called, or the handler would get no
        // looper.
        thread = new HandlerThread("OralEvalSDK-BGT");
        thread.start();
        handler = new Handler(thread.getLooper());
        Logger.setVerbose(config.isVerbose());
        // The arbitrator is built on the background thread, not the caller's, and in order with
        // later stop or cancel posts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Arbitrator(OralSessionImpl.this);
            }
        });
    }

    /**
     * 判断字符串是否是以 { 或 [ 开头的json
     */
    private static boolean isJsonString(String fastJsonStr) {
        // Returns true only when Gson parses the text and it starts with a brace or bracket: 42
        // parses but returns false, and so does a brace preceded by a space.
        if (TextUtils.isEmpty(fastJsonStr)) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            parser.parse(fastJsonStr);
            if(fastJsonStr.startsWith("{") || fastJsonStr.startsWith("[")){
                return true;
            }
        } catch (JsonParseException e) {
            return false;
        }
        return false;
    }

    @Override
    public void join() {
        try {
            // Waits until the background thread ends, which follows release quitting its looper;
            // an interrupt ends the wait silently.
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public Handler createHandler(final String name, final MessageCallback callback) {
        // All named handlers share this one thread, so their callbacks never run at the same time.
        final HandlerThread t = this.thread;
        Log.i("SDK", "new  " + name + "handler @ t" + t.getId());
        return new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.handleMessage(msg);
            }
        };
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public OralEvalSdkFactory.OralEvalConfig getConfig() {
        return config;
    }

    @Override
    public void stop() {
        try {
            // A session whose constructor failed has no thread, and a released one has a dead
            // thread; both make this a no-op.
            if(thread == null || !thread.isAlive()) {
                return;
            }
            // The stop event is dispatched on the background thread, behind messages already
            // queued there; exceptions from dispatch are logged, not thrown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(Arbitrator.current != null) {
                            Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exStop, null);
                        }
                    } catch(Exception e) {
                        Logger.instance.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.instance.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public void cancel() {
        try {
            if(thread == null || !thread.isAlive()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(Arbitrator.current != null) {
                            Arbitrator.current.dispatch(Arbitrator.ArbitratorEvent.exCancel, null);
                        }
                    } catch(Exception e) {
                        Logger.instance.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.instance.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public String getVersion() {
        return Logger.instance.getVersion();
    }

    @Override
    public String getSecret() {
        return "YOUR_APP_SECRET";
    }

    @Override
    public Context getContext() {
        return context;
    }

    private static void initDeviceInfo(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The MAC string puts a MAC- prefix ahead of whatever the Wi-Fi connection reports.
        macAddress = "MAC-" + wm.getConnectionInfo().getMacAddress();
        deviceInfo = "Android 3.6.40 "
                + android.os.Build.BRAND + " " + android.os.Build.MODEL
                + android.os.Build.VERSION.SDK + " " + context.getPackageName() + " ";

        // If the package lookup fails, the string keeps only its base part, without the app's
        // version name.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            deviceInfo += " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // SHOULD NOT SHOWN because we are looking for current package
            // information
            Logger.instance.error("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }

    @Override
    public void setRunning(boolean isRunning) {
        this.running = isRunning;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }
}
