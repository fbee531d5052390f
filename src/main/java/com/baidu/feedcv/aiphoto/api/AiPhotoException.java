package com.baidu.feedcv.aiphoto.api;

/**
 * A failure of the photo SDK. Codes: 1 bad template, 2 model not available, 3 any other failure.
 */
public class AiPhotoException extends RuntimeException {

    /**
     * Callers branch on getCode, so these values must not change.
     */
    public static final int CODE_TEMPLATE = 1;
    public static final int CODE_MODEL = 2;
    public static final int CODE_OTHER = 3;

    private final int code;

    /**
     * Unchecked, so callers need not declare it; cause may be null.
     */
    public AiPhotoException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AiPhotoException{code=" + code + ", " + getMessage()
                + (getCause() == null ? "" : ", cause=" + getCause()) + "}";
    }
}
