package zhl.common.request;

/**
 * Result of a request: onSuccess gets every reply the server sent (check
 * {@link Response2#isSuccess()}), onFailure a network or parse failure.
 */
public interface RequestCallback {
    /**
     * A reply with a non-zero code still comes here.
     */
    void onSuccess(Request2 request, Response2 response);

    /**
     * error may be null when the local reply has no message.
     */
    void onFailure(Request2 request, String error);
}
