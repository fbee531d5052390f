package zhl.common.oauth;

/**
 * Posted on the EventBus when the server rejects the login token, so the app can send the user
 * back to the login screen.
 */
public class OauthErrorEvent {
    /** The token is unknown or has been revoked. */
    public static final int CODE_TOKEN_INVALID = 401;
    /** The token has expired. */
    public static final int CODE_TOKEN_EXPIRED = 402;
    /** The account has logged in on another device. */
    public static final int CODE_LOGIN_ELSEWHERE = 403;

    /**
     * One of the three CODE_ constants; fromCode makes no event for other codes.
     */
    public final int code;

    public OauthErrorEvent(int code) {
        this.code = code;
    }

    /** The event for a server code that means the token no longer holds, or null for any other code. */
    public static OauthErrorEvent fromCode(int code) {
        // RequestManager posts an event only for replies that came from the server, so a local
        // error never logs the user out.
        switch (code) {
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRED:
            case CODE_LOGIN_ELSEWHERE:
                return new OauthErrorEvent(code);
            default:
                return null;
        }
    }
}
