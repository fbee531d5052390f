package zhl.common.request;

import java.util.Map;

/**
 * A request to a URL the caller has already completed, sent as it is.
 */
public class CustomRequest extends Request2 {
    /**
     * It still gets the token header, the app's keys and the signature.
     */
    public CustomRequest(String url, Map<String, Object> params, Response2 parser) {
        super(url, params, parser);
    }
}
