package zhl.common.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import zhl.common.utils.JsonHp;

/**
 * A reply of the API, and the maker of the request that asks for it. The server answers with the
 * envelope {@code {"code": 0, "message": "...", "data": ...}}; code 0 is success and data is
 * parsed into the type given to the constructor. App-level subclasses give the app's keys
 * ({@link #getAppId()} ...) and may route the URL in {@link #createRequest(Map, String)}.
 */
public class Response2<T> {
    public static final int CODE_SUCCESS = 0;
    /** Code of a reply that never came from the server (network or parse failure). */
    public static final int CODE_LOCAL_ERROR = -1;

    /**
     * Transient fields are left out when Gson writes a reply, for example in toJsonTree.
     */
    private transient Type dataType;
    /**
     * -1 until set, so error() replies and envelopes without a code are never a success.
     */
    private int code = CODE_LOCAL_ERROR;
    private String message;
    private T data;
    /**
     * Kept apart from code. An envelope without a code also has -1 but is not local.
     */
    private transient boolean local;

    public Response2() {
    }

    public Response2(Class<T> cls) {
        this.dataType = cls;
    }

    public Response2(TypeToken<T> typeToken) {
        this.dataType = typeToken.getType();
    }

    public static Gson getGson() {
        return JsonHp.getGson();
    }

    public Request2 createRequest(Map<String, Object> map, String url) {
        return new Request2(url, map, this);
    }

    /** Parses the server's envelope into a new reply of this reply's data type. */
    @SuppressWarnings("unchecked")
    public Response2<T> parse(String json) {
        // A new reply each time. This instance only parses and can serve many requests.
        Response2<T> result = new Response2<>();
        result.dataType = dataType;
        JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
        // A non-numeric code throws here. parseNetworkResponse turns that into an unreadable-reply
        // error.
        result.code = envelope.has("code") ? envelope.get("code").getAsInt() : CODE_LOCAL_ERROR;
        JsonElement msg = envelope.get("message");
        result.message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
        JsonElement data = envelope.get("data");
        if (data != null && !data.isJsonNull()) {
            // Without a type Gson gives maps, lists and doubles. loginOauth reads that form back
            // through a JSON tree.
            result.data = (T) getGson().fromJson(data, dataType != null ? dataType : Object.class);
        }
        return result;
    }

    /** Sets the code and message of a reply made on this side from another one. */
    public void setReply(int code, String message) {
        this.code = code;
        this.message = message;
        // Clears the local flag, so the result reads as a server reply.
        this.local = false;
    }

    public static <T> Response2<T> error(String message) {
        Response2<T> result = new Response2<>();
        result.message = message;
        // The code stays -1, so the reply is neither a success nor a server code.
        result.local = true;
        return result;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /** True when the reply never came from the server: the network or the parse failed. */
    public boolean isLocalError() {
        return local;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * App subclasses override these. The defaults here are sent and signed as they are.
     */
    public String getSecretKey() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public String getSignKey() {
        return "";
    }

    public int getAppCode() {
        return 0;
    }

    public int getBusinessId() {
        return 0;
    }
}
