package com.baidu.cloud.rtmpsocket;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.MessageType;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketEventListener;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketJNI;

/**
 * Registers itself as the native event listener, so every incoming event passes through
 * onRtmpSocketEvent. Only connect and disconnect are synchronized; the send methods and the event
 * callback take no lock.
 */
public class BidirectRtmpSocket implements RtmpSocketEventListener {
	private static final String TAG = "BidirectRtmpSocket";
	private static final boolean IS_DEBUG = false;
	
	static {
		// Both libraries are loaded once, when the class is first initialized, and in this order;
		// a library that cannot be found makes that initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("rtmp_jni");
	}
	
	/**
	 * Assigned in the constructor; isConnected and disconnect still check it for null before use.
	 */
	RtmpSocketJNI mSocket = null;
	/**
	 * This socket's own URL, set by connect and read by every signal sender as the from-stream id;
	 * it stays empty until the first connect, and disconnect refuses to run while it is empty.
	 */
	private String mStreamURL = "";
	/**
	 * 10 * 1000 = 10,000 ms between heartbeat pings; disconnect interrupts the sleep, so it does
	 * not have to wait out the full interval.
	 */
	private static final int HEART_BEATEN_INTERVAL_MS = 10 * 1000;
	private Thread mHeartBeatenThread = null;
	private Runnable mPingRunnable = null;
	private BidirectRtmpEventListener mEventListener = null;
	/**
	 * Volatile so the heartbeat thread sees the false written by disconnect on another thread and
	 * leaves its loop.
	 */
	volatile boolean isKeepPing = false;
	
	/**
	 * @brief constructor of Rtmp Socket.
	 */
	public BidirectRtmpSocket() {
		// Built once and reused: each connect wraps this same runnable in a fresh Thread.
		mPingRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop ends only when isKeepPing is false; an interrupt alone does not stop it,
			// because the InterruptedException is caught inside the loop and the condition is
			// checked again.
			while (isKeepPing) {
                try {
                    //Print log when connection is disconnected for a time.
					if (!mSocket.isConnected()) {
                        // A lost connection is only logged; the ping below is still attempted and
                        // fails through the caught IllegalStateException.
                        Log.w(TAG, "disconnected from server.");
                    }
					// If the socket is not connected, sendPingSignal throws IllegalStateException.
					// That exception is caught and logged here, so the heartbeat thread keeps
					// running. A null target URL leaves the to-stream id unset.
					try {
						// The target URL is this socket's own mStreamURL, so the to- and
						// from-stream ids in the heartbeat are the same, and the user ids are
						// fixed literals.
						sendPingSignal(mStreamURL, "sample_user", "sample_user2", null);
					} catch (IllegalStateException e) {
						Log.w(TAG, "ping not sent: " + e.getMessage());
					}
					// When disconnect interrupts this sleep, control goes to the catch below and
					// then back to the loop test, which by then reads false.
					Thread.sleep(HEART_BEATEN_INTERVAL_MS);
				} catch (InterruptedException e) {
                    Log.w(TAG, "heartBeaten thread interrupted.");
				}
			}
		}
	};
		// The native socket is created once per instance and gets log level 5 until setLogLevel
		// changes it.
		mSocket = new RtmpSocketJNI();
		mSocket.setLogLevel(5);
		// Routes native events to onRtmpSocketEvent; without this no listener callback would ever
		// fire.
		mSocket.setEventListener(this);
	}
	
	/**
	 * @brief send a rtmp command
	 * @param command    ：command name
	 * @param parameters ：command parameters
	 */
	private void sendRtmpCommand(final String command, final String[] parameters, final int params_len) {
		// Every public sender already checks this, so the guard only matters for any other path
		// that reaches this private method.
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		
		// Callers always pass the array's own length as params_len.
		mSocket.sendRtmpCommand(command, parameters, params_len);
	}
	
	/**
	 * @brief connect to the given url and start the heartbeat thread.
	 */
	public synchronized void connect(final String url) {
		// TextUtils.isEmpty rejects both null and "".
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("url is empty.");
		}
		
		// Stored before the connected check, so a call rejected below still replaces the URL that
		// later signals use as their from-stream id.
		mStreamURL = url;
		
		if (mSocket.isConnected()) {
			throw new IllegalStateException("Socket is already connected.");
		}
		
		// If setUp throws, the heartbeat below is never started and isKeepPing keeps its previous
		// value.
		mSocket.setUp(url, true, true);
		
		//Start hearBeaten thread.
		isKeepPing = true;
		// A new Thread is needed on each connect because a finished Thread cannot be started
		// again.
		mHeartBeatenThread = new Thread(mPingRunnable);
		mHeartBeatenThread.start();
	}
	
	/**
	 * @brief stop the heartbeat thread and release the socket.
	 */
	public synchronized void disconnect() {
		
		if (mSocket == null) {
			throw new IllegalStateException("Socket is null.");
		}
		
		// disconnect therefore needs an earlier connect that stored a non-empty URL.
		if (TextUtils.isEmpty(mStreamURL)) {
			throw new IllegalStateException("mStreamURL is empty.");
		}
		
		//Stop hearBeaten thread.
		isKeepPing = false;
		
		try {
			// The interrupt wakes the heartbeat out of its ten-second sleep; join then waits at
			// most 2000 ms and returns silently even if the thread is still running.
			mHeartBeatenThread.interrupt();
			mHeartBeatenThread.join(2000);
		} catch (InterruptedException e) {
		}
		mHeartBeatenThread = null;
		
		// Release comes after the join so that, in the usual case, the heartbeat has already left
		// its loop when the native socket goes away.
		mSocket.release();
	}
	
	/**
	 * @brief get the bandwith of current session.
	 */
    public double getCurrentBandwidthKBps() {
        // Delegates straight to the native socket with no connection check.
        return mSocket.getCurrentBandwidthKBps();
    }

    public double getSendFPS() {
        return mSocket.getSendFPS();
    }
	
	/**
	 * @brief whether the socket is connected.
	 */
	public boolean isConnected() {
		// True only when the native socket exists and itself reports a connection.
		return mSocket != null && mSocket.isConnected();
	}
	
	@Override
    public void onRtmpSocketEvent(int eventType, int eventValue, String[] messageBody) {
        // Only event types 5, 6, 0, -10 and 1 reach the listener; 2, 3 and any other value are
        // ignored.
        switch (eventType) {
	        case 5:
                if (mEventListener != null) {
                    mEventListener.onSessionConnected();
                }
	        	break;
	        case 6:
                if (mEventListener != null) {
                    mEventListener.onSessionError(BidirectRtmpEventListener.ErrorCodeServerNetworkError);
                }
	        	break;
	        case 2:
	        	break;
	        case 0:
                Log.w(TAG, "onRtmpSocketEvent: RTMPSocketEventOnError " + eventValue);
                if (mEventListener != null) {
                    // For type 0 the native eventValue is forwarded unchanged, while types 6 and
                    // -10 map to fixed constants from BidirectRtmpEventListener.
                    mEventListener.onSessionError(eventValue);
                }
                break;
	        case -10:
                if (mEventListener != null) {
                    mEventListener.onSessionError(BidirectRtmpEventListener.ErrorCodeLicenseInvalid);
                }
	        	break;
	        case 1:
	        {
	        	// The body must hold a non-zero, even number of strings before it is parsed: 4
	        	// entries pass, 0 or 3 are logged and dropped without any callback.
	        	if (messageBody == null || messageBody.length == 0 || messageBody.length % 2 != 0) {
                    Log.e(TAG, "Message body is not right!");
	        		return;
	        	}
	        	
	        	BidirectRtmpMessage message = new BidirectRtmpMessage(messageBody);
	        	String cmd = message.getCommandName();
		        String targetRtmpUrl = "rtmp://" + message.getFromStreamId();
		        String targetUserId = message.getFromUserId();
	        	
	        	Log.d("BDRtmpSessionBasic", "Received cmd with name " + cmd);
	        	
	        	// CALL and INVITE both land in onCallSignal, CALL_RES and INVITE_RES both land in
	        	// onResponseSignal, and a command name matching no branch is dropped after the
	        	// debug log.
	        	if (cmd.equals(BidirectRtmpMessage.MessageType.CALL.getType()) ||
	        			cmd.equals(BidirectRtmpMessage.MessageType.INVITE.getType())) {		//Call
                    if (mEventListener != null) {
                        mEventListener.onCallSignal(targetUserId, targetRtmpUrl);
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.CANCEL.getType())) {	//Cancel
                    if (mEventListener != null) {
                        mEventListener.onCancelSignal(targetUserId, targetRtmpUrl);
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.CALL_RES.getType()) ||	//Resposne
	        			cmd.equals(BidirectRtmpMessage.MessageType.INVITE_RES.getType())) {
                    if (mEventListener != null) {
                        // The message's ResponseCode is turned into an int with getCode before it
                        // reaches the listener.
                        mEventListener.onResponseSignal(targetUserId, targetRtmpUrl, message.getResponseCode().getCode());
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.ACK.getType())) {		//Ack
                    if (mEventListener != null) {
                        mEventListener.onAckSignal(targetUserId, targetRtmpUrl);
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.KICK.getType())) {		//Kick
                    if (mEventListener != null) {
                        mEventListener.onKickSignal(targetUserId, targetRtmpUrl);
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.BYE.getType())) {		//logout
                    if (mEventListener != null) {
                        mEventListener.onByeSignal(targetUserId, targetRtmpUrl);
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.PING.getType())) {		//ping
                    if (mEventListener != null) {
                        // The message's ext JSON is passed on as is; no reply ping is sent from
                        // here.
                        mEventListener.onPingSignal(targetRtmpUrl, targetRtmpUrl, message.getMessageExtJson());
                    }
	        	} else if (cmd.equals(BidirectRtmpMessage.MessageType.INFO.getType())) {		//info 媒体协商消息
                    if (mEventListener != null) {
                        mEventListener.onInfoSignal(targetUserId, targetRtmpUrl, message.getMessageExtJson());
                    }
	        	}
	        	
	        	break;
	        }
	        // Type 3 shares the default branch and does nothing.
	        case 3:
            default:
	        	break;
        }
    }
	
	/**
	 * @brief send a "ACK" action.
	 */
	public void sendAckSignal(String toStreamURL,
						String toUserId,
						String fromUserId) {
		// Every signal sender below follows the same order: connection check, non-empty target
		// check, message build, then sendRtmpCommand.
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.ACK);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		// The message decides how many parameters go out, and that count is sent along with the
		// array.
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send a "Bye" action.
	 */
	public void sendByeSignal(String toStreamURL,
						String toUserId,
						String fromUserId) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.BYE);
		// BYE uses the target's stream id as the session id; KICK instead uses this socket's own
		// stream id.
		message.setSessionId(toStreamURL.substring("rtmp://".length()));
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}

	
	/**
	 * @brief send a "CALL" action as a client.
	 */
	public void sendCallSignal(String toStreamURL,
								String toUserId,
								String fromUserId) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		// Same fields as INVITE; only the message type differs, and on receipt both are reported
		// through onCallSignal.
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.CALL);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send a "CANCEL" action.
	 */
	public void sendCancelSignal(String toStreamURL,
								 String toUserId,
								 String fromUserId) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.CANCEL);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send a "INFO" action as a caller.
	 */
	public void sendInfoSignal(String toStreamURL,
							   String toUserId,
							   String fromUserId,
							   String mediaUri) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.INFO);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId)
				.setMessageExtJson(mediaUri);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send a "INVITE" action as a caller.
	 */
	public void sendInviteSignal(String toStreamURL,
								String toUserId,
								String fromUserId) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.INVITE);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send a "KICK" action as a caller.
	 */
	public void sendKickSignal(String toStreamURL,
								 String toUserId,
								 String fromUserId) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.KICK);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setSessionId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send meta data.
	 */
	public void sendMetadata(int width,
							 int height,
							 double frameRate,
							 double audioDataRate,
							 double videoDataRate,
							 int channelCount) {
		// Unlike the signal senders, no message object is built here; the values go straight to
		// the native socket.
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		// The JNI takes (videoBitrate, videoFps, audioBitrate).
		mSocket.sendMetadata(width, height, videoDataRate, frameRate, audioDataRate, channelCount);
	}
	
	/**
	 * @brief send a "Ping" action as a caller.
	 */
	public void sendPingSignal(String toStreamURL,
							   String toUserId,
							   String fromUserId,
							   String extJson) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.PING);
		// The only sender that accepts an empty or null target; the to-stream id is then left
		// unset.
		if (!TextUtils.isEmpty(toStreamURL)) {
			message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		}
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId)
				.setMessageExtJson(extJson);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}

	/**
	 * @brief send a response of "CALL" signal.
	 */
	public void sendResponseToCall(String toStreamURL,
								   String toUserId,
								   String fromUserId,
								   ResponseCode code) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.CALL_RES);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId)
				.setResponseCode(code);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}

	/**
	 * @brief send a response of "INVITE" signal.
	 */
	public void sendResponseToInvite(String toStreamURL,
									 String toUserId,
									 String fromUserId,
									 ResponseCode code) {
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		if (TextUtils.isEmpty(toStreamURL)) {
			throw new IllegalArgumentException("targetStreamUrl is empty.");
		}
		
		BidirectRtmpMessage message = new BidirectRtmpMessage(MessageType.INVITE_RES);
		message.setToStreamId(toStreamURL.substring("rtmp://".length()));
		message.setFromStreamId(mStreamURL.substring("rtmp://".length()));
		message.setToUserId(toUserId)
				.setFromUserId(fromUserId)
				.setResponseCode(code);
		
		String[] paramerters = message.getParamsList();
		sendRtmpCommand(message.getCommandName(), paramerters, paramerters.length);
	}
	
	/**
	 * @brief send audio of video data.
	 */
	public void sendRtmpPacket(final byte[] data, final int offset, final long timeStamp, final int dataLen) {
		// Only the connection is checked; the buffer, length and offset are passed on unvalidated.
		if (!isConnected()) {
			throw new IllegalStateException("RtmpSocket not inited.");
		}
		// The JNI takes (buffer, length, timeOffset, channel).
		mSocket.sendRtmpPacket(data, dataLen, timeStamp, offset);
	}
	
	/**
	 * @brief set event listener for this session.
	 */
	public void setEventListener(BidirectRtmpEventListener listener) {
		// A null listener is allowed; every callback in onRtmpSocketEvent checks for null, so null
		// simply turns callbacks off.
		mEventListener = listener;
	}
	
	/**
	 * @brief set log level，printing certain level of infomation.
	 */
	public void setLogLevel(int level) {
		// Replaces the level 5 set in the constructor.
		mSocket.setLogLevel(level);
	}
}
