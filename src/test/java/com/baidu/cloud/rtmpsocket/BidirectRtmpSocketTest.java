/*
 * Runs BidirectRtmpSocket.connect under Robolectric with the JNI class's _setup replaced by
 * PublishingLibrary. It expects the licence failure to arrive through onSessionError as
 * ErrorCodeLicenseInvalid, the socket to stay unconnected, and both send methods to throw
 * IllegalStateException. The listener is a dynamic proxy that queues only onSessionError codes in
 * a blocking queue, since the error may arrive on another thread.
 */
package com.baidu.cloud.rtmpsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.baidu.cloud.rtmpsocket.jni.RtmpSocketEventListener;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The native library is not here: its calls are no-ops, and setting up a socket publishes the
 * stream as the library reports it. The vendor's licence service is not here either, so the
 * session stops at the licence check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.baidu.cloud.rtmpsocket", shadows = BidirectRtmpSocketTest.PublishingLibrary.class)
public class BidirectRtmpSocketTest {

    /**
     * A Robolectric shadow of RtmpSocketJNI; the instrumentedPackages entry in Config is what lets
     * it apply to classes in this package.
     */
    @Implements(RtmpSocketJNI.class)
    public static class PublishingLibrary {
        /**
         * The real JNI object behind the shadow, needed to reach its event entry point.
         */
        @RealObject
        RtmpSocketJNI socket;

        @Implementation
        protected void _setup(String url, boolean dontputstring, boolean lcs) {
            // Calls postEventFromNative by reflection, as the native side would, with the
            // published event, argument 0 and the URL, so setup looks like a successful publish.
            ReflectionHelpers.callInstanceMethod(socket, "postEventFromNative",
                    ClassParameter.from(int.class, RtmpSocketEventListener.RTMPSocketEventOnPublished),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(String[].class, new String[]{url}));
        }
    }

    @Test
    public void withoutALicenceTheSessionReportsTheLicenceErrorAndSendsNothing() throws Exception {
        final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        BidirectRtmpSocket socket = new BidirectRtmpSocket();
        socket.setEventListener((BidirectRtmpEventListener) java.lang.reflect.Proxy.newProxyInstance(
                BidirectRtmpEventListener.class.getClassLoader(), new Class<?>[]{BidirectRtmpEventListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSessionError")) {
                        errors.add((Integer) args[0]);
                    }
                    return null;
                }));
        socket.connect("rtmp://live.example.com/app/stream-1");

        // poll waits at most five seconds and gives null on timeout, so a missing error fails the
        // comparison instead of hanging.
        assertEquals(Integer.valueOf(BidirectRtmpEventListener.ErrorCodeLicenseInvalid), errors.poll(5, TimeUnit.SECONDS));
        assertFalse(socket.isConnected());
        try {
            // Sending after the licence check failed must throw; fail runs only if no exception
            // was raised.
            socket.sendMetadata(1280, 720, 25, 64000, 1200000, 2);
            fail("metadata sent without a licence");
        } catch (IllegalStateException expected) {
        }
        try {
            socket.sendRtmpPacket(new byte[16], 0, 40, 16);
            fail("a packet sent without a licence");
        } catch (IllegalStateException expected) {
        }
        // Called on the unconnected socket; the test expects it not to throw.
        socket.disconnect();
    }
}
