/*
 * Builds a signed API POST. getHeaders adds the bearer token and User-Agent, and getParams turns
 * the caller's map into a sorted form with the parser's app keys, a timestamp and an MD5 sign.
 * Replies are read by parser.parse. Successes and Volley errors both end in deliverResponse, which
 * runs the request class's own callback and then RequestManager's delivery.
 */
package zhl.common.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.utils.FileUtil;

/**
 * A POST of form parameters to the API. The login token goes with it as a bearer header, the
 * app's keys and a signature as parameters. Its type is the API code it was made for.
 */
public class Request2 extends Request<Response2> {

    public interface Callback {
        void onAction(Response2 response);
    }

    private final Map<String, Object> params;
    private final Response2 parser;
    private int requestType;
    /** The request class's own hook, run on each reply before it is delivered. */
    private Callback callback;
    /** Where {@link RequestManager} delivers the reply. */
    private Callback delivery;

    public Request2(String url, Map<String, Object> params, Response2 parser) {
        super(Method.POST, url, null);
        // A null map becomes empty, so getParams can iterate it without a check.
        this.params = params == null ? new HashMap<String, Object>() : params;
        this.parser = parser;
        setShouldCache(false);
        // 15-second timeout and zero retries: the POST is sent once, so the backoff multiplier
        // never applies.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    public int getType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    void setDelivery(Callback delivery) {
        this.delivery = delivery;
    }

    public Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        TokenEntity token = OauthApplicationLike.getToken();
        if (token != null && token.access_token != null && !token.access_token.isEmpty()) {
            headers.put("Authorization", "bearer " + token.access_token);
        }
        headers.put("User-Agent", UserAgentHelper.getUserAgent(null));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // TreeMap sorts the keys, so the signed text lists them in the same alphabetical order
        // every time.
        TreeMap<String, String> form = new TreeMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are dropped; others become strings through String.valueOf, so 3 becomes
            // "3".
            if (e.getValue() != null) {
                form.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // putIfAbsent lets a caller's own app_id, app_code or business_id win over the parser's
        // values.
        form.putIfAbsent("app_id", parser.getAppId());
        form.putIfAbsent("app_code", String.valueOf(parser.getAppCode()));
        form.putIfAbsent("business_id", String.valueOf(parser.getBusinessId()));
        // The timestamp is always overwritten with the current Unix time in seconds.
        form.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // For params {page=1} the text is
        // "app_code=..&app_id=..&business_id=..&page=1&timestamp=..&" followed by the sign key;
        // sign itself is added after and is never in the signed text.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        form.put("sign", FileUtil.md5(text.append(parser.getSignKey()).toString()));
        return form;
    }

    /** The reply in a network response, or a local error when it cannot be read. */
    Response2 parse(NetworkResponse response) {
        Response<Response2> parsed = parseNetworkResponse(response);
        // A failed parse becomes a local-error reply carrying the VolleyError's message, so
        // callers such as executeSync get a reply instead of an exception.
        return parsed.isSuccess() ? parsed.result : Response2.error(parsed.error.getMessage());
    }

    @Override
    protected Response<Response2> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parser.parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, such as JSON that isn't an object, is wrapped so Volley hands it to
            // deliverError.
            return Response.error(new VolleyError("Unreadable reply: " + e.getMessage(), e));
        }
    }

    @Override
    protected void deliverResponse(Response2 response) {
        // The request class's hook runs first, so it sees the reply before RequestManager passes
        // it on.
        if (callback != null) {
            callback.onAction(response);
        }
        if (delivery != null) {
            delivery.onAction(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        String message = error.getMessage();
        // With no message, a status such as 500 becomes "HTTP 500"; with neither, a fixed fallback
        // text is used.
        if (message == null && error.networkResponse != null) {
            message = "HTTP " + error.networkResponse.statusCode;
        }
        // Errors travel the same path as replies, as local-error Response2 objects that
        // RequestManager tells apart with isLocalError.
        deliverResponse(Response2.error(message == null ? "网络连接失败" : message));
    }
}
