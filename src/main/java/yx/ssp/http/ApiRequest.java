/*
 * Runs one signed API call, from building the request to a typed result. execute stores the
 * context and credentials, asks the subclass for a HttpRequest through buildRequest, adds a nonce
 * and signs it, sends it through a HttpTransport and hands the raw response to onResponse.
 * parseResponse then reads the body as text, lets parseBody turn it into a BaseResponse subtype
 * and sorts the outcome into a Result with an ErrorType. Any exception on this path becomes an
 * EXCEPTION failure.
 */
package yx.ssp.http;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import yx.ssp.log.Logger;
import yx.ssp.base.NonceGenerator;
import yx.ssp.codec.SignUtils;
import yx.ssp.io.IoUtils;

public abstract class ApiRequest<T extends BaseResponse> {

    public final String url;

    /**
     * Time this object was built; execute passes its own, later send time to onResponse instead.
     */
    public final long startTime;

    /**
     * Credentials stored by each execute call and read by signRequest within that same call.
     */
    private String appKey;
    private String appToken;
    private JSONObject extraParams;

    public Context context;

    public ApiRequest(String url) {
        // Rejects both null and empty URLs.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null");
        }

        this.url = url;

        this.startTime = System.currentTimeMillis();
    }

    /**
     * 通过抽象方法来定义不同请求
     *
     * @return 请求对象
     */
    public abstract HttpRequest buildRequest();

    /**
     * Returns null when there is no response or no body, which parseResponse reports as
     * NULL_RESPONSE; the bytes are decoded with the platform default charset.
     */
    private String readBody(HttpResponse response) {
        String body = null;
        if (response != null && response.getBody() != null) {
            byte[] bytes = IoUtils.readBytes(response.getBody());
            if (bytes != null) {
                body = new String(bytes);
                Logger.debug(getLogTag(), String.format("HttpResponse: %s", body));
            }
        }
        return body;
    }

    private HttpRequest addNonce(HttpRequest request) {
        if (request == null) {
            return null;
        }
        request.addParam("nonce", getNonce());
        return request;
    }

    /**
     * The checks run in order and the first one that fails decides the result. For example, a body
     * whose status is 1 parses but fails isOk, so it becomes successWithError with SERVER and the
     * parsed value can still be read.
     */
    private Result<T> parseResponse(HttpResponse response) {
        String content = readBody(response);

        if (TextUtils.isEmpty(content)) {
            Logger.warn(getLogTag(), "response null");

            return Result.failure(ErrorType.NULL_RESPONSE);
        }

        T bodyResponse = parseBody(content);
        if (bodyResponse == null) {
            Logger.warn(getLogTag(), "response invalid");

            return Result.failure(ErrorType.INVALID_RESPONSE);
        }

        if (!bodyResponse.isOk()) {
            Logger.warn(getLogTag(), "response error, message: " + bodyResponse.getMessage());

            return Result.successWithError(bodyResponse, ErrorType.SERVER);
        }

        if (!bodyResponse.hasContent()) {
            Logger.warn(getLogTag(), "response no content");

            return Result.successWithError(bodyResponse, ErrorType.NO_CONTENT);
        }

        return Result.success(bodyResponse);
    }


    /**
     * 在{@link #execute(HttpTransport, Context, String, String)}方法中，如果可以，给HttpRequest进行签名
     *
     * @param request 请求参数
     */
    private void signRequest(HttpRequest request) {
        if (request == null) {
            Logger.warn(getLogTag(), "HttpRequest is null, skip sign");
            return;
        }

        // Without both values the request is still sent, just unsigned.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appToken)) {

            Logger.warn(getLogTag(), "No appKey or appToken, maybe need one");
            return;
        }

        // appKey and the nonce are added before the signature is computed, so the signature covers
        // them; sign itself is appended afterwards.
        request.addParam("appKey", appKey);
        String sign = SignUtils.sign(
                request.getHost(),
                request.getPath(),
                request.getParams(),
                appToken);
        request.addParam("sign", sign);
    }

    private String getNonce() {
        return NonceGenerator.generate();
    }

    /**
     * 返回子类表示
     *
     * @return 返回标志子类名称的字符串
     */
    public abstract String getTag();

    public final String getLogTag() {
        // For example, a tag of Ad gives Ad@SV.
        return getTag() + "@SV";
    }

    public final Result<T> execute(Context context, String appKey, String appToken) {
        return execute(context, appKey, appToken, null);
    }

    /**
     * A new UrlConnectionTransport is created for every call.
     */
    public final Result<T> execute(Context context, String appKey, String appToken, JSONObject extraParams) {
        this.extraParams = extraParams;
        return execute(new UrlConnectionTransport(), context, appKey, appToken);
    }


    public final Result<T> execute(HttpTransport transport, Context context, String appKey, String appToken) {
        try {
            this.context = context;
            this.appKey = appKey;
            this.appToken = appToken;

            // If buildRequest returns null, signing is skipped but request.toString() below
            // throws, so the call ends as an EXCEPTION failure.
            HttpRequest request = addNonce(buildRequest());
            // 签名
            signRequest(request);

            Logger.debug(getLogTag(), "HttpRequest: " + request.toString());

            long startTime = System.currentTimeMillis();

            // The transport may return null; onResponse still receives it, and parseResponse then
            // reports NULL_RESPONSE.
            HttpResponse response = transport.execute(request);
            // 将得到的response和请求开始的时间交给子类处理
            onResponse(response, startTime);

            return parseResponse(response);

        } catch (Exception e) {
            Logger.error(getLogTag(), "request exception", e);
        }

        // 异常访问，返回异常结果
        return Result.failure(ErrorType.EXCEPTION);
    }

    /**
     * Should return null for a body it cannot use, which gives INVALID_RESPONSE; a thrown
     * exception ends in the EXCEPTION result instead.
     */
    public abstract T parseBody(String body);

    /**
     * 收到响应后的回调，子类可覆盖
     *
     * @param response Http请求的响应
     * @param startTime 开启请求的时间
     */
    public void onResponse(HttpResponse response, long startTime) {
    }
}
