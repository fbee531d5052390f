package com.altemex.oral.core.util.http;

import com.altemex.oral.core.util.EvalMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP evaluation request: timeouts and the query parameters sent ahead of the audio.
 */
public class HttpRequest {

    public final int connectTimeout;
    public final int readTimeout;
    /** Query parameters in sending order. */
    public final Map<String, String> params = new LinkedHashMap<>();

    private HttpRequest(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * @param user     who is speaking (the device id when the app sets no user)
     * @param account  account the evaluation belongs to
     * @param text     reference text to score against
     * @param grammar  service spec (type and output fields)
     */
    public static HttpRequest create(int connectTimeout, int readTimeout, String user, String account, String text,
                                     String lang, String requestId, String grammar, EvalMode mode) {
        HttpRequest request = new HttpRequest(connectTimeout, readTimeout);
        // put() drops null values, so a missing field is absent from the query rather than sent
        // empty.
        request.put("user", user);
        request.put("account", account);
        request.put("lang", lang);
        request.put("reqId", requestId);
        request.put("grammar", grammar);
        request.put("mode", mode == null ? null : mode.name());
        request.put("text", text);
        return request;
    }

    private void put(String key, String value) {
        // Skipping null also keeps toQuery() from handing null to URLEncoder.encode.
        if (value != null) {
            params.put(key, value);
        }
    }

    /** The parameters as a URL query (without '?'). */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Values are form-encoded: a space becomes '+' and "a&b" becomes "a%26b". Keys are
                // written as they are.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
