/*
 * Parses the common JSON envelope of an API reply and leaves the payload to subclasses through
 * parseData and hasContent.
 */
package yx.ssp.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    /**
     * 请求是否成功
     */
    private int status = -1;
    private int code = 0;
    /**
     * 错误消息
     */
    private String message;

    /**
     * Invalid JSON throws JSONException. parseData runs inside this constructor, before the
     * subclass constructor body and its field initializers.
     */
    public BaseResponse(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        status = jsonObject.optInt("status", -1);
        message = jsonObject.optString("message", "");
        code = jsonObject.optInt("code", 0);
        parseData(jsonObject);
    }

    public abstract void parseData(JSONObject jsonObject);

    /**
     * A missing status defaults to -1, so only an explicit 0 counts as OK.
     */
    public final boolean isOk() {
        return status == 0;
    }

    public final String getMessage() {
        return message;
    }

    public final int getCode() {
        return code;
    }

    public abstract boolean hasContent();
}
