package yx.ssp.error;

/**
 * A failed load: the SDK's own ErrorCode, the server's code and message, or a transport error.
 */
public class AdError {
    private int code;
    private String message;

    public AdError() {
    }

    public AdError(ErrorCode errorCode) {
        this.code = errorCode.code;
        this.message = errorCode.message;
    }

    public int getCode() {
        return code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }
}
