package yx.ssp.error;

/**
 * The SDK's own failures, with the code and message that reach the host's listener.
 */
public enum ErrorCode {
    ERROR_2001(2001, "no ad"),
    ERROR_3000(3000, "resource download failed"),
    ERROR_3001(3001, "create view failed");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
