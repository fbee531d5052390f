package com.baidu.cloud.rtmpsocket.jni;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Java side of a native RTMP socket. Sending is allowed only after setUp and a published event,
 * and not after release.
 */
public class RtmpSocketJNI {
    private static final String TAG = "RtmpSocketJNI";

    @SuppressWarnings("unused")
    private long mNativeContext = 0;

    @SuppressWarnings("unused")
    private long mListenerContext = 0;

    private volatile boolean mIsConnected = false;
    private volatile boolean mIsInited = false;
    private boolean mIsLicenceValid;

    private ExecutorService executorService;

    RtmpSocketEventListener mEventListener = null;

    /**
     * Default constructor.
     */
    public RtmpSocketJNI() {
        // Must run before any other native call, including the setLogLevel on the next line.
        _native_init();
        setLogLevel(5);
        // Thread pool that delivers events to the listener
        executorService = Executors.newFixedThreadPool(3);

        // Checked once per instance; a licence change later is not picked up.
        mIsLicenceValid = getLicenceStatus();
    }

    private native void _native_init();

    private native double _getCurrentBandwidthKBps();

    private native double _getSendFPS();

    private native void _release();

    private native void _sendMetadata(int width, int height, double videoBitrate, double videoFps,
                                      double audioBitrate, int audioChannel);

    private native void _sendRtmpCommand(String command, String[] params, int length);

    private native void _sendRtmpPacket(byte[] buffer, int length, long timeOffset, int channel);

    private native void _setLogLevel(int logLevel);

    private native void _setup(String url, boolean dontputstring, boolean lcs);
    
    /**
     * Reads the licence flag by reflection, so this class needs no compile-time dependency on that
     * SDK. A missing class or method gives false, which turns every event into the licence error.
     */
    private boolean getLicenceStatus() {
        boolean status = false;
        try {
            Class classz = Class.forName("com.baidu.ugc.net.license.SdkManager");
            Method method = classz.getMethod("getLiveLicenceValid");
            // A RuntimeException thrown while unboxing is not caught here and escapes the
            // constructor.
            status = (Boolean) method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Called from native code, so its name and signature must stay unchanged. Only the published
     * event marks the socket connected, not the connected event.
     */
    private void postEventFromNative(int type, int code, String[] message) {
        if(type == RtmpSocketEventListener.RTMPSocketEventOnPublished) {
            mIsConnected = true;
        } else if(type == RtmpSocketEventListener.RTMPSocketEventOnDisconnected) {
            mIsConnected = false;
        }

        // With an invalid licence, every event is delivered with the licence error code as its
        // type. The original code and message are kept.
        if (!mIsLicenceValid) {
            mIsConnected = false;
            type = RtmpSocketEventListener.RTMPErrorCodeLicenseInvalid;
        }

        if(mEventListener != null) {
            // The type must be copied into a final local so the anonymous Runnable can capture it.
            final int eventType = type;
            // With three threads, two events can reach the listener out of order. Once release
            // has shut the pool down, the event is dropped.
            try {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the listener may be cleared before the task runs.
                        if (mEventListener != null) {
                            mEventListener.onRtmpSocketEvent(eventType, code, message);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "Event dropped, socket already released");
            }
        }

        Log.d(TAG, String.format("Received event [type: %d] from the jni code", type));
    }

    /**
     * Query the current upload bandwidth.
     *
     */
    public double getCurrentBandwidthKBps() {
        // Returns 0 rather than calling native code on a socket that is not set up or not
        // published.
        if (mIsConnected && mIsInited) {
            return _getCurrentBandwidthKBps();
        } else {
            return 0;
        }
    }

    public double getSendFPS() {
        if (mIsInited && mIsConnected) {
            return _getSendFPS();
        } else {
            return 0;
        }
    }

    public boolean isConnected() {
        return mIsConnected && mIsInited;
    }

    /**
     * Release the RTMPSocket instance.
     */
    public void release() {
        // Pending events are dropped. Any event posted after this point is rejected by the pool.
        executorService.shutdownNow();
        // Guard keeps a second release from freeing the native object twice.
        if(mIsInited) {
            mIsInited = false;
            _release();
        }
    }

    /**
     * Send the media metadata information to the server.
     * @param videoBitrate: The average bitrate of the video stream.
     * @param videoFps: The video frame rate.
     * @param audioBitrate: The bitrate of the audio stream.
     * @param audioChannel: The number of the audio channels.
     */
    public void sendMetadata(int width, int height, double videoBitrate, double videoFps,
                             double audioBitrate, int audioChannel) {
        // Only after setUp and a published event; otherwise this throws before reaching native
        // code.
        if(!mIsInited || !mIsConnected) {
            throw new IllegalStateException("RtmpSocket not inited!");
        } else if(width <= 0 || height <= 0 || videoBitrate <= 0.0
                || videoFps <= 0.0 || audioBitrate <= 0.0 || audioChannel <= 0) {
            throw new IllegalArgumentException("Params not eight!");
        }
        _sendMetadata(width, height, videoBitrate, videoFps, audioBitrate, audioChannel);
    }

    public void sendRtmpCommand(String command, String[] info, int length) {
        if(!mIsInited || !mIsConnected) {
            throw new IllegalStateException("RtmpSocket not inited!");
        } else if(TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("Command name is empty!");
        } else if((info != null) && (info.length != length)) {
            throw new IllegalArgumentException("Command params count not match!");
        }
        _sendRtmpCommand(command, info, length);
    }

    /**
     * Send the RTMP media buffer data to the server.
     * @param buffer: The data buffer.
     * @param length: The valid length of the buffer.
     * @param timeOffset: The relative timestamp offset of the current data.
     * @param channel: The media channel.
     */
    public void sendRtmpPacket(byte[] buffer, int length, long timeOffset, int channel) {
        if(!mIsInited || !mIsConnected) {
            throw new IllegalStateException("RtmpSocket not inited!");
        } else if(buffer == null || buffer.length != length) {
            throw   new IllegalArgumentException("Buffer is null or length not eight!");
        }
        _sendRtmpPacket(buffer, length, timeOffset, channel);
    }

    /**
     * Set the RTMPSocket event listener.
     */
    public void setEventListener(RtmpSocketEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Set the log verbosity level for the debug messages.
     *
     * @param logLevel The log verbosity level.
     */
    public void setLogLevel(int logLevel) {
        _setLogLevel(logLevel);
    }

    /**
     * Init the RTMPSocket with the rtmp url.
     * @param url: The rtmp url string.
     * @param dontputstring: Flag passed on to the native setup.
     * @param lcs: Flag passed on to the native setup.
     */
    public void setUp(String url, boolean dontputstring, boolean lcs) {
        _setup(url, dontputstring, lcs);
        // Set only after native setup returns; if setup throws, the socket stays not inited.
        mIsInited = true;
    }
}
