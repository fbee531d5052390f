package com.baidu.cloud.rtmpsocket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call-signalling message. On the wire it is a list of key/value pairs: a received body
 * carries the command under {@link #KEY_COMMAND}; an outgoing message sends its command name
 * separately and {@link #getParamsList()} as the pairs.
 */
public class BidirectRtmpMessage {

    /**
     * Wire keys. The command key is read from received bodies but never stored in params, so
     * getParamsList never sends it.
     */
    static final String KEY_COMMAND = "cmd";
    static final String KEY_FROM_STREAM = "fromStreamId";
    static final String KEY_TO_STREAM = "toStreamId";
    static final String KEY_FROM_USER = "fromUserId";
    static final String KEY_TO_USER = "toUserId";
    static final String KEY_SESSION = "sessionId";
    static final String KEY_RESPONSE_CODE = "responseCode";
    static final String KEY_EXT_JSON = "extJson";

    /** The signalling commands. */
    public enum MessageType {
        CALL("CALL"), INVITE("INVITE"), CANCEL("CANCEL"), CALL_RES("CALL_RES"), INVITE_RES("INVITE_RES"),
        ACK("ACK"), KICK("KICK"), BYE("BYE"), PING("PING"), INFO("INFO");

        private final String type;

        MessageType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * The answer to a CALL or INVITE. The known answers are constants; a received code outside
     * them is kept as it is.
     */
    public static final class ResponseCode {
        /**
         * valueOf returns these very instances for their codes, so a known received code can be
         * compared with ==.
         */
        public static final ResponseCode OK = new ResponseCode(BidirectRtmpEventListener.CallResponseCodeOK);
        public static final ResponseCode RINGING = new ResponseCode(BidirectRtmpEventListener.CallResponseCodeRINGING);
        public static final ResponseCode TIMEOUT = new ResponseCode(BidirectRtmpEventListener.CallResponseCodeTIMEOUT);
        public static final ResponseCode DENIED = new ResponseCode(BidirectRtmpEventListener.CallResponseCodeDENIED);
        public static final ResponseCode OFFLINE = new ResponseCode(BidirectRtmpEventListener.CallResponseCodeOFFLINE);
        private static final ResponseCode[] KNOWN = {OK, RINGING, TIMEOUT, DENIED, OFFLINE};

        private final int code;

        private ResponseCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        static ResponseCode valueOf(int code) {
            for (ResponseCode c : KNOWN) {
                if (c.code == code) {
                    return c;
                }
            }
            // An unknown code gets a new instance on every call, so compare such codes by getCode,
            // not ==.
            return new ResponseCode(code);
        }
    }

    private String commandName;
    /**
     * LinkedHashMap keeps insertion order, which getParamsList sends on the wire; setting a key
     * again keeps its first place unless a null removed it.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /** A received message: key/value pairs, the command among them. */
    public BidirectRtmpMessage(String[] body) {
        // Read two at a time: a trailing key without a value is dropped, a null key is skipped, a
        // repeated key keeps its last value. Example: {"cmd","CALL","sessionId","7","x"} gives
        // command CALL and one param.
        for (int i = 0; i + 1 < body.length; i += 2) {
            if (KEY_COMMAND.equals(body[i])) {
                commandName = body[i + 1];
            } else if (body[i] != null) {
                params.put(body[i], body[i + 1]);
            }
        }
    }

    /** A new outgoing message of the given type. */
    public BidirectRtmpMessage(MessageType type) {
        commandName = type.getType();
    }

    /** The command; "" when a received body named none. */
    public String getCommandName() {
        return commandName == null ? "" : commandName;
    }

    public String getFromStreamId() {
        return params.get(KEY_FROM_STREAM);
    }

    public BidirectRtmpMessage setFromStreamId(String id) {
        return put(KEY_FROM_STREAM, id);
    }

    public BidirectRtmpMessage setToStreamId(String id) {
        return put(KEY_TO_STREAM, id);
    }

    public String getFromUserId() {
        return params.get(KEY_FROM_USER);
    }

    public BidirectRtmpMessage setFromUserId(String id) {
        return put(KEY_FROM_USER, id);
    }

    public BidirectRtmpMessage setToUserId(String id) {
        return put(KEY_TO_USER, id);
    }

    public BidirectRtmpMessage setSessionId(String id) {
        return put(KEY_SESSION, id);
    }

    /** The answer carried by a *_RES message; a missing or unreadable code reads as TIMEOUT. */
    public ResponseCode getResponseCode() {
        String value = params.get(KEY_RESPONSE_CODE);
        try {
            // trim lets a padded number such as " 5 " still parse.
            return value == null ? ResponseCode.TIMEOUT : ResponseCode.valueOf(Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return ResponseCode.TIMEOUT;
        }
    }

    public BidirectRtmpMessage setResponseCode(ResponseCode code) {
        // A null code removes the key, as put does for any null value.
        return put(KEY_RESPONSE_CODE, code == null ? null : String.valueOf(code.getCode()));
    }

    public String getMessageExtJson() {
        return params.get(KEY_EXT_JSON);
    }

    public BidirectRtmpMessage setMessageExtJson(String json) {
        return put(KEY_EXT_JSON, json);
    }

    /** The parameters as key/value pairs, in the order they were set. */
    public String[] getParamsList() {
        // Two slots per param. Example: fromStreamId=a then sessionId=s gives {fromStreamId, a,
        // sessionId, s}.
        List<String> list = new ArrayList<>(params.size() * 2);
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(e.getKey());
            list.add(e.getValue());
        }
        return list.toArray(new String[0]);
    }

    private BidirectRtmpMessage put(String key, String value) {
        // Removing on null keeps null values out of params, so every pair sent has a string value.
        // Returns this so setters can be chained.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }
}
